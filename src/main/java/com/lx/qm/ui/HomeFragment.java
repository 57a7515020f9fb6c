/*
 * Runs the home screen. It shows the first page cached on the SD card, requests fresh pages from
 * the server, and merges them into an expandable list of services with their content items,
 * loading further pages as the list is scrolled to its end. One Handler receives the home-page,
 * start-up-image and version-check results and tells them apart by mUrlType. Home data runs
 * requestHomeData → handler → adpterHomeData, where preProcessOrderServices compares each
 * service's newest content id with a local database to mark new items. mCurrentPage, mTotalPages
 * and shouldRefresh are shared by the scroll listener, the handler and onPausePage to gate paging,
 * while the sliding-drawer callbacks move two magnet labels and switch pages.
 */
package com.lx.qm.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.bean.yNetBean;
import com.frame.net.yNetDownLoad;
import com.frame.net.yNetManager;
import com.frame.utils.yIOUitls;
import com.frame.utils.yLog;
import com.frame.utils.ySysInfoUtils;
import com.frame.utils.yTimeUtils;
import com.lx.qm.activity.ActivityDetailActivity;
import com.lx.qm.activity.InteractiveDetailActivity;
import com.lx.qm.activity.MessageActivity;
import com.lx.qm.activity.NewsDetailActivity;
import com.lx.qm.activity.ServiceDetailsActivity;
import com.lx.qm.adapter.HomeExpandableAdapter;
import com.lx.qm.base.BaseFragment;
import com.lx.qm.base.CustomDialog;
import com.lx.qm.base.SlidingDrawer;
import com.lx.qm.bean.ContentBean;
import com.lx.qm.bean.HomeBean;
import com.lx.qm.bean.HomeServiceBean;
import com.lx.qm.bean.ServiceOrderRelationBean;
import com.lx.qm.bean.StartUpImageBean;
import com.lx.qm.bean.StartUpImageItemBean;
import com.lx.qm.bean.VerUpdateBean;
import com.lx.qm.db.QMOrderDbHelper;
import com.lx.qm.gzdx106.R;
import com.lx.qm.handler.HomeHandler;
import com.lx.qm.info.HomeDataBridge;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataMoreFromQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.services.ServicesManager;
import com.lx.qm.utils.BussinessUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

/**
 * Receives the sliding drawer's callbacks: slide completed, slide failed, label touched or
 * released, and drag offset.
 */
public class HomeFragment extends BaseFragment implements SlidingDrawer.OnSlideOkListener{
	
