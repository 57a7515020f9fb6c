/*
 * Shows a paged list of posts for one label and service, first from a page-one cache file on
 * external storage and then from the server, and lets the user comment, reply, delete their own
 * comments and posts, open details and publish new posts. Each network call goes through the
 * shared request singleton with this activity's handler, which picks the reply branch by mUrlType:
 * list pages flow into adapterFindListUI, while comment and delete replies patch the in-memory
 * list before refresh redraws it. Paging is driven by onScroll through shouldRefresh, mCurrentPage
 * and the footer view, and onPause rolls back a page still loading. Whenever the list is rebuilt,
 * openTimerRefresh restarts a message service keyed by the newest post id, and its counts come
 * back through setMsgInfo.
 */
package com.lx.qm.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.utils.yIOUitls;
import com.frame.utils.ySysInfoUtils;
import com.frame.utils.yTimeUtils;
import com.lx.qm.adapter.FindNewsListAdapter;
import com.lx.qm.base.CustomDialog;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.CommendBean;
import com.lx.qm.bean.FindNewsBean;
import com.lx.qm.bean.FindNewsListBean;
import com.lx.qm.bean.PublishMsgBean;
import com.lx.qm.bean.SendCommentBean;
import com.lx.qm.gzdx106.R;
import com.lx.qm.handler.FindNewsListHandler;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.services.ServicesManager;
import com.lx.qm.utils.BussinessUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * @Description: Interactive list
 * @File: InteractiveListActivity.java
 */
