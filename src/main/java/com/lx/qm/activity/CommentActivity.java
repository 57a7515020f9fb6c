/*
 * Shows the comment list for one news item or activity, and lets the user post, delete and share
 * comments. processBiz reads the content id and the share fields from the launching intent, sets
 * the share icons from stored third-party logins and requests the first page. Every network reply,
 * whether for a list page, a send or a delete, lands in the shared handler, which tells them apart
 * by mUrlType and updates commentList, the adapter and the count in the title. onScroll drives
 * paging by appending a placeholder row and requesting the next page, gated by shouldRefresh so
 * only one page request is in flight. Sending sets sendflag, which the handler clears when the
 * reply comes, and sharing to the chosen sites starts at the same moment as the send.
 */
package com.lx.qm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.utils.yIOUitls;
import com.frame.utils.yLog;
import com.frame.utils.ySysInfoUtils;
import com.lx.qm.adapter.CommentAdapter;
import com.lx.qm.base.CustomDialog;
import com.lx.qm.base.HorizontalSlideListView;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.CommendBean;
import com.lx.qm.bean.CommentListBean;
import com.lx.qm.bean.SendCommentBean;
import com.lx.qm.gzdx106.R;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataMoreFromQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.share.AccessTokenKeeper;
import com.lx.qm.share.QQ_WeiBo_OAuthAuthorize;
import com.lx.qm.share.ShareConstant;
import com.lx.qm.share.ShareUtils;
import com.renren.api.connect.android.Renren;
import com.renren.api.connect.android.exception.RenrenAuthError;
import com.renren.api.connect.android.view.RenrenAuthListener;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.oauthv2.OAuthV2Client;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The activity is also the list's scroll listener, so onScroll drives paging and
 * onScrollStateChanged pauses image loading during flings.
 */
