/*
 * Shows a paged feed of content type "3" topics under a header of tappable labels, and lets the
 * user comment, reply, delete their own comments and topics, publish a topic, or open details,
 * images, a user's list or a label's list. On create it fills the list from a cached first page on
 * external storage, then requests page 1 from the server. Every network reply comes back through
 * `handler`, which branches on the request's mUrlType to replace or append pages, insert a new
 * comment or drop deleted items. Scrolling to the bottom requests the next page, and shouldRefresh
 * keeps page loads from overlapping. Shaking the device starts a location fix, and the coordinates
 * drive a nearby-list request that reuses the same paging and reply path while isShowShakeData is
 * set.
 */
package com.lx.qm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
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

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.frame.utils.yIOUitls;
import com.frame.utils.yLog;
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

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 发现列表页面
 */
@SuppressLint("NewApi")
public class FindNewsListActivity extends QmBaseActivity implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private ListView listViewFindNews;
	/**
	 * Comment input bar. It is shown by the comment and reply taps, and hidden again on send or on
	 * any scroll that is not idle.
	 */
	private RelativeLayout relatCommentEdit;
	private EditText editComment;
	private Button btnCommentSend;

	/**
	 * Footer holding the paging progress bar and status text. Code elsewhere tests
	 * getFooterViewsCount to learn whether a page load is pending or has failed.
	 */
	private View findFooterView;
	/**
	 * Header holding the total count and the label rows. Because it is added as the first list
	 * item, list positions are one higher than allFindNewsList indexes.
	 */
	private View findHeaderView;
	// 顶部浮动条
	private LinearLayout linRefresh;
	/**
	 * Count of new topics, set by setMsgInfo and hidden when the top bar is tapped or the list
	 * reloads.
	 */
	private TextView txtTipsNum;

	private ProgressBar progressBarLoading;
	private TextView txtLoadingMsg;

	private TextView txtFindNewsNum;

	private ImageView btnTopFindEdit;//发布发现按钮
	private ImageView imgtopback;
	private TextView txtTop;
	/**
	 * Visible while the server refresh that follows a cached first page is running. setMsgInfo
	 * shows no tip count during that time.
	 */
	private ProgressBar topProgress;// 切换页面的滚动条

	/**
	 * These codes are stored as mUrlType on each request so the reply handler can tell replies
	 * apart. REQUEST_FIND_EDIT_PAGE_FLAG is instead the activity request code for the publish
	 * screen.
	 */
	private final int REQUEST_FIND_NEWS_LIST = 100;//发现列表
	private final int REQUEST_DEL_COMMEND = 101;//删除评论
	private final int REQUEST_SEND_COMMEND = 102;//发布评论
	private final int REQUEST_DEL_FINDNEWS = 1003;//删除发现话题
	private final int REQUEST_FIND_EDIT_PAGE_FLAG = 1004;//发布话题
	
	private LinearLayout linFindNewLabel;

	/**
	 * Sent with list, comment and shake requests, and passed on to the detail and user-list
	 * screens.
	 */
	private String content_type = "3";//内容类型为发现
	/**
	 * Label filter sent with list and shake requests, and to the message service in
	 * openTimerRefresh.
	 */
	private String publishLabel = "全部";//默认显示全部类型
	private String pic_server;
	/**
	 * Read from the "serviceId" intent extra in processBiz and forwarded to every request and
	 * child screen.
	 */
	private String serviceId;//选择服务区
	/**
	 * Kept as a string because the request builder takes its parameters as strings.
	 */
	private String pagesize = "10";
	/**
	 * 当前是第几页
	 */
	private int mCurrentPage = 1;
	/**
	 * Total page count as text from the server. While it is empty, onScroll never requests another
	 * page.
	 */
	private String totalPage = "";//总页数
	/**
	 * True when a next page may be requested. onScroll clears it as soon as it sends one.
	 * adapterFindListUI, an empty later page or the onPause rollback set it again.
	 */
	private boolean shouldRefresh = false;//是否可以刷新

	private DecimalFormat decimalFormat;//小数格式化
	/**
	 * Both coordinates stay null until the first location fix. They are turned into text by
	 * concatenation when the shake request is built.
	 */
	private BigDecimal jingdu = null;//经度
	private BigDecimal weidu = null;//纬度

	/**
	 * Created anew on each shake message, stopped once a fix has been used, and stopped again in
	 * onDestroy.
	 */
	public LocationClient mLocationClient = null;
	public MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * Backing list shared with the adapter, so changes here appear after notifyDataSetChanged in
	 * refresh. It is null before the first data and is set to null again when a reply replaces the
	 * page.
	 */
	private ArrayList<FindNewsBean> allFindNewsList;
	/**
	 * Labels from the latest replacing reply. A null value tells the reply handler to rebuild the
	 * header label rows.
	 */
	private ArrayList<String> labelList;//标签集合
	private FindNewsListAdapter findNewsListAdapter;
	private FindNewsListBean findNewsListBean;
	/**
	 * Set by the topic delete tap. The confirm dialog reads it for the report id, and the reply
	 * removes this same object from the list.
	 */
	private FindNewsBean preDelFindNewsBean;//准备删除的话题
	/**
	 * Topic a new comment is sent for. The success reply prepends the local comment to its
	 * commendList.
	 */
	private FindNewsBean currentCommendFindNewsBean;//当前评论的话题
	private FindNewsBean labelFindNewsBean;//当前选中的标签话题

	/**
	 * Total shown in the header. It is taken from the server and then adjusted locally by one on
	 * publish and on delete.
	 */
	private int report_total;//总数
	/**
	 * Tapped comment. It is either deleted, when the user wrote it, or used as the reply target.
	 * Null means the next comment is top level.
	 */
	private CommendBean deleteFindCommentBean;//删除的评论对象
	/**
	 * Index in allFindNewsList of the topic opened in details. onActivityResult replaces or
	 * removes the entry at this index.
	 */
	private int detailsposition;// 点击进入详情

	/**
	 * Together with sendingComment, which keeps the text so the success reply can show it without
	 * a refetch.
	 */
	private boolean sendflag = false;//判断是否有评论正在发送
	private String sendingComment = "";
	/**
	 * When true, the next list reply replaces the whole list and label header instead of appending
	 * to it.
	 */
	private boolean isReFreshPage = true;//是否是刷新当前页面

	/**
	 * Set by adapterFindListUI once any rows, cached or fetched, are on screen. A failed load then
	 * keeps those rows rather than showing the exception view.
	 */
	private boolean isShowCache;//是否读取了缓存

	/**
	 * isShaking is set while a nearby request is pending, which makes later location fixes and
	 * shake messages be ignored.
	 */
	private boolean isShaking = false;//是否正在摇一摇
	private boolean isShowShakeData = false;//是否正在显示摇一摇的数据

	private PublishMsgBean publishFindBean;

	/**
	 * Single reply dispatcher for list, comment and delete requests. msg.what 8000 leads to the
	 * result handling; 8002 to 8005 lead to the shared failure handling.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each message carries the RequestBeanForQm it was sent with, so mUrlType and
			// returnObj come from the original request.
			RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
			switch (msg.what) {
			case 8000:
				// A next-page reply that arrives after onPause rolled the page back is not appended.
				if (requestBean.mUrlType == REQUEST_FIND_NEWS_LIST && (isReFreshPage || !shouldRefresh)) {
					findNewsListBean = (FindNewsListBean) requestBean.returnObj;
					pic_server = findNewsListBean.pic_server;
					totalPage = findNewsListBean.total_page;
					// An empty content_total keeps the previous count. Text that is not a number
					// would throw from Integer.valueOf.
					if (findNewsListBean.content_total.length() > 0) {
						report_total = Integer
								.valueOf(findNewsListBean.content_total);
					}
					if (findNewsListBean.findNewsList != null) {
						// 加载数据
						if (isReFreshPage) {// 刷新当前页面
							// The order matters. Clearing the flag makes later pages append. A
							// null labelList forces the label rebuild below. A null
							// allFindNewsList makes adapterFindListUI build a fresh adapter.
							isReFreshPage = false;
							labelList = null;
							linFindNewLabel.removeAllViews();
							allFindNewsList = null;
						}

						adapterFindListUI(findNewsListBean.findNewsList);
						// Labels are taken only from a replacing reply, because appended pages
						// leave labelList set.
						if (labelList == null) {
							labelList = findNewsListBean.labelList;
							adapterLabelistUI();
						}
						hideLoading();
					} else {
						// An empty result counts as "no data" only for page 1. An empty later page
						// drops the footer and re-arms paging.
						if (mCurrentPage == 1) {
							// The existing adapter is kept and only emptied, so refresh redraws an
							// empty list with the new count.
							if (allFindNewsList != null) {
								allFindNewsList.clear();
								refresh();
							}
							baeEmptyBg.setVisibility(View.VISIBLE);
							baseTxtEmpty.setVisibility(View.VISIBLE);
							hideLoading();
						} else {
							// An empty later page ends this load: the footer goes, and paging is
							// re-armed for a later scroll.
							if (listViewFindNews.getFooterViewsCount() > 0) {
								listViewFindNews.removeFooterView(findFooterView);
							}
							shouldRefresh = true;
						}
					}
					// Cleared after any list reply so a new shake can start, and topProgress is
					// hidden for both cached and normal refreshes.
					isShaking = false;
					topProgress.setVisibility(View.GONE);
				} else if (requestBean.mUrlType == REQUEST_SEND_COMMEND) {
					// Builds the new comment locally from the sent text and the stored user name
					// and id, so the topic updates without reloading the list.
					SendCommentBean sendCommentBean = (SendCommentBean) requestBean.returnObj;
					CommendBean commendBean = new CommendBean();
					commendBean.comments = sendingComment;
					commendBean.user_name = mShareFileUtils.getString(
							"u_user_name", "");
					commendBean.cuser_id = mShareFileUtils.getString(
							"u_user_id_3", "");
					commendBean.comment_id = sendCommentBean.comment_id;
					// Reply target fields are copied only when the comment was a reply to another
					// user's comment.
					if (deleteFindCommentBean != null) {
						commendBean.to_userid = deleteFindCommentBean.cuser_id;
						commendBean.to_username = deleteFindCommentBean.user_name;
					}
					// The literal "myself" is stored instead of a picture path.
					commendBean.user_pic = "myself";
					if (currentCommendFindNewsBean.commendList == null) {
						currentCommendFindNewsBean.commendList = new ArrayList<CommendBean>();
					}
					// Inserting at index 0 puts the new comment first in the topic's comments.
					currentCommendFindNewsBean.commendList.add(0, commendBean);
					editComment.setText("");
					sendflag = false;
					showToast("评论成功", Toast.LENGTH_LONG, true);
					refresh();
				} else if (requestBean.mUrlType == REQUEST_DEL_COMMEND) {
					if (deleteFindCommentBean != null) {
						// The comment is only flagged isDeled and stays in commendList; refresh
						// then redraws the row.
						deleteFindCommentBean.isDeled = true;
						refresh();
					}

					showToast("删除成功", Toast.LENGTH_LONG, true);
				} else if (requestBean.mUrlType == REQUEST_DEL_FINDNEWS) {
					// The deleted topic is removed by object identity from the local list, and the
					// count drops by one, with no refetch.
					report_total -= 1;
					allFindNewsList.remove(preDelFindNewsBean);
					refresh();
					showToast("删除成功!", Toast.LENGTH_LONG, true);
				}

				// Runs after every branch above, including those that already hid the loading
				// view.
				hideLoading();
				break;
			case 8002:
			case 8003:
			case 8004:
			case 8005:
				// Turns the footer into a retry button. The footer click handler re-requests only
				// while the progress bar is hidden.
				if (listViewFindNews.getFooterViewsCount() > 0) {
					progressBarLoading.setVisibility(View.GONE);
					txtLoadingMsg.setText("加载失败，点击重试");
				}

				// Releases the send lock so the user can send again after a failure.
				if (requestBean.mUrlType == REQUEST_SEND_COMMEND) {
					sendflag = false;
				}

				if (requestBean.mUrlType == REQUEST_FIND_NEWS_LIST) {
					// A failed shake request shows a toast and returns to the normal list. A failed
					// normal load shows the exception view only if nothing, from cache or from earlier
					// pages, is already on screen.
					if (isShaking) {
						isShaking = false;
						isShowShakeData = false;
						showToast("英雄请重新来过", Toast.LENGTH_LONG, true);
					} else {
						if (!isShowCache) {// 没有读取到缓存，显示服务错误图片
							baseRelException.setVisibility(View.VISIBLE);
						}
					}
					hideLoading();
					topProgress.setVisibility(View.GONE);
				}
				break;
			}
		}
	};
	/**
	 * Full display width in pixels, read in processBiz and used to wrap label rows.
	 */
	private int screenWidth;
	
	/**
	 * The base class builds the screen from these hooks: a shared top bar, no bottom bar and the
	 * feed layout as content.
	 */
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

	/**
	 * Views are looked up first, listeners attached next, and only then processBiz runs, because
	 * processBiz may already fill the list from cache.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById();
		setListener();
		processBiz();
	}

	@Override
	protected void findViewById() {
		listViewFindNews = (ListView) findViewById(R.id.listViewFindNews);
		relatCommentEdit = (RelativeLayout) findViewById(R.id.relatCommentEdit);
		editComment = (EditText) findViewById(R.id.editComment);

		btnCommentSend = (Button) findViewById(R.id.btnCommentSend);
		btnTopFindEdit = (ImageView) findViewById(R.id.btnTopRight);

		imgtopback = (ImageView) findViewById(R.id.imgtopback);

		// Header and footer are inflated with no parent and added to the list below, so their
		// child views are found through them.
		findFooterView = getLayoutInflater().inflate(R.layout.find_news_footer,
				null);
		findHeaderView = getLayoutInflater().inflate(R.layout.find_news_header,
				null);

		progressBarLoading = (ProgressBar) findFooterView
				.findViewById(R.id.progressBarLoading);
		txtLoadingMsg = (TextView) findFooterView
				.findViewById(R.id.txtLoadingMsg);

		txtFindNewsNum = (TextView) findHeaderView
				.findViewById(R.id.txtFindNewsNum);
		linFindNewLabel = (LinearLayout) findHeaderView
				.findViewById(R.id.linFindNewLabel);

		// 添加头部，加载查看更多，和总数
		listViewFindNews.addHeaderView(findHeaderView, null, false);
		// The footer starts attached and not selectable, so the first load shows it.
		// adapterFindListUI removes it once rows arrive.
		listViewFindNews.addFooterView(findFooterView, null, false);

		btnTopFindEdit.setVisibility(View.VISIBLE);
		btnTopFindEdit.setImageResource(R.anim.btn_find);// 发布发现
		txtTop = (TextView) findViewById(R.id.txtTop);
		txtTop.setVisibility(View.VISIBLE);
		txtTop.setText("发现");

		topProgress = (ProgressBar) findViewById(R.id.topProgress);

		// 滑动悬浮
		linRefresh = (LinearLayout) findViewById(R.id.linRefresh);
		txtTipsNum = (TextView) findViewById(R.id.txtTipsNum);
	}

	@Override
	protected void setListener() {
		// The activity is the click listener for these views. Row views that use it too, such as
		// comment, more, picture and delete, are told apart by id in onClick.
		btnTopFindEdit.setOnClickListener(this);
		btnCommentSend.setOnClickListener(this);
		imgtopback.setOnClickListener(this);
		listViewFindNews.setOnItemClickListener(this);
		listViewFindNews.setOnScrollListener(this);
		findFooterView.setOnClickListener(this);

		// Retry button of the base exception view, shown when a list load fails with nothing on
		// screen.
		baseBtnRefresh.setOnClickListener(this);
		linRefresh.setOnClickListener(this);
	}

	@Override
	protected void processBiz() {

		// 获取传感器管理服务
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Read before any label rows are built, since adapterLabelistUI wraps rows against this
		// width.
		screenWidth = ySysInfoUtils.getDisplayMetrics(this).widthPixels;
		showProgressBar();
		// getEmptyString wraps the extra before it is sent with requests.
		serviceId = yIOUitls.getEmptyString(getIntent().getStringExtra(
				"serviceId"));
		// Same name the page-1 list request sets as its cacheName ("findnews" + 1).
		String cacheName = "findnews1";
		String findNewsContent = BussinessUtils.readFileByLines(
				ySysInfoUtils.getSDPath() + "/qm3.0/file/data/gzdx106/",
				cacheName + ".data");
		// When the cached page parses, it is shown at once. The server request then runs with
		// isReFreshPage set, so its reply replaces the cached rows and labels.
		if (findNewsContent != null && findNewsContent.length() > 0) {
			FindNewsListHandler handler = new FindNewsListHandler();
			try {
				FindNewsListBean tempBean = (FindNewsListBean) handler
						.parseJSON(findNewsContent);
				pic_server = tempBean.pic_server;
				totalPage = tempBean.total_page;
				if (tempBean.content_total.length() > 0) {
					report_total = Integer.valueOf(tempBean.content_total);
				}
				if (tempBean.findNewsList != null) {
					adapterFindListUI(tempBean.findNewsList);
					if (labelList == null) {
						labelList = tempBean.labelList;
						adapterLabelistUI();
					}
					hideLoading();
				}
				// topProgress stays visible until the handler gets any list reply.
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

	@Override
	protected void onResume() {
		super.onResume();
		// The accelerometer is registered here and unregistered in onStop, so shakes count only
		// while the screen is started and resumed.
		if (mSensorManager != null) {// 注册监听器
			mSensorManager.registerListener(sensorEventListener,
					mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
		// Restarts the new-topic message service that onPause closed.
		openTimerRefresh();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mSensorManager != null) {// 取消监听器
			mSensorManager.unregisterListener(sensorEventListener);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Hides the exception view and retries whatever page mCurrentPage currently points to.
		case R.id.baseBtnRefresh:
			baseRelException.setVisibility(View.GONE);
			showProgressBar();
			requestFindNewsList();

			break;
		case R.id.btnCommentSend:// 发送评论
			// sendflag stays set from sendComment until the handler clears it on success or
			// failure. During that time, further sends only show a toast.
			if (!sendflag) {
				// Trimmed text. Whitespace only counts as empty and shows a toast instead of
				// sending.
				String commentContent = editComment.getText().toString().trim();
				if (commentContent.length() > 0) {
					relatCommentEdit.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) getSystemService(
							INPUT_METHOD_SERVICE);
					// Hides the comment bar and keyboard before the request goes out.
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
		case R.id.findCommentItem:// 删除评论或回复评论
			// The comment row stores its comment under tag key R.id.txtCommend and its topic under
			// R.id.imgFindNews.
			deleteFindCommentBean = (CommendBean) v.getTag(R.id.txtCommend);
			// The user's own comment opens the delete dialog. Any other comment opens the editor
			// as a reply, with that user's name in the hint.
			if (mShareFileUtils.getString("u_user_id_3", "").equals(
					deleteFindCommentBean.cuser_id)) {
				showDelCommentDialog();
			} else {
				currentCommendFindNewsBean = (FindNewsBean) v
						.getTag(R.id.imgFindNews);

				relatCommentEdit.setVisibility(View.VISIBLE);
				editComment.requestFocus();
				InputMethodManager imm = (InputMethodManager) editComment
						.getContext().getSystemService(
								INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				editComment.setHint("回复" + deleteFindCommentBean.user_name + ":");
				editComment.setHintTextColor(Color.parseColor("#B9B9B9"));
			}

			break;
		case R.id.txtMore:// 进入详情
			// Position looked up from the tagged bean, so onActivityResult can update the same
			// entry when details return.
			detailsposition = allFindNewsList.indexOf(v.getTag());
			Intent intentMore = new Intent();
			Bundle bundleMore = new Bundle();
			bundleMore.putSerializable("findNewsBean",
					(FindNewsBean) v.getTag());
			// Same extras as onItemClick, so both ways into details behave alike.
			bundleMore.putString("picServer", pic_server);
			bundleMore.putString("contentType", content_type);
			bundleMore.putInt("pageType", 3007);
			bundleMore.putString("serviceId", serviceId);
			bundleMore.putStringArrayList("labelList", labelList);
			intentMore.putExtras(bundleMore);
			startActivityForResult(FindDetailsActivity.class, intentMore,
					FindDetailsActivity.FIND_DETAILS, true);

			break;
		case R.id.imgUserPic:
			// 跳到个人随趣列表页面
			FindNewsBean tFindeBean = (FindNewsBean) v.getTag();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("content_type", "3");
			bundle.putString("serviceId", serviceId);
			bundle.putString("userid", tFindeBean.cuser_id);
			intent.putExtras(bundle);
			startActivity(UserSuquListActivity.class, intent, true);
			break;
		case R.id.imgFindNews:
		case R.id.imgLocalFindNews:
			Intent imgIntent = new Intent();
			FindNewsBean tFindNewsBean = (FindNewsBean) v.getTag();

			// A topic just published locally has an empty report_id, so its picture does not open
			// the zoom screen.
			if (tFindNewsBean.report_id.length() != 0) {
				ArrayList<String> picList = new ArrayList<String>();
				picList.add(tFindNewsBean.report_pic);
				imgIntent.putExtra("imageList", picList);
				imgIntent.putExtra("serverPic", pic_server);
				startActivity(PicListZoomActivity.class, imgIntent, true);
				overridePendingTransition(R.anim.fade_scale_in,
						R.anim.fade_alpha_out);
			}
			break;
		// Opens the list for this topic's label, with the full label list passed along.
		case R.id.LinLabelComment:
			labelFindNewsBean = (FindNewsBean) v.getTag();
			Intent labelintent = new Intent();
			Bundle labelbundle = new Bundle();
			labelbundle.putString("label", labelFindNewsBean.lable);
			labelbundle.putString("serviceId", serviceId);
			labelbundle.putStringArrayList("labelList", labelList);
			labelintent.putExtras(labelbundle);
			startActivity(FindNewsListLabelActivity.class, labelintent, true);
			break;
		case R.id.txtFindDelete:// 删除发现话题
			preDelFindNewsBean = (FindNewsBean) v.getTag();
			showDelFindNewsDialog();

			break;
		case R.id.imgFindComment:
			// Clearing the reply target makes sendComment send a top-level comment to user "0".
			deleteFindCommentBean = null;
			currentCommendFindNewsBean = (FindNewsBean) v.getTag();
			relatCommentEdit.setVisibility(View.VISIBLE);
			editComment.requestFocus();
			editComment.setHint("");
			InputMethodManager imm = (InputMethodManager) editComment
					.getContext().getSystemService(INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

			break;
		case R.id.findListFootView:
			// Acts only after a failure left the progress bar hidden. mCurrentPage was already
			// advanced by onScroll, so the failed page is the one asked for again.
			if (progressBarLoading.getVisibility() == View.GONE) {
				progressBarLoading.setVisibility(View.VISIBLE);
				txtLoadingMsg.setText("loading style...");
				// In shake mode the retry repeats the nearby request, not the normal list.
				if (isShowShakeData) {
					requestFindNewsListByShake();
				} else {
					requestFindNewsList();
				}
			}
			break;
		case R.id.imgtopback:
			backPage();
			break;
		case R.id.btnTopRight:
			Intent intent4 = new Intent();
			Bundle bundle4 = new Bundle();
			bundle4.putStringArrayList("labelList", labelList);
			bundle4.putString("serviceId", serviceId);
			bundle4.putInt("pageFrom", 2000);
			intent4.putExtras(bundle4);
			startActivityForResult(FindEditNewsActivity.class, intent4,
					REQUEST_FIND_EDIT_PAGE_FLAG, true);
			break;
		case R.id.linRefresh:
			// Outside shake mode, the tip is hidden and page 1 of the normal list is requested as
			// a replacement. In shake mode, reLoadData also leaves shake mode.
			if (!isShowShakeData) {
				txtTipsNum.setVisibility(View.GONE);
				isReFreshPage = true;
				mCurrentPage = 1;
				showProgressBar();
				requestFindNewsList();
			} else {
				showProgressBar();
				reLoadData();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Requests page mCurrentPage of the normal list. The reply comes back to handler with mUrlType
	 * REQUEST_FIND_NEWS_LIST.
	 */
	private void requestFindNewsList() {
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm
				.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,
				mShareFileUtils, serviceId, content_type, publishLabel,
				pagesize, mCurrentPage + "", R.string.method_suqu_info);
		requestBean.mHandler = handler;
		// Per-page cache name, for example page 2 gives "findnews2". processBiz reads only
		// "findnews1".
		requestBean.cacheName = "findnews" + mCurrentPage;
		requestBean.mUrlType = REQUEST_FIND_NEWS_LIST;
		// Set false, so failures reach this activity's own 8002 to 8005 branch.
		requestBean.isProcessExceptionByFrame = false;
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}

	/**
	 * 添加标签item
	 */
	private void adapterLabelistUI() {
		// A null or empty list becomes an empty list. The loop then adds no rows, and labelList is
		// no longer null for later replies.
		if (labelList == null || labelList.size() == 0) {
			labelList = new ArrayList<String>();
		}
		LinearLayout linRow = null;
		// Rows are filled greedily: strRowWidth sums the estimated width of each label, and a zero
		// sum means a fresh row must be started.
		int labelSize = labelList.size();
		final int txtWrodSize = (int) getResources().getDimension(R.dimen.find_label_txt_sieze);
		int spaceWidth = (int) getResources().getDimension(R.dimen.find_label_icon_width);
		int horizontalMargning = (int) getResources().getDimension(R.dimen.find_label_icon_marging);
		int strRowWidth = 0;
		yLog.e("txtWrodSize", "txtWrodSize:" + txtWrodSize + "\nspaceWidth:" + spaceWidth);
		for (int i = 0; i < labelSize; i++) {
			
			float strWidth;
			if (strRowWidth == 0) {
				linRow = new LinearLayout(this);
				linRow.removeAllViews();
				LinearLayout.LayoutParams linLp = new LinearLayout.LayoutParams(
		                LinearLayout.LayoutParams.MATCH_PARENT,
		                LinearLayout.LayoutParams.WRAP_CONTENT);
				linRow.setOrientation(LinearLayout.HORIZONTAL);	
				linRow.setLayoutParams(linLp);
			}
			// Estimated width is the text width at the label text size plus a fixed icon width.
			strWidth = BussinessUtils.getStrWidth(labelList.get(i), txtWrodSize) + spaceWidth;
			strRowWidth += strWidth;
			
			// 当前行放不下，换行后重新放置该标签
			if (strRowWidth >= (screenWidth - horizontalMargning * 2) && linRow.getChildCount() > 0) {
				strRowWidth = 0;
				// The child-count check means a label wider than a whole row still gets a row to
				// itself, so the loop cannot repeat forever.
				i--;
				linFindNewLabel.addView(linRow);
				continue;
			}
			
			View viewLabel = getLayoutInflater().inflate(
					R.layout.find_lable_item, null);
			TextView txtLabel = (TextView) viewLabel

					.findViewById(R.id.txtLabel);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.WRAP_CONTENT,
	                LinearLayout.LayoutParams.WRAP_CONTENT);
			// Weight 1 on every label spreads a row's labels evenly across its width.
			int marginSize = (int) getResources().getDimension(R.dimen.find_label_space_size);
			lp.setMargins(0, marginSize, 0, marginSize);
			lp.weight = 1;
			lp.height = (int) getResources().getDimension(R.dimen.find_label_height);
			txtLabel.setLayoutParams(lp);
			// Final copy captured by the click listener below, so each label opens the list for
			// its own text.
			final String label = labelList.get(i);
			txtLabel.setText(label);
			viewLabel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("label", label);
					bundle.putString("serviceId", serviceId);
					bundle.putStringArrayList("labelList", labelList);
					intent.putExtras(bundle);
					startActivity(FindNewsListLabelActivity.class, intent, true);
				}
			});
			linRow.addView(viewLabel);
			// The last label commits the row it sits in, because no later overflow will add it.
			if (i == labelSize-1) {
				linFindNewLabel.addView(linRow);
			}			
		}
	}

	

	/**
	 * Shows a batch of topics. The first batch, or one arriving after the list was emptied,
	 * creates a new adapter. Later batches append, and the shared list makes refresh show them.
	 */
	private void adapterFindListUI(ArrayList<FindNewsBean> list) {
		shouldRefresh = true;
		// The size check also covers a list emptied by an empty page 1, which gets a new list and
		// adapter.
		if (allFindNewsList == null || allFindNewsList.size() == 0) {
			txtFindNewsNum.setText("一共" + report_total + "条");
			allFindNewsList = new ArrayList<FindNewsBean>();
			allFindNewsList.addAll(list);
			findNewsListAdapter = new FindNewsListAdapter(allFindNewsList,
					this, pic_server);
			listViewFindNews.setAdapter(findNewsListAdapter);
			// Restarts the message service with the newest topic of the new list.
			openTimerRefresh();
		} else {
			allFindNewsList.addAll(list);
			refresh();
		}
		// Re-arms paging by removing the footer that onScroll added for this load.
		if (listViewFindNews.getFooterViewsCount() > 0) {
			listViewFindNews.removeFooterView(findFooterView);
		}
		// Marks that rows are on screen, so a later failed load does not show the exception view.
		isShowCache = true;
	}

	/**
	 * 发送评论
	 * 
	 * @param commentContent
	 */
	private void sendComment(String commentContent) {
		// Locks sending until the handler clears the flag on success or failure.
		sendflag = true;
		sendingComment = commentContent;
		// Defaults for a top-level comment. A reply target with a non-empty user id replaces them.
		String toUserId = "0";
		String toUserName = "";
		// The reply target is read when the request is built, so the later success reply finds the
		// same target to copy.
		if (deleteFindCommentBean != null && deleteFindCommentBean.cuser_id.length() > 0) {
			toUserId = deleteFindCommentBean.cuser_id;
			toUserName = deleteFindCommentBean.user_name;
		}
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm
				.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,
				mShareFileUtils, currentCommendFindNewsBean.report_id,
				commentContent, toUserId, toUserName, content_type,
				R.string.method_addcomment);
		requestBean.mHandler = handler;
		requestBean.dialogType = 3;

		requestBean.mUrlType = REQUEST_SEND_COMMEND;
		requestBean.isProcessExceptionByFrame = true;
		mRequestDataSingleUitls.requestDataFromServer(requestBean);

	}

	/**
	 * Confirmation dialog. Only the delete button sends the request, for the topic held in
	 * preDelFindNewsBean.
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

		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is cancelled before the request so the loading view from delFindNews
				// is not covered.
				customDialog.cancel();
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
	 * Same dialog layout for deleting the user's own comment, held in deleteFindCommentBean.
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

		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.cancel();
				// The argument is the same id that delFindComment reads again from the field.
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
	 * 删除评论
	 * 
	 * @param comment_id
	 */
	private void delFindComment(String comment_id) {
		// Nothing is sent when no comment is selected. The reply handler flags the same bean as
		// deleted.
		if (deleteFindCommentBean != null) {
			mRequestDataSingleUitls = RequestDataSingleUitlsForQm
					.getInstanceOfRequestDataSingle();
			RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,
					mShareFileUtils, deleteFindCommentBean.comment_id,
					"2", R.string.method_checkcomments);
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
		// Does nothing until an adapter exists. Otherwise it refreshes the header count and
		// redraws from the shared list.
		if (findNewsListAdapter != null) {
			txtFindNewsNum.setText("一共" + report_total + "条");
			findNewsListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long arg3) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Subtracts one for the header row: tapping list position 1 opens allFindNewsList index 0.
		detailsposition = position - 1;
		FindNewsBean sFindNewsBean = allFindNewsList.get(detailsposition);
		// Topics published locally have an empty report_id and do not open details.
		if (sFindNewsBean.report_id.length() > 0) {
			bundle.putSerializable("findNewsBean", sFindNewsBean);
			bundle.putString("picServer", pic_server);
			bundle.putString("contentType", content_type);
			bundle.putInt("pageType", 3007);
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
		// True when the last item, which counts the header and any footer, is visible. With first
		// 5, visible 6 and total 11, this is 5 + 6 = 11.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {

			// onScroll fires many times per scroll, so shouldRefresh lets only one request through
			// until the reply re-arms it. Text that is not a number in totalPage would throw from
			// parseInt.
			if (shouldRefresh && totalPage != null && totalPage.length() > 0
					&& mCurrentPage < Integer.parseInt(totalPage)) {
				// The page is advanced before the request, so the request and any later retry use
				// the new page number.
				shouldRefresh = false;
				++mCurrentPage;
				// The footer shows loading while the page is fetched. The reply path removes it.
				listViewFindNews.addFooterView(findFooterView);
				if (isShowShakeData) {
					requestFindNewsListByShake();
				} else {
					requestFindNewsList();
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any state other than idle (0) hides an open comment bar and its keyboard.
		if (scrollState != 0 && relatCommentEdit.getVisibility() == View.VISIBLE) {
			relatCommentEdit.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// Image loading pauses during a fling and resumes on touch scroll or idle, which saves
		// work while rows fly past.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			mImageLoader.resume();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			mImageLoader.pause();
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A page still loading when the screen pauses is rolled back. If page 3 was loading,
		// mCurrentPage goes back to 2 and the next bottom scroll asks for 3 again.
		if (findNewsListAdapter != null
				&& listViewFindNews.getFooterViewsCount() > 0) {
			if (progressBarLoading.getVisibility() == View.VISIBLE) {
				listViewFindNews.removeFooterView(findFooterView);
				// Paired with the check at the top of the 8000 branch, which then skips the late
				// reply for the abandoned page.
				mCurrentPage -= 1;
				shouldRefresh = true;
			}
		}
		// Closed on every pause. onResume reopens it through openTimerRefresh.
		ServicesManager.closeMsgService(this);
	}

	private void delFindNews(String report_id) {
		// Shows a persistent loading view, then sends the delete. The reply removes
		// preDelFindNewsBean from the list.
		if (preDelFindNewsBean != null) {
			showLoadingAndStay("正在删除...");
			mRequestDataSingleUitls = RequestDataSingleUitlsForQm
					.getInstanceOfRequestDataSingle();
			RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,
					mShareFileUtils, "3", report_id,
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

		// A successful publish is shown at once as a local topic with an empty report_id. Details,
		// image zoom and the message service skip it until the list is reloaded.
		if (requestCode == REQUEST_FIND_EDIT_PAGE_FLAG) {// 发现
			if (resultCode == RESULT_OK) {
				if (data != null) {
					publishFindBean = (PublishMsgBean) data
							.getSerializableExtra("publishFindBean");
					// location is assigned twice below, and the second value, from
					// publishFindBean.location, is the one kept.
					FindNewsBean rFindNewsBean = new FindNewsBean();
					rFindNewsBean.report_id = "";
					rFindNewsBean.content = publishFindBean.content;
					rFindNewsBean.location = publishFindBean.coordinate_x;
					rFindNewsBean.lable = publishFindBean.report_lable;
					// Time stamp built from the current clock as "HH:mm", after a prefix string.
					rFindNewsBean.show_date = "今天"
							+ yTimeUtils.formatDateStr(new Date(), "HH:mm");
					rFindNewsBean.user_name = mShareFileUtils.getString(
							"u_user_name", "");
					rFindNewsBean.report_pic = publishFindBean.pic;
					rFindNewsBean.location = publishFindBean.location;
					rFindNewsBean.user_pic = mShareFileUtils.getString(
							"u_user_picserver", "")
							+ mShareFileUtils.getString("u_user_pic",
									"");
					String userLocalHeader = mShareFileUtils.getString(
							"u_user_local_pic", "");
					// The local header picture replaces the server one when it can be decoded.
					if (BussinessUtils.decodeFile(userLocalHeader, 20) != null) {
						rFindNewsBean.user_pic = userLocalHeader;
					}
					// With no list yet, the topic becomes the only row in a new adapter, and the
					// loading footer is removed.
					if (allFindNewsList == null) {
						allFindNewsList = new ArrayList<FindNewsBean>();
						allFindNewsList.add(rFindNewsBean);
						findNewsListAdapter = new FindNewsListAdapter(
								allFindNewsList, this, pic_server);
						report_total++;
						listViewFindNews.setAdapter(findNewsListAdapter);
						openTimerRefresh();
						baeEmptyBg.setVisibility(View.GONE);
						if (listViewFindNews.getFooterViewsCount() > 0) {
							listViewFindNews.removeFooterView(findFooterView);
						}
					} else {
						allFindNewsList.add(0, rFindNewsBean);
						baeEmptyBg.setVisibility(View.GONE);
						report_total++;
						refresh();
					}
				}
			}
		} else if (requestCode == FindDetailsActivity.FIND_DETAILS) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					FindNewsBean findNewsBean = (FindNewsBean) data
							.getSerializableExtra("findNewsBean");
					// A detail result with delFlag 2 removes the topic. Any other result replaces
					// it with the returned bean at detailsposition.
					if (findNewsBean.delFlag == 2) {
						allFindNewsList.remove(detailsposition);
					} else {
						allFindNewsList.set(detailsposition, findNewsBean);
					}
					refresh();
				}
			}
		}

	}

	private void openTimerRefresh() {
		// Restarts the message service from the newest server topic. Nothing opens when the list
		// is null or empty.
		if (allFindNewsList != null && allFindNewsList.size() > 0) {
			ServicesManager.closeMsgService(this);
			// A first item published locally has no report_id, so the second item's id is used. A
			// list holding only that local item opens nothing.
			if (allFindNewsList.get(0).report_id.length() > 0) {
				ServicesManager.openMsgService(this,
						3,
						allFindNewsList.get(0).report_id, publishLabel);
			} else {
				if (allFindNewsList.size() > 1) {
					ServicesManager.openMsgService(this,
							3,
							allFindNewsList.get(1).report_id, publishLabel);
				}
			}
		}
	}

	/**
	 * 设置服务返回的最新提醒和最新文章
	 * 
	 * @param newReportNum
	 * @param newReportContent
	 */
	@Override
	public void setMsgInfo(String newReportNum, String newReportContent) {
		// Ignored in shake mode, so the nearby list shows no new-topic count.
		if (!isShowShakeData) {
			// The count appears only when it is non-empty, not "0", and no top refresh is running.
			// Otherwise the tip is hidden.
			if (newReportNum.length() > 0 && !"0".equals(newReportNum)
					&& topProgress.getVisibility() == View.GONE) {
				txtTipsNum.setVisibility(View.VISIBLE);
				txtTipsNum.setText(newReportNum);
			} else {
				txtTipsNum.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void reLoadData() {
		// Leaves shake mode and requests page 1 of the normal list, which replaces the nearby
		// rows.
		isShowShakeData = false;
		txtTipsNum.setVisibility(View.GONE);
		isReFreshPage = true;
		mCurrentPage = 1;
		requestFindNewsList();
	}

	/**
	 * 滑动右侧返回
	 */
	@Override
	public void slideRight(boolean isBack) {
		// A right swipe runs the base handling and then the same back action as the top-bar
		// button.
		super.slideRight(isBack);
		backPage();
	}

	// 下面是摇一摇功能

	private SensorManager mSensorManager;
	private Vibrator mVibrator;


	/**
	 * Shake detection. Any axis beyond the threshold counts as a shake.
	 */
	private SensorEventListener sensorEventListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			float[] values = event.values;

			float x = values[0]; // x轴方向的重力加速度，向右为正
			float y = values[1]; // y轴方向的重力加速度，向前为正
			float z = values[2]; // z轴方向的重力加速度，向上为正
			// Values are in m/s². Gravity alone, about 9.8 on one axis, stays below 19, so only a
			// sharp movement triggers.
			int medumValue = 19;// 传感器敏感度
			if (Math.abs(x) > medumValue || Math.abs(y) > medumValue
					|| Math.abs(z) > medumValue) {
				// Vibrates for 200 ms and posts message 0 for every reading over the threshold, so
				// one shake can post several messages.
				mVibrator.vibrate(200);// 传入的值为震动的时间，单位是毫秒
				shakeHandler.sendEmptyMessage(0);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	/**
	 * Message 0 starts a location fix. Message 1, sent once a fix arrives, switches to shake mode
	 * and requests page 1 of the nearby list.
	 */
	final Handler shakeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// While isShaking is false, each message 0 stops any running client and starts a new
			// one, so repeated shake readings end with one active client.
			if (msg.what == 0) {
				if (!isShaking) {
					showLoadingAndStay("正在穿越...");
					decimalFormat = new DecimalFormat(".0");
					if (mLocationClient != null) {
						mLocationClient.stop();
					}
					mLocationClient = new LocationClient(FindNewsListActivity.this);
					mLocationClient.registerLocationListener(myListener);
					mLocationClient.start();
				}
			} else if (msg.what == 1) {
				// Only this one fix is needed, so location updates stop here.
				mLocationClient.stop();
				// While isShowShakeData is set, new-topic tips are suppressed and paging stays on
				// the nearby results, until a top-bar tap, a reload or a failed shake request returns
				// to the normal list.
				isShowShakeData = true;
				isShaking = true;
				isReFreshPage = true;
				mCurrentPage = 1;
				requestFindNewsListByShake();
			}
		}
	};


	/**
	 * Requests page mCurrentPage of the nearby list for the stored coordinates and label. Its
	 * reply goes through the same REQUEST_FIND_NEWS_LIST branch as the normal list.
	 */
	private void requestFindNewsListByShake() {

		mRequestDataSingleUitls = RequestDataSingleUitlsForQm
				.getInstanceOfRequestDataSingle();

		// weidu is passed before jingdu, and mCurrentPage gives the page. Unlike
		// requestFindNewsList, no cacheName is set here.
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,
				mShareFileUtils, serviceId, content_type, weidu + "", jingdu
						+ "", publishLabel, "1", mCurrentPage + "", pagesize, "",
				R.string.method_reportlist);
		// Same reply handler and list url type as requestFindNewsList, so paging, replacement and
		// the failure branches apply unchanged.
		requestBean.mHandler = handler;
		requestBean.mUrlType = REQUEST_FIND_NEWS_LIST;
		requestBean.isProcessExceptionByFrame = false;
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a client that may still be waiting for a fix after a shake.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}

	}

	/**
	 * Receives location fixes after a shake. A fix stores the coordinates and hands control back
	 * to shakeHandler.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// With no fix, the loading view is hidden and shake mode is not entered.
			if (location == null) {
				hideLoading();
				return;
			} else if (!isShaking) {
				jingdu = BigDecimal.valueOf(location.getLongitude());
				weidu = BigDecimal.valueOf(location.getLatitude());
				// Message 1 makes shakeHandler stop the client and send the nearby request with
				// these coordinates.
				shakeHandler.sendEmptyMessage(1);
				yLog.i("label", "jingdu:" + jingdu + "weidu:" + weidu);
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

}