	private View mainView;
	private HomeExpandableAdapter homeExpandableAdapter;
	private View homeListFooterView;
	private ProgressBar progressBarLoading;
	private TextView txtLoadingMsg;
	private ExpandableListView homeServiceListView;
	private ImageView imgHomeEmpty;
	private TextView txtSchoolName;
	private TextView txtMagnetHeadertInfo;
	private TextView txtMagnetFooterInfo;
	private SlidingDrawer sildeHomePage;
	/**
	 * Pixel sizes read from dimension resources in findViewById. They set the drawer's maximum
	 * move and the magnet labels' resting margins.
	 */
	private int txtMagnetHeight = 0;
	private int txtMagnetMarg = 0;
	private int magnetTxtSpace = 0;
	/**
	 * Makes onKiss and onNoKiss act only on a change of state, so a highlight is applied or
	 * removed once per touch.
	 */
	private boolean isTouch = false;
	private RelativeLayout relLoadBg;
	/**
	 * Request kinds stored in mUrlType, so the shared handler can route each result.
	 */
	private final int REQUEST_HOME = 100;
	private final int REQUEST_STARTIMAGE = 101;
	private final int REQUEST_CHECKVER = 102;
	/**
	 * Page size, sent as a string in every home request.
	 */
	private String pagesize = "10";
	/**
	 * One-based page index. The scroll listener raises it and onPausePage or the handler lowers it
	 * when a page request is abandoned.
	 */
	private int mCurrentPage = 1;
	/**
	 * Parsed from homeBean.total_page in adpterHomeData. It stays 1 while total_page is empty.
	 */
	private int mTotalPages = 1;
	/**
	 * True once the latest home response has been applied. It is set false before each
	 * scroll-triggered page request, and the handler drops any response that arrives while it is
	 * true.
	 */
	private boolean shouldRefresh = false; // 默认不支持上拉加载
	/**
	 * Set true once non-empty data has been shown. After that, a failed request shows a toast but
	 * not the full-screen exception view.
	 */
	private boolean isShowCache = false;
	/**
	 * 1 until the last-page bottom view has been added, then 2, so that view is added only once.
	 * onPausePage also requires it to be 1.
	 */
	private int addBottomFlag = 1;
	private HomeBean homeBean;
	/**
	 * Backs the adapter. Later pages are appended to it, and the handler nulls it on a fresh first
	 * page so adpterHomeData builds a new adapter.
	 */
	private ArrayList<HomeServiceBean> homeServiceList;
	/**
	 * Message ids from setMsgInfo, passed to MessageActivity when the badge is clicked.
	 */
	private String report_ids = "";
	private RelativeLayout linMsg;
	private Button txtMsgCount;
	private LinearLayout linGuide;
	private TextView txtTSchoolName;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Sets the log tag used by BaseFragment and empties HomeDataBridge, whose sudiServiceList
		// decides in processOrderService whether to reload.
		LOG = "HomeFragment";
		//清除DataBridge
		HomeDataBridge.clearCacheData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// findViewById must run here because setListener and processBiz, called later from
		// onActivityCreated, use the views it looks up.
		mainView = inflater.inflate(R.layout.home_fragment, container, false);
		findViewById();
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Listeners go on before processBiz starts the requests whose results fill these views.
		setListener();
		processBiz();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.baseBtnRefresh:
			// Retries after a failure that left nothing on screen: the handler shows the exception
			// view only when isShowCache is false.
			mCurrentActivity.baseRelException.setVisibility(View.GONE);
			mCurrentActivity.showLoadingAndStayByRandomContent("正在速递...");
			requestHomeData();
			break;
		case R.id.linMsg:
			// Hides the badge at once; setMsgInfo shows it again when a new count above zero
			// arrives.
			linMsg.setVisibility(View.GONE);
			Intent intent = new Intent();
			intent.putExtra("report_ids", report_ids);
			mCurrentActivity.startActivity(MessageActivity.class, intent, true);
			break;
		case R.id.homeListFooterView:// 加载更多
			// The handler hides the progress bar and shows retry text when a page request fails. A
			// click retries the same mCurrentPage, while a visible bar means a load is running and
			// the click is ignored.
			if (progressBarLoading.getVisibility() == View.GONE) {
				progressBarLoading.setVisibility(View.VISIBLE);
				txtLoadingMsg.setText("loading style...");
				requestHomeData();
			}
			break;
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void findViewById() {
		// Adds two non-selectable headers and the loading footer. The footer is present from the
		// start so the first load shows progress; adpterHomeData removes it once data arrives.
		homeServiceListView = (ExpandableListView) mainView.findViewById(R.id.homeServiceListView);
		View topView = LayoutInflater.from(mCurrentActivity).inflate(R.layout.home_top, null);
		// The top header is only invisible, not gone, so it still takes up space at the head of
		// the list.
		topView.setVisibility(View.INVISIBLE);
		homeServiceListView.addHeaderView(topView,null,false);
		View headerView = LayoutInflater.from(mCurrentActivity).inflate(R.layout.home_header, null);
		homeServiceListView.addHeaderView(headerView,null,false);
		homeListFooterView = LayoutInflater.from(mCurrentActivity).inflate(R.layout.home_loading_footer, null);
		progressBarLoading = (ProgressBar) homeListFooterView.findViewById(R.id.progressBarLoading);
		txtLoadingMsg = (TextView) homeListFooterView.findViewById(R.id.txtLoadingMsg);
		homeServiceListView.addFooterView(homeListFooterView,null,false);
		//空
		imgHomeEmpty = (ImageView) headerView.findViewById(R.id.imgHomeEmpty);
		txtSchoolName = (TextView) headerView.findViewById(R.id.txtSchoolName);
		txtSchoolName.setText(getString(R.string.app_name));
		txtMagnetHeadertInfo = (TextView) mainView.findViewById(R.id.txtMagnetHeadertInfo);
		txtMagnetFooterInfo = (TextView) mainView.findViewById(R.id.txtMagnetFooterInfo);
		sildeHomePage = (SlidingDrawer) mainView.findViewById(R.id.sildeHomePage);
		txtMagnetMarg = (int) mCurrentActivity.getResources().getDimension(R.dimen.magnet_txt_marging);
		magnetTxtSpace = (int) mCurrentActivity.getResources().getDimension(R.dimen.magnet_txt_space);
		txtMagnetHeight = (int) mCurrentActivity.getResources().getDimension(R.dimen.magnet_txt_height);
		// For example, with space 40, margin 20 and label height 30, the drawer may move 40 + 20 -
		// 30 - 1 = 29 pixels.
		sildeHomePage.setMaxMoveSpace(magnetTxtSpace + txtMagnetMarg - txtMagnetHeight -1);
		// Sets the background of the activity's shared exception view, which the handler reveals
		// on failure.
		mCurrentActivity.baseRelException.setBackgroundResource(R.drawable.home_big_bg);
		relLoadBg = (RelativeLayout) mainView.findViewById(R.id.relLoadBg);
		linMsg = (RelativeLayout) mainView.findViewById(R.id.linMsg);
		txtMsgCount = (Button) mainView.findViewById(R.id.txtMsgCount);
		linMsg.setVisibility(View.GONE);
		linGuide = (LinearLayout) mainView.findViewById(R.id.linGuide);
		txtTSchoolName = (TextView) mainView.findViewById(R.id.txtTSchoolName);
		txtTSchoolName.setText(getString(R.string.app_name));
	}
	
