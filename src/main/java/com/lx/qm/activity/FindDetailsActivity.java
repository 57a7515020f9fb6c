/*
 * Shows one lost-and-found post passed in through the Intent, pages through its comments, and lets
 * the user add, reply to or delete comments and delete the post itself. processBiz fills a header
 * view from the passed FindNewsBean and asks for comment page 1. Every request carries the shared
 * handler and a mUrlType tag, and handleMessage routes each reply by that tag. Comments live in
 * commentList, and adapterFindData turns them into rows in lineCommendListLayout, with a "load
 * more" row while pages remain. The back key, the top back image, a right slide and a successful
 * post deletion each hand the possibly updated FindNewsBean back with RESULT_OK.
 */
package com.lx.qm.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.utils.yIOUitls;
import com.lx.qm.base.CustomDialog;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.CommendBean;
import com.lx.qm.bean.CommentListBean;
import com.lx.qm.bean.FindNewsBean;
import com.lx.qm.bean.SendCommentBean;
import com.lx.qm.gzdx106.R;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * Fixed views and each inflated comment row register this activity as their click listener, so
 * every tap on them lands in onClick.
 */
@SuppressLint("NewApi")
public class FindDetailsActivity extends QmBaseActivity {

	public static final int FIND_DETAILS = 3001;
	public static final int EDIT_LOST = 3007;

	/**
	 * Request tags copied into RequestBeanForQm.mUrlType. handleMessage and onRequestFailed
	 * compare the returned bean's tag against these to know which request finished.
	 */
	private final int REQUEST_DEL_FINDNEWS = 1003;
	private final int REQUEST_FIND_DETAILS_LIST = 200;
	private final int REQUEST_SEND_FINDDETAILS = 202;
	private final int REQUEST_FINDDELCOMMEND = 204;
	private LinearLayout lineFindDetailsLayout;
	private RelativeLayout relatComment;
	private RelativeLayout relatCommentEdit;
	private EditText editFindDetailsComment;
	private Button btnFindDetailsSend;
	private TextView txtTop;
	private TextView txtUserName;
	private TextView txtMore;
	private TextView txtFindContent;
	private TextView txtFindTime;
	private TextView txtFindDelete;
	private TextView txtFindLabel;
	private ImageView imgtopback;
	private ImageView imgFindNews;
	private ImageView imgUserPic;
	private ImageView imgFindComment;
	private ImageView imgFindion;
	private ImageView imgLocation;

	private View convertView;
	private View moreView;
	private View findCommentView;

	private FindNewsBean findNewsBean;

	private CommentListBean commentListBean;

	private FindNewsBean currentCommendFindNewsBean;

	private String pic_server;
	private String contentType;
	private String serviceId;
	private String report_id;
	/**
	 * 1-based comment page last requested. The load-more click raises it before the request goes
	 * out.
	 */
	private int mCurrentPage;
	/**
	 * Page count from the latest comment-list reply. adapterFindData parses it again from
	 * commentListBean whenever that bean is set.
	 */
	private int total_page;

	/**
	 * True from sendFindComment until that send's success or failure reaches the handler. While it
	 * is set, the send button only shows a toast.
	 */
	private boolean sendflag = false;
	/**
	 * Text of the comment in flight. The success branch builds the local comment from this, not
	 * from the edit box, which the user may have changed meanwhile.
	 */
	private String sendingComment = "";

	public int pageType;

	/**
	 * Comment last tapped in the list. sendFindComment and the send-success branch read it as the
	 * reply target, and a comment delete removes it. Tapping the comment bar swaps in a fresh bean
	 * to drop any earlier target.
	 */
	private CommendBean deleteFindCommentBean;

	/**
	 * Comments in display order, merged across pages. It stays null until the first list reply or
	 * the first successful send.
	 */
	private ArrayList<CommendBean> commentList;
	private LinearLayout lineCommendListLayout;

	private DisplayImageOptions optionsFindImage; // 发布图片无的时候默认的图片配置
	private DisplayImageOptions optionsUserHeader; // 头像无的时候默认的头像配置

	private ArrayList<String> labelList;

