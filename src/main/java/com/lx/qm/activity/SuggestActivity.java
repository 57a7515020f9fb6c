/*
 * Shows a paged list of feedback entries with their comments, and lets the user comment, reply,
 * delete their own comments or entries, publish new feedback and open detail or image pages.
 * processBiz first shows a cached copy of page 1 from the SD card, then asks the server for page
 * 1. Every server call goes through RequestDataSingleUitlsForQm with the shared handler, which
 * branches on mUrlType. Paging is driven by onScroll raising mCurrentPage behind the shouldRefresh
 * gate, and isReFreshPage makes the next list result replace the rows instead of appending to
 * them. openTimerRefresh starts a message service keyed on the newest entry, whose count reaches
 * setMsgInfo; reLoadData reloads from page 1.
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
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.utils.yLog;
import com.frame.utils.ySysInfoUtils;
import com.frame.utils.yTimeUtils;
import com.lx.qm.adapter.SuggestListAdapter;
import com.lx.qm.base.CustomDialog;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.CommendBean;
import com.lx.qm.bean.FeadBackBean;
import com.lx.qm.bean.PublishMsgBean;
import com.lx.qm.bean.SendCommentBean;
import com.lx.qm.bean.SuggestBean;
import com.lx.qm.gzdx106.R;
import com.lx.qm.handler.SuggestHandler;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.services.ServicesManager;
import com.lx.qm.utils.BussinessUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * 意见反馈Activity
 */