	@Override
	protected void setListener() {
		mCurrentActivity.baseBtnRefresh.setOnClickListener(this);
		homeListFooterView.setOnClickListener(this);
		sildeHomePage.setOnSlideOkListener(this);
		linMsg.setOnClickListener(this);
		linGuide.setOnClickListener(this);
		homeServiceListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Pauses image loading during a fling and resumes it when the list is idle or
				// dragged by touch, so flinging does not start loads.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					mCurrentActivity.mImageLoader.pause();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					mCurrentActivity.mImageLoader.resume();
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The direction is 2 at the top and 0 in the middle. At the bottom it is 1 only
				// when no pages remain and the last response was applied, otherwise 0. If the
				// whole list fits on screen, 3 overrides the rest: with first 0, visible 5 and
				// total 5, it is set to 2, then 3.
				if(firstVisibleItem == 0) {
					sildeHomePage.setSildeDirection(2);
				}else if(firstVisibleItem + visibleItemCount == totalItemCount) {
					if(!(mCurrentPage < mTotalPages) && shouldRefresh) {
						sildeHomePage.setSildeDirection(1);
					}else {
						sildeHomePage.setSildeDirection(0);
					}
				}else {
					sildeHomePage.setSildeDirection(0);
				}
				if(firstVisibleItem == 0 && (firstVisibleItem + visibleItemCount == totalItemCount)) {
					sildeHomePage.setSildeDirection(3);
				}
				//实现上一页和下一页的功能
				if ((firstVisibleItem + visibleItemCount == totalItemCount) && shouldRefresh) {
					// shouldRefresh is cleared before the request because onScroll fires
					// repeatedly at the bottom and would send duplicates. For example, with page 1
					// of 3, this requests page 2 under cache name "home2", and the footer shows
					// progress until the result arrives.
					if(homeBean.total_page != null && mCurrentPage < mTotalPages) {
						shouldRefresh = false;
						mCurrentPage +=1;
						homeServiceListView.addFooterView(homeListFooterView);
						requestHomeData();
					}else {
						// On the last page, the decorative bottom view is added once and only when
						// the list has items.
						if(addBottomFlag == 1) {
							if(homeServiceList != null && homeServiceList.size() > 0) {
								//最后一页加一个蓝色背景
								View bottomView = mCurrentActivity.getLayoutInflater().inflate(R.layout.home_bottom, null);
								homeServiceListView.addFooterView(bottomView,null,false);
								addBottomFlag ++;
							}
						}
					}
				}
			}
		});

		//子栏目
		homeServiceListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// groupPosition indexes homeServiceList directly because the adapter was built
				// over that list.
				HomeServiceBean homeServiceBean = homeServiceList.get(groupPosition);
				ContentBean contentBean = homeServiceBean.contentList.get(childPosition);
				// Clears the flag that preProcessOrderServices set, before opening anything.
				contentBean.isNew = false;
				// A content item with update_count above zero opens its service's details instead
				// of the item itself.
				if(contentBean.update_count > 0) {//去订阅
					MobclickAgent.onEvent(mCurrentActivity, "HomeToService");
					Intent intent = new Intent();
					intent.putExtra("service_id",homeServiceBean.service_id);
					mCurrentActivity.startActivityForResult(ServiceDetailsActivity.class,intent,120,true);
				}else {
					// content_type "0", "1" and "2" pick news, activity and interactive details.
					// Any other value opens nothing, and false is still returned.
					if("0".equals(contentBean.content_type)) {//资讯
						MobclickAgent.onEvent(mCurrentActivity, "HomeToServiceDetails");
						Intent intent = new Intent();
						intent.putExtra("s_content_id",contentBean.s_content_id);
						intent.putExtra("service_id",homeServiceBean.service_id);
						mCurrentActivity.startActivityForResult(NewsDetailActivity.class,intent,120,true);
					}else if("1".equals(contentBean.content_type)) {//活动
						MobclickAgent.onEvent(mCurrentActivity, "HomeToActivityDetails");
						Intent intent = new Intent();
						intent.putExtra("s_content_id",contentBean.s_content_id);
						intent.putExtra("service_id",homeServiceBean.service_id);
						mCurrentActivity.startActivityForResult(ActivityDetailActivity.class,intent,120,true);
					}else if("2".equals(contentBean.content_type)) {//互动
						Intent intent = new Intent();
						intent.putExtra("s_content_id",contentBean.s_content_id);
						intent.putExtra("service_id",homeServiceBean.service_id);
						intent.putExtra("interactive_lable",contentBean.interactive_lable);
						mCurrentActivity.startActivity(InteractiveDetailActivity.class,intent,true);
					}
				}
				return false;
			}
		});

		//主栏目
		homeServiceListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Groups with beanType 1 or 2 do nothing. Returning true in every case consumes
				// the tap, so groups never expand or collapse by click; adpterHomeData controls
				// expansion.
				HomeServiceBean homeServiceBean = homeServiceList.get(groupPosition);
				if(homeServiceBean.beanType == 1 || homeServiceBean.beanType == 2) {//不需要跳转
					
				}else {
					MobclickAgent.onEvent(mCurrentActivity, "HomeToService");
					Intent intent = new Intent();
					intent.putExtra("service_id",homeServiceBean.service_id);
					mCurrentActivity.startActivityForResult(ServiceDetailsActivity.class,intent,120,true);
				}
				return true;
			}
		});
	}
	
	@Override
	protected void processBiz() {
		// The loading background stays until adpterHomeData hides it.
		relLoadBg.setVisibility(View.VISIBLE);
		//1.解析上次请求
		preProcessHomePage();
		//2.请求最新图片
		requestStartUpImageList();
		//3.开启消息服务
		ServicesManager.openMsgService(mCurrentActivity,1,"","");
		//4.检查版本更新
		//SD卡容量大于5M时才检查
		if(ySysInfoUtils.getSDSize() > 5 * 1024 * 1024) {
			String verUpdateTime = mCurrentActivity.mShareFileUtils.getString("updateTime", "");
			if(verUpdateTime.length() > 0 && System.currentTimeMillis() - Long.parseLong(verUpdateTime) > 7 * 24 * 60 * 60 * 1000) {
				requestCheckVer();
			}else if(verUpdateTime.length() == 0) {
				requestCheckVer();
			}
		}
	}
	
	/***
	 * 获取屏幕、状态栏高度
	 */
	public void getScreenInfo() {
		// After a 5-second wait off the main thread, stores the status bar height (the visible
		// frame's top) and the display height in shared preferences and on the activity.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					Thread.sleep(5000);
				}catch(InterruptedException e) {
					e.printStackTrace();
				}
				//状态栏高度
				Rect frame = new Rect();
				mCurrentActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				mCurrentActivity.mShareFileUtils.setInt("state_height",frame.top);
				
				//屏幕高度
				mCurrentActivity.windowsHeight = mCurrentActivity.getWindowManager().getDefaultDisplay().getHeight();
				mCurrentActivity.mShareFileUtils.setInt("window_height",mCurrentActivity.windowsHeight);
				yLog.i("mShareFileUtils","windowsHeight:" + mCurrentActivity.windowsHeight + "\nframe.top:" + frame.top);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

			}
		}.execute();
		
	}
	
	private void requestHomeData() {
		// The single-request utility is fetched again on every call and stored on the activity.
		mCurrentActivity.mRequestDataSingleUitls = RequestDataSingleUitlsForQm
				.getInstanceOfRequestDataSingle();
		// The page size, page number and comma-joined subscribed service ids go into the request.
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(mCurrentActivity, mCurrentActivity.mShareFileUtils,pagesize,""+mCurrentPage,getOrderRelations(),R.string.method_index);
		requestBean.mHandler = handler;
		// The cache name "home" plus the page number keys the local etag, and the handler compares
		// it with mCurrentPage to drop stale replies.
		requestBean.cacheName = "home"+mCurrentPage;
		requestBean.mRequestDataMap.put("etag", BussinessUtils.getLocalEtagValue(requestBean.cacheName));
		requestBean.mUrlType = REQUEST_HOME;
		requestBean.dialogType = 0;
		requestBean.dataType = R.string.method_index;
		// With frame exception handling off, failures reach this fragment's handler under the
		// failure codes.
		requestBean.isProcessExceptionByFrame = false;
		mCurrentActivity.mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}
	
	private void adpterHomeData(boolean isCache) {
		relLoadBg.setVisibility(View.GONE);
		// total_page is parsed only when non-empty; otherwise the previous mTotalPages stays.
		if(homeBean.total_page.length() > 0) {
			mTotalPages = Integer.parseInt(homeBean.total_page);
		}
		if(homeBean.homeServiceList != null && homeBean.homeServiceList.size() > 0) {
			imgHomeEmpty.setVisibility(View.GONE);
			// When nothing is listed yet, a new list and adapter are built. Otherwise the page is
			// appended to the list the existing adapter holds.
			if(homeServiceList == null || homeServiceList.size() == 0) {//无缓存
				homeServiceList = new ArrayList<HomeServiceBean>();
				// Cached content parsed from file skips preProcessOrderServices, so only server
				// data updates the database's max content ids and the new flags.
				if(!isCache) {
					preProcessOrderServices(homeBean.homeServiceList);
				}
				homeServiceList.addAll(homeBean.homeServiceList);
				homeExpandableAdapter = new HomeExpandableAdapter(mCurrentActivity,homeServiceList,homeBean.pic_server);
				homeServiceListView.setAdapter(homeExpandableAdapter);
			}else {//有缓存
				if(!isCache) {
					preProcessOrderServices(homeBean.homeServiceList);
				}
				homeServiceList.addAll(homeBean.homeServiceList);
			}
			//展开所有子栏目
			for(int i = 0; i < homeServiceList.size(); i++) {
				if(homeServiceList.get(i).contentList != null && homeServiceList.get(i).contentList.size() > 0) {
					homeServiceListView.expandGroup(i);
				}else {
					homeServiceListView.collapseGroup(i);
				}
			}
			if(homeServiceListView.getFooterViewsCount() > 0) {
				homeServiceListView.removeFooterView(homeListFooterView);
			}
			//加载成功
			isShowCache = true;
			//引导页
			if(!isCache) {
				if(mCurrentActivity.mShareFileUtils.getInt("isShowHomeGuide", 0) == 1) {
					linGuide.setVisibility(View.VISIBLE);
				}else if(mCurrentActivity.mShareFileUtils.getInt("isShowHomeGuide", 0) == 0) {//下次打开显示
					mCurrentActivity.mShareFileUtils.setInt("isShowHomeGuide", 1);
				}
			}
		}else {//数据为空
			imgHomeEmpty.setVisibility(View.VISIBLE);
			// An empty result replaces the list with an empty one and a new adapter with no
			// picture server, and leaves isShowCache unchanged.
			homeServiceList = new ArrayList<HomeServiceBean>();
			homeExpandableAdapter = new HomeExpandableAdapter(mCurrentActivity,homeServiceList,"");
			homeServiceListView.setAdapter(homeExpandableAdapter);
			if(homeServiceListView.getFooterViewsCount() > 0) {
				homeServiceListView.removeFooterView(homeListFooterView);
			}
		}
	}
	
	private void getImage(StartUpImageBean startUpImageBean) {
		String pic_server = startUpImageBean.pic_server;
		ArrayList<StartUpImageItemBean> startupList = startUpImageBean.startupList;
		String systemTime = startUpImageBean.systime;
		String imageUrl = "";
		// Takes the first timed image whose start and end window contains the server time. A
		// parsing exception counts as outside the window.
		if (startupList != null) {
			int attchImageSize = startupList.size();
			for (int i = 0; i < attchImageSize; i++) {
				String starTime = startupList.get(i).starttime;
				String endTime = startupList.get(i).endtime;
				boolean isLoadImage = false;// 是否展示服务器图片
				try {
					//判断当前时间是否在展示时间段内
					isLoadImage = yTimeUtils.isBetweenTime(systemTime, starTime, endTime);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(isLoadImage) {
					// Screens with density above 1.0 get hsrc and others get vsrc.
					if(BussinessUtils.getDisplayMetrics(mCurrentActivity).density > 1.0f) {
						imageUrl = pic_server + startupList.get(i).hsrc;
					}else {
						imageUrl = pic_server + startupList.get(i).vsrc;
					}
					loadByteFromUrl(yIOUitls.getEmptyString(imageUrl),systemTime,starTime,endTime,2);
					break;
				}
			}
		}
		//设置默认图片
		if(BussinessUtils.getDisplayMetrics(mCurrentActivity).density > 1.0f) {
			imageUrl = pic_server + startUpImageBean.hsrc;
		}else {
			imageUrl = pic_server + startUpImageBean.vsrc;
		}
		loadByteFromUrl(yIOUitls.getEmptyString(imageUrl),"","","",1);
	}
	
	/**
	 * Downloads on a new thread and records the file name in shared preferences for the welcome
	 * screen. showType 1 marks the default image; the timed image passes 2.
	 */
	private void loadByteFromUrl(final String imgUrl,final String sysTime,final String startTime,final String endTime,final int showType) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				yNetManager netManager = null;
				yNetBean netBean = null;
				yNetDownLoad netImageLoad = null;
				byte[] bmpData = null;
				try {
					// Only URLs containing "http" and either "jpg" or "png" are handled; anything
					// else is ignored silently.
					if (imgUrl.contains("http") && (imgUrl.contains("jpg") || imgUrl.contains("png"))) {
						// The file name is the URL's String.hashCode plus ".welcome", so the same
						// URL always maps to the same file; a negative hash gives a name such as
						// "-123.welcome".
						String fileName = imgUrl.hashCode() + ".welcome";
						String imageLocalUrl = ySysInfoUtils.getSDPath() + "/qm3.0/filecache/" + fileName;
						File file = new File(imageLocalUrl);
						// An existing file is not downloaded again; only its preference entries
						// are rewritten.
						if (!file.exists()) {
							netManager = yNetManager.getInstanceOfNetManager();
							netImageLoad = yNetDownLoad.getInstanceOfNetDownLoad();
							netBean = new yNetBean();
							netBean.mUrl = imgUrl;
							// 默认是get请求
							bmpData = netImageLoad.loadDataByByte(netManager.loadByteByGet(netBean));
							// Nothing is saved or recorded when the download is null, empty or
							// exactly 1024 bytes long.
							if (bmpData != null && bmpData.length > 0 && bmpData.length != 1024) {
								yIOUitls.saveBytes(bmpData, ySysInfoUtils.getSDPath() + "/qm3.0/filecache/", imageLocalUrl);
								// showType 1 records the default image and leaves the timed image's
								// window alone: this thread may end after the timed one's. Any other
								// value records the timed image together with its window and the
								// server time.
								if(showType == 1) {//默认图
									mCurrentActivity.mShareFileUtils.setString("welcome_img_name_default", fileName);
									mCurrentActivity.mShareFileUtils.setString("welcome_img_name_sys_time", "");
								}else {
									mCurrentActivity.mShareFileUtils.setString("welcome_img_name", fileName);
									mCurrentActivity.mShareFileUtils.setString("welcome_img_name_start_time",startTime);
									mCurrentActivity.mShareFileUtils.setString("welcome_img_name_end_time", endTime);
									mCurrentActivity.mShareFileUtils.setString("welcome_img_name_sys_time", sysTime);
								}
							}
						}else {
							if(showType == 1) {//默认图
								mCurrentActivity.mShareFileUtils.setString("welcome_img_name_default", fileName);
								mCurrentActivity.mShareFileUtils.setString("welcome_img_name_sys_time", "");
							}else {
								mCurrentActivity.mShareFileUtils.setString("welcome_img_name", fileName);
								mCurrentActivity.mShareFileUtils.setString("welcome_img_name_start_time",startTime);
								mCurrentActivity.mShareFileUtils.setString("welcome_img_name_end_time", endTime);
								mCurrentActivity.mShareFileUtils.setString("welcome_img_name_sys_time", sysTime);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}
	
	/***
	 * 更新app
	 * @param verUpdateBean
	 */
	private void processForSoftUpdate(final VerUpdateBean verUpdateBean) {
		// The dialog is shown before its content view is set; the layout's icon is hidden.
		final CustomDialog dialog = new CustomDialog(mCurrentActivity, R.style.dialog);
		dialog.show();
		View view = LayoutInflater.from(mCurrentActivity).inflate(R.layout.dialog,null);
		dialog.setContentView(view);
		ImageView imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
		imgIcon.setVisibility(View.GONE);
		TextView txtMsg = (TextView) view.findViewById(R.id.txtMsg);
		Button btnSure = (Button) view.findViewById(R.id.btnSure);
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnSure.setText("立即升级");
		btnCancel.setText("稍后再说");
		txtMsg.setText(verUpdateBean.upgrademess);
		// The back, home, menu and search keys act like "later": they keep the download URL and
		// stamp updateTime, which delays the next check by seven days in processBiz. Returning
		// false lets the key continue to normal handling.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH) {
					dialog.cancel();
					mCurrentActivity.mShareFileUtils.setString("verUrl",verUpdateBean.file_server + verUpdateBean.download_url);
					mCurrentActivity.mShareFileUtils.setString("updateTime", "" + System.currentTimeMillis());
				}
				return false;
			}
		});

		// Accepting starts the update service and clears both values, so the next start checks the
		// version again.
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				ServicesManager.openUpdateVerService(mCurrentActivity,verUpdateBean.file_server + verUpdateBean.download_url);
				mCurrentActivity.mShareFileUtils.setString("verUrl", "");
				mCurrentActivity.mShareFileUtils.setString("updateTime", "");
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				mCurrentActivity.mShareFileUtils.setString("verUrl",verUpdateBean.file_server + verUpdateBean.download_url);
				mCurrentActivity.mShareFileUtils.setString("updateTime", "" + System.currentTimeMillis());
			}
		});
	}
	
	/**
	 * Hides the cancel row, leaving a single confirm button for a required update.
	 */
	private void processForHardUpdate(final VerUpdateBean verUpdateBean) {
		final CustomDialog dialog = new CustomDialog(mCurrentActivity, R.style.dialog);
		dialog.show();
		View view = LayoutInflater.from(mCurrentActivity).inflate(R.layout.dialog,null);
		dialog.setContentView(view);
		ImageView imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
		imgIcon.setVisibility(View.GONE);
		TextView txtMsg = (TextView) view.findViewById(R.id.txtMsg);
		Button btnSure = (Button) view.findViewById(R.id.btnSure);
		RelativeLayout cancelLayout = (RelativeLayout) view.findViewById(R.id.cancelLayout);
		cancelLayout.setVisibility(View.GONE);
		btnSure.setText("确定");
		txtMsg.setText(verUpdateBean.upgrademess);
		// For a required update, the back, home, menu and search keys clear the stored URL and
		// time and then exit the app instead of deferring.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH) {
					dialog.cancel();
					mCurrentActivity.mShareFileUtils.setString("verUrl", "");
					mCurrentActivity.mShareFileUtils.setString("updateTime", "");
					mCurrentActivity.exitApp();
				}
				return false;
			}
		});

		// Confirm starts the update service with the same URL the soft update uses and clears the
		// stored values.
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				ServicesManager.openUpdateVerService(mCurrentActivity,verUpdateBean.file_server + verUpdateBean.download_url);
				mCurrentActivity.mShareFileUtils.setString("verUrl", "");
				mCurrentActivity.mShareFileUtils.setString("updateTime", "");
			}
		});
	}
	
	/***
	 * 比较数据库中maxContentId 判断是否有更新
	 * 
	 * @param homeServiceList
	 */
	private void preProcessOrderServices(ArrayList<HomeServiceBean> homeServiceList) {
		int listSize = homeServiceList.size();
		for (int i = 0; i < listSize; i++) {
			HomeServiceBean homeServiceBean = homeServiceList.get(i);
			// 表示存在这条订阅关系
			String maxContendId = QMOrderDbHelper.getMaxContentIdByServiceId(homeServiceBean.service_id);
			if (maxContendId.length() > 0) {
				int localMaxContentId =  Integer.parseInt(maxContendId) ;//本地的maxContentId
				int netMaxContentId = 0;//服务器的maxContentId
				if(homeServiceBean.contentList != null && homeServiceBean.contentList.size() > 0) {
					ContentBean contentBean = homeServiceBean.contentList.get(0);
					if(contentBean.s_content_id.length() > 0) {
						netMaxContentId =  Integer.parseInt(contentBean.s_content_id);
					}
				}
				// When nothing is newer, the list is left untouched and no item is marked.
				if(netMaxContentId > localMaxContentId) {
					ServiceOrderRelationBean serviceOrderRelationBean = new ServiceOrderRelationBean();
					serviceOrderRelationBean.serviceId = homeServiceBean.service_id;
					serviceOrderRelationBean.maxContentId = netMaxContentId + "";
					// 更新订阅服务关系表中的maxContentId S_content_id"
					QMOrderDbHelper.updateOrderRelationBean(serviceOrderRelationBean);
					ArrayList<ContentBean> tConentList = new ArrayList<ContentBean>();
					for (int m = 0; m  < homeServiceBean.contentList.size(); m++) {
						ContentBean tContentBean = homeServiceBean.contentList.get(m);
						int netContentId = 0;
						if(tContentBean.s_content_id.length() > 0) {
							netContentId =  Integer.parseInt(tContentBean.s_content_id);
						}
						// The loop keeps at most the first five items and stops at the first one
						// not newer than the local max. Seven newer ids therefore leave five.
						if (m < 5 && netContentId > localMaxContentId) {
							tContentBean.isNew = true;
							tConentList.add(tContentBean);
						} else {
							break;
						}
					}
					homeServiceBean.contentList.clear();
					homeServiceBean.contentList.addAll(tConentList);	
					yLog.i("preProcessOrderServices",homeServiceBean.service_name + ":更新了" + homeServiceBean.contentList.size());
				}else {
					yLog.i("preProcessOrderServices",homeServiceBean.service_name + ":没有更新");
				}
			}else {
				// An unknown service is recorded with the first item's id as its max, or "0" when
				// it has no content, and all of its items are marked new.
				ServiceOrderRelationBean serviceOrderRelationBean = new ServiceOrderRelationBean();
				serviceOrderRelationBean.serviceId = homeServiceBean.service_id;
				serviceOrderRelationBean.maxContentId = "0";
				if(homeServiceBean.contentList != null && homeServiceBean.contentList.size() > 0) {
					ContentBean contentBean = homeServiceBean.contentList.get(0);
					if(contentBean.s_content_id.length() > 0) {
						serviceOrderRelationBean.maxContentId = contentBean.s_content_id;
					}
					for(int m = 0; m < homeServiceBean.contentList.size(); m++) {
						homeServiceBean.contentList.get(m).isNew = true;
					}
				}
				if(homeServiceBean.contentList != null) {
					yLog.i("preProcessOrderServices",homeServiceBean.service_name + ":没有缓存,更新了" + homeServiceBean.contentList.size());
				}
				// 增加订阅关系
				QMOrderDbHelper.insertOrderRelationBean(serviceOrderRelationBean);
			}
		}
	}
	
	/**
	 * Joins every stored service id with commas, for example 3, 7 and 9 as "3,7,9"; an empty table
	 * gives "".
	 */
	private String getOrderRelations() {
		ArrayList<ServiceOrderRelationBean> orderRelationList = QMOrderDbHelper.getAllOrderRelationBeans();
		String orderReleations = "";
		for (int i = 0; i < orderRelationList.size(); i++) {
			ServiceOrderRelationBean serviceOrderRelationBean = orderRelationList.get(i);
			if (i != orderRelationList.size() - 1) {
				orderReleations += serviceOrderRelationBean.serviceId + ",";
			} else {
				orderReleations += serviceOrderRelationBean.serviceId;
			}
		}
		return orderReleations;
	}
	
	/***
	 * 处理文件解析
	 */
	private void preProcessHomePage() {
		// A readable cached file is shown at once as cache data. Whether it parses, fails or is
		// missing, requestHomeData runs exactly once afterwards.
		String homeContent = BussinessUtils.readFileByLines(ySysInfoUtils.getSDPath()+"/qm3.0/file/data/gzdx106/", "home1.data");
		if(homeContent != null && homeContent.length() > 0) {
			HomeHandler homeHandler = new HomeHandler();
			try {
				homeBean = (HomeBean)(homeHandler.parseJSON(homeContent));
				adpterHomeData(true);
				mCurrentActivity.showLoadingAndStayByRandomContent("正在速递...");
				requestHomeData();
			}catch(Exception e) {
				e.printStackTrace();
				mCurrentActivity.showLoadingAndStayByRandomContent("正在速递...");
				requestHomeData();
			}
		}else {
			mCurrentActivity.showLoadingAndStayByRandomContent("正在速递...");
			requestHomeData();
		}
	}
	
	
	/***
	 * 检查版本号
	 */
	private void requestCheckVer() {
		// Version checks and start-up images go through RequestDataMoreFromQm, separate from the
		// home page's single-request utility.
		RequestDataMoreFromQm requestDataMoreFromQm = RequestDataMoreFromQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(mCurrentActivity,mCurrentActivity.mShareFileUtils,R.string.method_checkversion);
		requestBean.mHandler = handler;
		requestBean.mUrlType = REQUEST_CHECKVER;
		requestBean.isProcessExceptionByFrame = false;
		requestDataMoreFromQm.requestDataFromServer(requestBean);
	}
	
	/***
	 * 查询进入动画图片地址
	 */
	private void requestStartUpImageList() {
		RequestDataMoreFromQm requestDataMoreFromQm = RequestDataMoreFromQm.getInstanceOfRequestDataSingle();
		// Sends the etag stored under "startimage" with the request.
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(mCurrentActivity, mCurrentActivity.mShareFileUtils,R.string.method_startupimglist);
		requestBean.mHandler = handler;
		requestBean.cacheName = "startimage";
		requestBean.mUrlType = REQUEST_STARTIMAGE;
		requestBean.mRequestDataMap.put("etag", BussinessUtils.getLocalEtagValue(requestBean.cacheName));
		requestBean.isProcessExceptionByFrame = false;
		requestDataMoreFromQm.requestDataFromServer(requestBean);
	}
	
	/***
	 * 处理订阅后的问题
	 */
	private void processOrderService() {
		//重新请求数据
		if(HomeDataBridge.sudiServiceList != null && HomeDataBridge.sudiServiceList.size() > 0) {
			HomeDataBridge.sudiServiceList.clear();
			mCurrentPage = 1;
			shouldRefresh = false;
			mCurrentActivity.showLoadingAndStayByRandomContent("正在速递...");
			requestHomeData();
		}else {
			if(homeExpandableAdapter != null) {
				// Without a reload, the adapter is refreshed so items whose isNew was cleared by
				// child clicks are redrawn.
				homeExpandableAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onResumePage(Object... object) {
		//处理订阅情况
		processOrderService();
		//开启消息服务
		ServicesManager.openMsgService(mCurrentActivity,1,"","");
	}
	
	@Override
	public void onPausePage(Object... object) {
		if(homeExpandableAdapter != null) {
			// Applies only while the loading footer of a next-page request is showing and the
			// bottom view has not been added. Stepping the page back and setting shouldRefresh
			// makes the handler drop the late reply; for example, page 3 in flight becomes 2, and
			// the next scroll to the bottom asks for 3 again.
			if(homeServiceListView.getFooterViewsCount() > 0 && addBottomFlag == 1) {
				if(progressBarLoading.getVisibility()==View.VISIBLE){
					//如果没加载完成，从列表删除
					homeServiceListView.removeFooterView(homeListFooterView) ;
					mCurrentPage --;
					shouldRefresh = true;
				}
			}
		}
		//关闭消息服务
		ServicesManager.closeMsgService(mCurrentActivity);
	}
	
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			final RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
			switch (msg.what) {
			// Every home reply that is applied sets shouldRefresh, so at most one reply per
			// request changes the list.
			case 8000:// 请求成功
				if(requestBean.mUrlType == REQUEST_HOME) {
					if(isShowingPage) {
						// A response for a page abandoned in onPausePage, or one that no request
						// awaits any more, is dropped; that page is requested again on the next scroll.
						if(shouldRefresh || !("home" + mCurrentPage).equals(requestBean.cacheName)) {
							break;
						}
						homeBean = (HomeBean) requestBean.returnObj;
						shouldRefresh = true;
						// A cached reply for page 1 changes nothing on screen. A fresh page 1
						// nulls the list so adpterHomeData rebuilds the adapter instead of
						// appending, while later pages append.
						if(mCurrentPage == 1 && requestBean.isFromCache) {
							
						}else {
							if(mCurrentPage == 1) {
								homeServiceList = null;
								adpterHomeData(requestBean.isFromCache);
							}else{
								adpterHomeData(requestBean.isFromCache);
							}
						}
						mCurrentActivity.hideLoading();
					}else {
						// When the page is hidden, the reply is not applied. A pending page above
						// 1 is rolled back so the next scroll asks for it again.
						if(!shouldRefresh && mCurrentPage > 1) {
							mCurrentPage --;
							shouldRefresh = true;
						}
					}
				}else if(requestBean.mUrlType == REQUEST_STARTIMAGE) {
					// Start-up images are processed whether or not the page is showing, because
					// they only write files and preferences.
					getImage((StartUpImageBean)requestBean.returnObj);
				}else if(requestBean.mUrlType == REQUEST_CHECKVER) {
					// Update dialogs open only while this page is showing; "0" or any unknown type
					// does nothing.
					if(isShowingPage) {
						VerUpdateBean verUpdateBean = (VerUpdateBean)requestBean.returnObj;
						//0：不需升级  1：软升级2：必须升级 
						String upgrade_type = verUpdateBean.upgrade_type;
						if ("0".equals(upgrade_type)) {
							
						} else if ("1".equals(upgrade_type)) {// 发现新版本，提示更新
							processForSoftUpdate(verUpdateBean);
						}else if("2".equals(upgrade_type)) {
							processForHardUpdate(verUpdateBean);
						}
					}
				}
				break;
			case 8002:// 请求失败
			case 8003:
			case 8004:
			case 8005:
				if(requestBean.mUrlType == REQUEST_HOME) {
					// A footer count of exactly 1 means only the loading footer is present, so it
					// switches to retry text for a footer click.
					if(homeServiceListView.getFooterViewsCount() == 1) {
						progressBarLoading.setVisibility(View.GONE);
						txtLoadingMsg.setText("加载失败，点击重试");
					}
					if(isShowingPage) {
						mCurrentActivity.hideLoading();
						mCurrentActivity.showToast("更新失败!",Toast.LENGTH_SHORT,false);
					}
					// The full-screen exception view covers the page only when nothing has been
					// shown yet.
					if(!isShowCache) {
						mCurrentActivity.baseRelException.setVisibility(View.VISIBLE);
					}
				}
				break;
			}
		};
	};
	
	@Override
	public void onSlideUpOk() {
		// Switches to page 5 at once and resets the footer label after 500 ms.
		startCountDown(2);
		mCurrentActivity.gotoPage(5,false);
	}
	
	@Override
	public void onSlideDownOk() {
		startCountDown(1);
		// Switches to page 1, resets the header label after 500 ms, and dismisses the guide for
		// good by setting its flag to 3.
		mCurrentActivity.gotoPage(1,false);
		if(linGuide.getVisibility() == View.VISIBLE) {
			linGuide.setVisibility(View.GONE);
			mCurrentActivity.mShareFileUtils.setInt("isShowHomeGuide", 3);
		}
	}
	
	@Override
	public void onKiss(int kissType) {
		//1:上   2:下
		if(!isTouch) {
			isTouch =true;
			if(kissType == 1) {
				txtMagnetHeadertInfo.setBackgroundResource(R.drawable.img_magnet_blue_touch_bg);
				txtMagnetHeadertInfo.setTextColor(Color.parseColor("#3eb4e2"));
			}else if(kissType == 2) {
				txtMagnetFooterInfo.setBackgroundResource(R.drawable.img_magnet_white_touch_bg);
				txtMagnetFooterInfo.setTextColor(Color.parseColor("#ffffff"));
			}
		}
	}
	
	@Override
	public void onNoKiss(int noKissType) {
		//1:上   2:下
		if(isTouch) {
			isTouch = false;
			if(noKissType == 1) {
				txtMagnetHeadertInfo.setBackgroundResource(R.drawable.img_magnet_blue_bg);
				txtMagnetHeadertInfo.setTextColor(Color.parseColor("#ffffff"));
			}else if(noKissType == 2) {
				txtMagnetFooterInfo.setBackgroundResource(R.drawable.img_magnet_white_bg);
				txtMagnetFooterInfo.setTextColor(Color.parseColor("#3eb4e2"));
			}
		}
	}
	
	@Override
	public void onSildeMoveY(int y, int moveType) {
		// With a margin of 20, the header's top margin is -20 + y, so y = 15 gives -5. The
		// footer's bottom margin is -20 - y, so y = -15 gives -5.
		if(moveType == 1) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)(txtMagnetHeadertInfo.getLayoutParams());
		 	layoutParams.setMargins(0,-txtMagnetMarg + y,0, 0);
			txtMagnetHeadertInfo.setLayoutParams(layoutParams);
		}else if(moveType == 2){
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)(txtMagnetFooterInfo.getLayoutParams());
		 	layoutParams.setMargins(0, 0, 0,-txtMagnetMarg - y);
			txtMagnetFooterInfo.setLayoutParams(layoutParams);
		}
	}
	
	private void startCountDown(final int direction) {
		// A single 500 ms interval, so onTick does nothing and the work is done once in onFinish.
		new CountDownTimer(500, 500) {  
			@Override  
			public void onTick(long millisUntilFinished) {
				
			}

			@Override
			public void onFinish() {
				// Direction 1 closes the drawer upward and restores the header label's margin;
				// direction 2 closes it downward and restores the footer label's.
				if(direction == 1) {
					sildeHomePage.closeUp();
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)(txtMagnetHeadertInfo.getLayoutParams());
				 	layoutParams.setMargins(0,-txtMagnetMarg, 0,0);
					txtMagnetHeadertInfo.setLayoutParams(layoutParams);
				}else if(direction == 2){
					sildeHomePage.closeDown();
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)(txtMagnetFooterInfo.getLayoutParams());
				 	layoutParams.setMargins(0, 0, 0,-txtMagnetMarg);
					txtMagnetFooterInfo.setLayoutParams(layoutParams);
				}
			}
		}.start();
	}
	
	/**
	 * Does the same reset as startCountDown without the delay and then redraws the list; the
	 * slide-error callbacks use it.
	 */
	private void startReSetView(final int direction) {
		if(direction == 1) {
			sildeHomePage.closeUp();
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)(txtMagnetHeadertInfo.getLayoutParams());
		 	layoutParams.setMargins(0,-txtMagnetMarg, 0,0);
			txtMagnetHeadertInfo.setLayoutParams(layoutParams);
		}else if(direction == 2){
			sildeHomePage.closeDown();
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)(txtMagnetFooterInfo.getLayoutParams());
			layoutParams.setMargins(0, 0, 0,-txtMagnetMarg);
			txtMagnetFooterInfo.setLayoutParams(layoutParams);
		}
		if(homeExpandableAdapter != null) {
			homeExpandableAdapter.notifyDataSetChanged();
		}
	}
	
	public void setMsgInfo(String msg_count,String msg_ids) {
		// A count above zero shows the badge and keeps the ids for MessageActivity. An empty or
		// zero count hides it, and a non-numeric count throws NumberFormatException.
		if(msg_count.length() > 0 && (Integer.parseInt(msg_count) > 0)) {
			linMsg.setVisibility(View.VISIBLE);
			txtMsgCount.setText(msg_count);
			report_ids = msg_ids;
		}else {
			linMsg.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onSlideUpError() {
		// A failed upward slide resets the footer label (direction 2), and a failed downward slide
		// resets the header label (direction 1).
		startReSetView(2);
	}
	
	@Override
	public void onSlideDownError() {
		startReSetView(1);
	}
}