	/** 处理网络请求结果 */
	final Handler handler = new Handler() {
		// msg.obj is cast to RequestBeanForQm before the switch, so any message posted here must
		// carry one. Code 8000 runs the branch matching mUrlType and then hides the loading view.
		// Codes 8002 to 8005 all go to onRequestFailed.
		public void handleMessage(Message msg) {
			RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
			switch (msg.what) {
			case 8000:

				if (requestBean.mUrlType == REQUEST_FIND_DETAILS_LIST) {
					commentListBean = (CommentListBean) requestBean.returnObj;
					// On the first page, or when the list is empty, a new list starts from the
					// reply. Later pages are appended only when mCurrentPage > 1, and old rows are
					// cleared first because adapterFindData adds a row for every entry.
					if (commentList == null || commentList.size() == 0) {
						commentList = new ArrayList<CommendBean>();
						commentList.addAll(commentListBean.commentList);

					} else {
						if (mCurrentPage > 1) {
							lineCommendListLayout.removeAllViews();
							commentList.addAll(commentListBean.commentList);
						}
					}
					adapterFindData();
				} else if (requestBean.mUrlType == REQUEST_SEND_FINDDETAILS) {
					SendCommentBean sendCommentBean = (SendCommentBean) requestBean.returnObj;
					// The new comment is built locally rather than reloaded. Its text comes from
					// sendingComment, author name and id from stored preferences, and only
					// comment_id from the server reply.
					CommendBean commenBean = new CommendBean();
					commenBean.comments = sendingComment;
					commenBean.user_name = mShareFileUtils.getString("u_user_name", "");
					commenBean.cuser_id = mShareFileUtils.getString("u_user_id_3", "");
					commenBean.comment_id = sendCommentBean.comment_id;
					if (commentList == null) {
						commentList = new ArrayList<CommendBean>();
					}
					// Points the post's commendList at the same list, so the bean handed back to
					// the caller carries the updated comments.
					findNewsBean.commendList = commentList;
					lineCommendListLayout.removeAllViews();
					editFindDetailsComment.setText("");
					// A reply target whose id equals the current user's is ignored. Sending after
					// tapping one's own comment therefore still shows as a plain comment, not a
					// reply to oneself.
					if (deleteFindCommentBean != null) {
						if (!mShareFileUtils.getString("u_user_id_3", "").equals(deleteFindCommentBean.cuser_id)) {
							commenBean.to_userid = deleteFindCommentBean.cuser_id;
							commenBean.to_username = deleteFindCommentBean.user_name;
						}
					}
					// Comments created on this screen get the literal "myself" as user_pic.
					commenBean.user_pic = "myself";
					// Index 0 puts the new comment at the top, with the text that was sent.
					commentList.add(0, commenBean);
					// Clearing the flag here reopens the send button. A failed send clears it
					// as well.
					sendflag = false;
					showToast("评论成功", Toast.LENGTH_LONG, true);
					adapterFindData();
				} else if (requestBean.mUrlType == REQUEST_FINDDELCOMMEND) {
					// 删除回复
					commentList.remove(deleteFindCommentBean);
					// remove(Object) above returns false and changes nothing when the bean is not
					// in the list. Either way the rows are rebuilt from the list.
					findNewsBean.commendList = commentList;
					lineCommendListLayout.removeAllViews();
					adapterFindData();
					showToast("删除成功", Toast.LENGTH_LONG, true);
				} else if (requestBean.mUrlType == REQUEST_DEL_FINDNEWS) {

					// 删除失物招领信息成功,返回上一层
					findNewsBean.delFlag = 2;
					// With delFlag set to 2 just above, the bean goes back to the caller through
					// setResult before backPage leaves.
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("findNewsBean", findNewsBean);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					showToast("删除成功!", Toast.LENGTH_LONG, true);
					backPage();
				}

				hideLoading();

				break;

			// Failure codes of a load-more request step mCurrentPage back by one, which undoes the
			// increment made by the load-more click so the same page can be requested again.
			case 8002:
				onRequestFailed(requestBean);
				break;
			case 8003:
				onRequestFailed(requestBean);
				break;
			case 8004:
				onRequestFailed(requestBean);
				break;
			case 8005:
				onRequestFailed(requestBean);
				break;
			default:
				break;
			}

		};
	};

