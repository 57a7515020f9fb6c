/*
 * Shows a paged list of services, a header strip of recommended services shown three at a time,
 * and buttons to subscribe to or cancel a service. Setup runs in order: onCreateView finds the
 * views, then onActivityCreated wires the listeners and calls processBiz. That shows a cached
 * first page from a file, if one exists, and then asks the server for page mCurrentPage. Every
 * server reply comes back through the handler, which routes it by request code and feeds page data
 * into adpterServiceData. The scroll listener asks for the next page once the bottom is reached
 * and shouldRefresh allows it. A vertical SlidingDrawer around the list moves the header and
 * footer "magnet" texts while it is pulled, and switches the host to another page when a pull
 * completes.
 */
package com.lx.qm.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.utils.yLog;
import com.frame.utils.ySysInfoUtils;
import com.lx.qm.activity.ActivityCalendarActivity;
import com.lx.qm.activity.FindNewsListActivity;
import com.lx.qm.activity.InteractiveListActivity;
import com.lx.qm.activity.LostFindListActivity;
import com.lx.qm.activity.ServiceDetailsActivity;
import com.lx.qm.activity.WebViewActivity;
import com.lx.qm.adapter.SudiServiceListAdapter;
import com.lx.qm.base.BaseFragment;
import com.lx.qm.base.SlidingDrawer;
import com.lx.qm.bean.ServiceBean;
import com.lx.qm.bean.SudiServiceBean;
import com.lx.qm.bean.SuquServiceBean;
import com.lx.qm.db.QMOrderDbHelper;
import com.lx.qm.gzdx106.R;
import com.lx.qm.handler.ServiceHandler;
import com.lx.qm.info.HomeDataBridge;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataMoreFromQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.utils.BussinessUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Acts as both drawer listeners. The drawer reports pull progress through onSildeMoveY, onKiss and
 * onNoKiss, and reports a finished pull through the OnSlide*Ok and OnSlide*Error callbacks. The
 * list's own touch listener also calls OnSlideLeftOk and OnSlideRightOk directly to page through
 * the recommended strip.
 */