@SuppressLint("NewApi")
public class InteractiveListActivity extends QmBaseActivity implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	private ImageView imgtopback;
	private TextView txtTop;
	private ImageView imgLabelIcon;
	private ListView listViewFindNews; 
	private RelativeLayout relatCommentEdit;
	private EditText editComment;
	/**
	 * Text of the last comment sent; the success branch builds the local comment from this because
	 * the server reply only supplies comment_id.
	 */
	private String sendingComment = "";
	private ImageView btnTopFindEdit;
	private Button btnCommentSend;
	private String publishLabel = "";


	/**
	 * Post that a new comment or reply attaches to; set by the comment button or by tapping
	 * someone else's comment, then read by sendComment and the success branch.
	 */
	private FindNewsBean currentCommendFindNewsBean; 
	/**
	 * Post chosen in the delete dialog; the success branch removes this exact object from
	 * allFindNewsList.
	 */
	private FindNewsBean preDelFindNewsBean;

 
	/**
	 * The first four values tag requests through mUrlType so the handler can tell replies apart;
	 * REQUEST_FIND_EDIT_PAGE_FLAG is the activity request code for the publish page.
	 */
	private final int REQUEST_FIND_NEWS_LIST = 100;
	private final int REQUEST_DEL_COMMEND = 101;
	private final int REQUEST_SEND_COMMEND = 102;
	private final int REQUEST_DEL_FINDNEWS = 1003;
	private final int REQUEST_FIND_EDIT_PAGE_FLAG = 1004;

	/**
	 * Sent with every request and passed on to the details and user pages.
	 */
	private String content_type = "2";
	private String pagesize = "10";
 
	private ProgressBar progressBarLoading;
	private ProgressBar topProgress;
	private TextView txtLoadingMsg;
	private View findFooterView;
	private LinearLayout linFindNewLabel;
	private TextView txtTipsNum;
	private TextView txtFindNewsNum;
	private FindNewsListAdapter findNewsListAdapter;
	private LinearLayout linRefresh;
 

	/**
	 * news list
	 */
	private ArrayList<FindNewsBean> allFindNewsList; 
	/**
	 * One-based number of the last page requested; onScroll raises it, onPause lowers it if that
	 * page is still loading, and linRefresh and reLoadData reset it to 1.
	 */
	private int mCurrentPage = 1;
	/**
	 * Page count as text from the server; onScroll parses it, so a non-numeric value would throw
	 * NumberFormatException there.
	 */
	private String totalPage = "1";
	/**
	 * True when another page may be requested; cleared while a next-page request is in flight so
	 * repeated scroll events cannot start a second one.
	 */
	private boolean shouldRefresh = false;
	/**
	 * Index into allFindNewsList of the post last opened in details, used to replace that post
	 * when details returns.
	 */
	private int detailsposition;
	/**
	 * When true, the next list reply replaces the list instead of appending, and adapterFindListUI
	 * clears the flag.
	 */
	private boolean isReFreshPage = true;// default
	/**
	 * Becomes true once any page, cached or live, has been shown; a failed list request then keeps
	 * that list instead of showing the exception view.
	 */
	private boolean isShowCache = false;

 
	private FindNewsListBean findNewsListBean;
	private String serviceId;
	/**
	 * The comment last tapped; it is both the delete target and the reply target, and null means a
	 * plain comment on the post.
	 */
	private CommendBean deleteFindCommentBean;
	private String pic_server;
	/**
	 * Total post count shown in the header; kept from the previous value when the server sends an
	 * empty content_total, and lowered by one after a local delete.
	 */
	private int report_total;

	 
	private View findHeaderView;// header view

	/**
	 * Created as a field of the activity, so it is bound to the main thread's Looper and every
	 * reply is handled on the UI thread; msg.obj is the same RequestBeanForQm that was sent, so
	 * mUrlType identifies the request.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
			switch (msg.what) {
			case 8000:
				// success
				// A next-page reply that arrives after onPause rolled the page back is not appended.
				if (requestBean.mUrlType == REQUEST_FIND_NEWS_LIST
						&& (isReFreshPage || !shouldRefresh)) {
					 
					findNewsListBean = (FindNewsListBean) requestBean.returnObj;
					pic_server = findNewsListBean.pic_server;
					totalPage = findNewsListBean.total_page;
					// Integer.valueOf throws on non-numeric text, so only the empty case is
					// guarded here.
					if (findNewsListBean.content_total.length() > 0) {
						report_total = Integer
								.valueOf(findNewsListBean.content_total);
					}
					// has data
					if (findNewsListBean.findNewsList != null) {
						// adapterFindListUI decides between replacing and appending from
						// isReFreshPage and the current list size.
						adapterFindListUI(findNewsListBean.findNewsList);
						hideLoading();
					} else {
						// has no data
						if (mCurrentPage == 1) {
							// Page one came back empty: the list is cleared but the adapter is
							// kept, so refresh redraws an empty list behind the empty background.
							if (allFindNewsList != null) {
								allFindNewsList.clear();
								refresh();
							}
							baeEmptyBg.setVisibility(View.VISIBLE);
							baseTxtEmpty.setVisibility(View.VISIBLE);
							hideLoading();
						} else {
							// An empty later page drops the footer and re-arms paging.
							if (listViewFindNews.getFooterViewsCount() > 0) {
								listViewFindNews.removeFooterView(findFooterView);
							}
							// mCurrentPage stays at the empty page's number, so onScroll only asks
							// again if that number is still below totalPage.
							shouldRefresh = true;
						}
					}
					// setMsgInfo hides the new-post badge while this progress bar is visible, so
					// hiding it here lets later counts show.
					topProgress.setVisibility(View.GONE);
				} else if (requestBean.mUrlType == REQUEST_SEND_COMMEND) {
					// response info
					SendCommentBean sendCommentBean = (SendCommentBean) requestBean.returnObj;
					// The new comment is built locally from the text that was sent.
					CommendBean commendBean = new CommendBean();
					commendBean.comments = sendingComment;
					commendBean.user_name = mShareFileUtils.getString(
							"u_user_name", "");
					commendBean.cuser_id = mShareFileUtils.getString(
							"u_user_id_3", "");
					// Keeping the server's comment_id lets this local copy be deleted later
					// through delFindComment.
					commendBean.comment_id = sendCommentBean.comment_id;
					// reply
					if (deleteFindCommentBean != null) {
						commendBean.to_userid = deleteFindCommentBean.cuser_id;
						commendBean.to_username = deleteFindCommentBean.user_name;
					}
					commendBean.user_pic = "myself";
					if (currentCommendFindNewsBean.commendList == null) {
						currentCommendFindNewsBean.commendList = new ArrayList<CommendBean>();
					}
					// Inserted at index 0 so the newest comment is listed first.
					currentCommendFindNewsBean.commendList
							.add(0, commendBean);
					editComment.setText("");
					showToast("评论完成!", Toast.LENGTH_LONG, true);
					refresh();
				} else if (requestBean.mUrlType == REQUEST_DEL_COMMEND) {
					// delete comment success
					if (deleteFindCommentBean != null) {
						// The comment is flagged instead of removed from commendList, leaving it
						// to the adapter to hide it.
						deleteFindCommentBean.isDeled = true;
						refresh();
					}
					showToast("删除完成!", Toast.LENGTH_LONG, true);
				} else if (requestBean.mUrlType == REQUEST_DEL_FINDNEWS) {
					// delete news
					report_total = report_total - 1;
					// ArrayList.remove(Object) removes the first element equal to the stored bean.
					allFindNewsList.remove(preDelFindNewsBean);
					refresh();

					showToast("删除成功!", Toast.LENGTH_LONG, true);
				}
				// Runs for every success reply, including types none of the branches above
				// matched.
				hideLoading();
				break;
            case 8002:
            case 8003:
            case 8004:
            case 8005:
            	// load fail
				if (listViewFindNews.getFooterViewsCount() > 0) {
					progressBarLoading.setVisibility(View.GONE);
					txtLoadingMsg.setText("加载失败，点击重试");
				}

				if (requestBean.mUrlType == REQUEST_FIND_NEWS_LIST) {
					// has no cache
					if (!isShowCache) { 
						// The exception view carries baseBtnRefresh, whose click case re-requests
						// the current page.
						baseRelException.setVisibility(View.VISIBLE);
					}
					hideLoading();
					topProgress.setVisibility(View.GONE);
				} 
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be bound before setListener and processBiz, which both use these fields.
		findViewById();
		setListener();
		processBiz();
	}

	/**
	 * findViewById method
	 */
	protected void findViewById() {
		txtTop = (TextView) findViewById(R.id.txtTop);
		imgLabelIcon = (ImageView) findViewById(R.id.imgTopLabelIcon);
		txtTop.setVisibility(View.VISIBLE);
		imgLabelIcon.setVisibility(View.VISIBLE);
		imgtopback = (ImageView) findViewById(R.id.imgtopback);
		listViewFindNews = (ListView) findViewById(R.id.listViewFindNews); 

		relatCommentEdit = (RelativeLayout) findViewById(R.id.relatCommentEdit);
		editComment = (EditText) findViewById(R.id.editComment);
		btnTopFindEdit = (ImageView) findViewById(R.id.btnTopRight);
		btnCommentSend = (Button) findViewById(R.id.btnCommentSend);
		imgtopback = (ImageView) findViewById(R.id.imgtopback);
		findFooterView = getLayoutInflater().inflate(
				R.layout.find_news_footer, null);
		// The header takes list position 0, so onItemClick subtracts one to index allFindNewsList;
		// header and footer are both added here, before any adapter is set.
		findHeaderView = getLayoutInflater().inflate(
				R.layout.find_news_header, null);

		progressBarLoading = (ProgressBar) findFooterView
				.findViewById(R.id.progressBarLoading);
		txtLoadingMsg = (TextView) findFooterView
				.findViewById(R.id.txtLoadingMsg);
		txtFindNewsNum = (TextView) findHeaderView
				.findViewById(R.id.txtFindNewsNum);
		linFindNewLabel = (LinearLayout) findHeaderView
				.findViewById(R.id.linFindNewLabel);
		// The label row in the header is never shown on this screen.
		linFindNewLabel.setVisibility(View.GONE);
		
		// headview
		listViewFindNews.addHeaderView(findHeaderView, null, false);
		// footerview
		listViewFindNews.addFooterView(findFooterView, null, false);
		btnTopFindEdit.setVisibility(View.VISIBLE);
		// The top-right button opens the publish page; its result is handled in onActivityResult.
		btnTopFindEdit.setImageResource(R.anim.btn_find);
		
		topProgress = (ProgressBar) findViewById(R.id.topProgress);
		linRefresh = (LinearLayout) findViewById(R.id.linRefresh);
		txtTipsNum = (TextView) findViewById(R.id.txtTipsNum);
	}

	/**
	 * set listener
	 */
	protected void setListener() {
		btnTopFindEdit.setOnClickListener(this);
		btnCommentSend.setOnClickListener(this);
		imgtopback.setOnClickListener(this);
		listViewFindNews.setOnItemClickListener(this);
		listViewFindNews.setOnScrollListener(this);
		// Tapping the footer reaches onClick, where a retry happens only after a failed load.
		findFooterView.setOnClickListener(this);
		baseBtnRefresh.setOnClickListener(this);  
		linRefresh.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause closes the message service, so it is reopened on every resume if the list has
		// posts.
		openTimerRefresh();
	}
	/**
	 * process business
	 */
	@Override
	protected void processBiz() {
		// The progress bar is shown before the cache is read, and hideLoading removes it if cached
		// rows exist.
		showProgressBar();
		if (getIntent() != null) {
			publishLabel = yIOUitls.getEmptyString(getIntent().getStringExtra("label"));
			serviceId = yIOUitls.getEmptyString(getIntent().getStringExtra("serviceId"));
			txtTop.setText(publishLabel);
		}
 
		// Matches the cacheName requestFindNewsList sets for page 1; for example a label "news"
		// gives "interactivenews1", read from "interactivenews1.data".
		String cacheName = "interactive" + publishLabel + 1;
		String findNewsContent = BussinessUtils.readFileByLines(ySysInfoUtils.getSDPath() + "/qm3.0/file/data/gzdx106/", cacheName + ".data");
		if (findNewsContent != null && findNewsContent.length() > 0) {
			FindNewsListHandler handler = new FindNewsListHandler();
			try {
				FindNewsListBean tempBean = (FindNewsListBean) handler.parseJSON(findNewsContent);
				pic_server = tempBean.pic_server;
				totalPage = tempBean.total_page;
				if (tempBean.content_total.length() > 0) {
					report_total = Integer.valueOf(tempBean.content_total);
				}
				// cache
				if (tempBean.findNewsList != null) {
					adapterFindListUI(tempBean.findNewsList);
					hideLoading();
				}
				// Forces the live page-one reply to replace the cached rows instead of appending
				// to them.
				isReFreshPage = true;
				// Marks that fresh data is loading over the cache; the list success and failure
				// branches hide it.
				topProgress.setVisibility(View.VISIBLE);
				requestFindNewsList();
			} catch (Exception e) {
				e.printStackTrace();
				requestFindNewsList();
			}
		} else {
			requestFindNewsList();
		}
	}

	/**
	 * request data
	 */
	private void requestFindNewsList() {
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm
				.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,
				mShareFileUtils, serviceId, content_type, publishLabel,
				pagesize, "" + mCurrentPage, R.string.method_suqu_info);
		requestBean.mHandler = handler;
		// Each page gets its own cache name, and the page-one name is the one processBiz reads on
		// startup.
		requestBean.cacheName = "interactive" + publishLabel
				+ mCurrentPage;
		requestBean.mUrlType = REQUEST_FIND_NEWS_LIST;
		// List failures are set to come back to this handler as codes 8002 to 8005, unlike comment
		// and delete requests, which set this flag true.
		requestBean.isProcessExceptionByFrame = false;
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}

	/**
	 * click method
	 */
	public void onClick(View v) {
		Intent intentMore;
		Bundle bundleMore;
		switch (v.getId()) {
		// Retries with the current mCurrentPage and isReFreshPage as they stand, without resetting
		// to page one.
		case R.id.baseBtnRefresh:
			// refresh
			baseRelException.setVisibility(View.GONE);
			showProgressBar();
			requestFindNewsList();
			break;
		case R.id.btnCommentSend:
			// send comment
			String commentContent = editComment.getText().toString().trim();
			if (commentContent.length() > 0) {
				relatCommentEdit.setVisibility(View.GONE);
				((InputMethodManager) (getSystemService(Context.INPUT_METHOD_SERVICE)))
						.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				sendComment(commentContent);
			} else {
				showToast("沉默是银，评论是金", Toast.LENGTH_LONG, false);
			}
			break;
		case R.id.findCommentItem:
			// Comment rows carry the comment under the txtCommend tag key and its post under the
			// imgFindNews key.
			deleteFindCommentBean = (CommendBean) v.getTag(R.id.txtCommend);
			// Tapping one's own comment offers deletion; tapping anyone else's opens the box as a
			// reply to that user.
			if (mShareFileUtils.getString("u_user_id_3",
					"").equals(deleteFindCommentBean.cuser_id)) {
				// show delete dialog
				showDelCommentDialog();
				break;
			} else {
				currentCommendFindNewsBean = (FindNewsBean) v
						.getTag(R.id.imgFindNews);
			}
			// reply user
			relatCommentEdit.setVisibility(View.VISIBLE);
			editComment.requestFocus();
			((InputMethodManager) (editComment.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE)))
					.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			// The hint names the user being replied to, and sendComment later sends that user's
			// id.
			editComment.setHint("回复" + deleteFindCommentBean.user_name + ":");
			editComment.setHintTextColor(Color.parseColor("#B9B9B9"));

			break;

		case R.id.txtMore:
			// more news detail
			detailsposition = allFindNewsList.indexOf(v.getTag());
			intentMore = new Intent();
			bundleMore = new Bundle();
			bundleMore.putSerializable("findNewsBean",
					(FindNewsBean) v.getTag());
			bundleMore.putString("picServer", pic_server);
			bundleMore.putString("contentType", content_type);
			bundleMore.putString("serviceId", serviceId);
			intentMore.putExtras(bundleMore);
			startActivityForResult(FindDetailsActivity.class, intentMore,
					FindDetailsActivity.FIND_DETAILS, true);
			break;
		case R.id.imgUserPic:
			// user info
			FindNewsBean tFindeBean = (FindNewsBean) v.getTag();
			Intent intentFind = new Intent();
			Bundle bundleFind = new Bundle();
			bundleFind.putString("content_type", content_type);
			bundleFind.putString("serviceId", serviceId);
			bundleFind.putString("label", publishLabel);
			bundleFind.putString("userid", tFindeBean.cuser_id);
			intentFind.putExtras(bundleFind);
			startActivity(UserSuquListActivity.class, intentFind, true);
			break;
		case R.id.imgFindNews:
		case R.id.imgLocalFindNews:
			// view report img
			Intent imgIntent = new Intent();
			// The image viewer gets a one-item list holding this post's single picture.
			FindNewsBean tFindNewsBean = (FindNewsBean) v.getTag();
			ArrayList<String> picList = new ArrayList<String>();
			picList.add(tFindNewsBean.report_pic);
			imgIntent
					.putExtra("imageList", picList);
			imgIntent.putExtra("serverPic",
					pic_server);
			startActivity(PicListZoomActivity.class, imgIntent, true);
			overridePendingTransition(R.anim.fade_scale_in,
					R.anim.fade_alpha_out);

			break;

		case R.id.txtFindDelete:
			// delete
			preDelFindNewsBean = (FindNewsBean) v.getTag();
			showDelFindNewsDialog();

			break;
		case R.id.imgFindComment:
			// comment news
			deleteFindCommentBean = null;
			currentCommendFindNewsBean = (FindNewsBean) v.getTag();
			relatCommentEdit.setVisibility(View.VISIBLE);
			editComment.requestFocus();
			((InputMethodManager) (editComment.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE)))
					.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			editComment.setHint("");// clear
			break;

		case R.id.findListFootView:  
			// A visible progress bar means a page is already loading, so this only retries after a
			// failure; mCurrentPage already holds the failed page's number.
			if (progressBarLoading.getVisibility() == View.GONE) {
				progressBarLoading.setVisibility(View.VISIBLE);
				txtLoadingMsg.setText("loading style...");
				requestFindNewsList();
			}
			break;
		case R.id.imgtopback:
			backPage();
			break;
		case R.id.btnTopRight:
			 // jump edit page
			Intent intentFindEdit = new Intent();
			Bundle bundleEdit = new Bundle();
			bundleEdit.putString("serviceId", serviceId);
			bundleEdit.putString("label", publishLabel);
			bundleEdit.putInt("pageFrom", 2003);
			intentFindEdit.putExtras(bundleEdit);
			// Publishing is requested for a result so the new post can be shown locally without
			// reloading.
			startActivityForResult(FindEditNewsActivity.class, intentFindEdit, REQUEST_FIND_EDIT_PAGE_FLAG, true);
			break;
		case R.id.linRefresh:
			// Full reload: page one replaces the current list when it arrives.
			isReFreshPage = true;
			mCurrentPage = 1;
			showProgressBar();
			requestFindNewsList();
			break;

		default:
			break;
		}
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
		return getLayoutInflater().inflate(R.layout.find_news, null);
	}

	@Override
	public void slideRight(boolean isBack) {
		super.slideRight(isBack);
		backPage();
	}

	/**
	 * found list
	 * 
	 * @param findNewsList
	 */
	private void adapterFindListUI(ArrayList<FindNewsBean> findNewsList) { 
		// first page
		if (isReFreshPage) {
			allFindNewsList = null;
			isReFreshPage = false;
		}
		shouldRefresh = true;
		if (allFindNewsList == null || allFindNewsList.size() == 0) {
			txtFindNewsNum.setText("一共" + report_total + "条");
			allFindNewsList = new ArrayList<FindNewsBean>();
			allFindNewsList.addAll(findNewsList);
			
			findNewsListAdapter = new FindNewsListAdapter(allFindNewsList, this, pic_server); 
			findNewsListAdapter.setShowLabel(false);
			listViewFindNews.setAdapter(findNewsListAdapter);
			openTimerRefresh();
		} else {
			allFindNewsList.addAll(findNewsList);
			refresh();
		}
		
		if (listViewFindNews.getFooterViewsCount() > 0) {
			listViewFindNews.removeFooterView(findFooterView);
		}
		isShowCache = true;
	}

	/**
	 * send comment method
	 */
	private void sendComment(String commentContent) {
		sendingComment = commentContent;
		showLoadingAndStay("正在发表...");
		// A reply target is used only if its cuser_id is non-empty; otherwise the comment goes to
		// the post with to_userId "0".
		String to_userId = "0";
		String to_username = "";
		if (deleteFindCommentBean != null) {
			if (deleteFindCommentBean.cuser_id.length() > 0) {
				to_userId = deleteFindCommentBean.cuser_id;
				to_username = deleteFindCommentBean.user_name;
			}
		}
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm
				.getInstanceOfRequestDataSingle();
		// The comment is filed under the report_id of currentCommendFindNewsBean, so that field
		// must be set before a send.
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,
				mShareFileUtils, currentCommendFindNewsBean.report_id,
				commentContent, to_userId, to_username, content_type,
				R.string.method_addcomment);
		requestBean.mHandler = handler;
		requestBean.dialogType = 3;
		requestBean.dialogContent = "正在发表...";
		requestBean.mUrlType = REQUEST_SEND_COMMEND;
		requestBean.isProcessExceptionByFrame = true;
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}

	/**
	 * alert delete news dialog
	 */
	private void showDelFindNewsDialog() {
		// Both delete dialogs share one layout; the confirm button reads preDelFindNewsBean when
		// clicked, not when the dialog opened.
		final CustomDialog customDialog = new CustomDialog(this, R.style.dialog);
		customDialog.setContentView(R.layout.dialog_no_icon);
		((TextView) customDialog.findViewById(R.id.txtMsg)).setText("轻轻的我走了");
		Button btnSure = (Button) customDialog.findViewById(R.id.btnSure);
		btnSure.setText("删除");
		Button btnCancel = (Button) customDialog.findViewById(R.id.btnCancel);
		btnCancel.setText("取消");
		btnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.cancel();
				// call delete method
				delFindNews(preDelFindNewsBean.report_id);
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

	/**
	 * delete comment dialog
	 */
	private void showDelCommentDialog() {
		// Confirming reads deleteFindCommentBean at click time, so it deletes whichever comment
		// was tapped last.
		final CustomDialog customDialog = new CustomDialog(this, R.style.dialog);
		customDialog.setContentView(R.layout.dialog_no_icon);
		((TextView) customDialog.findViewById(R.id.txtMsg)).setText("轻轻的我走了");
		Button btnSure = (Button) customDialog.findViewById(R.id.btnSure);
		btnSure.setText("删除");
		Button btnCancel = (Button) customDialog.findViewById(R.id.btnCancel);
		btnCancel.setText("取消");
		btnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.cancel();
				// call delete comment
				delFindComment(deleteFindCommentBean.comment_id);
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

	/**
	 * delete comment
	 */
	private void delFindComment(String findCommentItemId) {
		// Returns without sending anything if no comment was tapped.
		if (deleteFindCommentBean != null) {
			showLoadingAndStay("正在删除...");
			mRequestDataSingleUitls = RequestDataSingleUitlsForQm
					.getInstanceOfRequestDataSingle();
			RequestBeanForQm requestBean = QmNetUtils
					.getRequestBean(this, mShareFileUtils,
							deleteFindCommentBean.comment_id, "2",
							R.string.method_checkcomments);
			requestBean.mHandler = handler;
			requestBean.dialogType = 3;
			requestBean.dialogContent = "正在删除...";
			requestBean.mUrlType = REQUEST_DEL_COMMEND;
			requestBean.isProcessExceptionByFrame = true;
			mRequestDataSingleUitls.requestDataFromServer(requestBean);
		}
	}

	public void refresh(Object... args) {
		// Does nothing before the first adapter exists; otherwise it also redraws the header's
		// total count.
		if (findNewsListAdapter != null) {
			txtFindNewsNum.setText("一共" + report_total + "条");
			findNewsListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Subtracts the header row; for example tapping position 1 opens allFindNewsList index 0.
		detailsposition = position - 1;
		FindNewsBean sFindNewsBean = allFindNewsList.get(detailsposition);
		// Posts added locally after publishing have an empty report_id and cannot be opened in
		// details.
		if (sFindNewsBean.report_id.length() > 0) {
			bundle.putSerializable("findNewsBean", sFindNewsBean);
			bundle.putString("picServer", pic_server);
			bundle.putString("contentType", content_type);
			bundle.putString("serviceId", serviceId);
			intent.putExtras(bundle);
			startActivityForResult(FindDetailsActivity.class, intent,
					FindDetailsActivity.FIND_DETAILS, true);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True once the last row is visible, counting header and footer; for example first 5 plus
		// 8 visible equals 13 total.
		if ((firstVisibleItem + visibleItemCount == totalItemCount)
				&& shouldRefresh) {
			if (totalPage != null && totalPage.length() > 0) {
				// For example mCurrentPage 2 and totalPage "3" requests page 3; on the last page
				// nothing happens.
				if ((mCurrentPage < Integer.parseInt(totalPage))) {
					// Cleared before the request so later scroll events cannot send a duplicate;
					// adapterFindListUI or an empty later page sets it back.
					shouldRefresh = false;
					mCurrentPage++;
					// The footer comes back as the loading row and is removed again when the page
					// is appended.
					listViewFindNews.addFooterView(findFooterView);
					requestFindNewsList();
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		// Any scroll movement closes an open comment box and hides the keyboard.
		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (relatCommentEdit.getVisibility() == View.VISIBLE) {
				relatCommentEdit.setVisibility(View.GONE);
				((InputMethodManager) (getSystemService(Context.INPUT_METHOD_SERVICE)))
						.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			// Image loading continues while idle or dragging and is paused only during a fling.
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
	protected void onPause() {
		super.onPause(); 
		if (findNewsListAdapter != null) {
			// A visible footer with a visible progress bar means a next page is still loading when
			// the screen goes away.
			if (listViewFindNews.getFooterViewsCount() > 0) {
				if (progressBarLoading.getVisibility() == View.VISIBLE) { 
					listViewFindNews.removeFooterView(findFooterView);
					// Stepping the page back and re-arming paging lets the same page be asked for
					// again, while the handler drops the late reply because shouldRefresh is now
					// true.
					mCurrentPage--;
					shouldRefresh = true;
				}
			}
		}
		ServicesManager.closeMsgService(this); 
	}
 
	/**
	 * delete news
	 */
	private void delFindNews(String findNewsId) {
		// Returns without sending anything if no post was chosen for deletion.
		if (preDelFindNewsBean != null) {
			showLoadingAndStay("正在删除...");
			mRequestDataSingleUitls = RequestDataSingleUitlsForQm
					.getInstanceOfRequestDataSingle();
			RequestBeanForQm requestBean = QmNetUtils
					.getRequestBean(this, mShareFileUtils, "3", findNewsId,
							"2", R.string.method_checkreport);
			requestBean.mHandler = handler;
			requestBean.dialogType = 3;
			requestBean.dialogContent = "正在删除...";
			requestBean.mUrlType = REQUEST_DEL_FINDNEWS;
			requestBean.isProcessExceptionByFrame = true;
			mRequestDataSingleUitls.requestDataFromServer(requestBean);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_FIND_EDIT_PAGE_FLAG) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					PublishMsgBean publishFindBean = (PublishMsgBean) data
							.getSerializableExtra("publishFindBean");
					FindNewsBean rFindNewsBean = new FindNewsBean();
					// An empty report_id marks a locally added post: onItemClick skips it, and
					// openTimerRefresh passes over it when it is first.
					rFindNewsBean.report_id = "";
					rFindNewsBean.content = publishFindBean.content;
					rFindNewsBean.location = publishFindBean.location;
					rFindNewsBean.lable = publishFindBean.report_lable;
					// For example a post published at 14:05 shows "今天14:05".
					rFindNewsBean.show_date = "今天"
							+ yTimeUtils.formatDateStr(new Date(), "HH:mm");
					rFindNewsBean.user_name = mShareFileUtils.getString(
							"u_user_name", "");
					rFindNewsBean.report_pic = publishFindBean.pic;
					// userPic
					rFindNewsBean.user_pic = mShareFileUtils.getString(
							"u_user_picserver", "")
							+ mShareFileUtils.getString(
									"u_user_pic", "");
					String userLocalHeader = mShareFileUtils.getString(
							"u_user_local_pic", "");
					// The locally stored header image is preferred whenever it can be decoded.
					if (BussinessUtils.decodeFile(userLocalHeader, 20) != null) {
						rFindNewsBean.user_pic = userLocalHeader;
					}

					 // add data to object of list.
					if (allFindNewsList == null) {
						allFindNewsList = new ArrayList<FindNewsBean>();
						allFindNewsList.add(rFindNewsBean);
						findNewsListAdapter = new FindNewsListAdapter(
								allFindNewsList, this, pic_server); 
						listViewFindNews.setAdapter(findNewsListAdapter);
						// add message
						openTimerRefresh();
						// hide empty background
						baeEmptyBg.setVisibility(View.GONE);
						// remove footer
						if (listViewFindNews.getFooterViewsCount() > 0) {
							listViewFindNews.removeFooterView(findFooterView);
						}
					} else {
						// An existing list gets the new post at the top, matching the newest-first
						// order.
						allFindNewsList.add(0, rFindNewsBean);
						baeEmptyBg.setVisibility(View.GONE);
						refresh();
					}
				}
			}
		} else if (requestCode == FindDetailsActivity.FIND_DETAILS) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					FindNewsBean findNewsBean = (FindNewsBean) data
							.getSerializableExtra("findNewsBean");
					// detailsposition is the index saved in onItemClick or the more link when the
					// details page was opened.
					allFindNewsList.set(detailsposition, findNewsBean);
					// freshed
					refresh();
				}
			}
		}
	}
   private void openTimerRefresh() {
			// Any running service is closed first, so each call leaves at most one service keyed
			// to the newest post with a server id.
			if (allFindNewsList != null) {
				if (allFindNewsList.size() > 0) {
					ServicesManager.closeMsgService(this);
					if (allFindNewsList.get(0).report_id.length() > 0) {
						ServicesManager.openMsgService(this, 2,
								allFindNewsList.get(0).report_id, publishLabel);
					} else {
						// If the first post is a local one with an empty id, the second post's id
						// is used; a list holding only that local post opens no service.
						if (allFindNewsList.size() > 1) {
							ServicesManager.openMsgService(this, 2,
									allFindNewsList.get(1).report_id,
									publishLabel);
						}
					}
				}
			}
	}

	@Override
	public void setMsgInfo(String count, String info) {  
		// The badge shows only for a non-empty count other than "0" and only while no top refresh
		// is running; for example "3" with topProgress gone shows "3".
		if (count.length() > 0 && !"0".equals(count)) { 
			if (topProgress.getVisibility() == View.GONE) {
				txtTipsNum.setVisibility(View.VISIBLE);
				txtTipsNum.setText(count);
			} else {
				txtTipsNum.setVisibility(View.GONE);
			}
		} else {
			txtTipsNum.setVisibility(View.GONE);
		}
	}

	@Override
	public void reLoadData() {
		// Hides the badge and reloads page one so the reply replaces the list; unlike the
		// linRefresh case it shows no progress bar.
		txtTipsNum.setVisibility(View.GONE);
		isReFreshPage = true;
		mCurrentPage = 1;
		requestFindNewsList();
	}
 
}