@SuppressLint("ResourceAsColor")
public class CommentActivity extends QmBaseActivity implements
		AbsListView.OnScrollListener {
	private TextView txtTop;
	private Button btnRefresh;
	private ImageView imgTopBack;
	private RelativeLayout relatComment;
	private RelativeLayout relatCommentEdit;
	private EditText editComment;
	private ImageView imgRenRenShare;
	private ImageView imgTengXunShare;
	private ImageView imgSinaShare;
	private TextView txtCommentNum;
	private Button btnCommentSend;
	private HorizontalSlideListView commentListView;
	private LinearLayout linError;
	private LinearLayout linEmpty;
	private ProgressBar progressBar;
	private LinearLayout linEmptyContent;
	private LinearLayout linBottom;



	/**
	 * Backing list for commentAdapter. It holds server rows, locally sent comments at the front
	 * and, while a page loads, loadingCommendBean at the end.
	 */
	private ArrayList<CommendBean> commentList;
	private CommentAdapter commentAdapter;
	/**
	 * Placeholder row with beanType 2, appended while the next page loads and removed when that
	 * page arrives or fails. The same instance is reused so that contains and remove find it.
	 */
	private CommendBean loadingCommendBean;
	/**
	 * Latest list response. onScroll reads total_page from it, which is only reached once
	 * shouldRefresh has been set by a loaded page.
	 */
	private CommentListBean commentListBean;
	/**
	 * processBiz replaces these defaults from the intent. Content type "0" reads the news fields
	 * and "1" reads the activity fields.
	 */
	private String contentId = "110";
	private String contentType = "0";
	private String pagesize = "15";
	/**
	 * Starts at 1, is raised by onScroll before each page request, and is lowered again by the
	 * handler if that later page fails.
	 */
	private int mCurrentPage = 1;
	/**
	 * Count shown in the title. It is taken from the server count on each loaded page, adjusted by
	 * one on local sends and deletes, and returned to the caller on back.
	 */
	private int mCommentCount = 0;
	/**
	 * Request kinds stored in mUrlType so the shared handler can tell replies apart.
	 */
	private final int REQUEST_GETLIST = 1;
	private final int REQUEST_DELCOMMEND = 2;
	private final int REQUEST_SENDCOMMEND = 3;
	/**
	 * True only after a page has loaded and while no next page is pending. This keeps reaching the
	 * bottom of the list from firing more than one request.
	 */
	private boolean shouldRefresh = false;
	/** android开放平台实例 */
	private Renren mRenren;
	private SsoHandler mSsoHandler;
	// QQ认证
	private OAuthV2 oAuth;
	private String activity_title;
	private String start_time;
	private String activity_addr;
	private String imgUrl;
	private String picUrl;
	private String news_title;
	private String pageView;
	private String comments_count;
	/**
	 * For each site, the state flag records that a login is stored and the share flag that this
	 * comment should be shared there. A tap toggles the share flag only when the state flag is
	 * set.
	 */
	private boolean sina_share_state = false;
	private boolean renren_share_state = false;
	private boolean qq_share_state = false;
	private boolean sina_share_flag = false;
	private boolean renren_share_flag = false;
	private boolean qq_share_flag = false;
	/**
	 * Request codes for the Renren authorize call and the QQ login activity. onActivityResult
	 * matches QQ itself and passes other codes to the SDK callbacks.
	 */
	private final int RENREN = 1;
	private final int QQ = 3;
	/**
	 * Set by the row click handler. The delete reply removes this exact object from commentList.
	 */
	private CommendBean deleteCommend;
	/**
	 * When set, a send is addressed to this comment's author, and the new local row shows them as
	 * the recipient.
	 */
	private CommendBean currentCommend;
	/**
	 * sendComment sets this and the handler clears it on success or failure of the send, so
	 * onClick refuses a second send in between. sendingComment keeps the sent text for the local
	 * row built on success.
	 */
	private boolean sendflag = false;
	private String sendingComment = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 弹出键盘时调整布局大小，进入时隐藏键盘
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Views must be bound before processBiz, which toggles them and starts the first request,
		// and before setListener attaches listeners to them.
		findViewById();
		processBiz();
		setListener();
		// 恢复内容
		if (savedInstanceState != null) {
			// Listeners are already attached here, so the restored text passes through
			// commentwatcher and the counter and send button match it.
			editComment.setText(savedInstanceState.getString("editComment"));
		}
	}

	// 临时保存的自定义数据
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 保存编辑框中的内容
		outState.putString("editComment", editComment.getText().toString()
				.trim());
	}

	/**
	 * Merges the latest list response into commentList. For the first page, or while the list is
	 * empty, it builds a new adapter using the response's pic_server; later pages drop the
	 * placeholder and append. It then either shows the list with the server count or shows the
	 * empty view.
	 */
	private void adapterCommentData() {
		linBottom.setVisibility(View.VISIBLE);
		if (commentListBean.commentList != null) {
			if (commentList == null || commentList.size() == 0) {
				commentList = new ArrayList<CommendBean>();
				commentList.addAll(commentListBean.commentList);
				commentAdapter = new CommentAdapter(commentList, this,
						commentListBean.pic_server);
				commentListView.setAdapter(commentAdapter);
			} else {
				if (commentList.contains(loadingCommendBean)) {
					commentList.remove(loadingCommendBean);
				}
				commentList.addAll(commentListBean.commentList);
				refresh();
			}

			if (commentList != null && commentList.size() != 0) {
				commentListView.setVisibility(View.VISIBLE);
				linEmpty.setVisibility(View.GONE);
				// An empty count keeps the previous mCommentCount in the title.
				if (commentListBean.count.length() > 0) {
					mCommentCount = Integer.parseInt(commentListBean.count);
					txtTop.setText(mCommentCount + "条评论");
				}
			} else {
				// Reached when merging still leaves no rows: the spinner and error view hide and
				// the empty message shows with the current count.
				linEmpty.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				linError.setVisibility(View.GONE);
				linEmptyContent.setVisibility(View.VISIBLE);
				txtTop.setText(mCommentCount + "条评论");
			}
		} else {
			// Same empty state when the response carries no list at all.
			linEmpty.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			linError.setVisibility(View.GONE);
			linEmptyContent.setVisibility(View.VISIBLE);
			txtTop.setText(mCommentCount + "条评论");
		}
	}

	@Override
	protected void findViewById() {
		this.txtTop = (TextView) findViewById(R.id.txtTop);
		this.txtTop.setVisibility(View.VISIBLE);
		this.imgTopBack = (ImageView) findViewById(R.id.imgtopback);
		this.relatComment = (RelativeLayout) findViewById(R.id.relatComment);
		this.relatCommentEdit = (RelativeLayout) findViewById(R.id.relatCommentEdit);
		this.editComment = (EditText) findViewById(R.id.editComment);
		this.imgRenRenShare = (ImageView) findViewById(R.id.imgRenRenShare);
		this.imgTengXunShare = (ImageView) findViewById(R.id.imgTengXunShare);
		this.imgSinaShare = (ImageView) findViewById(R.id.imgSinaShare);
		this.txtCommentNum = (TextView) findViewById(R.id.txtCommentNum);
		this.btnCommentSend = (Button) findViewById(R.id.btnCommentSend);
		this.commentListView = (HorizontalSlideListView) findViewById(R.id.commentSlideListView);
		this.btnRefresh = (Button) findViewById(R.id.btnRefresh);
		this.linError = (LinearLayout) findViewById(R.id.linError);
		this.linEmpty = (LinearLayout) findViewById(R.id.linEmpty);
		this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
		this.linEmptyContent = (LinearLayout) findViewById(R.id.linEmptyContent);
		this.linBottom = (LinearLayout) findViewById(R.id.linBottom);
		// Besides binding views, builds the paging placeholder. The send button starts disabled
		// and grey to match the empty edit box; commentwatcher enables it once text is typed.
		this.loadingCommendBean = new CommendBean();
		this.loadingCommendBean.beanType = 2;

		this.btnCommentSend.setEnabled(false);
		this.btnCommentSend.setBackgroundColor(Color.parseColor("#D3D3D3"));
		this.btnCommentSend.setTextColor(Color.parseColor("#7F7F7F"));
	}

	/**
	 * 设置监听器
	 */
	@Override
	protected void setListener() {

		relatComment.setOnClickListener(this);
		editComment.addTextChangedListener(commentwatcher);
		imgTopBack.setOnClickListener(this);
		imgRenRenShare.setOnClickListener(this);
		imgTengXunShare.setOnClickListener(this);
		imgSinaShare.setOnClickListener(this);
		btnCommentSend.setOnClickListener(this);
		commentListView.setOnScrollListener(this);
		btnRefresh.setOnClickListener(this);
		// A tap on a row offers deletion only when the row's cuser_id equals the stored user id
		// under u_user_id_3.
		commentListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						CommendBean commendBean = commentList.get(position);
						if (commendBean.beanType == 2) {
						}
						if (mShareFileUtils.getString("u_user_id_3", "")
								.equals(commendBean.cuser_id)) {
							deleteCommend = commendBean;
							showDelCommentDialog();
						}
					}
				});
	}

	@Override
	protected void processBiz() {
		// The content type is read first because it decides which extras are read: "0" reads the
		// news title, and "1" reads the activity title, time and address. Both read the id, image
		// URLs and page view.
		contentType = getIntent().getStringExtra("content_type");
		comments_count = yIOUitls.getEmptyString(getIntent().getStringExtra(
				"comments_count"));
		if ("0".equals(contentType)) {
			this.contentId = yIOUitls.getEmptyString(getIntent()
					.getStringExtra("s_content_id"));
			news_title = yIOUitls.getEmptyString(getIntent().getStringExtra(
					"news_title"));
			imgUrl = yIOUitls.getEmptyString(getIntent().getStringExtra(
					"imgUrl"));
			picUrl = yIOUitls.getEmptyString(getIntent()
					.getStringExtra("picUrl"));
			pageView = yIOUitls.getEmptyString(getIntent().getStringExtra(
					"pageView"));
		} else if ("1".equals(contentType)) {
			this.contentId = yIOUitls.getEmptyString(getIntent()
					.getStringExtra("s_content_id"));
			activity_title = yIOUitls.getEmptyString(getIntent()
					.getStringExtra("activity_title"));
			start_time = yIOUitls.getEmptyString(getIntent().getStringExtra(
					"activity_time"));
			activity_addr = yIOUitls.getEmptyString(getIntent().getStringExtra(
					"activity_addr"));
			imgUrl = yIOUitls.getEmptyString(getIntent().getStringExtra(
					"imgUrl"));
			picUrl = yIOUitls.getEmptyString(getIntent()
					.getStringExtra("picUrl"));
			pageView = yIOUitls.getEmptyString(getIntent().getStringExtra(
					"pageView"));
		}
		yLog.i("imageUrl", "imageUrl:" + imgUrl + "picUrl:" + picUrl);

		// The Renren instance must exist before initShareState checks its session and before
		// onActivityResult forwards callbacks to it.
		mRenren = new Renren(ShareConstant.renren_App_Key,
				ShareConstant.renren_App_Secret, ShareConstant.renren_App_Id,
				this);
		// Shows the loading state and hides the bottom bar until the first list reply;
		// adapterCommentData shows the bar again.
		linEmpty.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		linBottom.setVisibility(View.GONE);
		requestCommentListByBackgroud();
		initShareState();
	}

	/**
	 * Measures length in units where character codes 1 to 126 weigh half and all others weigh one,
	 * against a limit of 140. Example: 10 Latin letters plus 5 Chinese characters give 5 + 5 = 10,
	 * so the counter shows 130 and send is enabled. 150 Chinese characters give 150, so the
	 * counter shows -10 in red and send is disabled. Empty text shows 140 and disables send.
	 */
	private TextWatcher commentwatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String textContent = editComment.getText().toString();
			double len = 0;
			for (int i = 0; i < textContent.length(); i++) {
				int temp = (int) textContent.charAt(i);
				if (temp > 0 && temp < 127) {
					len += 0.5;
				} else {
					len++;
				}
			}
			if (len > 0 && len <= 140) {
				len = 140 - len;
				txtCommentNum.setTextColor(Color.parseColor("#b9b9b9"));
				// The enabled check avoids restyling the button on every keystroke within the
				// limit.
				if (!btnCommentSend.isEnabled()) {
					btnCommentSend.setEnabled(true);
					btnCommentSend.setBackgroundColor(Color
							.parseColor("#40B6DE"));
					btnCommentSend.setTextColor(Color.parseColor("#FFFFFD"));
				}
				// Rounding handles the half units: one Latin letter leaves 139.5, which Math.round
				// shows as 140.
				txtCommentNum.setText("" + Math.round(len));
			} else if (len != 0) {
				len = len - 140;
				txtCommentNum.setTextColor(Color.RED);
				if (btnCommentSend.isEnabled()) {
					btnCommentSend.setEnabled(false);
					btnCommentSend.setBackgroundColor(Color
							.parseColor("#D3D3D3"));
					btnCommentSend.setTextColor(Color.parseColor("#7F7F7F"));
				}
				txtCommentNum.setText("-" + Math.round(len));
			} else if (len == 0) {
				txtCommentNum.setText("140");
				btnCommentSend.setEnabled(false);
				btnCommentSend.setBackgroundColor(Color.parseColor("#D3D3D3"));
				btnCommentSend.setTextColor(Color.parseColor("#7F7F7F"));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry after a failed first load: it hides the error view and requests the current page
		// again.
		case R.id.btnRefresh:
			linError.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			requestCommentListByBackgroud();
			break;
		case R.id.relatComment:
			// Swaps the collapsed comment bar for the edit area, focuses the box and toggles the
			// soft keyboard.
			relatComment.setVisibility(View.GONE);
			relatCommentEdit.setVisibility(View.VISIBLE);
			editComment.requestFocus();
			InputMethodManager m = (InputMethodManager) editComment
					.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
			m.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.imgRenRenShare:// 人人网
			// If Renren is bound, the tap toggles sharing there. If not, the icon stays plain and
			// login starts, and the login callback sets both flags on success. The QQ and Sina
			// cases below follow the same pattern.
			if (renren_share_state) {
				if (renren_share_flag) {
					imgRenRenShare.setImageResource(R.drawable.renren);
					renren_share_flag = false;
				} else {
					imgRenRenShare
							.setImageResource(R.drawable.renren_highlighted);
					renren_share_flag = true;
				}
			} else {
				imgRenRenShare.setImageResource(R.drawable.renren);
				shareBindRenRen();
			}
			break;
		case R.id.imgTengXunShare:// 腾讯
			if (qq_share_state) {
				if (qq_share_flag) {
					imgTengXunShare.setImageResource(R.drawable.tecent);
					qq_share_flag = false;
				} else {
					imgTengXunShare
							.setImageResource(R.drawable.tecent_highlighter);
					qq_share_flag = true;
				}
			} else {
				imgTengXunShare.setImageResource(R.drawable.tecent);
				shareBindTengXun();
			}
			break;
		case R.id.imgSinaShare:// 绑定新浪微薄
			if (sina_share_state) {
				if (sina_share_flag) {
					imgSinaShare.setImageResource(R.drawable.sina);
					sina_share_flag = false;
				} else {
					imgSinaShare.setImageResource(R.drawable.sina_highlighter);
					sina_share_flag = true;
				}
			} else {
				imgSinaShare.setImageResource(R.drawable.sina);
				shareBindSina();
			}
			break;
		case R.id.btnCommentSend:
			// sendflag blocks a second send until the response handler clears it.
			if (!sendflag) {
				// Text is trimmed, so input that is only whitespace shows the hint toast instead
				// of sending.
				String commentContent = editComment.getText().toString().trim();
				if (editComment.getText().toString().trim().length() == 0) {
					showToast("沉默是银，评论是金", Toast.LENGTH_LONG, false);
				} else {
					relatComment.setVisibility(View.VISIBLE);
					relatCommentEdit.setVisibility(View.GONE);
					// The send request and sharing start together; sharing does not wait for the
					// server reply.
					sendComment(commentContent);
					shareContent(commentContent);
					// Reports the chosen sites as a comma-terminated list of codes: Sina 1, QQ 2,
					// Renren 3. For example, Sina plus Renren gives "1,3,".
					if (renren_share_flag || qq_share_flag || sina_share_flag) {
						String share_org = "";
						if (sina_share_flag) {
							share_org = "1,";
						}
						if (qq_share_flag) {
							share_org = share_org + "2,";
						}
						if (renren_share_flag) {
							share_org = share_org + "3,";
						}
						callBackShareResult(contentId, share_org, contentType);
					}
					
					InputMethodManager inputMethodManager = (InputMethodManager) editComment
							.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN,InputMethodManager.HIDE_NOT_ALWAYS);
				}
			} else {
				showToast("上条评论正在发送", Toast.LENGTH_SHORT, false);
			}
			break;
		case R.id.imgtopback:
			// Returns the count to the caller, with result code 3010 for news and 3011 for
			// activities, before leaving.
			if (contentType.equals("0")) {
				Intent intent = new Intent();
				intent.putExtra("mCommentCount", mCommentCount);
				setResult(3010, intent);
			} else if (contentType.equals("1")) {
				Intent activityIntent = new Intent();
				activityIntent.putExtra("mCommentCount", mCommentCount);
				setResult(3011, activityIntent);
			}
			backPage();
			break;
		default:

			break;
		}
	}

	/**
	 * Builds share text within 140 characters around the title, page view and app tag, then shares
	 * with an image or as plain text. The fixed part is measured first. If the comment does not
	 * fit the room left, it is cut to four less than that room and followed by "... ". Example: a
	 * fixed part of 100 characters leaves 40, so a 60-character comment is cut to 36. If the fixed
	 * part alone exceeds 140, the text stays empty.
	 */
	private void shareContent(String content) {
		ShareUtils shareUtils = new ShareUtils(this);
		String shareContent = "";
		if ("0".equals(contentType)) {
			String otherContent = "「" + news_title + "」" + pageView + " #"
					+ getString(R.string.app_name) + "#";
			int otherWordNum = 140 - otherContent.length();
			if (otherWordNum >= 0) {
				if (content.length() > otherWordNum) {
					shareContent = "「" + news_title + "」"
							+ content.substring(0, Math.max(0, otherWordNum - 4)) + "... "
							+ pageView + " #" + getString(R.string.app_name)
							+ "#";
				} else {
					shareContent = "「" + news_title + "」" + content + " "
							+ pageView + " #" + getString(R.string.app_name)
							+ "#";
				}
			}
		} else {
			String otherContent = "「" + activity_title + "」 " + "时间:"
					+ start_time + " 地点:" + activity_addr + "  " + pageView
					+ " #" + getString(R.string.app_name) + "#";
			int otherWordNum = 140 - otherContent.length();
			if (otherWordNum >= 0) {
				if (content.length() > otherWordNum) {
					shareContent = "「" + activity_title + "」 " + "时间:"
							+ start_time + " 地点:" + activity_addr + " "
							+ content.substring(0, Math.max(0, otherWordNum - 4)) + "... "
							+ pageView + " #" + getString(R.string.app_name)
							+ "#";
				} else {
					shareContent = "「" + activity_title + "」 " + "时间:"
							+ start_time + " 地点:" + activity_addr + " "
							+ content + " " + pageView + " #"
							+ getString(R.string.app_name) + "#";
				}
			}
		}
		shareUtils.setmContent(shareContent);
		// imgUrl may hold parts separated by "@@@". The second part becomes the share image;
		// otherwise picUrl is used. Only a URL that differs from picUrl is looked up in the local
		// image cache, under its hashCode.
		String[] imgUrlParts = imgUrl.split("@@@");
		String imgShareUrl = imgUrlParts.length > 1 ? imgUrlParts[1] : picUrl;
		if (!imgShareUrl.equals(picUrl)) {
			String localPath = ySysInfoUtils.getSDPath()
					+ "/qm3.0/imagecache/" + imgShareUrl.hashCode();
			File file = null;
			try {
				file = new File(localPath);
			} catch (Exception ex) {
				ex.printStackTrace();

			}
			// A cached file is copied to share.jpg and shared with the text. A missing file falls
			// back to a text-only share, as does the picUrl case below.
			if (file != null && file.exists()) {
				CopySdcardFile(localPath, ySysInfoUtils.getSDPath()
						+ "/qm3.0/imagecache/" + "share.jpg");
				shareUtils.setBimapPath(localPath);
				shareUtils.setImgUrl(imgShareUrl);
				shareUtils.sharePic(getApplicationContext(), new Handler(),
						sina_share_flag, qq_share_flag, renren_share_flag,
						mShareFileUtils);
			} else {
				yLog.i("imageUrl", "localPath不存在:");
				shareUtils.shareText(getApplicationContext(), new Handler(),
						sina_share_flag, qq_share_flag, renren_share_flag,
						mShareFileUtils);
			}
		} else {
			shareUtils.shareText(getApplicationContext(), new Handler(),
					sina_share_flag, qq_share_flag, renren_share_flag,
					mShareFileUtils);
		}
	}

	/**
	 * Copies a file in 3 KB chunks and returns 0 on success or -1 on any exception. The finally
	 * block closes both streams on every path and swallows errors from closing.
	 */
	public int CopySdcardFile(String fromFile, String toFile) {
		InputStream fosfrom = null;
		OutputStream fosto = null;
		try {
			fosfrom = new FileInputStream(fromFile);
			fosto = new FileOutputStream(toFile);
			byte bt[] = new byte[1024 * 3];
			int c;
			while ((c = fosfrom.read(bt)) > 0) {
				fosto.write(bt, 0, c);
			}
			fosfrom.close();
			fosto.close();
			return 0;

		} catch (Exception ex) {
			return -1;
		} finally {
			try {
				if (fosfrom != null) {
					fosfrom.close();
				}
			} catch (Exception ex) {
			}
			try {
				if (fosto != null) {
					fosto.close();
				}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * 第三方是否已经绑定过
	 */
	private void initShareState() {
		// QQ counts as bound only when all three stored values exist. Each site's share flag
		// starts equal to its bound state, so every bound site is preselected for sharing.
		if (mShareFileUtils.getString(ShareConstant.qq_token, null) == null
				|| mShareFileUtils.getString(ShareConstant.qq_tokenSecret, null) == null
				|| mShareFileUtils.getString(ShareConstant.qq_openId, null) == null) {
			qq_share_state = false;
			qq_share_flag = false;
			imgTengXunShare.setImageResource(R.drawable.tecent);
		} else {
			qq_share_state = true;
			qq_share_flag = true;
			imgTengXunShare.setImageResource(R.drawable.tecent_highlighter);
		}

		// Renren is checked through the SDK session, and Sina through the validity of the stored
		// access token.
		if (mRenren.isSessionKeyValid()) {
			renren_share_state = true;
			renren_share_flag = true;
			imgRenRenShare.setImageResource(R.drawable.renren_highlighted);
		} else {
			renren_share_state = false;
			renren_share_flag = false;
			imgRenRenShare.setImageResource(R.drawable.renren);
		}

		if (AccessTokenKeeper.readAccessToken(this).isSessionValid()) {
			sina_share_state = true;
			sina_share_flag = true;
			imgSinaShare.setImageResource(R.drawable.sina_highlighter);
		} else {
			sina_share_state = false;
			sina_share_flag = false;
			imgSinaShare.setImageResource(R.drawable.sina);
		}
	}

	private void shareBindRenRen() {
		// Starts Renren login with RENREN as the request code; the outcome arrives in
		// RenrenCallBackAuthListener.
		mRenren.authorize(this, null, new RenrenCallBackAuthListener(),
				RENREN);
	}

	private void shareBindTengXun() {
		// QQ login runs in its own activity, and the OAuth object comes back through
		// onActivityResult with request code QQ.
		Intent intent = new Intent();
		intent.setClass(this, QQ_WeiBo_OAuthAuthorize.class);
		startActivityForResult(intent, QQ);
	}

	private void shareBindSina() {
	 // Uses single sign-on when the SsoHandler class can be loaded and the web dialog otherwise;
	 // both report to SinaCallBackDialogListener. mSsoHandler is kept so onActivityResult can pass
	 // the sign-on result back to it.
	 Weibo mWeibo = Weibo.getInstance(ShareConstant.sina_App_Key,"http://redirect.example");
		boolean isUseSso = false;
		try {
		 Class.forName("com.weibo.sdk.android.sso.SsoHandler");
		 isUseSso = true;
		} catch (ClassNotFoundException e) {

		}
		if (isUseSso) {
		 mSsoHandler = new SsoHandler(this, mWeibo);
			mSsoHandler.authorize(new SinaCallBackDialogListener());
		} else {
			mWeibo.authorize(this, new SinaCallBackDialogListener());
			}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A successful QQ login carries the OAuth object under "oauth". The token exchange runs
		// here, then the token and two ids are saved to shared storage, where initShareState looks
		// for them on later visits.
		if (resultCode == Activity.RESULT_OK && requestCode == QQ) {
			Bundle extras = data.getExtras();
			oAuth = (OAuthV2) extras.getSerializable("oauth");
			// 获取AccessToken和AccessTokenSecret
			String token = "";
			String verifier = "";
			String openid = "";
			try {
				// If the token exchange fails, nothing is stored and the QQ state stays unchanged;
				// a failure message is shown.
				OAuthV2Client.accessToken(oAuth);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "绑定失败", Toast.LENGTH_LONG).show();
				return;
			}
			token = oAuth.getAccessToken();
			openid = oAuth.getOpenkey();
			verifier=oAuth.getOpenid();
			mShareFileUtils.setString(ShareConstant.qq_token, token);
			mShareFileUtils.setString(ShareConstant.qq_tokenSecret, openid);
			mShareFileUtils.setString(ShareConstant.qq_openId, verifier);
			qq_share_state = true;
			qq_share_flag = true;
			imgTengXunShare.setImageResource(R.drawable.tecent_highlighter);
			Toast.makeText(getApplicationContext(), "绑定成功", Toast.LENGTH_LONG)
					.show();

		} else {
			// 新浪微博SSO与人人网授权的回调
			if (mSsoHandler != null) {
			 mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			}

			if (mRenren != null) {
				mRenren.authorizeCallback(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void slideRight(boolean isBack) {
		backPage();
	}

	@Override
	protected View loadTopLayout() {
		return getLayoutInflater().inflate(R.layout.top_layout, null);
	}

	@Override
	protected View loadBottomLayout() {
		return null;
	}

	@Override
	protected View loadContentLayout() {
		return getLayoutInflater().inflate(R.layout.comment_list, null);
	}

	/**
	 * Receives every request reply on the main thread. what 8000 takes the branch that reads
	 * returnObj, codes 8002 to 8005 share the other branch, and mUrlType picks the request kind
	 * within each.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
			switch (msg.what) {
			case 8000:
				if (requestBean.mUrlType == REQUEST_GETLIST) {
					// A loaded page re-arms paging and passes the response to adapterCommentData.
					shouldRefresh = true;
					relatComment.setVisibility(View.VISIBLE);
					commentListBean = (CommentListBean) requestBean.returnObj;
					adapterCommentData();

				} else if (requestBean.mUrlType == REQUEST_SENDCOMMEND) {
					SendCommentBean sendCommentBean = (SendCommentBean) requestBean.returnObj;
					relatComment.setVisibility(View.VISIBLE);
					relatCommentEdit.setVisibility(View.GONE);
					// The sent comment is added at the top of the list locally instead of
					// reloading. The count grows by one, and the row gets the stored user name and
					// id, the server's comment_id and user_pic "myself".
					mCommentCount++;
					txtTop.setText(mCommentCount + "条评论");
					CommendBean commendBean = new CommendBean();
					// The new local row takes the text that was sent.
					commendBean.comments = sendingComment;
					commendBean.user_name = mShareFileUtils.getString(
							"u_user_name", "");
					commendBean.cuser_id = mShareFileUtils.getString(
							"u_user_id_3", "");
					commendBean.comment_id = sendCommentBean.comment_id;
					commendBean.user_pic = "myself";
					if (currentCommend != null) {
						commendBean.to_userid = currentCommend.cuser_id;
						commendBean.to_username = currentCommend.user_name;
					}
					editComment.setText("");
					if (commentList == null) {
						commentList = new ArrayList<CommendBean>();
					}
					commentList.add(0, commendBean);
					showToast("评论完成!", Toast.LENGTH_SHORT, true);
					sendflag = false;
					// With no adapter yet, because no page had loaded, one is created with an
					// empty picture server and the list is shown.
					if (commentAdapter == null) {
						commentAdapter = new CommentAdapter(commentList,
								CommentActivity.this, "");
						commentListView.setAdapter(commentAdapter);
						commentListView.setVisibility(View.VISIBLE);
						linEmpty.setVisibility(View.GONE);
					} else {
						commentAdapter.notifyDataSetChanged();
						commentListView.setVisibility(View.VISIBLE);
						linEmpty.setVisibility(View.GONE);
					}
				} else if (requestBean.mUrlType == REQUEST_DELCOMMEND) {
					// Removes the chosen row, redraws and lowers the count; an emptied list
					// switches to the empty view.
					if (deleteCommend != null && commentList != null) {
						commentList.remove(deleteCommend);
						refresh();
						mCommentCount--;
						if (commentList.size() == 0) {
							linEmpty.setVisibility(View.VISIBLE);
							progressBar.setVisibility(View.GONE);
							linError.setVisibility(View.GONE);
							linEmptyContent.setVisibility(View.VISIBLE);
							txtTop.setText("0条评论");
						}
						txtTop.setText(mCommentCount + "条评论");
					}
					Toast.makeText(CommentActivity.this, "删除成功!",
							Toast.LENGTH_SHORT).show();
				}
				// Hides the loading shown by delComment; this runs after every reply handled in
				// this branch.
				hideLoading();
				break;
			// List requests are handled on failure here; a failed send only clears sendflag.
			// For send and delete requests isProcessExceptionByFrame makes the frame hide the
			// loading and show the error toast first; the code still arrives here.
			case 8002:
			case 8003:
			case 8004:
			case 8005:
				if (requestBean.mUrlType == REQUEST_SENDCOMMEND) {
					sendflag = false;
				}
				// A failed list request removes the placeholder. If a later page failed, the page
				// number is rolled back and paging re-armed, so scrolling to the bottom retries
				// it. If the first load failed, the error view with the retry button is shown.
				if (requestBean.mUrlType == REQUEST_GETLIST) {
					if (commentList != null
							&& commentList.contains(loadingCommendBean)) {
						commentList.remove(loadingCommendBean);
						refresh();
					}
					if (!shouldRefresh && mCurrentPage > 1) {
						mCurrentPage--;
						shouldRefresh = true;
					} else {
						txtTop.setText(mCommentCount + "条评论");
						linError.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
						linBottom.setVisibility(View.GONE);
					}
				}
				break;
			}

		}
	};

	/**
	 * Requests page mCurrentPage of the list with pagesize rows. isProcessExceptionByFrame is
	 * false, so failures reach the handler's error branch, which shows the error view.
	 */
	private void requestCommentListByBackgroud() {
		RequestDataMoreFromQm requestDataMoreFromQm = RequestDataMoreFromQm
				.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(
				CommentActivity.this, mShareFileUtils, contentId, ""
						+ mCurrentPage, pagesize, "" + contentType,
				R.string.method_commentlist);
		requestBean.mHandler = handler;
		requestBean.mUrlType = REQUEST_GETLIST;
		requestBean.isProcessExceptionByFrame = false;
		requestDataMoreFromQm.requestDataFromServer(requestBean);
	}

	/**
	 * 发送评论
	 */
	private void sendComment(String commentContent) {
		// Marks a send in progress and records the text before the request. The reply target
		// defaults to user id "0" and an empty name unless currentCommend has a non-empty
		// cuser_id.
		sendflag = true;
		sendingComment = commentContent;
		showToast("开始评论", Toast.LENGTH_SHORT, true);
		String toUserId = "0";
		String toUserName = "";
		if (currentCommend != null && currentCommend.cuser_id.length() > 0) {
			toUserId = currentCommend.cuser_id;
			toUserName = currentCommend.user_name;
		}
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm
				.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(
				CommentActivity.this, mShareFileUtils, contentId,
				commentContent, toUserId, toUserName, contentType,
				R.string.method_addcomment);
		requestBean.mHandler = handler;
		requestBean.dialogType = 1;
		requestBean.mUrlType = REQUEST_SENDCOMMEND;
		requestBean.isProcessExceptionByFrame = true;
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires when the last item is visible. shouldRefresh is tested first, so commentListBean
		// is not read before a page has loaded. Example: with total_page "3" and mCurrentPage 2,
		// page 3 is requested; at page 3 nothing happens. While it loads, the comment bars hide
		// and the placeholder row is appended.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			if (shouldRefresh
					&& null != commentListBean.total_page
					&& commentListBean.total_page.length() > 0
					&& mCurrentPage < Integer
							.parseInt(commentListBean.total_page)) {
				relatComment.setVisibility(View.GONE);
				relatCommentEdit.setVisibility(View.GONE);
				shouldRefresh = false;
				mCurrentPage++;
				commentList.add(loadingCommendBean);
				if (commentAdapter != null) {
					commentAdapter.notifyDataSetChanged();
				}
				requestCommentListByBackgroud();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Image loading pauses during a fling and resumes when the list is idle or being dragged.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			mImageLoader.resume();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			mImageLoader.resume();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			mImageLoader.pause();
			break;
		default:
			break;
		}
	}

	@Override
	public void refresh(Object... args) {
		// Redraws the list from commentList; does nothing before an adapter exists.
		if (commentAdapter != null) {
			commentAdapter.notifyDataSetChanged();
		}
	}

	// --------------------------delcomment----------------------------
	private void showDelCommentDialog() {
		// Confirming cancels the dialog and calls delComment, which acts on the deleteCommend
		// chosen by the row click.
		final CustomDialog customDialog = new CustomDialog(this, R.style.dialog);
		customDialog.setContentView(R.layout.dialog_no_icon);
		TextView txtMsg = (TextView) customDialog.findViewById(R.id.txtMsg);
		txtMsg.setText("轻轻的我走了");
		Button btnSure = (Button) customDialog.findViewById(R.id.btnSure);
		btnSure.setText("删除");
		Button btnCancel = (Button) customDialog.findViewById(R.id.btnCancel);
		btnCancel.setText("取消");
		btnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.cancel();
				delComment();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.cancel();
			}
		});
		customDialog.show();
	}

	private void delComment() {
		// Sends a check-comments request with the chosen comment_id and the value "2". The
		// handler's delete branch removes the row on success.
		if (deleteCommend != null) {
			showLoadingAndStay("正在删除...");
			mRequestDataSingleUitls = RequestDataSingleUitlsForQm
					.getInstanceOfRequestDataSingle();
			RequestBeanForQm requestBean = QmNetUtils.getRequestBean(
					CommentActivity.this, mShareFileUtils,
					deleteCommend.comment_id, "2",
					R.string.method_checkcomments);
			requestBean.mHandler = handler;
			requestBean.dialogType = 1;
			requestBean.mUrlType = REQUEST_DELCOMMEND;
			requestBean.isProcessExceptionByFrame = true;
			mRequestDataSingleUitls.requestDataFromServer(requestBean);
		}
	}

	/**
	 * On success, saves the token and expiry through AccessTokenKeeper, which initShareState reads
	 * on later visits, and marks Sina bound and selected. Errors and cancels only show a toast and
	 * leave the flags unchanged.
	 */
	class SinaCallBackDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			Oauth2AccessToken accessToken = new Oauth2AccessToken(token, expires_in);
			AccessTokenKeeper.keepAccessToken(CommentActivity.this,
					accessToken);
			Toast.makeText(getApplicationContext(), "新浪微博绑定成功！",
					Toast.LENGTH_LONG).show();
			sina_share_state = true;
			sina_share_flag = true;
			imgSinaShare.setImageResource(R.drawable.sina_highlighter);
		}

		@Override
		public void onError(WeiboDialogError e) {
			Toast.makeText(getApplicationContext(), "绑定失败 : " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(getApplicationContext(), "取消绑定", Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(getApplicationContext(), "绑定失败 : " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Completion marks Renren bound and selected; cancels and errors only show a toast.
	 */
	class RenrenCallBackAuthListener implements RenrenAuthListener {
		@Override
		public void onCancelAuth(Bundle values) {
			Toast.makeText(getApplicationContext(), "取消绑定！", Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onCancelLogin() {
			Toast.makeText(getApplicationContext(), "取消绑定！", Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onComplete(Bundle values) {
			renren_share_state = true;
			renren_share_flag = true;
			imgRenRenShare.setImageResource(R.drawable.renren_highlighted);
			Toast.makeText(getApplicationContext(), "人人网绑定成功！",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onRenrenAuthError(RenrenAuthError renrenAuthError) {
			Toast.makeText(getApplicationContext(), "绑定失败！", Toast.LENGTH_LONG)
					.show();

		}

	}

	// 硬件系统按键响应
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sets the same result codes as the top back button, here on intents naming
		// the two detail activities, then calls backPage and returns false. Other keys go to the
		// base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (contentType.equals("0")) {
				Intent intent = new Intent(CommentActivity.this,
						NewsDetailActivity.class);
				intent.putExtra("mCommentCount", mCommentCount);
				setResult(3010, intent);
			} else if (contentType.equals("1")) {
				Intent activityIntent = new Intent(CommentActivity.this,
						ActivityDetailActivity.class);
				activityIntent.putExtra("mCommentCount", mCommentCount);
				setResult(3011, activityIntent);
			}
			backPage();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