public class SuggestActivity extends QmBaseActivity implements OnItemClickListener,
		OnScrollListener {

	private TextView txtTop, txtSuggestNum,txtTipsNum;
	private ImageView imgTopBack, btnTopFindEdit;
	private ListView listViewSuggest;
	private View findHeaderView, findFooterView;
	private ProgressBar progressBarLoading,topProgress;
	private TextView txtLoadingMsg;
	private String pic_server;
	/**
	 * Total shown in the header as "一共N条"; taken from each list response, lowered by one when an
	 * entry is deleted and raised by one when one is published.
	 */
	private int feedback_total;

	private SuggestListAdapter suggestListAdapter;
	private ArrayList<FeadBackBean> allFeedBackList;

	/**
	 * Tags put in each request's mUrlType so the handler can tell which call answered;
	 * REQUEST_FIND_EDIT_PAGE_FLAG is used only as a startActivityForResult code.
	 */
	private final int REQUEST_SUGGEST_LIST = 200;
	private final int REQUEST_SEND_COMMEND = 202;
	private final int REQUEST_DEL_COMMEND = 201;
	private final int REQUEST_FIND_EDIT_PAGE_FLAG = 203;
	private final int REQUEST_DEL_FEAD_BACK = 204;

	private String pagesize = "10";
	/**
	 * Page last requested, starting at 1; it is also part of the cacheName sent with each list
	 * request and checked again when the response arrives.
	 */
	private int mCurrentPage = 1;
	private String contentType = "5";
	/**
	 * Kept as the server's string and parsed only in onScroll; while it is empty, no further page
	 * is requested.
	 */
	private String totalPage = "";
	private Button btnCommentSend;
	private RelativeLayout relatCommentEdit;
	private EditText editComment;
	/**
	 * Entry the comment box writes to; set by the comment icon or by tapping another user's
	 * comment, and read by sendComment and by the send-success branch.
	 */
	private FeadBackBean currentCommendFeadBackBean;
	/**
	 * True means the next list result clears allFeedBackList before it is shown, so page 1
	 * replaces the rows instead of being added after them.
	 */
	private boolean isReFreshPage = true;
	/**
	 * Besides the comment chosen for deletion, this holds the reply target: null or an empty
	 * cuser_id makes a comment top-level.
	 */
	private CommendBean deleteFindCommentBean;
	private FeadBackBean preDelFeadBackBean;
	/**
	 * Index in allFeedBackList of the entry opened in the details page; the returned bean is
	 * written back at this index.
	 */
	private int detailsposition;
	private boolean isShowCache = false;// 默认为false,表示是否显示过缓存数据
	private boolean shouldRefresh = false; // 判断是否可以往下拉动刷新数的flag
	private boolean sendflag = false;// 防止连续点击
	/**
	 * Text of the comment in flight, kept so the success branch can build the local row without
	 * reading the cleared edit box.
	 */
	private String sendingComment = "";
	private LinearLayout linRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		findViewById();
		processBiz();
		setListener();
	}

	/**
	 * Handler 用来接受消息来处理更新Ui的方法
	 */
	final Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			// Every message carries its RequestBeanForQm, which is cast before the switch.
			RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
			switch (msg.what) {
			// 8000 is treated as a success carrying returnObj; 8002 to 8005 are treated as
			// failures below.
			case 8000:
				// A list response whose cacheName is for a page other than mCurrentPage is
				// dropped; after onPause rolls page 3 back to 2, a late "feedback3" answer does
				// not match "feedback2" and is ignored.
				if (requestBean.mUrlType == REQUEST_SUGGEST_LIST && !("feedback" + mCurrentPage).equals(requestBean.cacheName)) {
					break;
				}
				if (requestBean.mUrlType == REQUEST_SUGGEST_LIST) {
					SuggestBean suggestBean = (SuggestBean) requestBean.returnObj;
					pic_server = suggestBean.pic_server;
					totalPage = suggestBean.total_page;
					// An empty feedback_total keeps the previous count; a non-numeric one makes
					// Integer.valueOf throw.
					if(suggestBean.feedback_total.length()>0)
					{
						feedback_total = Integer.valueOf(suggestBean.feedback_total);
					}
					// A null list leaves the rows already shown in place and turns on the empty
					// background and text.
					if(suggestBean.feadBacklist!=null)//如果当前拿到数据
					{
						adapterSuggestListUI(suggestBean.feadBacklist);
						hideLoading();
					}
					else{//如果当前页返回数据为空
						hideLoading();
						baeEmptyBg.setVisibility(View.VISIBLE);
						baseTxtEmpty.setVisibility(View.VISIBLE);
					}
					topProgress.setVisibility(View.GONE);
				} else if (requestBean.mUrlType == REQUEST_DEL_COMMEND) {
					// The deleted comment is only flagged isDeled in place, then the list is
					// redrawn; the toast is shown even when no bean was held.
					if (deleteFindCommentBean != null) {
						deleteFindCommentBean.isDeled = true;
						refresh();
					}
					showToast("删除成功", Toast.LENGTH_LONG, true);
				} else if (requestBean.mUrlType == REQUEST_SEND_COMMEND) {
					SendCommentBean sendCommentBean = (SendCommentBean) requestBean.returnObj;
					CommendBean commendBean = new CommendBean();
					// The new local row takes the text that was sent.
					commendBean.comments = sendingComment;
					commendBean.user_name = mShareFileUtils.getString(
							"u_user_name", "");
					commendBean.cuser_id = mShareFileUtils.getString(
							"u_user_id_3", "");
					commendBean.comment_id = sendCommentBean.comment_id;
					// For a reply, the reply target copied here is the same one sendComment sent
					// to the server.
					if (deleteFindCommentBean != null) {
						commendBean.to_userid = deleteFindCommentBean.cuser_id;
						commendBean.to_username = deleteFindCommentBean.user_name;
					}

					commendBean.user_pic = "myself";
					if (currentCommendFeadBackBean.commendList == null) {
						currentCommendFeadBackBean.commendList = new ArrayList<CommendBean>();
					}
					// The new comment goes in at index 0 of the entry's comment list, so it is
					// listed first.
					currentCommendFeadBackBean.commendList.add(0, commendBean);
					editComment.setText("");
					// sendflag is cleared here once the comment was accepted, and on a failed send,
					// which allows the next send.
					sendflag = false;
					showToast("评论成功", Toast.LENGTH_LONG, true);
					refresh();
				} else if (requestBean.mUrlType == REQUEST_DEL_FEAD_BACK) {
					feedback_total--;
					// Removal uses the bean reference kept by the delete click, so it removes that
					// exact entry object.
					allFeedBackList.remove(preDelFeadBackBean);
					refresh();
					showToast("删除成功", Toast.LENGTH_LONG, true);
				}
				// Reached after every success type, so a loading view left by any request is
				// hidden.
				hideLoading();
				break;
			case 8002:
			case 8003:
			case 8004:
			case 8005:
				// The footer is present only while a page request is outstanding; its text turns
				// into a retry prompt, and tapping it re-sends the same page.
				if (listViewSuggest.getFooterViewsCount() > 0) {
					progressBarLoading.setVisibility(View.GONE);
					txtLoadingMsg.setText("加载失败，点击重试");
				}
				// Clearing the flag on failure lets the user send again instead of being told the
				// last comment is still sending.
				if (requestBean.mUrlType == REQUEST_SEND_COMMEND) {
					sendflag = false;
				}
				if (requestBean.mUrlType == REQUEST_SUGGEST_LIST) {
					// The error panel covers the list only when no rows were ever shown, so a
					// failed refresh leaves cached or earlier rows visible.
					if (!isShowCache) {
						baseRelException.setVisibility(View.VISIBLE);
					}
					hideLoading();
					topProgress.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	/**
	 * adapterListView
	 */
	@SuppressWarnings("unchecked")
	protected void adapterSuggestListUI(ArrayList<FeadBackBean> list) {
		// On a refresh the old list is dropped, so the check below takes the first-load branch and
		// builds a new adapter for the fresh rows.
		if (isReFreshPage) {
			allFeedBackList = null;
			isReFreshPage = false;
		}
		// Re-opens the gate closed by onScroll, so one more page can be requested only after this
		// result arrived.
		shouldRefresh = true;
		// First load, or a list left empty by deletions: a new list and adapter are made and the
		// message service is started against the newest entry.
		if (allFeedBackList == null||allFeedBackList.size() == 0) {// 第一次加载页面
			txtSuggestNum.setText("一共" + feedback_total + "条");
			allFeedBackList = new ArrayList<FeadBackBean>();
			allFeedBackList.addAll(list);
			suggestListAdapter = new SuggestListAdapter(allFeedBackList, this,
					pic_server);
			listViewSuggest.setAdapter(suggestListAdapter);
			openTimerRefresh();
		} else {
			// 重新设置adapter的数据源
			allFeedBackList.addAll(list);
			refresh();
		}
		// Takes off the loading footer that onScroll added for this page.
		if (listViewSuggest.getFooterViewsCount() > 0) {
			listViewSuggest.removeFooterView(findFooterView);
		}
		// Once rows are shown, later list failures no longer cover them with the error panel.
		isShowCache = true;
	}

	@Override
	protected void findViewById() {
		txtTop = (TextView) findViewById(R.id.txtTop);
		txtTop.setText("意见反馈");
		txtTop.setVisibility(View.VISIBLE);
		imgTopBack = (ImageView) findViewById(R.id.imgtopback);
		btnTopFindEdit = (ImageView) findViewById(R.id.btnTopRight);
		btnTopFindEdit.setImageResource(R.anim.btn_find);
		btnTopFindEdit.setVisibility(View.VISIBLE);
		findHeaderView = getLayoutInflater().inflate(R.layout.suggest_header,
				null); // 获取列表头部布局
		findFooterView = getLayoutInflater().inflate(
				R.layout.find_news_footer, null); // 获取列表底部布局
		txtSuggestNum = (TextView) findHeaderView
				.findViewById(R.id.txtSuggestNum);
		listViewSuggest = (ListView) findViewById(R.id.listViewSuggest);
		progressBarLoading = (ProgressBar) findFooterView
				.findViewById(R.id.progressBarLoading);
		txtLoadingMsg = (TextView) findFooterView
				.findViewById(R.id.txtLoadingMsg);
		// The header and footer are added before any adapter is set, which older Android versions
		// require; the header also shifts item positions by one, as onItemClick allows for.
		listViewSuggest.addHeaderView(findHeaderView);
		// Added with no data and not selectable, so taps reach only its own click listener.
		listViewSuggest.addFooterView(findFooterView, null, false);
		relatCommentEdit = (RelativeLayout) findViewById(R.id.relatCommentEdit);
		btnCommentSend = (Button) findViewById(R.id.btnCommentSend);
		editComment = (EditText) findViewById(R.id.editComment);
		topProgress = (ProgressBar) findViewById(R.id.topProgress);
		this.linRefresh = (LinearLayout) findViewById(R.id.linRefresh);
		this.txtTipsNum = (TextView) findViewById(R.id.txtTipsNum);
	}

	@Override
	protected void processBiz() {
		// The first page is looked for in the cache file "feedback1.data", the same name form
		// requestSuggestList sends as cacheName for page 1.
		showProgressBar();
		String cacheName = "feedback1";
		String feedbackContent = BussinessUtils.readFileByLines(
				ySysInfoUtils.getSDPath() + "/qm3.0/file/data/gzdx106/",
				cacheName + ".data");
		if (feedbackContent != null && feedbackContent.length() > 0) {
			SuggestHandler handler = new SuggestHandler();
			try {
				// A parse error falls to the catch block, which requests page 1 without showing
				// the cache.
				SuggestBean tempBean = (SuggestBean) handler.parseJSON(feedbackContent);
				pic_server = tempBean.pic_server;
				totalPage = tempBean.total_page;
				if(tempBean.feedback_total.length()>0)
				{
					feedback_total = Integer.valueOf(tempBean.feedback_total);
				}
				if(tempBean.feadBacklist!=null)//如果当前拿到数据
				{
					adapterSuggestListUI(tempBean.feadBacklist);
					hideLoading();
				}
				// Without this, the server's page 1 would be appended under the cached page 1,
				// showing each entry twice.
				isReFreshPage = true;
				// The small top spinner marks that cached rows are shown while fresh data loads;
				// setMsgInfo hides the new-message badge while it is visible.
				topProgress.setVisibility(View.VISIBLE);
				requestSuggestList();
			} catch (Exception e) {
				e.printStackTrace();
				requestSuggestList();
			}
		} else {
			requestSuggestList();
		}
	}

	@Override
	protected void setListener() {
		// All of these clicks are handled by onClick, which branches on the view id.
		imgTopBack.setOnClickListener(this);
		btnCommentSend.setOnClickListener(this);
		btnTopFindEdit.setOnClickListener(this);
		listViewSuggest.setOnItemClickListener(this);
		listViewSuggest.setOnScrollListener(this);
		findFooterView.setOnClickListener(this);
		baseBtnRefresh.setOnClickListener(this);
		this.linRefresh.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause closes the message service, so it is reopened here when the page returns.
		openTimerRefresh();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.findListFootView:
			// Acts only after a failure hid the spinner, so taps while a page is loading send no
			// second request; mCurrentPage is unchanged, so the same page is asked for again.
			if (progressBarLoading.getVisibility() == View.GONE) {
				progressBarLoading.setVisibility(View.VISIBLE);
				txtLoadingMsg.setText("loading style...");
				requestSuggestList();
			}
			break;
		case R.id.baseBtnRefresh://重新加载
			baseRelException.setVisibility(View.GONE);
			showProgressBar();
			requestSuggestList();
			break;
		case R.id.btnCommentSend:
			if (!sendflag) {
				String commentContent = editComment.getText().toString()
						.trim();
				// Text that is empty after trimming sends nothing and only shows a toast.
				if (commentContent.length() > 0) {
					relatCommentEdit.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					sendComment(commentContent);
				} else {
					showToast("沉默是银，评论是金", Toast.LENGTH_LONG, false);
				}
			} else {
				showToast("上条评论正在发送", Toast.LENGTH_SHORT, false);
			}
			break;
		case R.id.findCommentItem:
			// The tapped comment's bean comes from a view tag; if it is the user's own, it is
			// offered for deletion, otherwise it becomes the reply target.
			deleteFindCommentBean = (CommendBean) v
					.getTag(R.id.txtCommend);
			if (mShareFileUtils.getString("u_user_id_3", "").equals(
					deleteFindCommentBean.cuser_id)) {
				showDelCommentDialog();
			} else {
				currentCommendFeadBackBean = (FeadBackBean) v
						.getTag(R.id.imgFindNews);
				relatCommentEdit.setVisibility(View.VISIBLE);
				editComment.requestFocus();
				InputMethodManager m = (InputMethodManager) editComment
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				// The hint names the user being replied to; the comment icon branch clears the
				// hint again.
				editComment.setHint("回复" + deleteFindCommentBean.user_name + ":");
				editComment.setHintTextColor(Color.parseColor("#B9B9B9"));
			}
			break;
		case R.id.txtMore://显示更多评论，跳转到详情页面
			detailsposition = allFeedBackList.indexOf(v.getTag());
			Intent intentMore = new Intent();
			Bundle bundleMore = new Bundle();
			// The entry is passed to the details page by Serializable, and onActivityResult writes
			// the returned copy back at detailsposition.
			bundleMore.putSerializable("feadBackBean",(FeadBackBean) v.getTag());
			bundleMore.putString("picServer", pic_server);
			intentMore.putExtras(bundleMore);
			this.startActivityForResult(SuggestDetailsActivity.class, intentMore, SuggestDetailsActivity.SUGGEST_DETAILS, true);
			break;
		case R.id.imgFindNews:
		case R.id.imgLocalFindNews:
			Intent imgIntent = new Intent();
			FeadBackBean tFeadBackBean = (FeadBackBean) v.getTag();
			ArrayList<String> picList = new ArrayList<String>();
			// The zoom page gets a one-item list holding the entry's single picture, with
			// pic_server passed apart from it.
			picList.add(tFeadBackBean.feedback_pic);
			imgIntent.putExtra("imageList", picList);
			imgIntent.putExtra("serverPic", pic_server);
			this.startActivity(PicListZoomActivity.class, imgIntent, true);
			overridePendingTransition(R.anim.fade_scale_in,
					R.anim.fade_alpha_out);
			break;
		case R.id.txtFindDelete:
			preDelFeadBackBean = (FeadBackBean) v.getTag();
			yLog.i("report_ids", preDelFeadBackBean.feedback_id);
			showDelFeadBackDialog();
			break;
		case R.id.imgFindComment:
			// Clearing the reply target makes the next comment top-level, so sendComment sends to
			// user "0".
			deleteFindCommentBean = null;
			currentCommendFeadBackBean = (FeadBackBean) v.getTag();
			relatCommentEdit.setVisibility(View.VISIBLE);
			editComment.requestFocus();
			editComment.setHint("");
			InputMethodManager m = (InputMethodManager) editComment
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.imgtopback:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			backPage();
			break;
		case R.id.btnTopRight:
			this.startActivityForResult(SuggestEditActivity.class, new Intent(), REQUEST_FIND_EDIT_PAGE_FLAG, true);
			break;
		case R.id.linRefresh://新消息提示重新刷新页面
			// Same reset as reLoadData, but this one also shows the full progress bar.
			this.isReFreshPage=true;
			mCurrentPage=1;
			showProgressBar();
			this.requestSuggestList();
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
		return getLayoutInflater().inflate(R.layout.suggest, null);
	}

	private void showDelCommentDialog() {//删除评论的dialog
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
			public void onClick(View arg0) {
				customDialog.cancel();
				// The comment id is read from the field when "删除" is tapped, not when the dialog
				// was opened.
				delFindComment(deleteFindCommentBean.comment_id);
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				customDialog.cancel();
			}
		});
		customDialog.show();
	}

	private void delFindComment(String commentId) {
		if (deleteFindCommentBean != null) {
			mRequestDataSingleUitls = RequestDataSingleUitlsForQm
					.getInstanceOfRequestDataSingle();
			RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,
					mShareFileUtils, deleteFindCommentBean.comment_id, "2",
					R.string.method_checkcomments);
			requestBean.mHandler = handler;
			// Delete and send requests set a dialog type and let the framework process errors,
			// while the list request turns this off and handles failures in the handler.
			requestBean.dialogType = 3;
			requestBean.dialogContent = "正在删除...";
			requestBean.mUrlType = REQUEST_DEL_COMMEND;
			requestBean.isProcessExceptionByFrame = true;
			mRequestDataSingleUitls.requestDataFromServer(requestBean);
		}
	}

	// 获取意见反馈数据链表
	private void requestSuggestList() {
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm
				.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this, mShareFileUtils, ""+mCurrentPage,//当前页面
				pagesize,R.string.method_feedbacklist);
		requestBean.mHandler = handler;
		// The page number is built into the cache name, which the handler compares against
		// mCurrentPage to drop stale page answers.
		requestBean.cacheName = "feedback"+mCurrentPage;
		requestBean.mUrlType = REQUEST_SUGGEST_LIST;
		requestBean.isProcessExceptionByFrame = false;
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}

	// 发送评论
	private void sendComment(String commentContent) {
		// Set before the request goes out; the handler clears it on success or failure, and
		// onClick refuses new sends until then.
		sendflag = true;
		sendingComment = commentContent;
		String toUserId = "0";
		String toUserName = "";
		// A reply is sent only when the target has a non-empty user id; otherwise the ids stay "0"
		// and "".
		if (deleteFindCommentBean != null
				&& deleteFindCommentBean.cuser_id.length() > 0) {
			toUserId = deleteFindCommentBean.cuser_id;
			toUserName = deleteFindCommentBean.user_name;
		}
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm
				.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,
				mShareFileUtils, currentCommendFeadBackBean.feedback_id,
				commentContent, toUserId, toUserName, contentType,
				R.string.method_addcomment);
		requestBean.mHandler = handler;
		requestBean.dialogType = 3;
		requestBean.mUrlType = REQUEST_SEND_COMMEND;
		requestBean.isProcessExceptionByFrame = true;
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// A page is requested only when the last row is visible, a result has arrived since the
		// previous request, and pages remain. totalPage is filled from the cache in processBiz
		// and from each list response. With totalPage "3", pages 2
		// and 3 are loaded, then loading stops.
		if (((firstVisibleItem + visibleItemCount) == totalItemCount)//滑动底部
				&& shouldRefresh&& totalPage != null && totalPage.length() > 0
				&& mCurrentPage < Integer.parseInt(totalPage)) {// 防止第一次进入刷新
			// Closing the gate stops the scroll events that keep firing at the bottom from sending
			// the same page again before the result arrives.
			shouldRefresh = false;
			mCurrentPage++;
			// The footer shows the loading state for this page; adapterSuggestListUI removes it,
			// and a failure turns it into a retry prompt.
			listViewSuggest.addFooterView(findFooterView);
			requestSuggestList();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll while the comment box is open closes the box and hides the keyboard.
		if (scrollState != OnScrollListener.SCROLL_STATE_IDLE
				&& relatCommentEdit.getVisibility() == View.VISIBLE) {
			relatCommentEdit.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// Image loading pauses during a fling and resumes when touch-scrolling or idle.
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			mImageLoader.resume();
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			mImageLoader.resume();
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			mImageLoader.pause();
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long arg3) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Position 0 is the header, so a tap on the first entry gives index 0 and a tap on the
		// header gives -1, which is ignored.
		detailsposition = position - 1;
		yLog.e("detailsposition", "detailsposition:" + detailsposition);
		if (detailsposition >= 0) {
			FeadBackBean feadBackBean = new FeadBackBean();
			feadBackBean = allFeedBackList.get(detailsposition);
			// Entries published here but not yet loaded from the server have an empty feedback_id
			// and open no details page.
			if (feadBackBean.feedback_id.length() > 0) {
				bundle.putSerializable("feadBackBean", feadBackBean);
				bundle.putString("picServer", pic_server);
				intent.putExtras(bundle);
				this.startActivityForResult(SuggestDetailsActivity.class,intent,
						SuggestDetailsActivity.SUGGEST_DETAILS, true);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 离开页面时底部仍在加载，则撤回本次分页请求
		if (suggestListAdapter!=null&&listViewSuggest.getFooterViewsCount() > 0
				&& progressBarLoading.getVisibility() == View.VISIBLE) {
			listViewSuggest.removeFooterView(findFooterView);
			mCurrentPage--;
			shouldRefresh = true;
		}
		// Stops the new-message service while the page is hidden; onResume opens it again.
		ServicesManager.closeMsgService(this);
	}

	@Override
	public void refresh(Object... arg0) {
		// Before the first adapter exists there is nothing to redraw, so the call does nothing.
		if (null != suggestListAdapter) {
			txtSuggestNum.setText("一共" + feedback_total + "条");
			suggestListAdapter.notifyDataSetChanged();
		}
	}

	private void showDelFeadBackDialog() {//删除意见反馈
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
			public void onClick(View arg0) {
				customDialog.cancel();
				delFeadBack(preDelFeadBackBean.feedback_id);
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				customDialog.cancel();
			}
		});
		customDialog.show();
	}

	private void delFeadBack(String feedback_id) {
		if (preDelFeadBackBean != null) {
			// A loading view is shown here and hidden by the handler when the delete succeeds.
			showLoadingAndStay("正在删除...");
			mRequestDataSingleUitls = RequestDataSingleUitlsForQm
					.getInstanceOfRequestDataSingle();
			RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,
					mShareFileUtils, feedback_id, "2",
					R.string.method_checkfeedback);
			requestBean.mHandler = handler;
			requestBean.dialogType = 3;
			requestBean.dialogContent = "正在删除...";
			requestBean.mUrlType = REQUEST_DEL_FEAD_BACK;
			requestBean.isProcessExceptionByFrame = true;
			mRequestDataSingleUitls.requestDataFromServer(requestBean);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful publish adds a local entry built from the returned PublishMsgBean without
		// reloading the list.
		if (requestCode == REQUEST_FIND_EDIT_PAGE_FLAG
				&& resultCode == Activity.RESULT_OK) {
			if (data != null) {
				PublishMsgBean publishFindBean = (PublishMsgBean) data
						.getSerializableExtra("publishFindBean");
				FeadBackBean rFeadBackBean = new FeadBackBean();// 自己发布的反馈
				// The empty id marks the entry as local: onItemClick opens no details for it and
				// openTimerRefresh keys on the next entry.
				rFeadBackBean.feedback_id = "";
				rFeadBackBean.content = publishFindBean.content;
				rFeadBackBean.show_date = "今天"+ yTimeUtils.formatDateStr(new Date(), "HH:mm");
				rFeadBackBean.user_name = mShareFileUtils.getString("u_user_name", "");
				rFeadBackBean.feedback_pic = publishFindBean.pic;
				rFeadBackBean.user_pic = mShareFileUtils.getString("u_user_picserver", "")+ mShareFileUtils.getString("u_user_pic", "");
				String userLocalHeader = mShareFileUtils.getString("u_user_local_pic", "");
				// The locally stored profile picture replaces the server address when it can be
				// decoded.
				if(BussinessUtils.decodeFile(userLocalHeader, 20)!=null)
				{
					rFeadBackBean.user_pic = userLocalHeader;
				}
				// With no list yet, a new one holding just this entry gets its own adapter, and
				// the empty background is hidden.
				if (allFeedBackList == null) {
					allFeedBackList = new ArrayList<FeadBackBean>();
					allFeedBackList.add(rFeadBackBean);
					suggestListAdapter = new SuggestListAdapter(allFeedBackList, this,pic_server);
					feedback_total++;
					listViewSuggest.setAdapter(suggestListAdapter);
					openTimerRefresh();
					baeEmptyBg.setVisibility(View.GONE);
					if (listViewSuggest.getFooterViewsCount() > 0) {
						listViewSuggest.removeFooterView(findFooterView);
					}
				} else {
					// Otherwise the entry goes first, matching newest-first order, and the header
					// count is redrawn.
					allFeedBackList.add(0, rFeadBackBean);
					feedback_total++;
					refresh();
				}
			}
		} else if (requestCode == SuggestDetailsActivity.SUGGEST_DETAILS
				&& resultCode == Activity.RESULT_OK) {
			if (data != null) {
				FeadBackBean feadBackBean = (FeadBackBean) data
						.getSerializableExtra("feadBackBean");
				// detailsposition was set in onItemClick or by the more-comments link before the
				// details page was opened. It is the same index that is replaced here.
				allFeedBackList.set(detailsposition, feadBackBean);
				this.refresh();
			}
		}
	}

	/**
	 * 打开计时器刷新新数据，用于初始化页面和刷新ListView的时候
	 */
	private void openTimerRefresh() {
		// With an empty or null list no service is touched.
		if (allFeedBackList != null && allFeedBackList.size() > 0) {
			// The old service is closed first, so only one runs, keyed on the newest entry.
			ServicesManager.closeMsgService(this);//关闭上次的计时器
			// The first entry is skipped when it has an empty id; if it is the only entry, the old
			// service is closed and no new one is started.
			if (allFeedBackList.get(0).feedback_id.length()>0) {
				ServicesManager.openMsgService(this, 5,
						allFeedBackList.get(0).feedback_id, "");
			} else if (allFeedBackList.size() > 1){
				ServicesManager.openMsgService(this, 5,
						allFeedBackList.get(1).feedback_id, "");
			}
		}
	}

	@Override
	public void setMsgInfo(String count, String info) {
		// The badge appears only for a non-empty count other than "0", and only while no refresh
		// with the top spinner is running.
		if(count.length()>0&&!"0".equals(count)&&topProgress.getVisibility()==View.GONE)
		{
			this.txtTipsNum.setVisibility(View.VISIBLE);
			this.txtTipsNum.setText(count);
		}else{
			this.txtTipsNum.setVisibility(View.GONE);
		}
	}

	@Override
	public void reLoadData() {
		// Hides the badge and reloads page 1 in replace mode without the full progress bar.
		this.txtTipsNum.setVisibility(View.GONE);
		this.isReFreshPage = true;
		mCurrentPage = 1;
		requestSuggestList();
	}

	@Override
	public void slideRight(boolean isBack) {
		// Swiping right does the same as the back button: hide the keyboard and leave the page.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		this.backPage();
	}
}
