/*
 * Shows a paged list of posts for one label and lets the user comment, reply, and delete comments
 * or their own posts. Every server request goes through the shared request helper, and every reply
 * comes back through the single handler field, which branches on the request's mUrlType.
 * processBiz reads the label and service id from the intent, shows any cached first page, then
 * asks for fresh data. onScroll asks for later pages, and adapterFindListUI either rebuilds
 * allFindNewsList and its adapter or appends to them. A message service keyed on the newest post
 * id is reopened in onResume and whenever the adapter is rebuilt, and closed in onPause.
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
public class FindNewsListLabelActivity extends QmBaseActivity implements OnItemClickListener, OnScrollListener {
	// 主体UI
	private TextView txtTop;
	private ImageView imgtopback;
	private ImageView btnTopFindEdit;
	private ListView listViewFindNews;
	private RelativeLayout relatCommentEdit;
	private EditText editComment;
	private Button btnCommentSend;
	private View findHeaderView;
	private View findFooterView;
	private LinearLayout linFindNewLabel;
	private ProgressBar progressBarLoading;// 底部的进度条
	private TextView txtLoadingMsg;// 底部的进度条文字
	private ProgressBar topProgress;// 上部的loading
	private LinearLayout linRefresh;// 上部的刷新
	private TextView txtTipsNum;// 上部的刷新的个数

	// label显示信息
	private String publishLabel = "";
	/**
	 * Taken from the intent and passed on unchanged to the details and edit screens.
	 */
	private ArrayList<String> labelList;
	private ImageView imgLabelIcon;
	private TextView txtFindNewsNum;

	// 请求地址
	private String serviceId;
	private String pic_server;
	/**
	 * Shown in the header as "一共N条". It is decremented locally when a post is deleted, so it can
	 * drift from the server until the next list reply.
	 */
	private int report_total;// 总数
	/**
	 * These codes serve two purposes: as mUrlType tags that the handler branches on, and as the
	 * request code for startActivityForResult.
	 */
	private final int REQUEST_FIND_NEWS_LIST = 100;// 获取列表
	private final int REQUEST_DEL_COMMEND = 101;// 删除评论
	private final int REQUEST_SEND_COMMEND = 102;// 发表评论
	private final int REQUEST_DEL_FINDNEWS = 1003;// 删除爆料
	private final int REQUEST_FIND_EDIT_PAGE_FLAG = 1004;// 发布爆料
	/**
	 * Sent with every list, comment and delete request. The user-page path passes the same "3" as
	 * a literal.
	 */
	private String content_type = "3";// 内容类型
	private String pagesize = "10";
	/**
	 * Used as the page parameter and inside the cache name "findnews"+label+page. For example,
	 * page 2 of label "A" is cached as "findnewsA2".
	 */
	private int mCurrentPage = 1;// 列表当前页
	/**
	 * Kept as the server's string and parsed only in onScroll. An empty value stops paging.
	 */
	private String totalPage = "1";// 总页数

	// 爆料
	private ArrayList<FindNewsBean> allFindNewsList;
	/**
	 * Also acts as the reply target. When null, a sent comment goes to the post itself; when set,
	 * it replies to that comment's author.
	 */
	private CommendBean deleteFindCommentBean;// 临时要删除的评论
	private FindNewsBean preDelFindNewsBean;// 临时要删除的爆料
	private FindNewsListAdapter findNewsListAdapter;// adapter
	private FindNewsListBean findNewsListBean;// 爆料列表实体
	private FindNewsBean currentCommendFindNewsBean;// 当前需要评论的爆料bean

	// 标志
	private boolean shouldRefresh = false;// 是否刷新 true ： 下拉加载更多
	private boolean isReFreshPage = true;// true ： 重新加载第一页，清空列表
	/**
	 * Becomes true once any rows have been shown. After that, a failed list load leaves the rows
	 * visible instead of showing the exception layout.
	 */
	private boolean isShowCache = false;// 是否显示缓存 true ： 是
	/**
	 * Set in sendComment and cleared by either handler branch when the comment request returns.
	 * While it is set, the send button only shows a toast.
	 */
	private boolean sendflag = false;// 控制评论是否发送
	private String sendingComment = "";
	/**
	 * Index into allFindNewsList. A FindDetailsActivity result replaces the row at this index.
	 */
	private int detailsposition;// 爆料详细页对应的postion

	/**
	 * msg.obj is always the RequestBeanForQm that started the request. msg.what selects between
	 * the 8000 branch, which reads returnObj, and the 8002–8005 branch, which handles failure.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			RequestBeanForQm reqBean;
			reqBean = (RequestBeanForQm) msg.obj;
			switch (msg.what) {
			case 8000:
				if (reqBean.mUrlType == REQUEST_FIND_NEWS_LIST) {
					findNewsListBean = (FindNewsListBean) reqBean.returnObj;
					// A page whose load was set aside in onPause can still arrive here; its number
					// is taken back so that the next scroll asks for the page after it.
					if (("findnews" + publishLabel + (mCurrentPage + 1)).equals(reqBean.cacheName)) {
						mCurrentPage++;
					}
					pic_server = findNewsListBean.pic_server;
					totalPage = findNewsListBean.total_page;
					// An empty total keeps the previous report_total. Integer.valueOf throws on
					// text that is not a number.
					if (findNewsListBean.content_total.length() > 0) {
						report_total = Integer.valueOf(findNewsListBean.content_total);
					}
					if (findNewsListBean.findNewsList != null) {
						adapterFindListUI(findNewsListBean.findNewsList);
						hideLoading();
					} else {
						// 如果是第1页没有数据，都清空
						if (mCurrentPage == 1) {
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
							shouldRefresh = true;
						}
					}
					// Hides the top spinner that was started on the cache-then-network path,
					// whether or not the page had rows.
					topProgress.setVisibility(View.GONE);
				} else if (reqBean.mUrlType == REQUEST_SEND_COMMEND) {
					SendCommentBean sendCommentBean = (SendCommentBean) reqBean.returnObj;
					// 新增到本地已发布列表
					CommendBean curCommendBean = new CommendBean();
					// The new local row takes the text that was sent.
					curCommendBean.comments = sendingComment;
					curCommendBean.user_name = mShareFileUtils.getString("u_user_name", "");
					curCommendBean.cuser_id = mShareFileUtils.getString("u_user_id_3", "");
					curCommendBean.comment_id = sendCommentBean.comment_id;
					// Reply fields are filled only when the comment answered another comment.
					if (deleteFindCommentBean != null) {
						curCommendBean.to_userid = deleteFindCommentBean.cuser_id;
						curCommendBean.to_username = deleteFindCommentBean.user_name;
					}
					// The literal "myself" is stored here instead of a picture URL.
					curCommendBean.user_pic = "myself";
					// 设置到当前要评论的爆料bean中
					if (currentCommendFindNewsBean.commendList == null) {
						currentCommendFindNewsBean.commendList = new ArrayList<CommendBean>();
					}
					// Inserted at index 0, so the new comment appears first under its post.
					currentCommendFindNewsBean.commendList.add(0, curCommendBean);
					editComment.setText("");// 评论成功则清空editext的内容
					sendflag = false;
					showToast("评论完成!", Toast.LENGTH_LONG, true);
					refresh();
				} else if (reqBean.mUrlType == REQUEST_DEL_COMMEND) {
					// The bean stays in its post's list with isDeled set, and refresh redraws the
					// rows.
					if (deleteFindCommentBean != null) {
						deleteFindCommentBean.isDeled = true;
						refresh();
					}
					showToast("删除完成!", Toast.LENGTH_LONG, true);
				}// 删除爆料
				else if (reqBean.mUrlType == REQUEST_DEL_FINDNEWS) {
					// The count and the list are updated locally without asking the server for the
					// list again.
					report_total--;
					allFindNewsList.remove(preDelFindNewsBean);
					refresh();
					showToast("删除成功!", Toast.LENGTH_LONG, true);
				}
				// Runs after every reply in the 8000 branch, whatever the request type.
				hideLoading();
				break;
			case 8002:
			case 8003:
			case 8004:
			case 8005:
				// 加载底部隐藏
				if (listViewFindNews.getFooterViewsCount() > 0) {
					progressBarLoading.setVisibility(View.GONE);
					txtLoadingMsg.setText("加载失败，点击重试");
				}
				if (reqBean.mUrlType == REQUEST_SEND_COMMEND) {
					sendflag = false;
				}
				if (reqBean.mUrlType == REQUEST_FIND_NEWS_LIST) {
					// The exception layout with its retry button appears only if nothing has been
					// shown yet.
					if(!isShowCache){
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
		findViewById();
		setListener();
		processBiz();
	}

	@Override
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

		// 底部的显示加载进度条
		findFooterView = getLayoutInflater().inflate(R.layout.find_news_footer, null);
		findHeaderView = getLayoutInflater().inflate(R.layout.find_news_header, null);

		progressBarLoading = (ProgressBar) findFooterView.findViewById(R.id.progressBarLoading);
		txtLoadingMsg = (TextView) findFooterView.findViewById(R.id.txtLoadingMsg);
		txtFindNewsNum = (TextView) findHeaderView.findViewById(R.id.txtFindNewsNum);
		linFindNewLabel = (LinearLayout) findHeaderView.findViewById(R.id.linFindNewLabel);
		// The label strip in the header stays hidden on this screen.
		linFindNewLabel.setVisibility(View.GONE);

		// 底部显示加载条
		listViewFindNews.addHeaderView(findHeaderView, null, false);
		listViewFindNews.addFooterView(findFooterView, null, false);
		btnTopFindEdit.setVisibility(View.VISIBLE);
		btnTopFindEdit.setImageResource(R.anim.btn_find);

		// 上部显示刷新信息
		topProgress = (ProgressBar) findViewById(R.id.topProgress);
		linRefresh = (LinearLayout) findViewById(R.id.linRefresh);
		txtTipsNum = (TextView) findViewById(R.id.txtTipsNum);

	}

	@Override
	protected void setListener() {
		// The activity is the single click listener. onClick also switches on ids of views inside
		// list rows, whose tags carry the beans it needs.
		btnTopFindEdit.setOnClickListener(this);
		btnCommentSend.setOnClickListener(this);
		imgtopback.setOnClickListener(this);
		listViewFindNews.setOnItemClickListener(this);
		listViewFindNews.setOnScrollListener(this);
		findFooterView.setOnClickListener(this);
		baseBtnRefresh.setOnClickListener(this);
		linRefresh.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 开启定时刷新
		openTimerRefresh();
	}

	@Override
	protected void processBiz() {
		showProgressBar();
		// 从intent读取
		if (getIntent() != null) {
			labelList = getIntent().getStringArrayListExtra("labelList");
			publishLabel = yIOUitls.getEmptyString(getIntent().getStringExtra("label"));
			serviceId = yIOUitls.getEmptyString(getIntent().getStringExtra("serviceId"));
			txtTop.setText(publishLabel);
		}
		// 读取缓存
		String cacheName = "findnews" + publishLabel + "1";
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
				if (tempBean.findNewsList != null) {
					adapterFindListUI(tempBean.findNewsList);
					hideLoading();
				}
				// Ensures that the fresh page 1 replaces the cached rows instead of being appended
				// after them.
				isReFreshPage = true;
				topProgress.setVisibility(View.VISIBLE);
				// 加载最新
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
	 * Requests whatever page mCurrentPage currently holds, so callers set the page first. The
	 * cacheName set here is what the handler compares in order to recover a page that onPause
	 * rolled back. isProcessExceptionByFrame is false here, unlike the comment and delete
	 * requests.
	 */
	private void requestFindNewsList() {
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this, mShareFileUtils, serviceId, content_type, publishLabel, pagesize, "" + mCurrentPage,
				R.string.method_suqu_info);
		requestBean.mHandler = handler;
		requestBean.cacheName = "findnews" + publishLabel + mCurrentPage;
		requestBean.mUrlType = REQUEST_FIND_NEWS_LIST;
		requestBean.isProcessExceptionByFrame = false;
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baseBtnRefresh:// 加载失败，重新加载
			baseRelException.setVisibility(View.GONE);
			showProgressBar();
			requestFindNewsList();
			break;

		case R.id.btnCommentSend:// 评论按钮发送点击

			// A trimmed empty text is refused with a toast and is not sent.
			if (sendflag == false) {
				String commentContent = editComment.getText().toString().trim();
				if (commentContent.length() > 0) {
					relatCommentEdit.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					sendComment(commentContent);
				} else {
					showToast("沉默是银，评论是金", Toast.LENGTH_LONG, false);
				}
			} else {
				showToast("上条评论正在发送", Toast.LENGTH_SHORT, false);
			}

			break;

		// 删除评论或者回复别人爆料 评论
		case R.id.findCommentItem:
			// In a comment row, the tag keyed by R.id.txtCommend holds the comment and the tag
			// keyed by R.id.imgFindNews holds its post. Tapping your own comment offers deletion;
			// tapping anyone else's comment opens the reply box.
			deleteFindCommentBean = (CommendBean) v.getTag(R.id.txtCommend);// 删除 评论
			if (mShareFileUtils.getString("u_user_id_3", "").equals(deleteFindCommentBean.cuser_id)) {
				showDelCommentDialog();
			} else {
				currentCommendFindNewsBean = (FindNewsBean) v.getTag(R.id.imgFindNews);
				relatCommentEdit.setVisibility(View.VISIBLE);
				editComment.requestFocus();
				InputMethodManager imm = (InputMethodManager) editComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				editComment.setHint("回复" + deleteFindCommentBean.user_name + ":");
				editComment.setHintTextColor(Color.parseColor("#B9B9B9"));
			}
			break;

		// 更多
		case R.id.txtMore:
			// The same details flow as onItemClick, except the index is found by identity in
			// allFindNewsList.
			detailsposition = allFindNewsList.indexOf(v.getTag());
			Intent intentMore = new Intent();
			Bundle bundleMore = new Bundle();
			bundleMore.putSerializable("findNewsBean", (FindNewsBean) v.getTag());
			bundleMore.putString("picServer", pic_server);
			bundleMore.putString("contentType", content_type);
			bundleMore.putString("serviceId", serviceId);
			bundleMore.putStringArrayList("labelList", labelList);
			intentMore.putExtras(bundleMore);
			startActivityForResult(FindDetailsActivity.class, intentMore, FindDetailsActivity.FIND_DETAILS, true);
			break;

		// 点击用户头像进入用户页面
		case R.id.imgUserPic:
			FindNewsBean tFindeBean = (FindNewsBean) v.getTag();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("content_type", "3");
			bundle.putString("serviceId", serviceId);
			bundle.putString("userid", tFindeBean.cuser_id);
			intent.putExtras(bundle);
			startActivity(UserSuquListActivity.class, intent, true);
			break;

		// 查看大图
		case R.id.imgFindNews:
		case R.id.imgLocalFindNews:
			Intent imgIntent = new Intent();
			FindNewsBean tFindNewsBean = (FindNewsBean) v.getTag();
			ArrayList<String> picList = new ArrayList<String>();
			// The zoom screen receives a one-element list holding this post's picture.
			picList.add(tFindNewsBean.report_pic);
			imgIntent.putExtra("imageList", picList);
			imgIntent.putExtra("serverPic", pic_server);
			startActivity(PicListZoomActivity.class, imgIntent, true);
			overridePendingTransition(R.anim.fade_scale_in, R.anim.fade_alpha_out);
			break;

		case R.id.txtFindDelete:
			preDelFindNewsBean = (FindNewsBean) v.getTag();
			showDelFindNewsDialog();
			break;
		case R.id.imgFindComment:// 评论开始 弹出评论框
			// 评论
			deleteFindCommentBean = null;
			currentCommendFindNewsBean = (FindNewsBean) v.getTag();
			relatCommentEdit.setVisibility(View.VISIBLE);
			editComment.requestFocus();
			InputMethodManager imm = (InputMethodManager) editComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.findListFootView:
			// Retries only while the footer's progress bar is gone, that is, after a failure. This
			// keeps repeated taps during a load from sending duplicate requests.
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
			Intent intentFind = new Intent();
			Bundle bundleFind = new Bundle();
			bundleFind.putStringArrayList("labelList", labelList);
			bundleFind.putString("serviceId", serviceId);
			bundleFind.putString("label", publishLabel);
			bundleFind.putInt("pageFrom", 2001);
			intentFind.putExtras(bundleFind);
			startActivityForResult(FindEditNewsActivity.class, intentFind, REQUEST_FIND_EDIT_PAGE_FLAG, true);
			break;
		case R.id.linRefresh:// 刷新事件
			// Resets to page 1 in replace mode, so the reply rebuilds the list from scratch.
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
	 * Merges one page into allFindNewsList. In replace mode, or when the list is empty, it builds
	 * a new list and adapter. Otherwise it appends: page 2's 10 rows after page 1's 10 rows give
	 * 20. It then re-arms shouldRefresh and drops the footer.
	 */
	private void adapterFindListUI(ArrayList<FindNewsBean> list) {
		if (isReFreshPage) {
			allFindNewsList = null;
			isReFreshPage = false;
		}
		shouldRefresh = true;
		// An empty existing list also takes the rebuild path, which sets a new adapter and
		// restarts the message service.
		if (allFindNewsList == null || allFindNewsList.size() == 0) {

			txtFindNewsNum.setText("一共" + report_total + "条");
			allFindNewsList = new ArrayList<FindNewsBean>();
			allFindNewsList.addAll(list);
			findNewsListAdapter = new FindNewsListAdapter(allFindNewsList, this, pic_server);
			findNewsListAdapter.setShowLabel(false);
			// 给listview加数据
			listViewFindNews.setAdapter(findNewsListAdapter);
			// 开启定时刷新
			openTimerRefresh();
		} else {
			allFindNewsList.addAll(list);
			refresh();
		}
		if (listViewFindNews.getFooterViewsCount() > 0) {
			listViewFindNews.removeFooterView(findFooterView);
		}
		isShowCache = true;
	}

	/**
	 * 发送评论
	 * 
	 * @param commentContent
	 */

	private void sendComment(String commentContent) {
		// sendflag and sendingComment are set before the request, because the handler reads both
		// when the reply arrives. toUserId stays "0" when there is no reply target or its cuser_id
		// is empty.
		sendflag = true;
		sendingComment = commentContent;
		showLoadingAndStay("正在发表...");
		String toUserId = "0";
		String toUserName = "";
		if (deleteFindCommentBean != null && deleteFindCommentBean.cuser_id.length() > 0) {
			toUserId = deleteFindCommentBean.cuser_id;
			toUserName = deleteFindCommentBean.user_name;
		}
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this, mShareFileUtils, currentCommendFindNewsBean.report_id, commentContent, toUserId,
				toUserName, content_type, R.string.method_addcomment);
		requestBean.mHandler = handler;
		requestBean.dialogType = 3;
		requestBean.dialogContent = "正在发表...";
		requestBean.mUrlType = REQUEST_SEND_COMMEND;
		requestBean.isProcessExceptionByFrame = true;
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}

	/**
	 * Confirming the dialog deletes preDelFindNewsBean, which the txtFindDelete click stored.
	 */
	private void showDelFindNewsDialog() {
		final CustomDialog customDialog = new CustomDialog(this, R.style.dialog);
		customDialog.setContentView(R.layout.dialog_no_icon);
		TextView txtMsg = (TextView) customDialog.findViewById(R.id.txtMsg);
		txtMsg.setText("轻轻的我走了");
		Button btnSure = (Button) customDialog.findViewById(R.id.btnSure);
		btnSure.setText("删除");
		Button btnCancel = (Button) customDialog.findViewById(R.id.btnCancel);
		btnCancel.setText("取消");
		btnSure.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View view) {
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
	 * Confirming the dialog deletes deleteFindCommentBean, which the findCommentItem click stored.
	 */
	private void showDelCommentDialog() {
		final CustomDialog customDialog = new CustomDialog(this, R.style.dialog);
		customDialog.setContentView(R.layout.dialog_no_icon);
		TextView txtMsg = (TextView) customDialog.findViewById(R.id.txtMsg);
		txtMsg.setText("轻轻的我走了");
		Button btnSure = (Button) customDialog.findViewById(R.id.btnSure);
		btnSure.setText("删除");
		Button btnCancel = (Button) customDialog.findViewById(R.id.btnCancel);
		btnCancel.setText("取消");
		btnSure.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View view) {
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

	/**
	 * 删除评论
	 * 
	 * @param comments_id
	 */
	private void delFindComment(String comments_id) {
		// Does nothing when no comment is selected. The request id comes from
		// deleteFindCommentBean.
		if (deleteFindCommentBean != null) {
			showLoadingAndStay("正在删除...");
			mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
			RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this, mShareFileUtils, deleteFindCommentBean.comment_id, "2", R.string.method_checkcomments);
			requestBean.mHandler = handler;
			requestBean.dialogType = 3;
			requestBean.dialogContent = "正在删除...";
			requestBean.mUrlType = REQUEST_DEL_COMMEND;
			requestBean.isProcessExceptionByFrame = true;
			mRequestDataSingleUitls.requestDataFromServer(requestBean);
		}
	}

	@Override
	public void refresh(Object... arg0) {
		if (findNewsListAdapter != null) {
			txtFindNewsNum.setText("一共" + report_total + "条");
			findNewsListAdapter.notifyDataSetChanged();
		}
	}

	// selection from listview
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		detailsposition = position - 1;
		FindNewsBean sFindNewsBean = allFindNewsList.get(detailsposition);
		if (sFindNewsBean.report_id.length() > 0) {
			bundle.putSerializable("findNewsBean", sFindNewsBean);
			bundle.putString("picServer", pic_server);
			bundle.putString("contentType", content_type);
			bundle.putString("serviceId", serviceId);
			bundle.putStringArrayList("labelList", labelList);
			intent.putExtras(bundle);
			startActivityForResult(FindDetailsActivity.class, intent, FindDetailsActivity.FIND_DETAILS, true);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires when the last item is visible and paging is armed. With totalPage "3" and
		// mCurrentPage 1, it moves to page 2, shows the footer and requests that page. It stops
		// once mCurrentPage reaches 3.
		if ((firstVisibleItem + visibleItemCount == totalItemCount) && shouldRefresh) {
			if (totalPage != null && totalPage.length() > 0) {
				// 还有下一页
				if (mCurrentPage < Integer.parseInt(totalPage)) {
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
		/** 判断是否要掩藏最下面的评论框 */
		if ((scrollState != OnScrollListener.SCROLL_STATE_IDLE) && (relatCommentEdit.getVisibility() == View.VISIBLE)) {
			relatCommentEdit.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			// Image loading is paused during a fling and resumed otherwise.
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
		if (findNewsListAdapter != null) {
			if (listViewFindNews.getFooterViewsCount() > 0) {
				if (progressBarLoading.getVisibility() == View.VISIBLE) {
					listViewFindNews.removeFooterView(findFooterView);
					mCurrentPage--;
					shouldRefresh = true;
				}
			}
		}
		ServicesManager.closeMsgService(this);
	}

	/**
	 * 删除爆料
	 * 
	 * @param report_id
	 */
	private void delFindNews(String report_id) {
		// Does nothing when no post is selected. The "2" argument is passed together with
		// content_type and the post id.
		if (preDelFindNewsBean != null) {
			showLoadingAndStay("正在删除...");
			mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
			RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this, mShareFileUtils, content_type, report_id, "2", R.string.method_checkreport);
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
		// Adds the just-published post as a local row with an empty report_id. onItemClick and
		// openTimerRefresh both test for that empty id.
		if (requestCode == REQUEST_FIND_EDIT_PAGE_FLAG && resultCode == RESULT_OK) {
			if (data != null) {
				PublishMsgBean publishFindBean = (PublishMsgBean) data.getSerializableExtra("publishFindBean");

				FindNewsBean rFindNewsBean = new FindNewsBean();
				rFindNewsBean.report_id = "";
				rFindNewsBean.content = publishFindBean.content;
				rFindNewsBean.location = publishFindBean.location;
				rFindNewsBean.lable = publishFindBean.report_lable;
				rFindNewsBean.show_date = "今天" + yTimeUtils.formatDateStr(new Date(), "HH:mm");
				rFindNewsBean.user_name = mShareFileUtils.getString("u_user_name", "");
				rFindNewsBean.report_pic = publishFindBean.pic;
				rFindNewsBean.user_pic = mShareFileUtils.getString("u_user_picserver", "") + mShareFileUtils.getString("u_user_pic", "");
				String userLocalHeader = mShareFileUtils.getString("u_user_local_pic", "");
				// The locally stored header image is preferred whenever it can be decoded.
				if (BussinessUtils.decodeFile(userLocalHeader, 20) != null) {
					rFindNewsBean.user_pic = userLocalHeader;
				}
				baeEmptyBg.setVisibility(View.GONE);
				// With no list yet, this builds one and its adapter directly and removes the
				// loading footer.
				if (allFindNewsList == null) {
					allFindNewsList = new ArrayList<FindNewsBean>();
					allFindNewsList.add(rFindNewsBean);

					findNewsListAdapter = new FindNewsListAdapter(allFindNewsList, this, pic_server);
					listViewFindNews.setAdapter(findNewsListAdapter);
					// 开启定时刷新
					openTimerRefresh();
					if (listViewFindNews.getFooterViewsCount() > 0) {
						listViewFindNews.removeFooterView(findFooterView);
					}
				} else {
					// The new post goes first, above the server rows.
					allFindNewsList.add(0, rFindNewsBean);
					refresh();
				}

			}
		} else if (requestCode == FindDetailsActivity.FIND_DETAILS && resultCode == RESULT_OK) {
			if (data != null) {
				FindNewsBean findNewsBean = (FindNewsBean) data.getSerializableExtra("findNewsBean");
				// Replaces the row the details screen was opened from with the edited bean it
				// returned.
				allFindNewsList.set(detailsposition, findNewsBean);
				refresh();
			}
		}
	}

	// 开启定时刷新
	private void openTimerRefresh() {
		// Closes any running service, then reopens it with the newest server post id. If the first
		// row is a local post with an empty id, it uses the second row. If there is a single local
		// row, the service stays closed.
		if (allFindNewsList != null && allFindNewsList.size() > 0) {
			ServicesManager.closeMsgService(this);
			if (allFindNewsList.get(0).report_id.length() > 0) {
				ServicesManager.openMsgService(FindNewsListLabelActivity.this, 3, allFindNewsList.get(0).report_id, publishLabel);
			} else if (allFindNewsList.size() > 1) {
				ServicesManager.openMsgService(FindNewsListLabelActivity.this, 3, allFindNewsList.get(1).report_id, publishLabel);
			}
		}
	}

	// 设置消息个数
	@Override
	public void setMsgInfo(String msgNum, String findcity) {
		// The new-message count is shown only when it is non-empty and not "0", and only while the
		// top spinner is hidden.
		if (msgNum.length() > 0 && !"0".equals(msgNum) && topProgress.getVisibility() == View.GONE) {
			txtTipsNum.setVisibility(View.VISIBLE);
			txtTipsNum.setText(msgNum);
		} else {
			txtTipsNum.setVisibility(View.GONE);
		}
	}

	@Override
	public void reLoadData() {
		// 刷新事件
		txtTipsNum.setVisibility(View.GONE);
		isReFreshPage = true;
		mCurrentPage = 1;
		requestFindNewsList();
	}
}
