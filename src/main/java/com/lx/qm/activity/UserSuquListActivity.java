/*
 * Shows one user's posts of a given content type and label as a paged list, with commenting,
 * replying and deletion. processBiz reads the launch extras, shows any cached first page at once
 * and still asks the server for page 1. Every request goes through the request singleton with the
 * shared handler, which uses mUrlType to choose what to update: allFindNewsList, the adapter and
 * the header count. Comment and delete actions depend on onClick first storing the tapped post or
 * comment in fields, which the dialogs and the reply branch read later. A message service is
 * restarted with the newest post's report_id whenever the list is rebuilt or the screen resumes,
 * and it is closed in onPause.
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

@SuppressLint("NewApi")
public class UserSuquListActivity extends QmBaseActivity implements
		OnItemClickListener, OnScrollListener {
	private ImageView imgtopback, btnTopFindEdit;
	private TextView txtTop,txtTipsNum;
	private LinearLayout linFindNewLabel;
	private Button btnCommentSend;
	private ListView listViewFindNews;
	private FindNewsListAdapter findNewsListAdapter;
	private View findFooterView, findHeaderView;
	private TextView txtFindNewsNum;
	/**
	 * Replaced by the "label" extra in processBiz before use; it is part of both the cache file
	 * name and the list request.
	 */
	private String publishLabel = "全部";// 发布的标签
	private ArrayList<String> labelList;
	/**
	 * The first four values are stored in mUrlType so the handler can tell which reply it got;
	 * REQUEST_FIND_EDIT_PAGE_FLAG is instead the activity request code for the edit page result.
	 */
	private final int REQUEST_FIND_NEWS_LIST = 100, REQUEST_DEL_COMMEND = 101,
			REQUEST_SEND_COMMEND = 102, REQUEST_DEL_FINDNEWS = 1003,
			REQUEST_FIND_EDIT_PAGE_FLAG = 1004;
	/**
	 * currentCommendFindNewsBean is the post the next comment attaches to; preDelFindNewsBean is
	 * the post waiting for delete confirmation.
	 */
	private FindNewsBean currentCommendFindNewsBean, preDelFindNewsBean;
	/**
	 * The comment tapped last, used both as the delete target and as the reply target; null means
	 * a comment on the post itself.
	 */
	private CommendBean deleteFindCommentBean;
	private LinearLayout linRefresh;
	private ProgressBar progressBarLoading,topProgress;
	private TextView txtLoadingMsg;
	// 请求数据模型
	private String content_type = "3", pagesize = "10";
	/**
	 * The page the list has reached; onScroll raises it before a request and onPause lowers it
	 * when a load is cut off.
	 */
	private int mCurrentPage = 1;
	/**
	 * Copy of mCurrentPage taken when a list request starts, written back on success so the page
	 * that answered is the one recorded.
	 */
	private int mRequestPage = 1;
	private FindNewsListBean findNewsListBean;
	/**
	 * Kept as the server string and parsed in onScroll each time the paging check runs.
	 */
	private String totalPage = "1";

	private ImageView imgLabelIcon;
	private EditText editComment;
	/**
	 * Holds the text sent so the success branch can build the new comment without reading the
	 * server reply.
	 */
	private String sendingComment = "";
	private RelativeLayout relatCommentEdit;
	private String pic_server;

	/**
	 * Backing list shared with findNewsListAdapter; it stays null until the first page or a newly
	 * published post arrives.
	 */
	private ArrayList<FindNewsBean> allFindNewsList;
	/**
	 * 为true时滚动到底部可加载下一页
	 */
	private boolean shouldRefresh = false;
	/**
	 * When true, the next adapterFindListUI throws away the current list and builds a new adapter
	 * instead of appending.
	 */
	private boolean isReFreshPage = true;
	/**
	 * Set once any page has been shown, so a later list failure leaves that content visible
	 * instead of showing the exception page.
	 */
	private boolean isShowCache = false;
	/**
	 * Index in allFindNewsList of the post opened in the detail page; onActivityResult writes the
	 * returned post back there.
	 */
	private int detailsposition;

	/**
	 * Total post count from the server, shown in the header and lowered by one on each successful
	 * post deletion.
	 */
	private int report_total;
	private String serviceId;
	private String userid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Views must be bound before listeners are attached and before processBiz fills them.
		findViewById();
		setListener();
		processBiz();

	}

	@Override
	protected void findViewById() {
		txtTop = (TextView) findViewById(R.id.txtTop);
		imgLabelIcon=  (ImageView) findViewById(R.id.imgTopLabelIcon);
		txtTop.setVisibility(View.VISIBLE);
		imgLabelIcon.setVisibility(View.VISIBLE);
		imgtopback = (ImageView) findViewById(R.id.imgtopback);

		listViewFindNews = (ListView) findViewById(R.id.listViewFindNews);
		relatCommentEdit = (RelativeLayout) findViewById(R.id.relatCommentEdit);
		editComment = (EditText) findViewById(R.id.editComment);

		btnTopFindEdit = (ImageView) findViewById(R.id.btnTopRight);
		btnTopFindEdit.setVisibility(View.GONE);
		btnCommentSend = (Button) findViewById(R.id.btnCommentSend);

		imgtopback = (ImageView) findViewById(R.id.imgtopback);

		// Header and footer are inflated without a parent so they can be attached to and detached
		// from the list.
		findFooterView = getLayoutInflater().inflate(
				R.layout.find_news_footer, null);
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
		linFindNewLabel.setVisibility(View.GONE);

		// Both are added before any setAdapter call, which some platform versions require for
		// header views. The header holds list position 0, so item positions are offset by one.
		listViewFindNews.addHeaderView(findHeaderView, null, false);
		// The footer is the loading row. It is removed after each page arrives and added again by
		// onScroll, so a footer count above zero means a page is loading or has failed.
		listViewFindNews.addFooterView(findFooterView, null, false);

		btnTopFindEdit.setImageResource(R.anim.btn_find);
		topProgress = (ProgressBar) findViewById(R.id.topProgress);
		linRefresh = (LinearLayout) findViewById(R.id.linRefresh);
		txtTipsNum=(TextView) findViewById(R.id.txtTipsNum);
	};

	@Override
	protected void setListener() {
		btnTopFindEdit.setOnClickListener(this);
		btnCommentSend.setOnClickListener(this);
		imgtopback.setOnClickListener(this);
		listViewFindNews.setOnItemClickListener(this);
		listViewFindNews.setOnScrollListener(this);
		findFooterView.setOnClickListener(this);
		baseBtnRefresh.setOnClickListener(this);
		linRefresh.setOnClickListener(this);
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the message service that onPause closes; it does nothing until the list has
		// entries.
		openTimerRefresh();
	}

	@Override
	protected void processBiz() {
		showProgressBar();
		content_type = yIOUitls.getEmptyString(getIntent().getStringExtra(
				"content_type"));
		publishLabel = yIOUitls.getEmptyString(getIntent().getStringExtra(
				"label"));
		serviceId = yIOUitls.getEmptyString(getIntent().getStringExtra(
				"serviceId"));
		
		userid=yIOUitls.getEmptyString(getIntent().getStringExtra(
				"userid"));
		
		// Picks the title from content_type; type "2" shows the label itself. Any other type
		// becomes "3" for requests and cache names, but the title is left unset.
		if ("2".equals(content_type)) {
			txtTop.setText(publishLabel);
		} else if ("3".equals(content_type)) {
			txtTop.setText("发现");
		} else if ("4".equals(content_type)) {
			txtTop.setText("失物招领");
		} else {
			content_type = "3";
		}

		// Uses the same name the list request gives page 1, e.g. content_type "3" with an empty
		// label gives "userFindNewsList31".
		String cacheName = "userFindNewsList" + content_type + publishLabel
				+ 1;
		String findNewsContent = BussinessUtils.readFileByLines(
				ySysInfoUtils.getSDPath() + "/qm3.0/file/data/gzdx106/",
				cacheName + ".data");
		// With a cache present, the cached page is shown at once and page 1 is still fetched;
		// isReFreshPage makes that reply replace the cached rows, and topProgress marks the
		// refresh in the background.
		if (findNewsContent != null && findNewsContent.length() > 0) {
			FindNewsListHandler handler = new FindNewsListHandler();
			try {
				FindNewsListBean tempBean = (FindNewsListBean) handler
						.parseJSON(findNewsContent);
				pic_server = tempBean.pic_server;
				totalPage = tempBean.total_page;
				// content_total is parsed only when it is non-empty; a non-numeric value throws
				// here and ends up in the catch below.
				if (tempBean.content_total.length() > 0) {
					report_total = Integer.valueOf(tempBean.content_total);
				}
				if (tempBean.findNewsList != null) {
					adapterFindListUI(tempBean.findNewsList);
					hideLoading();
				}
				isReFreshPage = true;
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

	private void requestFindNewsList() {
		// Snapshot taken so the reply can restore the page it belongs to.
		mRequestPage = mCurrentPage;
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm
				.getInstanceOfRequestDataSingle();

		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,
				mShareFileUtils, serviceId, content_type, "", "", publishLabel,
				"2", mCurrentPage + "", pagesize,userid,R.string.method_reportlist);
		requestBean.mHandler = handler;
		// Each page is cached under its own name, e.g. page 2 gives "userFindNewsList32";
		// processBiz only reads page 1 back.
		requestBean.cacheName = "userFindNewsList" + content_type + publishLabel
				+ mCurrentPage;
		requestBean.mUrlType = REQUEST_FIND_NEWS_LIST;
		// The list request sets this false and handles its errors in the failure branch below;
		// comment and delete requests set it true.
		requestBean.isProcessExceptionByFrame = false;
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}

	/**
	 * Created on the main thread with no looper argument, so replies are handled on the UI thread.
	 * msg.obj is the RequestBeanForQm that was sent.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
			switch (msg.what) {
			// 响应成功
			case 8000:
				if (requestBean.mUrlType == REQUEST_FIND_NEWS_LIST) {
					// Undoes any change linRefresh or onPause made to mCurrentPage while this
					// request was in flight.
					mCurrentPage = mRequestPage;
					findNewsListBean = (FindNewsListBean) requestBean.returnObj;
					pic_server = findNewsListBean.pic_server;
					totalPage = findNewsListBean.total_page;
					if (findNewsListBean.content_total.length() > 0) {
						report_total = Integer
								.valueOf(findNewsListBean.content_total);
					}
					if (findNewsListBean.findNewsList != null) {
						adapterFindListUI(findNewsListBean.findNewsList);
						hideLoading();
					} else {
						// 第一页 返回为空
						if (mCurrentPage == 1) {
							if (allFindNewsList != null) {
								allFindNewsList.clear();
								UserSuquListActivity.this.refresh();
							}
							baeEmptyBg.setVisibility(View.VISIBLE);
							baseTxtEmpty.setVisibility(View.VISIBLE);
							hideLoading();
						} else {
							// An empty later page drops the footer and re-arms paging.
							if (listViewFindNews.getFooterViewsCount() > 0) {
								listViewFindNews.removeFooterView(findFooterView);
							}
							shouldRefresh = true;
						}
					}
					// 取消刷新提示
					topProgress.setVisibility(View.GONE);
				} else if (requestBean.mUrlType == REQUEST_SEND_COMMEND) {
					// The new comment is built from the text that was sent. A non-null
					// deleteFindCommentBean means this was a reply to that comment.
					SendCommentBean sendCommentBean = (SendCommentBean) requestBean.returnObj;
					// comment_id comes from the server reply, so this comment can be deleted later
					// through delFindComment.
					CommendBean commendBean = new CommendBean();
					commendBean.comments = sendingComment;
					commendBean.user_name = mShareFileUtils.getString(
							"u_user_name", "");
					commendBean.cuser_id = mShareFileUtils.getString(
							"u_user_id_3", "");
					commendBean.comment_id = sendCommentBean.comment_id;
					// A reply copies the target comment's author as to_userid and to_username.
					if (deleteFindCommentBean != null) {
						commendBean.to_userid = deleteFindCommentBean.cuser_id;
						commendBean.to_username = deleteFindCommentBean.user_name;
					}
					commendBean.user_pic="myself";//设置评论为刚提交上的
					// Posts with no comments have a null commendList; the new comment goes in at
					// index 0 so it is listed first.
					if (currentCommendFindNewsBean.commendList == null) {
						currentCommendFindNewsBean.commendList = new ArrayList<CommendBean>();
					}
					currentCommendFindNewsBean.commendList.add(0, commendBean);
					editComment.setText("");
					showToast("评论完成!",Toast.LENGTH_LONG,true);
					refresh();
				} else if (requestBean.mUrlType == REQUEST_DEL_COMMEND) {
					if (deleteFindCommentBean != null) {
						// The comment stays in its list and is only flagged with isDeled.
						deleteFindCommentBean.isDeled = true;
						refresh();
					}
					showToast("删除完成!",Toast.LENGTH_LONG,true);
				}else if (requestBean.mUrlType == REQUEST_DEL_FINDNEWS) {
					// The post is removed by object match, and refresh then shows the lowered
					// report_total in the header.
					report_total--;
					allFindNewsList.remove(preDelFindNewsBean);
					refresh();
					showToast("删除成功!",Toast.LENGTH_LONG,true);
				}
				// Runs after every success branch, so loading indicators close even for mUrlType
				// values not matched above.
				hideLoading();
				break;

			// 请求失败
			case 8002:
			case 8003:
			case 8004:
			case 8005:
				// If the footer is attached, the spinner is hidden and retry text is shown; the
				// hidden spinner is what lets a footer tap retry.
				if (listViewFindNews.getFooterViewsCount() > 0) {
					progressBarLoading.setVisibility(View.GONE);
					txtLoadingMsg.setText("加载失败，点击重试");
				}
				// Only list failures show the exception page, and only when nothing has been shown
				// yet.
				if (requestBean.mUrlType == REQUEST_FIND_NEWS_LIST) {
					// 没有显示缓存时显示异常页面
					if (!isShowCache) {
						baseRelException.setVisibility(View.VISIBLE);
					}
					hideLoading();
					topProgress.setVisibility(View.GONE);
				}
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baseBtnRefresh: {
			// Retries the list with the current mCurrentPage after hiding the exception page.
			baseRelException.setVisibility(View.GONE);
			showProgressBar();
			requestFindNewsList();
			break;
		}
		case R.id.btnCommentSend: {
			// Text that is empty after trimming is not sent; a toast is shown instead.
			String commentContent = editComment.getText().toString().trim();
			if (commentContent.length() > 0) {
				relatCommentEdit.setVisibility(View.GONE);
				InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				
				sendComment(commentContent);
				
			}else
			{
				showToast("沉默是银，评论是金",Toast.LENGTH_LONG,false);
			}
			break;
		}
		// 点击评论条目
		case R.id.findCommentItem: {
			// The adapter stores the comment under tag R.id.txtCommend and its post under
			// R.id.imgFindNews. Tapping one's own comment offers deletion; any other comment opens
			// the reply box.
			deleteFindCommentBean = (CommendBean) v.getTag(R.id.txtCommend);
			if (mShareFileUtils.getString("u_user_id_3", "").equals(
					deleteFindCommentBean.cuser_id)) {
				showDelCommentDialog();
			}
			else
			{
				currentCommendFindNewsBean = (FindNewsBean) v.getTag(R.id.imgFindNews);
				
				// 显示评论框
				relatCommentEdit.setVisibility(View.VISIBLE);
				editComment.requestFocus();
				InputMethodManager m = (InputMethodManager) editComment
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				// The hint names the author of the comment being answered, not the post's author.
				editComment.setHint("回复" + deleteFindCommentBean.user_name + ":");
				editComment.setHintTextColor(Color.parseColor("#B9B9B9"));
			}
			

			break;
		}
		// 详细页面
		case R.id.txtMore: {
			Intent intentMore = new Intent();
			Bundle bundleMore = new Bundle();
			// Records where the tapped post sits so the detail result can replace it; indexOf
			// returns -1 if it is not in the list.
			detailsposition = allFindNewsList.indexOf(v.getTag());
			bundleMore.putSerializable("findNewsBean", (FindNewsBean) v.getTag());
			bundleMore.putString("picServer", pic_server);
			bundleMore.putString("contentType", content_type);
			bundleMore.putString("serviceId", serviceId);
			bundleMore.putStringArrayList("labelList", labelList);
			intentMore.putExtras(bundleMore);
			// The result returns through onActivityResult with request code
			// FindDetailsActivity.FIND_DETAILS.
			startActivityForResult(FindDetailsActivity.class, intentMore,
					FindDetailsActivity.FIND_DETAILS, true);
			break;
		}
		// 发现图片查看
		case R.id.imgFindNews:
		case R.id.imgLocalFindNews: {
			Intent imgIntent = new Intent();
			FindNewsBean tFindNewsBean = (FindNewsBean) v.getTag();
			ArrayList<String> picList = new ArrayList<String>();
			// Only the single report_pic of this post is passed to the zoom page.
			picList.add(tFindNewsBean.report_pic);
			imgIntent.putExtra("imageList", picList);
			imgIntent.putExtra("serverPic", pic_server);
			startActivity(PicListZoomActivity.class, imgIntent, true);
			overridePendingTransition(R.anim.fade_scale_in,
					R.anim.fade_alpha_out);
			break;
		}
		// 删除发现
		case R.id.txtFindDelete: {
			// The post is kept in a field because the dialog's confirm button reads it later.
			preDelFindNewsBean = (FindNewsBean) v.getTag();
			showDelFindNewsDialog();
			break;
		}
		// 评论
		case R.id.imgFindComment: {
			// Clearing the reply target makes sendComment send toUserId "0", which comments on the
			// post itself.
			deleteFindCommentBean = null;
			currentCommendFindNewsBean = (FindNewsBean) v.getTag();
			// 显示评论框
			relatCommentEdit.setVisibility(View.VISIBLE);
			editComment.requestFocus();
			InputMethodManager m = (InputMethodManager) editComment
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			editComment
					.setHint("回复" + currentCommendFindNewsBean.user_name + ":");
			editComment.setHintTextColor(Color.parseColor("#B9B9B9"));
			break;
		}

		case R.id.findListFootView: {
			// A tap retries only while the spinner is hidden, which happens after a failure, so a
			// load already in flight is not requested twice.
			if (progressBarLoading.getVisibility() == View.GONE) {
				progressBarLoading.setVisibility(View.VISIBLE);
				txtLoadingMsg.setText("loading style...");

				requestFindNewsList();
			}
			break;
		}
		case R.id.imgtopback: {
			backPage();
			break;
		}
		case R.id.btnTopRight: {
			// btnTopRight is hidden in findViewById, so this branch only runs if the button is
			// shown again.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("labelList", labelList);
			bundle.putString("serviceId", serviceId);
			bundle.putString("label", publishLabel);
			bundle.putInt("pageFrom", 2001);
			intent.putExtras(bundle);
			startActivityForResult(FindEditNewsActivity.class, intent,
					REQUEST_FIND_EDIT_PAGE_FLAG, true);
			break;
		}
		case R.id.linRefresh:
			// Loads page 1 again; isReFreshPage makes the reply replace the whole list rather than
			// append.
			isReFreshPage = true;
			mCurrentPage = 1;
			showProgressBar();
			requestFindNewsList();

			break;
		}
	}

	@Override
	protected View loadTopLayout() {
		return getLayoutInflater().inflate(R.layout.top_layout, null);
	}

	@Override
	protected View loadBottomLayout() {
		// No bottom bar is used on this screen.
		return null;
	}

	@Override
	protected View loadContentLayout() {
		return getLayoutInflater().inflate(R.layout.find_news, null);
	}

	@Override
	public void slideRight(boolean isBack) {
		super.slideRight(isBack);
		// A right swipe acts like the back button.
		backPage();
	}

	/**
	 * 更新列表
	 * 
	 * @param srcList
	 */
	private void adapterFindListUI(ArrayList<FindNewsBean> srcList) {
		// A pending refresh discards the current list so the branch below builds a new one and a
		// new adapter.
		if (isReFreshPage) {
			allFindNewsList = null;
			isReFreshPage = false;
		}
		// Allows onScroll to request the next page again.
		shouldRefresh = true;

		// A new or emptied list gets a new adapter over a fresh copy; otherwise the page is
		// appended to the list the adapter already holds and only a notify is needed.
		if (allFindNewsList == null || allFindNewsList.size() == 0) {
			txtFindNewsNum.setText("一共" + report_total + "条");
			allFindNewsList = new ArrayList<FindNewsBean>();
			allFindNewsList.addAll(srcList);

			findNewsListAdapter = new FindNewsListAdapter(allFindNewsList,
					this, pic_server);
			findNewsListAdapter.setShowLabel(false);
			listViewFindNews.setAdapter(findNewsListAdapter);
			// Restarts the message service for the new first post.
			openTimerRefresh();
		} else {
			allFindNewsList.addAll(srcList);
			refresh();
		}

		// 移除底部加载View
		if (listViewFindNews.getFooterViewsCount() > 0) {
			listViewFindNews.removeFooterView(findFooterView);
		}
		// -----------------处理缓存问题
		isShowCache = true;
	}

	private void sendComment(String commentContent) {
		// Kept for the success branch, which shows this text as the new comment.
		sendingComment = commentContent;
		showLoadingAndStay("正在发表...");
		// By default the comment targets the post; "0" and an empty name are sent unless a comment
		// with a cuser_id was tapped.
		String toUserId = "0";
		String toUserName = "";
		if (deleteFindCommentBean != null
				&& deleteFindCommentBean.cuser_id.length() > 0) {
			toUserId = deleteFindCommentBean.cuser_id;
			toUserName = deleteFindCommentBean.user_name;
		}
		// 提交被评论发现ID
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm
				.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,
				mShareFileUtils, currentCommendFindNewsBean.report_id,
				commentContent, toUserId, toUserName, content_type,
				R.string.method_addcomment);
		requestBean.mHandler = handler;
		requestBean.dialogType = 3;
		requestBean.dialogContent = "正在发表...";
		requestBean.mUrlType = REQUEST_SEND_COMMEND;
		requestBean.isProcessExceptionByFrame = true;
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}

	// 删除发现
	private void showDelFindNewsDialog() {
		// 自定义Dialog
		final CustomDialog customDialog = new CustomDialog(this, R.style.dialog);
		customDialog.setContentView(R.layout.dialog_no_icon);
		// 提示信息
		TextView txtMsg = (TextView) customDialog.findViewById(R.id.txtMsg);
		txtMsg.setText("轻轻的我走了");

		Button btnSure = (Button) customDialog.findViewById(R.id.btnSure);
		btnSure.setText("删除");
		Button btnCancel = (Button) customDialog.findViewById(R.id.btnCancel);
		btnCancel.setText("取消");

		// Confirm closes the dialog, then deletes the post held in preDelFindNewsBean.
		btnSure.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.cancel();
				delFindNews(preDelFindNewsBean.report_id);
			}
		});

		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.cancel();
			}
		});

		customDialog.show();
	}

	/**
	 * Same dialog layout as post deletion; confirm deletes the comment held in
	 * deleteFindCommentBean.
	 */
	private void showDelCommentDialog() {
		// 自定义Dialog
		final CustomDialog customDialog = new CustomDialog(this, R.style.dialog);
		customDialog.setContentView(R.layout.dialog_no_icon);
		// 提示信息
		TextView txtMsg = (TextView) customDialog.findViewById(R.id.txtMsg);
		txtMsg.setText("轻轻的我走了");

		Button btnSure = (Button) customDialog.findViewById(R.id.btnSure);
		btnSure.setText("删除");
		Button btnCancel = (Button) customDialog.findViewById(R.id.btnCancel);
		btnCancel.setText("取消");

		btnSure.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.cancel();
				delFindComment(deleteFindCommentBean.comment_id);
			}
		});

		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.cancel();
			}
		});

		customDialog.show();
	}

	private void delFindComment(String commentId) {
		// Does nothing without a selected comment; the id sent is taken from that field.
		if (deleteFindCommentBean != null) {
			showLoadingAndStay("正在删除...");
			mRequestDataSingleUitls = RequestDataSingleUitlsForQm
					.getInstanceOfRequestDataSingle();
			RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,
					mShareFileUtils, deleteFindCommentBean.comment_id, "2",
					R.string.method_checkcomments);
			requestBean.mHandler = handler;
			requestBean.dialogType = 3;
			requestBean.dialogContent = "正在删除...";
			requestBean.mUrlType = REQUEST_DEL_COMMEND;
			requestBean.isProcessExceptionByFrame = true;
			mRequestDataSingleUitls.requestDataFromServer(requestBean);
		}
	}

	/**
	 * Refreshes the header count and redraws rows; it does nothing until an adapter exists.
	 */
	@Override
	public void refresh(Object... param) {

		// 更新评论
		if (findNewsListAdapter != null) {
			txtFindNewsNum.setText("一共" + report_total + "条");
			findNewsListAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The header holds position 0, so position 3 maps to index 2 of allFindNewsList.
		detailsposition=position-1;
		FindNewsBean sFindNewsBean=allFindNewsList.get(detailsposition);
		// Posts added locally after publishing have an empty report_id and cannot be opened.
		if(sFindNewsBean.report_id.length()>0)
		{
			bundle.putSerializable("findNewsBean", sFindNewsBean);
			bundle.putString("picServer", pic_server);
			bundle.putString("contentType", content_type);
			bundle.putString("serviceId", serviceId);
			bundle.putStringArrayList("labelList", labelList);
			intent.putExtras(bundle);
			startActivityForResult(FindDetailsActivity.class, intent,
					FindDetailsActivity.FIND_DETAILS, true);
		}
		

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// 滚动到底部时加载下一页
		if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
			// The last row is visible when first plus visible equals total, e.g. 5 + 6 == 11. A
			// next page is loaded only if mCurrentPage is below totalPage: at page 2 of "3", page
			// 3 is requested; at page 3, nothing is.
			if (shouldRefresh && totalPage != null && totalPage.length() > 0) {
				// ------------判断是否是最后一页
				if (mCurrentPage < Integer.parseInt(totalPage)) {
					// Cleared before the request so repeated scroll callbacks cannot start a
					// second load; adapterFindListUI or an empty page sets it again.
					shouldRefresh = false;
					mCurrentPage++;

					listViewFindNews.addFooterView(findFooterView);
					requestFindNewsList();
				}
			}

		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// 滚动时隐藏评论框和软键盘
		if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
			// Any scroll movement closes an open comment box and its keyboard.
			if (relatCommentEdit.getVisibility() == View.VISIBLE) {
				relatCommentEdit.setVisibility(View.GONE);
				InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

			}

		}

		// IDLE has no break and falls into TOUCH_SCROLL, so both resume image loading; only a
		// fling pauses it.
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:

		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

			mImageLoader.resume();

			break;

		case OnScrollListener.SCROLL_STATE_FLING:

			mImageLoader.pause();

			break;

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// 移除底部加载View
		if (findNewsListAdapter != null && listViewFindNews.getFooterViewsCount() > 0) {
			// A visible spinner means a page load was cut off; the page number is wound back and
			// paging is re-armed so a later scroll asks for that page again.
			if (progressBarLoading.getVisibility() == View.VISIBLE) {
				listViewFindNews.removeFooterView(findFooterView);
				mCurrentPage--;

				shouldRefresh = true;
			}

		}
		// Paired with openTimerRefresh in onResume.
		ServicesManager.closeMsgService(this);	
	}

	// 删除发现信息
	private void delFindNews(String findNewsId) {
		// Does nothing without a selected post; the id comes from the parameter passed by the
		// dialog.
		if (preDelFindNewsBean != null) {
			showLoadingAndStay("正在删除...");
			mRequestDataSingleUitls = RequestDataSingleUitlsForQm
					.getInstanceOfRequestDataSingle();
			RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,
					mShareFileUtils, "3", findNewsId, "2",
					R.string.method_checkreport);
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
		if (requestCode == REQUEST_FIND_EDIT_PAGE_FLAG
				&& resultCode == Activity.RESULT_OK) {
			if (data != null) {
				PublishMsgBean publishFindBean = (PublishMsgBean) data
						.getSerializableExtra("publishFindBean");

				FindNewsBean rFindNewsBean = new FindNewsBean();
				// An empty report_id marks a post published locally, which onItemClick and
				// openTimerRefresh skip.
				rFindNewsBean.report_id = "";
				rFindNewsBean.content = publishFindBean.content;
				rFindNewsBean.location = publishFindBean.coordinate_x;
				rFindNewsBean.lable = publishFindBean.report_lable;
				rFindNewsBean.show_date = "今天"
						+ yTimeUtils.formatDateStr(new Date(), "HH:mm");
				rFindNewsBean.user_name = mShareFileUtils.getString(
						"u_user_name", "");
				rFindNewsBean.report_pic = publishFindBean.pic;
				rFindNewsBean.user_pic = mShareFileUtils.getString(
						"u_user_picserver", "")
						+ mShareFileUtils.getString("u_user_pic", "");
				String userLocalHeader = mShareFileUtils.getString(
						"u_user_local_pic", "");
				// The local header image is used if it decodes; otherwise the server picture path
				// built above is kept.
				if (BussinessUtils.decodeFile(userLocalHeader, 20) != null) {
					rFindNewsBean.user_pic = userLocalHeader;
				}
				// With no list yet, the new post starts a list and adapter and hides the empty
				// background; otherwise it is inserted at the top.
				if (allFindNewsList == null) {
					allFindNewsList = new ArrayList<FindNewsBean>();
					allFindNewsList.add(rFindNewsBean);
					findNewsListAdapter = new FindNewsListAdapter(
							allFindNewsList, this, pic_server);
					listViewFindNews.setAdapter(findNewsListAdapter);
					openTimerRefresh();
					baeEmptyBg.setVisibility(View.GONE);

					// 移除底部加载View
					if (listViewFindNews.getFooterViewsCount() > 0) {
						listViewFindNews.removeFooterView(findFooterView);

					}
				} else {
					allFindNewsList.add(0, rFindNewsBean);
					refresh();
				}
			}
		}
		else if(requestCode==FindDetailsActivity.FIND_DETAILS&&resultCode==Activity.RESULT_OK)
		{
			if (data != null) {
				FindNewsBean findNewsBean=(FindNewsBean) data.getSerializableExtra("findNewsBean");
				// Relies on detailsposition set by the last onItemClick or the more link, since
				// only those paths start the detail page with code 3001.
				allFindNewsList.set(detailsposition, findNewsBean);
				// Redraws the row that was replaced with the edited post.
				refresh();
			}
		}
	}

	
	private void openTimerRefresh() {
		// 开启定时刷新
		if (allFindNewsList != null && allFindNewsList.size() > 0) {
			// Closed first so only one service runs. If the first post is local (empty report_id),
			// the second post's id is used; a list holding only a local post leaves the service
			// closed.
			ServicesManager.closeMsgService(this);
			if (allFindNewsList.get(0).report_id.length() > 0) {
				ServicesManager.openMsgService(this,
						3,
						allFindNewsList.get(0).report_id, publishLabel);
			} else if (allFindNewsList.size() > 1) {
				ServicesManager.openMsgService(this,
						3,
						allFindNewsList.get(1).report_id, publishLabel);
			}
		}
	}
	
	@Override
	public void reLoadData() {
		// Hides the tips count and reloads page 1, replacing the list.
		txtTipsNum.setVisibility(View.GONE);
		isReFreshPage = true;
		mCurrentPage = 1;
		requestFindNewsList();
	}
}