public class ServiceFragment extends BaseFragment implements
		SlidingDrawer.OnSlideOkListener, SlidingDrawer.OnHorizontalSlideListener {
	/** 底部footer:加载更多 */
	private View serviceListFooterView;

	private ListView serviceListView;
	private SlidingDrawer sildeHomeServicePage;
	private ProgressBar serviceProgress;
	/**
	 * relLoadBg is made visible in processBiz and hidden again by the first adpterServiceData
	 * call, so it covers the screen until some data has been shown.
	 */
	private RelativeLayout relSuquSerPage, relLoadBg;

	/**
	 * 苏区服务：上下翻页圆点
	 */
	private ImageView imgPoints;
	/** 精彩快报 */
	private ImageView linNextBottom;
	private LinearLayout linOkBottom;
	private TextView txtServiceTop;
	private LinearLayout linServiceTop;

	private LinearLayout suquSerPage;

	/** 头部磁性文字 */
	private TextView txtMagnetHeadertInfo;
	/** 底部磁性文字 */
	private TextView txtMagnetFooterInfo;
	/**
	 * These three sizes are read from dimension resources in findViewById. Together they set the
	 * drawer's maximum pull distance and the hidden margin that the magnet texts return to.
	 */
	private int txtMagnetHeight = 0;
	private int txtMagnetMarg = 0;
	/** 磁性文字离开的界限 */
	private int magnetTxtSpace = 0;
	/**
	 * Makes sure onKiss and onNoKiss each change the magnet text style only once per enter or
	 * leave, even when the drawer reports the same state many times.
	 */
	private boolean isTouch = false;
	/** 已经添加的服务ID */
	public ArrayList<String> orderedServiceList = new ArrayList<String>();
	private DisplayImageOptions optionsSuquServiceImage;
	/**
	 * Holds the recommended list split into pages of at most three items. adpterServiceData builds
	 * it only when suquServiceList is null, and the swipe handlers index into it.
	 */
	private ArrayList<ArrayList<SuquServiceBean>> suquPageList = new ArrayList<ArrayList<SuquServiceBean>>();

	/**
	 * Sent to the server as a string, so each list page asks for ten items.
	 */
	private String pagesize = "10";
	// 当前页码
	private int mCurrentPage = 1;
	/**
	 * Parsed from serviceBean.total_page. When mCurrentPage reaches it, reaching the bottom adds
	 * the end footer instead of loading another page.
	 */
	private int mTotalPages = 1;
	// 是否需要刷新
	private boolean shouldRefresh = false;
	/** 是否正在加载更多数据 */
	private boolean isLoadingMoreData = false;
	/** 是否已经加载了无更多数据底部布局 */
	private int addBottomFlag = 1;
	/**
	 * Becomes true once items have been put into the list. After that, a failed page load shows a
	 * toast and not the full-screen error overlay.
	 */
	private boolean isShowCache=false;

	private TextView txtLoadingMsg;
	private ProgressBar progressBarLoading;


	// 请求码
	private final int REQUEST_SERVICE = 101;
	private final int REQUEST_ORDER = 102;
	private final int REQUEST_ORDER_LIST = 104;
	private final int REQUEST_CANCEL_ORDER = 103;

	private View mainView;
	public ArrayList<SudiServiceBean> sudiServiceList;
	private ArrayList<SuquServiceBean> suquServiceList;
	private SudiServiceListAdapter sudiServiceListAdapter;
	/**
	 * Holds the last parsed response, from the cache file or the server. Image URLs are built from
	 * its pic_server prefix, and the order handlers copy that prefix out.
	 */
	private ServiceBean serviceBean;
	/**
	 * Read from the fragment bundle. When true, the first-run layout is used: a confirm button
	 * instead of the next button, no recommended strip, back is consumed, and order ids from the
	 * reply are stored and submitted.
	 */
	private boolean isFirst = false;
	private int mCurrentSudquPageIndex = 0;
	/**
	 * The raw screen y below which a horizontal swipe pages the recommended strip. onScroll
	 * shrinks it as the header scrolls away.
	 */
	private int suquHeight = 0;
	/**
	 * Replaced in processBiz by a quarter of the screen width. For example, a screen 1080 px wide
	 * gives a minimum swipe of 270 px.
	 */
	private int horizontalMinDistance = 100;
	private float downX = 0.0f;

	/**
	 * Sets the log tag and builds the image options for recommended icons: one placeholder
	 * drawable for loading, empty and failed images, with caching in memory and on disc.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LOG = "ServiceFragment";
		// 精彩推薦
		optionsSuquServiceImage = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_suqu_item)
				.showImageForEmptyUri(R.drawable.default_suqu_item)
				.showImageOnFail(R.drawable.default_suqu_item)
				.cacheInMemory().cacheOnDisc().build();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		mainView = inflater.inflate(R.layout.home_service_fragment, container,
				false);
		findViewById();
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Listeners are wired before processBiz, because processBiz can show cached data and start
		// a request whose reply relies on these views and listeners.
		setListener();
		processBiz();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The refresh button on the activity's error overlay hides the overlay, shows the loading
		// screen and asks again for the current page.
		case R.id.baseBtnRefresh:{
			mCurrentActivity.baseRelException.setVisibility(View.GONE);
			mCurrentActivity.showLoadingAndStayByRandomContent("正在速递...");
			requestServiceData();
		}break;
		case R.id.homeListFooterView:{
			// The footer shows its progress bar while loading, and the error handler hides it on
			// failure. A tap therefore retries the same mCurrentPage only after a failure, not
			// while a load is running.
			if (progressBarLoading.getVisibility() == View.GONE) {
				progressBarLoading.setVisibility(View.VISIBLE);
				txtLoadingMsg.setText("loading style...");
				requestServiceData();
			}
		}break;
		case R.id.linOkBottom:{
			// This is the first-run confirm button. It only moves on when at least one service is
			// subscribed; otherwise it shows a toast.
			if (orderedServiceList == null|| orderedServiceList.size() == 0) {
				mCurrentActivity.showToast("无订阅，不精彩", Toast.LENGTH_SHORT, false);
			} else {
				// 通过数据库统计订阅的总数
				int orderCount = QMOrderDbHelper.getServiceCount();
				// Sends an analytics event whose value is the subscription count taken from the
				// database, turned into a string.
				MobclickAgent.onEvent(mCurrentActivity, "FirstOrderCount",""+ orderCount);
				mCurrentActivity.gotoPage(6, true);
			}
		}break;
		case R.id.linNextBottom:{
			mCurrentActivity.gotoPage(6, true);
		}break;
		case R.id.imgOrder:{
			// Taps are ignored while the drawer is pulled away from rest, so a drag that ends on
			// the button does not toggle the subscription.
			if (sildeHomeServicePage.getMoveY() != 0) {
				return;
			}
			// The adapter puts the bean and the order state on the button as tags. Without both
			// there is nothing to act on.
			if (v.getTag(R.id.imgServiceIcon) == null||v.getTag(R.id.imgOrder) == null) {
				return;
			}

			SudiServiceBean sudiServiceBean = (SudiServiceBean) v.getTag(R.id.imgServiceIcon);
			// The ordering flag is set just before the request and cleared by the handler on
			// success or failure. It blocks repeated taps while a reply is still pending.
			if (sudiServiceBean.ordering) {// 判断点击频率
				mCurrentActivity.showToast("操作太频繁，休息会吧！", Toast.LENGTH_SHORT, false);
				return;
			}

			// An id already in orderedServiceList sends status 0, which cancels. Any other id
			// sends status 1, which subscribes.
			if (orderedServiceList.contains(sudiServiceBean.service_id)) {// 判断是否已经订阅
				sudiServiceBean.ordering = true;
				OrderOrCancelOrderService(sudiServiceBean, 0);
			} else {
				sudiServiceBean.ordering = true;
				OrderOrCancelOrderService(sudiServiceBean, 1);
			}
		}break;
		default:
			break;
		}
	}
	
	
	@SuppressLint("NewApi")
	@Override
	protected void findViewById() {
		// Two header views are added before any items: an invisible top spacer and the header
		// holding the recommended strip and the page dots. List positions are therefore shifted by
		// 2, as onItemClick relies on.
		serviceListView = (ListView) mainView.findViewById(R.id.serviceListView);
		
		View viewTop = LayoutInflater.from(mCurrentActivity).inflate(R.layout.home_service_top, null);
		serviceListView.addHeaderView(viewTop,null,false);
		// INVISIBLE rather than GONE, so the spacer still takes up its space at the top of the
		// list.
		viewTop.setVisibility(View.INVISIBLE);
		
		View viewHeader = LayoutInflater.from(mCurrentActivity).inflate(
				R.layout.home_service_header, null);
		serviceListView.addHeaderView(viewHeader,null,false);
		
		serviceListFooterView = LayoutInflater.from(mCurrentActivity).inflate(R.layout.home_service_loading_footer, null);
		progressBarLoading = (ProgressBar) serviceListFooterView.findViewById(R.id.progressBarLoading);
		txtLoadingMsg = (TextView) serviceListFooterView.findViewById(R.id.txtLoadingMsg);
		imgPoints = (ImageView) viewHeader.findViewById(R.id.imgPoints);

		txtMagnetHeadertInfo = (TextView) mainView.findViewById(R.id.txtMagnetHeadertInfo);
		txtMagnetFooterInfo = (TextView) mainView.findViewById(R.id.txtMagnetFooterInfo);
		sildeHomeServicePage = (SlidingDrawer) mainView.findViewById(R.id.sildeHomeServicePage);
		txtMagnetMarg = (int) mCurrentActivity.getResources().getDimension(R.dimen.magnet_txt_marging);
		magnetTxtSpace = (int) mCurrentActivity.getResources().getDimension(R.dimen.magnet_txt_space);
		txtMagnetHeight = (int) mCurrentActivity.getResources().getDimension(R.dimen.magnet_txt_height);

		// Limits how far the drawer can be pulled. For example, a space of 100, a margin of 40 and
		// a height of 30 give a limit of 100 + 40 - 30 - 1 = 109 px.
		sildeHomeServicePage.setMaxMoveSpace(magnetTxtSpace + txtMagnetMarg- txtMagnetHeight - 1);
		serviceProgress = (ProgressBar) mainView.findViewById(R.id.serviceProgress);
		suquSerPage = (LinearLayout) mainView.findViewById(R.id.suquSerPage);

		relSuquSerPage = (RelativeLayout) mainView.findViewById(R.id.relSuquSerPage);	
		linNextBottom = (ImageView) mainView.findViewById(R.id.linNextBottom);
		linOkBottom = (LinearLayout) mainView.findViewById(R.id.linOkBottom);
		txtServiceTop = (TextView) viewHeader.findViewById(R.id.txtServiceTop);
		linServiceTop = (LinearLayout) viewHeader.findViewById(R.id.linServiceTop);
		
		relLoadBg = (RelativeLayout) mainView.findViewById(R.id.relLoadBg);
		
	
		suquHeight = (int) getResources().getDimension(R.dimen.service_suqu_height);
	}

	@Override
	protected void setListener() {
		serviceListFooterView.setOnClickListener(this);
		sildeHomeServicePage.setOnSlideOkListener(this);
		sildeHomeServicePage.setOnHorizontalSlideListener(this);
		mCurrentActivity.baseBtnRefresh.setOnClickListener(this);
		linNextBottom.setOnClickListener(this);
		linOkBottom.setOnClickListener(this);
		// Records the raw x on touch down and measures the horizontal travel on touch up. It
		// returns false so the list still scrolls and handles clicks normally.
		serviceListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = event.getRawX();
					break;
				case MotionEvent.ACTION_UP:
					float x = event.getRawX() - downX;
					
					// Travel of more than horizontalMinDistance to the right goes to the previous
					// recommended page, and more than that to the left goes to the next. The raw y
					// decides whether the touch was inside the strip.
					if (x > horizontalMinDistance) {// 从左侧开始；右手势
						OnSlideRightOk((int)event.getRawY());
					} else if (x < -horizontalMinDistance) {// 从右开始；左手势
						OnSlideLeftOk((int)event.getRawY());
					}
					break;
				}
				return false;
			}
		});
		serviceListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The next button appears only when scrolling stops, outside the first-run layout
				// and with no page load running. Any other state change hides it.
				if(scrollState==SCROLL_STATE_IDLE && !isFirst && !isLoadingMoreData){
					linNextBottom.setVisibility(View.VISIBLE);
				}
				else{
					if(linNextBottom.getVisibility()==View.VISIBLE ) 
						linNextBottom.setVisibility(View.GONE);
				}

				// Image loading is paused during a fling and resumed on touch scroll or idle, so
				// decoding does not slow fast scrolling.
				switch (scrollState) {
				case SCROLL_STATE_TOUCH_SCROLL:
					mCurrentActivity.mImageLoader.resume();
					break;
				case SCROLL_STATE_FLING:
					mCurrentActivity.mImageLoader.pause();
					break;
				case SCROLL_STATE_IDLE:
					mCurrentActivity.mImageLoader.resume();
					break;
				}
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				// The swipe band follows the header. It has full height while the top spacer is
				// the first visible row, 50 px less when the header row is first, and 0 after
				// that, which disables strip swipes.
				if(firstVisibleItem==0){
					suquHeight=(int) getResources().getDimension(R.dimen.service_suqu_height);
				}else if(firstVisibleItem==1){
					suquHeight=(int) getResources().getDimension(R.dimen.service_suqu_height)-50;
				}
				else{
					suquHeight=0;
				}
				yLog.i("suquHeight", "firstVisibleItem:"+firstVisibleItem);
				// Tells the drawer which pulls are allowed from the list position: 2 at the top, 1
				// at the bottom once the last page is loaded, 0 otherwise, and 3 (set just below)
				// when every row fits on one screen.
				if (firstVisibleItem == 0) {// 滚动到顶部
					sildeHomeServicePage
							.setSildeDirection(2);
				} else if (firstVisibleItem + visibleItemCount == totalItemCount) {// 滚动到底部
					if (mCurrentPage >= mTotalPages && shouldRefresh) {// 到达底部
						sildeHomeServicePage
								.setSildeDirection(1);
					} else {// 非最后一页
						sildeHomeServicePage
								.setSildeDirection(0);
					}

				} else {// 滚动中
					sildeHomeServicePage
							.setSildeDirection(0);
				}
				
				if (firstVisibleItem == 0
						&& firstVisibleItem + visibleItemCount == totalItemCount) {// 全部条目在一页显示
					sildeHomeServicePage.setSildeDirection(3);
				}

				// Reaching the bottom does something only after the previous page reply has been
				// applied (shouldRefresh).
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& shouldRefresh) {
					// 只有一页的时候不加载
					if (serviceBean.total_page != null && mCurrentPage < mTotalPages) {
						// shouldRefresh is cleared before the request, so later onScroll calls at
						// the bottom cannot start a second load of the same page. The loading
						// footer shows progress until the reply removes it.
						shouldRefresh = false;
						mCurrentPage = mCurrentPage + 1;
						serviceListView.addFooterView(serviceListFooterView);
						requestServiceData();
						isLoadingMoreData = true;
						linNextBottom.setVisibility(View.GONE);
					} else {// 底部到头，提示没有更多数据
						// The end footer is added once, with addBottomFlag moved to 2, and only
						// when the list holds items.
						if (addBottomFlag == 1
								&& sudiServiceList != null
								&& sudiServiceList.size() > 0) {
							serviceListView.addFooterView(mCurrentActivity
									.getLayoutInflater().inflate(
											R.layout.service_bottom, null), null,false);
							addBottomFlag++;
						}
					}
				}

				// 第一次没有底部
				if (isFirst) {
					// In the first-run layout this overrides every earlier choice and keeps the
					// drawer on direction 0.
					sildeHomeServicePage
							.setSildeDirection(0);
				}
			}
		});


		// 用来监听Item的点击事件
		serviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long arg3) {
				// Subtracts the two header views to get the item index. The request code 1001 is
				// the one onActivityResult checks to reload the subscribed ids.
				SudiServiceBean sudiServiceBean = sudiServiceList.get(position - 2);
				MobclickAgent.onEvent(mCurrentActivity,"SudiserviceList");
				Intent intent = new Intent();
				intent.putExtra("service_id",sudiServiceBean.service_id);
				mCurrentActivity.startActivityForResult(ServiceDetailsActivity.class,intent, 1001, true);
			}
		});

	}

	/**
	 * 逻辑业务
	 */
	@Override
	protected void processBiz() {
		if (getBundle() != null) {
			// With no bundle, isFirst stays false and the normal layout is used.
			isFirst = getBundle().getBoolean("isFirst", false);
		}
		// Screen width divided by 4 becomes the minimum horizontal travel for a strip swipe.
		horizontalMinDistance = ySysInfoUtils.getDisplayMetrics(mCurrentActivity).widthPixels/4;
		
		// 预处理服务成功后开启加载
		relLoadBg.setVisibility(View.VISIBLE);
		preProcessServicePage();
	}
	@Override
	public void onResumePage(Object... params) {

	}
	@Override
	public void onPausePage(Object... params) {
		// Only while a next-page load is in progress: the adapter exists, the loading footer is
		// attached and showing progress, and the end footer is not there. The footer is removed,
		// the page number goes back one, and shouldRefresh is set again, so the page is requested
		// again on the next bottom scroll. For example, page 3 in flight becomes mCurrentPage 2
		// with loading allowed again.
		if (sudiServiceListAdapter != null
				&& serviceListView.getFooterViewsCount() > 0
				&& addBottomFlag == 1
				&& progressBarLoading.getVisibility() == View.VISIBLE) {
			serviceListView.removeFooterView(serviceListFooterView);
			mCurrentPage--;
			shouldRefresh = true;
		}
	}

	/**
	 * ServicePage预处理
	 */
	private void preProcessServicePage() {
		// Reads the cached first page from external storage. If it parses, it is shown at once
		// with the small progress bar and the subscribed ids from the database, and page 1 is
		// still requested. A missing file or a parse exception falls back to the full loading
		// screen and the same request.
		String serviceContent = BussinessUtils.readFileByLines(ySysInfoUtils.getSDPath() + "/qm3.0/file/data/gzdx106/","service1.data");
		if (serviceContent != null && serviceContent.length() > 0) {
			ServiceHandler serviceHandler = new ServiceHandler();
			try {
				serviceBean = (ServiceBean) serviceHandler.parseJSON(serviceContent);
				serviceProgress.setVisibility(View.VISIBLE);

				
				orderedServiceList.addAll(QMOrderDbHelper.getAllOrderedServiceIds());
				adpterServiceData();
				requestServiceData();
			} catch (Exception e) {
				e.printStackTrace();
				mCurrentActivity.showLoadingAndStayByRandomContent("正在速递...");
				requestServiceData();
			}
		} else {
			mCurrentActivity.showLoadingAndStayByRandomContent("正在速递...");
			requestServiceData();
		}
	}

	/**
	 * 数据适配 suquService suquListView sudiService sudiListView service_top
	 */
	private void adpterServiceData() {
		
		relLoadBg.setVisibility(View.GONE);
		// An empty total_page leaves mTotalPages as it was, starting at 1.
		if (serviceBean.total_page.length() > 0) {
			mTotalPages = Integer.parseInt(serviceBean.total_page);
		}
		// 苏区
		if (serviceBean.suquList != null && serviceBean.suquList.size() > 0) {

			yLog.e("imageUrl", "orderedServiceList:"+ orderedServiceList.size());

			// The list is refilled in place before the adapter below is created, so a newly built
			// adapter and an existing one both see this list.
			orderedServiceList.clear();
			orderedServiceList.addAll(QMOrderDbHelper.getAllOrderedServiceIds());

		}

		// 苏帮
		if (serviceBean.sudiList != null && serviceBean.sudiList.size() > 0) {// 下拉加载
			// The handler sets sudiServiceList to null for every page 1 reply. Page 1 therefore
			// builds a new list and adapter, which share orderedServiceList, while later pages
			// append and notify the existing adapter.
			if (sudiServiceList == null|| sudiServiceList.size() == 0) {// 第一次加载
				sudiServiceList = new ArrayList<SudiServiceBean>();
				sudiServiceList.addAll(serviceBean.sudiList);
				sudiServiceListAdapter = new SudiServiceListAdapter(
						mCurrentActivity, sudiServiceList, orderedServiceList,
						serviceBean.pic_server);
				sudiServiceListAdapter.setBaseFragment(this);
				serviceListView.setAdapter(sudiServiceListAdapter);
			} else {
				sudiServiceList.addAll(serviceBean.sudiList);

				if (sudiServiceListAdapter != null) {
					sudiServiceListAdapter.notifyDataSetChanged();
				}

				// Once the page's items are appended, the loading footer added by onScroll is
				// taken away.
				if (serviceListView.getFooterViewsCount() > 0) {
					serviceListView.removeFooterView(serviceListFooterView);
				}
			}
			isShowCache=true;
		} else {// 提示无额外数据
			// An empty page 1 shows the activity's empty state. An empty later page only removes
			// the loading footer.
			if(mCurrentPage==1){
				mCurrentActivity.baeEmptyBg.setVisibility(View.VISIBLE);
				mCurrentActivity.baseTxtEmpty.setVisibility(View.VISIBLE);
				mCurrentActivity.baseTxtEmpty.setText("暂无数据");
			}
			else if (serviceListView.getFooterViewsCount() > 0) {
				serviceListView.removeFooterView(serviceListFooterView);
			}
		}

		if (serviceBean.suquList != null && serviceBean.suquList.size() > 0) {
			suquSerPage.setVisibility(View.VISIBLE);
			// 每页三条数据
			if (suquServiceList == null) {
				suquSerPage.removeAllViews();
				suquPageList.clear();
				suquServiceList = serviceBean.suquList;

				int suqListSize = suquServiceList.size();
				ArrayList<SuquServiceBean> tSuquServiceList = null;
				// A new page list starts at every multiple of 3. For example, 7 items become pages
				// holding items 0–2, 3–5 and 6.
				for (int i = 0; i < suqListSize; i++) {
					if (i % 3 == 0) {
						tSuquServiceList = new ArrayList<SuquServiceBean>();
						suquPageList.add(tSuquServiceList);
					}
					tSuquServiceList.add(suquServiceList.get(i));
				}
				int viewSize = suquPageList.size();
				if (viewSize > 0) {
					// Always starts on the first page of the strip, in a freshly inflated page
					// view.
					mCurrentSudquPageIndex = 0;
					View view = mCurrentActivity.getLayoutInflater().inflate(
							R.layout.home_suquservice_list, null);
					suquSerPage.addView(view);
					adapterSuquServiceList(view,
							suquPageList.get(mCurrentSudquPageIndex));
					// 多于一页时显示翻页圆点
					if (viewSize > 1) {
						imgPoints.setVisibility(View.VISIBLE);
						// Draws one dot per page and highlights index 0, the page just shown.
						imgPoints.setImageBitmap(BussinessUtils.drawPoint(suquPageList.size(), 0,
										mCurrentActivity,R.drawable.img_suqu_page,R.drawable.img_suqu_page_highlighted, 20));
					} else {
						imgPoints.setVisibility(View.GONE);
					}
				}
			}
		} else {// 没有推荐服务
			// An empty recommended list hides the strip only on page 1. Later pages with no
			// recommended items keep the strip already shown.
			if (mCurrentPage==1) {
				suquSerPage.setVisibility(View.GONE);
			}
		}

		// 缓冲页
		if (isFirst) {
			// The first-run layout shows the top text and the confirm button, and hides the header
			// row, the strip, the dots and the next button. The normal layout does the reverse for
			// the confirm and next buttons.
			txtServiceTop.setVisibility(View.VISIBLE);
			linServiceTop.setVisibility(View.GONE);
			suquSerPage.setVisibility(View.GONE);
			linOkBottom.setVisibility(View.VISIBLE);
			linNextBottom.setVisibility(View.GONE);
			imgPoints.setVisibility(View.GONE);
			relSuquSerPage.setVisibility(View.GONE);
		} else {
			txtServiceTop.setVisibility(View.GONE);
			linServiceTop.setVisibility(View.VISIBLE);
			linOkBottom.setVisibility(View.GONE);
			linNextBottom.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * adapter苏区数据列表
	 * 
	 * @param view
	 * @param nSuquServiceList
	 */
	private void adapterSuquServiceList(View view,ArrayList<SuquServiceBean> nSuquServiceList) {
		// Fills the first three slots of an inflated page view; slots the page does not reach keep
		// the layout's own visibility. Only the size of nSuquServiceList is read. Each bean is
		// taken from suquServiceList at mCurrentSudquPageIndex*3 + slot, which matches because the
		// pages are consecutive chunks of that list. For example, page 1, slot 2 reads item 5.
		SuquServiceBean suquServiceBean;
		if (nSuquServiceList.size() > 0) {
			LinearLayout linSuquServiceItem1 = (LinearLayout) view.findViewById(R.id.linSuquServiceItem1);
			linSuquServiceItem1.setVisibility(View.VISIBLE);
			ImageView imgSuquServiceIcon1 = (ImageView) view.findViewById(R.id.imgSuquServiceIcon1);
			TextView txtSuquServiceName1 = (TextView) view.findViewById(R.id.txtSuquServiceName1);

			suquServiceBean = suquServiceList.get(mCurrentSudquPageIndex * 3);

			// Types "0", "2" and "5" load the icon from pic_server + service_ico. Types "1", "3"
			// and "4" use bundled drawables. Any other type leaves the icon as it was inflated.
			if ("0".equals(suquServiceBean.target_type)) {// 没有跳转动作
				String imageUrl = serviceBean.pic_server	+ suquServiceBean.service_ico;
				mCurrentActivity.mImageLoader.displayImage(imageUrl,imgSuquServiceIcon1, optionsSuquServiceImage);
			} else if ("1".equals(suquServiceBean.target_type)) {// 苏日历
				imgSuquServiceIcon1.setImageResource(R.drawable.img_suqu_service_activity_icon);
			} else if ("2".equals(suquServiceBean.target_type)) {// 互动中心
				String imageUrl = serviceBean.pic_server	+ suquServiceBean.service_ico;
				mCurrentActivity.mImageLoader.displayImage(imageUrl, imgSuquServiceIcon1, optionsSuquServiceImage);
			} else if ("3".equals(suquServiceBean.target_type)) {// 发现
				imgSuquServiceIcon1.setImageResource(R.drawable.img_suqu_service_discovery_icon);
			} else if ("4".equals(suquServiceBean.target_type)) {// 失物招领
				imgSuquServiceIcon1.setImageResource(R.drawable.img_suqu_service_lost_icon);
			} else if ("5".equals(suquServiceBean.target_type)) {// 网页类

				String imageUrl = serviceBean.pic_server	+ suquServiceBean.service_ico;
				yLog.i("SuquServiceAdapter", "imageUrl:" + imageUrl);
				mCurrentActivity.mImageLoader.displayImage(imageUrl,imgSuquServiceIcon1, optionsSuquServiceImage);
			}
			txtSuquServiceName1.setText(suquServiceBean.service_name);
			// The bean is copied into a final local so the anonymous click listener can capture
			// it.
			final SuquServiceBean bean = suquServiceBean;
			linSuquServiceItem1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks count only while the drawer is at rest. target_type picks the screen
					// that opens and the extras it gets, and types "0" and unknown values open
					// nothing.
					if (sildeHomeServicePage.getMoveY() == 0) {
						if ("1".equals(bean.target_type)) {// 苏日历

							MobclickAgent.onEvent(mCurrentActivity,"SuquCount");

							Intent intent = new Intent();
							intent.putExtra("serviceId", bean.service_id);
							mCurrentActivity.startActivity(
									ActivityCalendarActivity.class, intent,
									true);
						} else if ("2".equals(bean.target_type)) {// 互动中心
							Intent intent = new Intent();
							intent.putExtra("label", bean.service_label);
							intent.putExtra("serviceId",bean.service_id);
							mCurrentActivity.startActivity(InteractiveListActivity.class, intent, true);
						} else if ("3".equals(bean.target_type)) {// 发现
							MobclickAgent.onEvent(mCurrentActivity, "ServiceToFind");
							Intent intent = new Intent();
							intent.putExtra("serviceName","发现");
							intent.putExtra("serviceId",bean.service_id);
							mCurrentActivity.startActivity(
									FindNewsListActivity.class, intent, true);
						} else if ("4".equals(bean.target_type)) {// 失物招领
							MobclickAgent.onEvent(mCurrentActivity,"ServiceToLost");
							Intent intent = new Intent();
							intent.putExtra("serviceName","失物招领");
							intent.putExtra("serviceId",bean.service_id);
							mCurrentActivity.startActivity(LostFindListActivity.class, intent, true);
						} else if ("5".equals(bean.target_type)) {// 网页类
							Intent intent = new Intent();
							intent.putExtra("webViewUrl", bean.target_url);
							intent.putExtra("serviceName",bean.service_name);
							mCurrentActivity.startActivity(WebViewActivity.class, intent, true);
						}
					}
				}
			});

		}
		// The second slot exists only when the page has at least two items. It follows the same
		// icon and click rules as the first, with offset +1.
		if (nSuquServiceList.size() > 1) {
			LinearLayout linSuquServiceItem2 = (LinearLayout) view	.findViewById(R.id.linSuquServiceItem2);
			linSuquServiceItem2.setVisibility(View.VISIBLE);
			ImageView imgSuquServiceIcon2 = (ImageView) view.findViewById(R.id.imgSuquServiceIcon2);
			TextView txtSuquServiceName2 = (TextView) view.findViewById(R.id.txtSuquServiceName2);

			suquServiceBean = suquServiceList.get(mCurrentSudquPageIndex * 3	+ 1);
			if ("0".equals(suquServiceBean.target_type)) {
				String imageUrl = serviceBean.pic_server + suquServiceBean.service_ico;
				mCurrentActivity.mImageLoader.displayImage(imageUrl,imgSuquServiceIcon2, optionsSuquServiceImage);
			} else if ("1".equals(suquServiceBean.target_type)) {
				imgSuquServiceIcon2.setImageResource(R.drawable.img_suqu_service_activity_icon);
			} else if ("2".equals(suquServiceBean.target_type)) {
				String imageUrl = serviceBean.pic_server	+ suquServiceBean.service_ico;
				mCurrentActivity.mImageLoader.displayImage(imageUrl, imgSuquServiceIcon2, optionsSuquServiceImage);
			} else if ("3".equals(suquServiceBean.target_type)) {
				imgSuquServiceIcon2.setImageResource(R.drawable.img_suqu_service_discovery_icon);
			} else if ("4".equals(suquServiceBean.target_type)) {
				imgSuquServiceIcon2.setImageResource(R.drawable.img_suqu_service_lost_icon);
			} else if ("5".equals(suquServiceBean.target_type)) {// 网页类
				String imageUrl = serviceBean.pic_server	+ suquServiceBean.service_ico;
				yLog.i("SuquServiceAdapter", "imageUrl:" + imageUrl);
				mCurrentActivity.mImageLoader.displayImage(imageUrl,imgSuquServiceIcon2, optionsSuquServiceImage);
			}

			txtSuquServiceName2.setText(suquServiceBean.service_name);
			
			final SuquServiceBean bean = suquServiceBean;
			linSuquServiceItem2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (sildeHomeServicePage.getMoveY() == 0) {
						if ("1".equals(bean.target_type)) {// 苏日历

							MobclickAgent.onEvent(mCurrentActivity, "SuquCount");

							Intent intent = new Intent();
							intent.putExtra("serviceId", bean.service_id);
							mCurrentActivity.startActivity(
									ActivityCalendarActivity.class, intent,	true);
						} else if ("2".equals(bean.target_type)) {// 互动中心
							Intent intent = new Intent();
							intent.putExtra("label", bean.service_label);
							intent.putExtra("serviceId", bean.service_id);
							mCurrentActivity.startActivity(
									InteractiveListActivity.class, intent,
									true);
						} else if ("3".equals(bean.target_type)) {// 发现

							MobclickAgent.onEvent(mCurrentActivity,
									"ServiceToFind");

							Intent intent = new Intent();
							intent.putExtra("serviceName", "发现");
							intent.putExtra("serviceId", bean.service_id);
							mCurrentActivity.startActivity(
									FindNewsListActivity.class, intent, true);
						} else if ("4".equals(bean.target_type)) {// 失物招领
							MobclickAgent.onEvent(mCurrentActivity,
									"ServiceToLost");
							Intent intent = new Intent();
							intent.putExtra("serviceName", "失物招领");
							intent.putExtra("serviceId", bean.service_id);
							mCurrentActivity.startActivity(
									LostFindListActivity.class, intent, true);
						} else if ("5".equals(bean.target_type)) {// 网页类
							Intent intent = new Intent();
							intent.putExtra("webViewUrl", bean.target_url);
							intent.putExtra("serviceName", bean.service_name);
							mCurrentActivity.startActivity(WebViewActivity.class, intent, true);
						}
					}
				}
			});
		}
		// The third slot exists only for a full page of three. It uses the same rules with offset
		// +2.
		if (nSuquServiceList.size() > 2) {
			LinearLayout linSuquServiceItem3 = (LinearLayout) view.findViewById(R.id.linSuquServiceItem3);
			linSuquServiceItem3.setVisibility(View.VISIBLE);
			ImageView imgSuquServiceIcon3 = (ImageView) view.findViewById(R.id.imgSuquServiceIcon3);
			TextView txtSuquServiceName3 = (TextView) view.findViewById(R.id.txtSuquServiceName3);

			suquServiceBean = suquServiceList.get(mCurrentSudquPageIndex * 3	+ 2);
			if ("0".equals(suquServiceBean.target_type)) {
				String imageUrl = serviceBean.pic_server + suquServiceBean.service_ico;
				mCurrentActivity.mImageLoader.displayImage(imageUrl,imgSuquServiceIcon3, optionsSuquServiceImage);
			} else if ("1".equals(suquServiceBean.target_type)) {
				imgSuquServiceIcon3	.setImageResource(R.drawable.img_suqu_service_activity_icon);
			} else if ("2".equals(suquServiceBean.target_type)) {
				String imageUrl = serviceBean.pic_server+ suquServiceBean.service_ico;
				mCurrentActivity.mImageLoader.displayImage(imageUrl,imgSuquServiceIcon3, optionsSuquServiceImage);
			} else if ("3".equals(suquServiceBean.target_type)) {
				imgSuquServiceIcon3	.setImageResource(R.drawable.img_suqu_service_discovery_icon);
			} else if ("4".equals(suquServiceBean.target_type)) {
				imgSuquServiceIcon3.setImageResource(R.drawable.img_suqu_service_lost_icon);
			} else if ("5".equals(suquServiceBean.target_type)) {// 网页类
				String imageUrl = serviceBean.pic_server	+ suquServiceBean.service_ico;
				yLog.i("SuquServiceAdapter", "imageUrl:" + imageUrl);
				mCurrentActivity.mImageLoader.displayImage(imageUrl,imgSuquServiceIcon3, optionsSuquServiceImage);
			}

			txtSuquServiceName3.setText(suquServiceBean.service_name);
			
			final SuquServiceBean bean = suquServiceBean;
			linSuquServiceItem3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (sildeHomeServicePage.getMoveY() == 0) {
						if ("1".equals(bean.target_type)) {// 苏日历

							MobclickAgent.onEvent(mCurrentActivity,"SuquCount");

							Intent intent = new Intent();
							intent.putExtra("serviceId", bean.service_id);
							mCurrentActivity.startActivity(ActivityCalendarActivity.class, intent,true);
						} else if ("2".equals(bean.target_type)) {// 互动中心
							Intent intent = new Intent();
							intent.putExtra("label", bean.service_label);
							intent.putExtra("serviceId",	bean.service_id);
							mCurrentActivity.startActivity(	InteractiveListActivity.class, intent,true);
						} else if ("3".equals(bean.target_type)) {// 发现

							MobclickAgent.onEvent(mCurrentActivity,									"ServiceToFind");

							Intent intent = new Intent();
							intent.putExtra("serviceName", "发现");
							intent.putExtra("serviceId",bean.service_id);
							mCurrentActivity.startActivity(FindNewsListActivity.class, intent, true);
						} else if ("4".equals(bean.target_type)) {// 失物招领
							MobclickAgent.onEvent(mCurrentActivity,"ServiceToLost");
							Intent intent = new Intent();
							intent.putExtra("serviceName", "失物招领");
							intent.putExtra("serviceId",	bean.service_id);
							mCurrentActivity.startActivity(LostFindListActivity.class, intent, true);
						} else if ("5".equals(bean.target_type)) {// 网页类
							Intent intent = new Intent();
							intent.putExtra("webViewUrl", bean.target_url);
							intent.putExtra("serviceName", bean.service_name);
							mCurrentActivity.startActivity(WebViewActivity.class, intent, true);
						}
					}
				}
			});
		}
	}

	/**
	 * Requests page mCurrentPage. The student flag stored in mShareFileUtils chooses between two
	 * fixed argument pairs for the same service-list method.
	 */
	private void requestServiceData() {
		RequestDataSingleUitlsForQm mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = null;

		if (!BussinessUtils.isNewStudent(mCurrentActivity.mShareFileUtils)) {// 老生
			yLog.i("imageUrl", "老生");
			requestBean = QmNetUtils.getRequestBean(mCurrentActivity,mCurrentActivity.mShareFileUtils,pagesize, "" + mCurrentPage, "0","1",R.string.method_serviceslist);
		} else {// 新生
			yLog.i("imageUrl", "新生");
			requestBean = QmNetUtils.getRequestBean(mCurrentActivity,mCurrentActivity.mShareFileUtils,pagesize, "" + mCurrentPage,  "1","2",R.string.method_serviceslist);
		}
		requestBean.mHandler = handler;
		// cacheName ties the reply to its page: the handler compares it with
		// "service"+mCurrentPage. The same name is used to look up the stored etag value sent with
		// the request.
		requestBean.cacheName = "service" + mCurrentPage;
		requestBean.mRequestDataMap.put("etag",BussinessUtils.getLocalEtagValue(requestBean.cacheName));
		requestBean.mUrlType = REQUEST_SERVICE;
		// The framework does not handle errors for this request; the handler's error branch does.
		requestBean.isProcessExceptionByFrame=false;
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}

	/**
	 * 订阅服务或取消订阅服务
	 * 
	 * @param order_status
	 * @param sudiServiceBean
	 */
	private void OrderOrCancelOrderService(SudiServiceBean sudiServiceBean,int order_status) {
		RequestDataMoreFromQm mRequestDataMoreFromQm = RequestDataMoreFromQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(mCurrentActivity,mCurrentActivity.mShareFileUtils,sudiServiceBean.service_id, "" + order_status,R.string.method_OrderService);
		requestBean.mHandler = handler;
		if (order_status == 0) {
			requestBean.mUrlType = REQUEST_CANCEL_ORDER;
		} else if (order_status == 1) {
			requestBean.mUrlType = REQUEST_ORDER;
		}
		requestBean.isProcessExceptionByFrame = false;
		requestBean.objbak1 = sudiServiceBean;
		mRequestDataMoreFromQm.requestDataFromServer(requestBean);
	}

	/**
	 * 新生提交订阅数据到服务器
	 * 
	 * @param orderServiceList
	 */
	private void submitOrderListServices(String orderServiceList) {
		RequestDataMoreFromQm mRequestDataMoreFromQm = RequestDataMoreFromQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(mCurrentActivity,mCurrentActivity.mShareFileUtils, orderServiceList, "1",R.string.method_OrderService);
		requestBean.mHandler = handler;
		requestBean.mUrlType = REQUEST_ORDER_LIST;
		requestBean.isProcessExceptionByFrame = false;
		mRequestDataMoreFromQm.requestDataFromServer(requestBean);
	}
	
	
	@Override
	public void onSlideUpOk() {// 向上
		startCountDown(2);
		mCurrentActivity.gotoPage(6, false);
	}

	@Override
	public void onSlideDownOk() {// 向下
		startCountDown(1);
		mCurrentActivity.gotoPage(2, false);
	}

	@Override
	public void onSlideUpError() {
		startReSetView(2);
	}

	@Override
	public void onSlideDownError() {
		startReSetView(1);
	}

	/**
	 * Type 1 restyles the header text and type 2 the footer text, once per entry because of
	 * isTouch. Focus is cleared from the list while the text is engaged.
	 */
	@Override
	public void onKiss(int kissType) {
		if (!isTouch) {
			isTouch = true;
			if (kissType == 1) {
				txtMagnetHeadertInfo.setBackgroundResource(R.drawable.img_magnet_blue_touch_bg);
				txtMagnetHeadertInfo.setTextColor(Color.parseColor("#ABC722"));
			} else if (kissType == 2) {
				txtMagnetFooterInfo.setBackgroundResource(R.drawable.img_magnet_white_touch_bg);
				txtMagnetFooterInfo.setTextColor(Color.parseColor("#ffffff"));
			}
			serviceListView.clearFocus();
		}
	}

	@Override
	public void onNoKiss(int noKissType) {
		// Gives back the resting style of whichever text onKiss changed, and re-arms isTouch.
		if (isTouch) {
			isTouch = false;
			if (noKissType == 1) {
				txtMagnetHeadertInfo.setBackgroundResource(R.drawable.img_magnet_blue_bg);
				txtMagnetHeadertInfo.setTextColor(Color.parseColor("#ffffff"));
			} else if (noKissType == 2) {
				txtMagnetFooterInfo.setBackgroundResource(R.drawable.img_magnet_white_bg);
				txtMagnetFooterInfo.setTextColor(Color.parseColor("#3eb4e2"));
			}
		}
	}

	@Override
	public void onSildeMoveY(int y, int moveType) {
		if (moveType == 1) {
			LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) txtMagnetHeadertInfo.getLayoutParams();
			layoutParams.setMargins(0, -txtMagnetMarg + y, 0, 0);
			txtMagnetHeadertInfo.setLayoutParams(layoutParams);
		} else if (moveType == 2) {

			if( linNextBottom.getVisibility()==View.VISIBLE) 
				linNextBottom.setVisibility(View.GONE);
			
			LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) txtMagnetFooterInfo.getLayoutParams();
			layoutParams.setMargins(0, 0, 0, -txtMagnetMarg - y);
			txtMagnetFooterInfo.setLayoutParams(layoutParams);
		}
	}

	private void startCountDown(final int direction) {
		// The interval equals the duration, so the empty onTick does nothing useful and only
		// onFinish matters. After 500 ms it closes the drawer on the given side (1 header, 2
		// footer) and moves that text back to -txtMagnetMarg.
		new CountDownTimer(500, 500) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				if (direction == 1) {
					sildeHomeServicePage.closeUp();
					LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) txtMagnetHeadertInfo.getLayoutParams();
					layoutParams.setMargins(0, -txtMagnetMarg, 0, 0);
					txtMagnetHeadertInfo.setLayoutParams(layoutParams);
				} else if (direction == 2) {
					sildeHomeServicePage.closeDown();
					LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) txtMagnetFooterInfo.getLayoutParams();
					layoutParams.setMargins(0, 0, 0, -txtMagnetMarg);
					txtMagnetFooterInfo.setLayoutParams(layoutParams);

				}
			}
		}.start();
	}

	private void startReSetView(final int direction) {
		// Same reset as startCountDown, done at once. It also refreshes the adapter so rows drawn
		// during the pull are redrawn.
		if (direction == 1) {
			sildeHomeServicePage.closeUp();
			LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) txtMagnetHeadertInfo
					.getLayoutParams();
			layoutParams.setMargins(0, -txtMagnetMarg, 0, 0);
			txtMagnetHeadertInfo.setLayoutParams(layoutParams);
		} else if (direction == 2) {
			sildeHomeServicePage.closeDown();
			LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) txtMagnetFooterInfo
					.getLayoutParams();
			layoutParams.setMargins(0, 0, 0, -txtMagnetMarg);
			txtMagnetFooterInfo.setLayoutParams(layoutParams);

		}
		if (sudiServiceListAdapter != null) {
			sudiServiceListAdapter.notifyDataSetChanged();
		}
	}
			
	/**
	 * 请求返回数据处理
	 */
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
			switch (msg.what) {
			case 8000: {// 数据返回成功
				switch (requestBean.mUrlType) {
				case REQUEST_SERVICE:
					// Any page reply ends the loading state and brings back the next button
					// outside the first-run layout.
					isLoadingMoreData=false;
					if(!isFirst)
						linNextBottom.setVisibility(View.VISIBLE);					
					if (isShowingPage) {// 页面正在显示
						// A response for a page abandoned in onPausePage, or one that no request
						// awaits any more, is dropped; that page is requested again on the next scroll.
						if (shouldRefresh || !("service" + mCurrentPage).equals(requestBean.cacheName)) {
							break;
						}
						serviceBean = (ServiceBean) requestBean.returnObj;
						// A page 1 reply clears both lists, so adpterServiceData builds a new list
						// adapter and re-splits the recommended pages.
						if(mCurrentPage==1){
							sudiServiceList=null;
							suquServiceList=null;
						}
						// Allows the next bottom scroll to request the following page.
						shouldRefresh = true;
						if (isFirst) {
							// The first-run id list arrives with a trailing comma. For example,
							// "12,15," becomes "12,15", ids 12 and 15 are stored in the database,
							// and the trimmed string is submitted. The in-memory ids are then
							// reloaded from the database.
							if(serviceBean.orderServiceList.length()>0&& serviceBean.orderServiceList.endsWith(",")) {
					
								yLog.d("netdata","serviceBean.orderServiceList:"+serviceBean.orderServiceList);
								
								serviceBean.orderServiceList=serviceBean.orderServiceList.substring(0, serviceBean.orderServiceList.length()-1);
								
								yLog.d("netdata","serviceBean.orderServiceList:"+serviceBean.orderServiceList);

								String[] orderServices=serviceBean.orderServiceList.split(",");
								yLog.d("netdata","orderServices.length:"+orderServices.length);
								for (int i = 0; i < orderServices.length; i++) {
									QMOrderDbHelper.inserOrderedServiceId(orderServices[i]);
								}
								// 提交订阅数据到服务器
								submitOrderListServices(serviceBean.orderServiceList);
							} 
							orderedServiceList.clear();
							orderedServiceList.addAll(QMOrderDbHelper.getAllOrderedServiceIds());
						}

						adpterServiceData();
						serviceProgress.setVisibility(View.GONE);
						mCurrentActivity.hideLoading();

					} else {
						// A reply that arrives while the page is hidden is not applied. If a later
						// page was in flight, the page number goes back one so that page is
						// requested again.
						if (!shouldRefresh) {
							if (mCurrentPage > 1) {
								mCurrentPage--;
								shouldRefresh = true;
								}
						}
					}
					break;						
				case REQUEST_ORDER: {
					SudiServiceBean sudiServiceBean=(SudiServiceBean) requestBean.objbak1;
					if (sudiServiceBean!= null) {
						// Records the subscription in memory and in the database. The bean is also
						// toggled in HomeDataBridge's shared list: a bean already there is
						// removed, otherwise it is added marked as ordered, along with the picture
						// prefix.
						orderedServiceList.add(sudiServiceBean.service_id);
						HomeDataBridge.servicePic=serviceBean.pic_server;
						if(HomeDataBridge.sudiServiceList.contains(sudiServiceBean)){
							HomeDataBridge.sudiServiceList.remove(sudiServiceBean);
						}
						else{
							sudiServiceBean.isOrder=true;
							HomeDataBridge.sudiServiceList.add(sudiServiceBean);
						}
						
						QMOrderDbHelper.inserOrderedServiceId(sudiServiceBean.service_id);
						// 操作完成，允许再次点击
						sudiServiceBean.ordering = false;
						if (sudiServiceListAdapter != null) {// 改变背景
							sudiServiceListAdapter.notifyDataSetChanged();
						}
					}
				}
					break;
				case REQUEST_CANCEL_ORDER: {

					SudiServiceBean sudiServiceBean=(SudiServiceBean) requestBean.objbak1;
					if (sudiServiceBean!= null) {

						// Mirrors the subscribe case: the id is removed from memory and the
						// database, and the bean is toggled in HomeDataBridge with isOrder set to
						// false when it is added.
						orderedServiceList.remove(sudiServiceBean.service_id);
						HomeDataBridge.servicePic=serviceBean.pic_server;
						if(HomeDataBridge.sudiServiceList.contains(sudiServiceBean)){
							HomeDataBridge.sudiServiceList.remove(sudiServiceBean);
						}
						else{
							sudiServiceBean.isOrder=false;
							HomeDataBridge.sudiServiceList.add(sudiServiceBean);
						}
						
						QMOrderDbHelper.delService(sudiServiceBean.service_id);
						sudiServiceBean.ordering = false;
						if (sudiServiceListAdapter != null) {// 改变背景
							sudiServiceListAdapter.notifyDataSetChanged();
						}
					}
				}
					break;
				case REQUEST_ORDER_LIST: {// 新生订阅列表推送服务器成功
					yLog.d("netdata", "新生提交订阅列表成功");
					// Clearing the new-student flag means later page requests use the other
					// parameter branch in requestServiceData.
					BussinessUtils.clearNewStudent(mCurrentActivity.mShareFileUtils);
				}
					break;
				default:
					break;
				}

			}
				break;
			case 8002:
			case 8003:
			case 8004:
			case 8005: {// 数据返回错误
				switch (requestBean.mUrlType) {
				case REQUEST_SERVICE: {
					// A single footer means only the loading footer is attached. It switches to a
					// retry message with its progress bar hidden, which lets the footer click
					// retry.
					if (serviceListView.getFooterViewsCount() == 1) {// 显示操作失败提示
						progressBarLoading.setVisibility(View.GONE);
						txtLoadingMsg.setText("加载失败，点击重试");
					}

					if (isShowingPage) {
						mCurrentActivity.hideLoading();
						mCurrentActivity.showToast("更新失败!", Toast.LENGTH_SHORT, false);
					}
					// If nothing has been shown yet, the full error overlay with its refresh
					// button appears.
					if(!isShowCache){
						mCurrentActivity.baseRelException.setVisibility(View.VISIBLE);
					}
				}
					break;
				case REQUEST_ORDER: {
					SudiServiceBean sudiServiceBean = (SudiServiceBean) requestBean.objbak1;
					if (sudiServiceBean != null) {
						// Clearing ordering lets the user tap the button again after a failed
						// subscribe or cancel.
						sudiServiceBean.ordering = false;
						if (sudiServiceListAdapter != null) {// 改变背景
							sudiServiceListAdapter.notifyDataSetChanged();
						}
						mCurrentActivity.showToast("订阅失败!", Toast.LENGTH_SHORT, false);
					}

				}
					break;
				case REQUEST_CANCEL_ORDER: {
					SudiServiceBean sudiServiceBean = (SudiServiceBean) requestBean.objbak1;
					if (sudiServiceBean != null) {
						sudiServiceBean.ordering = false;
						if (sudiServiceListAdapter != null) {// 改变背景
							sudiServiceListAdapter.notifyDataSetChanged();
						}
						mCurrentActivity.showToast("取消订阅失败!", Toast.LENGTH_SHORT, false);
					}

				}
					break;
				}

				 // The loading screen is hidden for every error type, including ones with no
				 // branch above.
				 mCurrentActivity.hideLoading();
			}
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On return from a detail screen opened with code 1001, the subscribed ids are reloaded
		// from the database and the list is redrawn from them.
		if (requestCode == 1001) {
			yLog.i("ServiceActivity", "onActivityResult");
			if (orderedServiceList == null) {
				orderedServiceList = QMOrderDbHelper.getAllOrderedServiceIds();
			} else {
				orderedServiceList.clear();
				orderedServiceList.addAll(QMOrderDbHelper.getAllOrderedServiceIds());
			}
			if (sudiServiceListAdapter != null) {
				sudiServiceListAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public boolean onBack() {
		// Returns true only in the first-run layout.
		if (isFirst) {
			return true;
		}

		return false;
	}

	/**
	 * 实现左手势滑动操作，切换到下一页苏区服务
	 */
	@Override
	public void OnSlideLeftOk(int y) {
		// Only swipes whose raw y is between 30 and suquHeight count, so none do once suquHeight
		// drops to 0. The last page stops further left swipes: with 3 pages, index 2 stays 2.
		if(  y>30 && y<suquHeight){
			yLog.i("suquHeight", "left_y:"+y);
			if(mCurrentSudquPageIndex<suquPageList.size()-1){
				// The strip is rebuilt in a freshly inflated view, and the dots are redrawn with
				// the new page highlighted.
				mCurrentSudquPageIndex++;
				View view = mCurrentActivity.getLayoutInflater().inflate(
						R.layout.home_suquservice_list, null);
				suquSerPage.removeAllViews();
				suquSerPage.addView(view);
				adapterSuquServiceList(view,
						suquPageList.get(mCurrentSudquPageIndex));
				imgPoints.setImageBitmap(BussinessUtils.drawPoint(suquPageList.size(), mCurrentSudquPageIndex, mCurrentActivity, R.drawable.img_suqu_page, R.drawable.img_suqu_page_highlighted, 20));
			}
		}
	}

	/**
	 * 实现右手势滑动操作，切换到上一页苏区服务
	 */
	@Override
	public void OnSlideRightOk(int y) {

		// Uses the same y band as the left swipe and stops at page 0, then rebuilds the strip and
		// the dots for the previous page.
		if(  y>30 && y<suquHeight){
			yLog.i("suquHeight", "right_y:"+y);
			if(mCurrentSudquPageIndex>0){
				mCurrentSudquPageIndex--;
				View view = mCurrentActivity.getLayoutInflater().inflate(
						R.layout.home_suquservice_list, null);
				suquSerPage.removeAllViews();
				suquSerPage.addView(view);
				adapterSuquServiceList(view, suquPageList.get(mCurrentSudquPageIndex));
				imgPoints.setImageBitmap(BussinessUtils.drawPoint(suquPageList.size(), mCurrentSudquPageIndex,
						mCurrentActivity, R.drawable.img_suqu_page,R.drawable.img_suqu_page_highlighted, 20));
			}
		}

	}

}