	/**
	 * Only two failures change state. A failed load-more page steps the page back, though page 1
	 * is never lowered. A failed send clears sendflag. Failures of either delete request leave
	 * everything as it was.
	 */
	private void onRequestFailed(RequestBeanForQm requestBean) {
		if (requestBean.mUrlType == REQUEST_FIND_DETAILS_LIST && mCurrentPage > 1) {
			mCurrentPage = mCurrentPage - 1;
		} else if (requestBean.mUrlType == REQUEST_SEND_FINDDETAILS) {
			sendflag = false;
		}
	}

	/**
	 * Views must be looked up before listeners are set, and processBiz uses both. The soft input
	 * mode resizes the window for the keyboard and keeps the keyboard hidden on entry.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		findViewById();
		setListener();
		processBiz();
	}

	/**
	 * Adds one row per non-deleted comment to lineCommendListLayout and never clears old rows
	 * itself. The handler branches therefore remove all views before calling it again. A comment
	 * with a non-empty to_userid is drawn as a reply.
	 */
	private void adapterFindData() {
		if (commentList != null) {
			int iSize = commentList.size();
			if (commentListBean != null) {
				// Integer.valueOf throws NumberFormatException if total_page is not a decimal
				// integer string.
				total_page = Integer.valueOf(commentListBean.total_page);
			}
			if (iSize > 0) {
				lineCommendListLayout.setVisibility(View.VISIBLE);
				// The shared moreView is taken out first so that, if it is added again below, it
				// ends up after the newest rows.
				if (moreView.getVisibility() == View.VISIBLE) {
					moreView.setVisibility(View.GONE);
					findCommentView.setVisibility(View.GONE);
					lineCommendListLayout.removeView(moreView);
				}
				for (int i = 0; i < iSize; i++) {
					// Entries with isDeled set stay in commentList but get no row.
					if (!commentList.get(i).isDeled) {
						View commendsView = getLayoutInflater().inflate(R.layout.find_comment_item, null);
						TextView txtCommend = (TextView) (commendsView.findViewById(R.id.txtCommend));
						CommendBean commenBean = commentList.get(i);
						// Reply layout is "name回复target: text". For example, with user_name "Li"
						// and to_username "Wang", tempStr "Li回复" has length 4 and tempStrName
						// "Li回复Wang: " has length 10. Spans [0,2) and [4,8) then color the two
						// names, leaving "回复" and ": " in the default color.
						if (commenBean.to_userid.length() > 0) {
							int usernamelength = commenBean.user_name.length();
							String tempStr = commenBean.user_name + "回复";
							int tempStrlength = tempStr.length();
							String tempStrName = commenBean.user_name + "回复" + commenBean.to_username + ": ";
							int tempStrNamelength = tempStrName.length();
							SpannableString commentCotent = new SpannableString(tempStrName + commenBean.comments);
							commentCotent.setSpan(
									new ForegroundColorSpan(Color.parseColor("#86a3c0")), 0,
									usernamelength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

							commentCotent
									.setSpan(
											new ForegroundColorSpan(Color.parseColor("#86a3c0")),
											tempStrlength, tempStrNamelength - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							txtCommend.setText(commentCotent);
							// These tags carry the comment and the post to the
							// R.id.findCommentItem case of onClick, which reads them back by the
							// same keys.
							commendsView.setOnClickListener(this);
							commendsView.setTag(R.id.txtCommend, commenBean);
							commendsView.setTag(R.id.imgFindNews, findNewsBean);
						} else {
							// Plain layout is "name: text". For user_name "Li" the prefix "Li: "
							// has length 4, so [0,2) colors the name and [4,end) gives the comment
							// text its own color. The ": " keeps the default color.
							String tempuserName = commenBean.user_name + ": ";
							int tempuserNameLength = tempuserName.length();
							SpannableString commentCotent = new SpannableString(tempuserName + commenBean.comments);

							commentCotent.setSpan(
									new ForegroundColorSpan(Color.parseColor("#86a3c0")), 0,
									tempuserNameLength - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

							commentCotent.setSpan(
									new ForegroundColorSpan(Color.parseColor("#4a4d45")),
									tempuserNameLength, commentCotent.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

							txtCommend.setText(commentCotent);
							commendsView.setOnClickListener(this);
							commendsView.setTag(R.id.txtCommend, commenBean);
							commendsView.setTag(R.id.imgFindNews, findNewsBean);
						}
						lineCommendListLayout.addView(commendsView);
					}
				}
			} else {
				lineCommendListLayout.setVisibility(View.GONE);
			}

			// The load-more row appears only while the reply reports more pages than the current
			// one and at least one comment exists. For example, total_page "3" at page 1 shows it
			// and lowers total_page to 2. The next parse of commentListBean.total_page replaces
			// that lowered value.
			if (total_page > mCurrentPage && iSize > 0) {
				moreView.setVisibility(View.VISIBLE);
				findCommentView.setVisibility(View.VISIBLE);
				txtMore.setVisibility(View.VISIBLE);
				txtMore.setText("加载更多！");
				lineCommendListLayout.addView(moreView);
				total_page = total_page - 1;
				moreView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// requestFindDetailsCommentList reads the raised page number when it
						// builds the request.
						mCurrentPage++;
						requestFindDetailsCommentList();
					}
				});
			} else {
				moreView.setVisibility(View.GONE);
				findCommentView.setVisibility(View.GONE);
				lineCommendListLayout.removeView(moreView);
			}
		}
	}

	/**
	 * Header views come from a separately inflated item layout, convertView, which processBiz adds
	 * to lineFindDetailsLayout. The comment box and send button belong to the activity's own
	 * content. moreView is inflated once here and reused by adapterFindData. The delete text and
	 * label icon start hidden, and processBiz shows them when the post allows.
	 */
	@Override
	protected void findViewById() {
		txtTop = (TextView) findViewById(R.id.txtTop);
		txtTop.setText("详情");
		txtTop.setVisibility(View.VISIBLE);
		imgtopback = (ImageView) findViewById(R.id.imgtopback);
		lineFindDetailsLayout = (LinearLayout) findViewById(R.id.lineFindDetailsLayout);
		relatComment = (RelativeLayout) findViewById(R.id.relatComment);
		relatCommentEdit = (RelativeLayout) findViewById(R.id.relatCommentEdit);

		/*** 添加布局 **/
		convertView = getLayoutInflater().inflate(R.layout.find_new_for_listview_item, null);
		imgUserPic = (ImageView) (convertView.findViewById(R.id.imgUserPic));
		txtUserName = (TextView) (convertView.findViewById(R.id.txtUserName));
		txtFindContent = (TextView) (convertView.findViewById(R.id.txtFindContent));
		imgFindNews = (ImageView) (convertView.findViewById(R.id.imgFindNews));
		txtFindTime = (TextView) (convertView.findViewById(R.id.txtFindTime));
		txtFindDelete = (TextView) (convertView.findViewById(R.id.txtFindDelete));
		txtFindLabel = (TextView) (convertView.findViewById(R.id.txtFindLabel));
		convertView.findViewById(R.id.dividerLine).setVisibility(View.GONE);
		imgFindComment = (ImageView) (convertView.findViewById(R.id.imgFindComment));
		imgFindion = (ImageView) convertView.findViewById(R.id.imgFindion);
		imgLocation = (ImageView) convertView.findViewById(R.id.imgLocation);
		editFindDetailsComment = (EditText) (findViewById(R.id.editFindDetailsComment));
		btnFindDetailsSend = (Button) (findViewById(R.id.btnFindDetailsSend));
		// 评论列表
		lineCommendListLayout = (LinearLayout) (convertView.findViewById(R.id.lineCommendListLayout));

		imgFindComment.setVisibility(View.GONE);

		txtFindDelete.setVisibility(View.GONE);

		imgFindion.setVisibility(View.GONE);

		moreView = getLayoutInflater().inflate(R.layout.find_comment_item, null);
		txtMore = (TextView) (moreView.findViewById(R.id.txtMore));
		findCommentView = moreView.findViewById(R.id.findCommentView);
	}

	protected void setListener() {
		imgtopback.setOnClickListener(this);
		relatComment.setOnClickListener(this);
		btnFindDetailsSend.setOnClickListener(this);

		imgFindNews.setOnClickListener(this);
		txtFindLabel.setOnClickListener(this);
		txtFindDelete.setOnClickListener(this);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relatComment: {
			// Tapping the comment bar swaps it for the edit row, resets the hint and drops any
			// reply target. toggleSoftInput then flips the keyboard's state rather than forcing it
			// open.
			if (relatComment.getVisibility() == View.VISIBLE) {
				deleteFindCommentBean = new CommendBean();
				editFindDetailsComment.setHint(R.string.edit_publis_hint);
				relatComment.setVisibility(View.GONE);
				relatCommentEdit.setVisibility(View.VISIBLE);
				editFindDetailsComment.requestFocus();
				InputMethodManager m = (InputMethodManager) editFindDetailsComment.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		}
		case R.id.findCommentItem: {
			deleteFindCommentBean = (CommendBean) v.getTag(R.id.txtCommend);
			// A comment whose author id equals the stored user id opens the delete dialog. Anyone
			// else's comment opens the edit row with a "回复name:" hint, and the tapped bean stays
			// in deleteFindCommentBean as the reply target.
			if (mShareFileUtils.getString("u_user_id_3", "").equals(deleteFindCommentBean.cuser_id)) {
				// 是本人，删除
				showDelCommentDialog();
			} else {
				// 不是本人，回复评论
				currentCommendFindNewsBean = (FindNewsBean) v.getTag(R.id.imgFindNews);
				relatCommentEdit.setVisibility(View.VISIBLE);
				editFindDetailsComment.requestFocus();
				InputMethodManager m = (InputMethodManager) editFindDetailsComment.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				editFindDetailsComment.setHint("回复" + deleteFindCommentBean.user_name + ":");
				editFindDetailsComment.setHintTextColor(Color.parseColor("#B9B9B9"));
			}
			break;
		}
		case R.id.btnFindDetailsSend: {

			// Input that is only whitespace is empty after trim and only shows a toast. A valid
			// send hides the edit row and toggles the keyboard before the request goes out.
			if (!sendflag) {
				String findDeatilsContent = editFindDetailsComment.getText().toString().trim();
				if (findDeatilsContent.length() > 0) {
					relatComment.setVisibility(View.VISIBLE);
					relatCommentEdit.setVisibility(View.GONE);
					InputMethodManager m = (InputMethodManager) editFindDetailsComment.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					sendFindComment(findDeatilsContent);
				} else {
					showToast("沉默是银，评论是金", Toast.LENGTH_LONG, false);
				}
			} else {
				showToast("上条评论正在发送", Toast.LENGTH_SHORT, false);
			}

			break;
		}
		case R.id.imgFindNews: {
			Intent imgIntent = new Intent();
			ArrayList<String> picList = new ArrayList<String>();
			// The zoom screen gets a one-item list holding report_pic, plus the server prefix
			// separately, while the header image shows report_ico.
			picList.add(findNewsBean.report_pic);
			imgIntent.putExtra("imageList", picList);
			imgIntent.putExtra("serverPic", pic_server);
			startActivity(PicListZoomActivity.class, imgIntent, true);
			overridePendingTransition(R.anim.fade_scale_in, R.anim.fade_alpha_out);
			break;
		}
		case R.id.txtFindLabel: {
			Intent labelintent = new Intent();
			Bundle labelbundle = new Bundle();
			// The label screen receives the post's label with the serviceId and labelList this
			// screen was started with.
			labelbundle.putString("label", findNewsBean.lable);
			labelbundle.putString("serviceId", serviceId);
			labelbundle.putStringArrayList("labelList", labelList);
			labelintent.putExtras(labelbundle);
			startActivity(FindNewsListLabelActivity.class, labelintent, true);
			break;
		}
		case R.id.txtFindDelete: {
			showDelFindNewsDialog();

			break;
		}

		case R.id.imgtopback: {
			// 如果删除标记为已删除则传回去做相应处理
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("findNewsBean", findNewsBean);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			backPage();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Hands back findNewsBean with RESULT_OK even when nothing changed, matching the other exit
	 * paths.
	 */
	@Override
	public void slideRight(boolean isBack) {
		// 如果删除标记为已删除则传回去做相应处理
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("findNewsBean", findNewsBean);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		backPage();
	}

	/**
	 * Fills the header from the FindNewsBean extra and starts the page-1 comment request. If the
	 * extra is missing, findNewsBean ends up null, no request is made and the header view is never
	 * added.
	 */
	@Override
	protected void processBiz() {
		mCurrentPage = 1;
		// findNewsBean is reassigned from the extra below, so this new bean survives only when
		// getIntent() returns null.
		findNewsBean = new FindNewsBean();
		deleteFindCommentBean = new CommendBean();
		pageType = getIntent().getIntExtra("pageType", 0);
		optionsUserHeader = new DisplayImageOptions.Builder().showStubImage(R.drawable.profile_male)
				.showImageForEmptyUri(R.drawable.profile_male).showImageOnFail(R.drawable.profile_male)
				.cacheInMemory().cacheOnDisc().build();
		optionsFindImage = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_find_pic_coment)
				.showImageForEmptyUri(R.drawable.default_find_pic_coment)
				.showImageOnFail(R.drawable.default_find_pic_coment).cacheInMemory().cacheOnDisc().build();
		if (getIntent() != null) {
			findNewsBean = (FindNewsBean) getIntent().getSerializableExtra("findNewsBean");
			pic_server = yIOUitls.getEmptyString(getIntent().getStringExtra("picServer"));
			contentType = yIOUitls.getEmptyString(getIntent().getStringExtra("contentType"));
			labelList = getIntent().getStringArrayListExtra("labelList");
			serviceId = yIOUitls.getEmptyString(getIntent().getStringExtra("serviceId"));
		}
		if (findNewsBean != null) {
			report_id = findNewsBean.report_id;
			// 请求失物招领"评论列表"服务器信息
			requestFindDetailsCommentList();
			mImageLoader.displayImage(pic_server + findNewsBean.user_pic, imgUserPic, optionsUserHeader);
			if (findNewsBean.report_ico == null || findNewsBean.report_ico.length() == 0) {
				imgFindNews.setVisibility(View.GONE);
			} else {
				imgFindNews.setVisibility(View.VISIBLE);
				mImageLoader.displayImage(pic_server + findNewsBean.report_ico, imgFindNews, optionsFindImage);
			}
			// Only the post's author, matched by the stored user id, sees the delete action.
			if (mShareFileUtils.getString("u_user_id_3", "").equals(findNewsBean.cuser_id)) {
				txtFindDelete.setVisibility(View.VISIBLE);
			} else {
				txtFindDelete.setVisibility(View.GONE);
			}
			txtUserName.setText(findNewsBean.user_name);
			txtFindContent.setText(findNewsBean.content);
			// The label "全部" or an empty label hides both the label text and its icon.
			if ("全部".equals(findNewsBean.lable) || findNewsBean.lable.length() == 0) {
				txtFindLabel.setVisibility(View.GONE);
				imgFindion.setVisibility(View.GONE);
			} else {
				txtFindLabel.setVisibility(View.VISIBLE);
				imgFindion.setVisibility(View.VISIBLE);
				txtFindLabel.setText(findNewsBean.lable);
			}

			// The location icon is hidden only for exactly "0.000000,0.000000". Any other string
			// shows it.
			if (findNewsBean.location.equals("0.000000,0.000000")) {
				imgLocation.setVisibility(View.GONE);
			} else {
				imgLocation.setVisibility(View.VISIBLE);
			}

			txtFindLabel.setText(findNewsBean.lable);
			txtFindTime.setText(findNewsBean.show_date);
			// 添加布局
			lineFindDetailsLayout.addView(convertView);
		}
	}

	// 删除失物招领信息提示Dialog
	private void showDelFindNewsDialog() {
		// Only the confirm button sends the delete request, with the post's report_id. Both
		// buttons cancel the dialog first.
		CustomDialog customDialog = new CustomDialog(this, R.style.dialog);
		customDialog.setContentView(R.layout.dialog_no_icon);
		TextView mTvHint = ((TextView) customDialog.findViewById(R.id.txtMsg));
		mTvHint.setText("轻轻的我走了");
		Button btnSure = (Button) customDialog.findViewById(R.id.btnSure);
		btnSure.setText("删除");
		Button btnCancel = (Button) customDialog.findViewById(R.id.btnCancel);
		btnCancel.setText("取消");

		// 确定删除失物发布信息
		btnSure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				customDialog.cancel();
				delFindNews(findNewsBean.report_id);
			}
		});

		// 取消删除
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				customDialog.cancel();
			}
		});
		customDialog.show();
	}

	// 删除失物招领信息
	private void delFindNews(String reportId) {
		// Sends the post-deletion request with the flag "2" and a loading message. On success, the
		// handler's REQUEST_DEL_FINDNEWS branch returns the bean and leaves the screen.
		if (findNewsBean != null) {
			showLoadingAndStay("正在删除...");
			mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
			RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this, mShareFileUtils, contentType, reportId, "2",
					R.string.method_checkreport);
			requestBean.mHandler = handler;
			requestBean.dialogType = 3;
			requestBean.dialogContent = "正在删除...";
			requestBean.mUrlType = REQUEST_DEL_FINDNEWS;
			requestBean.isProcessExceptionByFrame = true;
			mRequestDataSingleUitls.requestDataFromServer(requestBean);
		}
	}

	// 发送评论的服务器请求
	private void sendFindComment(String findCommentString) {
		// Blocks a second send until the handler reports the result.
		sendflag = true;
		sendingComment = findCommentString;
		// to_userid defaults to "0" with an empty name. A reply target with a non-empty cuser_id
		// replaces both, so the server receives the reply ids.
		String to_userid = "0";
		String to_username = "";
		if (deleteFindCommentBean != null) {
			if (deleteFindCommentBean.cuser_id.length() > 0) {
				to_userid = deleteFindCommentBean.cuser_id;
				to_username = deleteFindCommentBean.user_name;
			}
		}
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this, mShareFileUtils, findNewsBean.report_id,
				findCommentString, to_userid, to_username, contentType, R.string.method_addcomment);
		requestBean.mHandler = handler;
		requestBean.dialogType = 3;
		requestBean.mUrlType = REQUEST_SEND_FINDDETAILS;
		requestBean.isProcessExceptionByFrame = true;
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}

	/**
	 * The base activity builds the screen from these three: the top bar, no bottom bar, and the
	 * find_details content.
	 */
	protected View loadTopLayout() {
		return getLayoutInflater().inflate(R.layout.top_layout, null);
	}

	protected View loadBottomLayout() {
		return null;
	}

	protected View loadContentLayout() {
		return getLayoutInflater().inflate(R.layout.find_details, null);
	}

	// 请求服务器评论列表
	private void requestFindDetailsCommentList() {
		// Requests page mCurrentPage of this post's comments at 20 per page, both sent as strings.
		// The reply reaches the handler tagged REQUEST_FIND_DETAILS_LIST.
		showProgressBar();
		// 请求服务器
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();

		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this, mShareFileUtils, report_id, mCurrentPage + "",
				"20", contentType, R.string.method_commentlist);
		requestBean.mHandler = handler;
		requestBean.dialogType = 5;
		requestBean.mUrlType = REQUEST_FIND_DETAILS_LIST;
		requestBean.isProcessExceptionByFrame = true;

		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}

	// 删除评论列表
	private void delFindComment(String findCommentString) {
		// Deletes the comment held in deleteFindCommentBean by its comment_id, passing "2". On
		// success, the handler removes that bean from commentList.
		if (deleteFindCommentBean != null) {
			mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();

			RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this, mShareFileUtils,
					deleteFindCommentBean.comment_id, contentType, "2", R.string.method_checkcomments);

			requestBean.mHandler = handler;
			requestBean.dialogType = 1;
			requestBean.mUrlType = REQUEST_FINDDELCOMMEND;
			requestBean.isProcessExceptionByFrame = true;
			mRequestDataSingleUitls.requestDataFromServer(requestBean);
		}
	}

	/**
	 * The back key sets the same result as the other exits but does not consume the key, so
	 * super.onKeyDown decides what the key then does.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hideLoading();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("findNewsBean", findNewsBean);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	// 展示删除评论的提示Dialog
	private void showDelCommentDialog() {
		// Same confirm dialog as for the post, but the confirm button deletes the tapped comment
		// held in deleteFindCommentBean.
		CustomDialog customDialog = new CustomDialog(this, R.style.dialog);
		customDialog.setContentView(R.layout.dialog_no_icon);
		TextView mTvHint = ((TextView) customDialog.findViewById(R.id.txtMsg));
		mTvHint.setText("轻轻的我走了");
		Button btnSure = (Button) customDialog.findViewById(R.id.btnSure);
		btnSure.setText("删除");
		Button btnCancel = (Button) customDialog.findViewById(R.id.btnCancel);
		btnCancel.setText("取消");

		// 确定删除评论
		btnSure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				customDialog.cancel();
				delFindComment(deleteFindCommentBean.comment_id);
			}
		});

		// 取消删除评论
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				customDialog.cancel();
			}
		});
		customDialog.show();
	}

}
