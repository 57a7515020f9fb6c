/*
 * Shows the home screen: an expandable list where each group is a subscribed service and its
 * children are that service's newest content items. On start it draws a cached copy of page one
 * from the SD card, then asks the server for fresh pages and appends further pages as the user
 * scrolls to the end. Pages arrive on a shared Handler, which tells the request kinds apart by
 * mUrlType. Subscription changes made elsewhere reach this screen through HomeDataBridge and are
 * applied in onResume. Blank filler groups and a loading placeholder group live in the same list
 * as real services and are recomputed after every change. The activity also downloads startup
 * images in the background and checks for a new app version at most every seven days.
 */
package com.lx.qm.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.bean.yNetBean;
import com.frame.net.yNetDownLoad;
import com.frame.net.yNetManager;
import com.frame.utils.yIOUitls;
import com.frame.utils.yLog;
import com.frame.utils.ySysInfoUtils;
import com.frame.utils.yTimeUtils;
import com.lx.qm.adapter.HomeExpandableAdapter;
import com.lx.qm.base.CustomDialog;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.base.UpDownSlideExpandListView;
import com.lx.qm.bean.ContentBean;
import com.lx.qm.bean.HomeBean;
import com.lx.qm.bean.HomeServiceBean;
import com.lx.qm.bean.ServiceOrderRelationBean;
import com.lx.qm.bean.StartUpImageBean;
import com.lx.qm.bean.StartUpImageItemBean;
import com.lx.qm.bean.SudiServiceBean;
import com.lx.qm.bean.VerUpdateBean;
import com.lx.qm.db.QMOrderDbHelper;
import com.lx.qm.exception.UEHandler;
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

/***
 * 首页
 */
@SuppressLint("HandlerLeak")
public class HomeActivity extends QmBaseActivity {
	
	/**
	 * Tag put in mUrlType of page requests; the shared handler compares it to route responses, so
	 * the three tags must stay distinct.
	 */
	private final int REQUEST_HOME = 100;
	
	/**
	 * Tag for the startup image list request; its response goes to getImage.
	 */
	private final int REQUEST_STARTIMAGE = 101;
	
	/**
	 * Tag for the version check request; its response picks soft or hard update in the handler.
	 */
	private final int REQUEST_CHECKVER = 102;
	
	/** 可折叠的ListView控件 **/
	private UpDownSlideExpandListView homeServiceListView;
	
	/** 首页的BEAN **/
	private HomeBean homeBean;
	
	/** pagesize **/
	private String pagesize = "10";
	
	/** 当前处于第几页 **/
	private int mCurrentPage = 1;
	
	/** 能否刷新 **/
	private boolean shouldRefresh = false;
	
	/** ListView的当前状态 **/
	private int mCurrentListViewState = 0;
	
	/** 刷新按钮 **/
	private Button btnRefresh;
	
	/** Loading时显示的信息，学校名字 **/
	private TextView txtLoadSchoolName;
	
	/** 是否需要刷新 **/
	private boolean isRefreshListView = false;
	
	/** 服务列表的适配器 **/
	private HomeExpandableAdapter homeExpandableAdapter;
	
	/** 屏幕的高度 **/
	private int mScreenHeight = 0;
	
	/**
	 * Multiplies every dp size in fillSpace; stays 1 until findViewById reads the display metrics.
	 */
	private float mDensity = 1;
	
	/**
	 * Error layout shown by the informPage callbacks only while no cached page is on screen, and
	 * hidden again when the refresh button retries.
	 */
	private LinearLayout linError;
	
	/**
	 * 整个adapter的所有组，一个组对象为HomeServiceBean(里面包含这一组组名，组图标，以及
	 * 用于存储ContentBean用于生成所有子项的数据)
	 **/
	private ArrayList<HomeServiceBean> homeServiceList;
	
	/** 空白服务列表 **/
	private ArrayList<HomeServiceBean> spaceServiceList = new ArrayList<HomeServiceBean>();
	
	/**
	 * True while a magnet is in its touched look; onKiss and onNoKiss act only when this flips, so
	 * the sound plays once per touch and not on every callback.
	 */
	private boolean isTouch = false;
	
	/**
	 * Header magnet label; onKiss type 1 gives it the touched background and blue text, onNoKiss
	 * type 1 restores white text.
	 */
	private TextView txtMagneHeadertInfo;
	
	/**
	 * Footer magnet label; its touched and normal colours are the reverse of the header's.
	 */
	private TextView txtMagneFooterInfo;
	
	/**
	 * Top magnet bar, hidden during first load and shown by adpterHomeData.
	 */
	private LinearLayout linUpMagnet;
	
	/**
	 * Bottom magnet bar, hidden while a further page loads and shown again by adpterHomeData.
	 */
	private LinearLayout linBottomMagnet;
	
	private TextView txtSchoolName;
	
	/** 正在加载的服务的对象 **/
	private HomeServiceBean loadingServiceBean;
	
	/** 是否显示的是缓存数据 **/
	private boolean isShowCache = false;
	
	/**
	 * Picture shown when the user has no real service groups left, only blank fillers.
	 */
	private ImageView imgHomeEmpty;
	
	/**
	 * Full-screen loading background; visible from processBiz until adpterHomeData hides it, and
	 * shown again with the error layout when a request fails and no cache is shown.
	 */
	private RelativeLayout relLoadBg;
	
	/**
	 * When false, the next processOrderService with no subscription changes keeps the scroll
	 * position; onActivityResult clears it for request code 120 and processOrderService sets it
	 * back to true on each resume.
	 */
	private boolean isBackTop = true;
	
	/** 消息数量布局 **/
	private RelativeLayout linMsg;
	
	/**
	 * Badge text holding the unread count given to setMsgInfo.
	 */
	private TextView txtMsgCount;
	
	/** 消息编号 **/
	private String report_ids = "";
	
	/**
	 * The views must be looked up before processBiz runs, because processBiz and its cache load
	 * set visibility on them; listeners are attached last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the default uncaught exception handler for every thread in the process,
		// including the image download threads started later.
		Thread.setDefaultUncaughtExceptionHandler(new UEHandler());
		ServicesManager.startNowService(this, new Intent());
		this.findViewById();
		this.processBiz();
		this.setListener();
	}
	
	/**
	 * Opens the message service on each resume; onPause closes it again, so it runs only while
	 * this screen is in front.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		ServicesManager.openMsgService(this, 1, "", "");
		// When isExceOnCreate is false, the activity is coming back from another screen: the pull
		// state is reset and subscription changes are applied. Otherwise any pending bridge data
		// is dropped, because processBiz is already loading fresh data.
		if (!isExceOnCreate) {
			if (homeServiceListView != null) {
				homeServiceListView.onRefreshComplete();
			}
			processOrderService();
		} else {
			HomeDataBridge.clearCacheData();
		}
	}
	
	/**
	 * 控制订阅和取消订阅操作
	 */
	private void processOrderService() {
		// Each entry is a subscribe or unsubscribe event recorded by another screen; an empty or
		// null list means nothing changed.
		ArrayList<SudiServiceBean> sudiServiceList = HomeDataBridge.sudiServiceList;
		if (sudiServiceList != null && sudiServiceList.size() > 0) {
			boolean isFirst = true;
			// A missing or empty list means there is no adapter worth keeping, so one is built
			// below with the bridge's picture server.
			if (homeServiceList == null || homeServiceList.size() == 0) {
				homeServiceList = new ArrayList<HomeServiceBean>();
				isFirst = true;
			} else {
				isFirst = false;
			}
			// Subscribed services go in at index 0, so the last event ends up first; for example,
			// events for A then B give B, A, and then the older groups.
			for (int i = 0; i < sudiServiceList.size(); i++) {
				SudiServiceBean sudiServiceBean = sudiServiceList.get(i);
				// The new group has no contentList, so the expand loop below leaves it collapsed
				// until the next page load gives it content.
				HomeServiceBean homeServiceBean = new HomeServiceBean();
				homeServiceBean.service_id = sudiServiceBean.service_id;
				homeServiceBean.service_ico = sudiServiceBean.service_ico;
				homeServiceBean.service_name = sudiServiceBean.service_name;
				// An unsubscribe removes only the first group whose service_id matches, then stops
				// scanning.
				if (!sudiServiceBean.isOrder) {
					for (int j = 0; j < homeServiceList.size(); j++) {
						HomeServiceBean tempHomeServiceBean = homeServiceList.get(j);
						if (tempHomeServiceBean.service_id.equals(sudiServiceBean.service_id)) {
							homeServiceList.remove(tempHomeServiceBean);
							break;
						}
					}
				} else {
					homeServiceList.add(0, homeServiceBean);
				}
			}
			yLog.i("orderService", "HomeDataBridge.servicePic:" + HomeDataBridge.servicePic);
			if (isFirst) {
				homeExpandableAdapter = new HomeExpandableAdapter(HomeActivity.this, homeServiceList,
						HomeDataBridge.servicePic);
				homeServiceListView.setAdapter(homeExpandableAdapter);
				for (int i = 0; i < homeServiceList.size(); i++) {
					if (homeServiceList.get(i).contentList != null && homeServiceList.get(i).contentList.size() > 0) {
						homeServiceListView.expandGroup(i);
					} else {
						homeServiceListView.collapseGroup(i);
					}
				}
			} else {
				if (homeExpandableAdapter != null) {
					// The adapter keeps its picture server; it is filled in from the bridge only
					// when it is still null or empty.
					if (homeExpandableAdapter.getServerUrl() == null
							|| homeExpandableAdapter.getServerUrl().length() == 0) {
						homeExpandableAdapter.setServerUrl(HomeDataBridge.servicePic);
					}
					homeExpandableAdapter.notifyDataSetChanged();
				}
			}
			yLog.i("orderService", "homeServiceList.size():" + homeServiceList.size());
			yLog.i("orderService", "spaceServiceList.size():" + spaceServiceList.size());
			// Sizes are equal when every remaining group is a blank filler, which counts as no
			// subscriptions, the same as an empty list.
			if (homeServiceList.size() == 0 || homeServiceList.size() == spaceServiceList.size()) {
				yLog.i("orderService", "取消订阅后，订阅服务为0");
				imgHomeEmpty.setVisibility(View.VISIBLE);
				// A fresh empty list and an adapter with no picture server give the empty screen;
				// setRefreshForFooter(true) is called as after the last page.
				homeServiceList = new ArrayList<HomeServiceBean>();
				fillSpace();
				homeExpandableAdapter = new HomeExpandableAdapter(HomeActivity.this, homeServiceList, "");
				homeServiceListView.setAdapter(homeExpandableAdapter);
				homeServiceListView.setRefreshForFooter(true);
			} else {
				yLog.i("orderService", "订阅或取消订阅后，订阅数据不为0");
				// Filler groups are rebuilt because the number of real groups changed, and with it
				// the free height at the bottom.
				fillSpace();
				imgHomeEmpty.setVisibility(View.GONE);
				if (homeExpandableAdapter != null) {
					homeExpandableAdapter.notifyDataSetChanged();
				}
				for (int i = 0; i < homeServiceList.size(); i++) {
					if (homeServiceList.get(i).contentList != null && homeServiceList.get(i).contentList.size() > 0) {
						homeServiceListView.expandGroup(i);
					} else {
						homeServiceListView.collapseGroup(i);
					}
				}
			}
		} else {
			// No changes happened: scroll back to the top, unless the user just returned from a
			// detail page opened with request code 120.
			if (homeServiceListView != null && homeServiceList != null && homeServiceList.size() > 0 && isBackTop) {
				homeServiceListView.setSelection(0);
			}
		}
		isBackTop = true;
		// Bridge data is cleared so the same subscription events are never applied twice.
		HomeDataBridge.clearCacheData();
	}
	
	/***
	 * 填充空白
	 */
	private void fillSpace() {
		// Old filler groups are taken out first, so that real groups alone decide the new height.
		for (int i = 0; i < spaceServiceList.size(); i++) {
			homeServiceList.remove(spaceServiceList.get(i));
		}
		spaceServiceList.clear();
		int contentHeight = 0;
		int serviceHeight = 78;
		// With no real groups the header is counted as 230 dp, since the empty picture takes the
		// place of the list; otherwise it is 84 dp.
		int headHeight = homeServiceList.size() > 0 ? 84 : 230;
		int childCount = 0;// 子项目数
		int childHeight = 72;
		int padding = 25;
		contentHeight += (int) (headHeight * mDensity);
		contentHeight += (int) (homeServiceList.size() * serviceHeight * mDensity);
		// Children are counted only while headers and groups leave room. Example: density 2 and
		// screen height 1280 px, two groups give 168 + 312 = 480 px, below 1280 - 50 = 1230, so
		// children are added.
		if (contentHeight < mScreenHeight - (int) (padding * mDensity)) {
			for (int i = 0; i < homeServiceList.size(); i++) {
				HomeServiceBean homeServiceBean = homeServiceList.get(i);
				// The sum stops once it passes 6 but keeps the group that passed it; counts 4 and
				// 5 give 9.
				childCount += homeServiceBean.content_count;
				if (childCount > 6) {
					break;
				}
			}
		}
		contentHeight += (int) (childCount * childHeight * mDensity);
		// Continuing the example with 3 children: 480 + 3*72*2 = 912 px, still under 1230, so
		// fillers are added.
		if (contentHeight < mScreenHeight - (int) (padding * mDensity)) {
			int spaceHeight = mScreenHeight - contentHeight - (int) (padding * mDensity);
			// Free height 1280 - 912 - 50 = 318 px; 318 / 80 = 3, plus 1 gives 4 fillers. Each
			// carries the whole free height, and the adapter is left to size them.
			int spaceCount = (spaceHeight / ((int) (40 * mDensity))) + 1;
			for (int i = 0; i < spaceCount; i++) {
				HomeServiceBean spaceHomeServiceBean = new HomeServiceBean();
				// 空白项
				spaceHomeServiceBean.beanType = 1;
				spaceHomeServiceBean.height = spaceHeight;
				homeServiceList.add(spaceHomeServiceBean);
				// Kept here as well so that the next call can find and remove exactly these
				// objects.
				spaceServiceList.add(spaceHomeServiceBean);
			}
			yLog.i("contentHeight", "spaceHeight:" + spaceHeight);
			yLog.i("contentHeight", "spaceCount:" + spaceCount);
		}
	}
	
	/***
	 * 比较是否比本地记录的最大内容id大，如是为新数据加new标志
	 */
	private void preProcessOrderServices(ArrayList<HomeServiceBean> list) {
		// Compares each service's contents with the highest content id stored locally, marks newer
		// items isNew, and updates the stored id; the cached page skips this, so it never shows
		// items as new.
		int listSize = list.size();
		for (int i = 0; i < listSize; i++) {
			HomeServiceBean homeServiceBean = list.get(i);
			// An empty string means this service has no stored record yet and is handled by the
			// insert branch below.
			String maxContendId = QMOrderDbHelper.getMaxContentIdByServiceId(homeServiceBean.service_id);
			if (maxContendId.length() > 0) {
				int localMaxContentId = Integer.parseInt(maxContendId);
				int netMaxContentId = 0;
				if (homeServiceBean.contentList != null && homeServiceBean.contentList.size() > 0) {
					// The first item is taken as the newest, so the server is expected to list
					// contents by descending id.
					ContentBean contentBean = homeServiceBean.contentList.get(0);
					if (contentBean.s_content_id.length() > 0) {
						netMaxContentId = Integer.parseInt(contentBean.s_content_id);
					}
				}
				// Example: stored id 100 and ids 105, 103, 100, 98 from the server; 105 is saved
				// as the new maximum, 105 and 103 are kept and marked new, and the rest are
				// dropped.
				if (netMaxContentId > localMaxContentId) {
					ServiceOrderRelationBean serviceOrderRelationBean = new ServiceOrderRelationBean();
					serviceOrderRelationBean.serviceId = homeServiceBean.service_id;
					serviceOrderRelationBean.maxContentId = "" + netMaxContentId;
					QMOrderDbHelper.updateOrderRelationBean(serviceOrderRelationBean);
					ArrayList<ContentBean> tConentList = new ArrayList<ContentBean>();
					for (int m = 0; m < homeServiceBean.contentList.size(); m++) {
						ContentBean tContentBean = homeServiceBean.contentList.get(m);
						int netContentId = 0;
						if (tContentBean.s_content_id.length() > 0) {
							netContentId = Integer.parseInt(tContentBean.s_content_id);
						}
						// 最多保留5条新内容
						if (m < 5) {
							if (netContentId > localMaxContentId) {
								tContentBean.isNew = true;
								tConentList.add(tContentBean);
							} else {
								break;
							}
						} else {
							break;
						}
					}
					// The group's list is replaced in place, so the same contentList object now
					// holds only the new items; a service with no news keeps its full list.
					homeServiceBean.contentList.clear();
					homeServiceBean.contentList.addAll(tConentList);
					yLog.i("preProcessOrderServices", homeServiceBean.service_name + ":更新了"
							+ homeServiceBean.contentList.size());
				} else {
					yLog.i("preProcessOrderServices", homeServiceBean.service_name + ":没有更新");
				}
			} else {
				// First time this service is seen: every item counts as new and the first id
				// becomes the stored maximum, or "0" when there are no items.
				ServiceOrderRelationBean serviceOrderRelationBean = new ServiceOrderRelationBean();
				serviceOrderRelationBean.serviceId = homeServiceBean.service_id;
				serviceOrderRelationBean.maxContentId = "0";
				if (homeServiceBean.contentList != null && homeServiceBean.contentList.size() > 0) {
					ContentBean contentBean = homeServiceBean.contentList.get(0);
					if (contentBean.s_content_id.length() > 0) {
						serviceOrderRelationBean.maxContentId = contentBean.s_content_id;
					}
					for (int m = 0; m < homeServiceBean.contentList.size(); m++) {
						homeServiceBean.contentList.get(m).isNew = true;
					}
				}
				if (homeServiceBean.contentList != null) {
					yLog.i("preProcessOrderServices", homeServiceBean.service_name + ":没有缓存,更新了"
							+ homeServiceBean.contentList.size());
				}
				QMOrderDbHelper.insertOrderRelationBean(serviceOrderRelationBean);
			}
		}
	}
	
	/**
	 * 将首页数据填充到列表
	 * 
	 * @param isCache
	 *            : 是否为缓存数据
	 * */
	private void adpterHomeData(boolean isCache) {
		// Hides the loading background and shows the magnets whether the data came from cache or
		// from the server.
		relLoadBg.setVisibility(View.GONE);
		linUpMagnet.setVisibility(View.VISIBLE);
		linBottomMagnet.setVisibility(View.VISIBLE);
		if (homeBean.homeServiceList != null && homeBean.homeServiceList.size() != 0) {
			// 用户订阅了服务
			imgHomeEmpty.setVisibility(View.GONE);
			// An empty list means page one: the adapter is rebuilt with this page's picture
			// server. A non-empty list means a further page, which is appended to the existing
			// adapter.
			if (homeServiceList == null || homeServiceList.size() == 0) {
				homeServiceList = new ArrayList<HomeServiceBean>();
				if (!isCache) {
					preProcessOrderServices(homeBean.homeServiceList);
				}
				homeServiceList.addAll(homeBean.homeServiceList);
				fillSpace();
				// 第一次加载，set
				homeExpandableAdapter = new HomeExpandableAdapter(HomeActivity.this, homeServiceList,
						homeBean.pic_server);
				homeServiceListView.setAdapter(homeExpandableAdapter);
			} else {
				// 下面是分页加载的
				if (homeServiceList.contains(loadingServiceBean)) {
					homeServiceList.remove(loadingServiceBean);
				}
				if (!isCache) {
					preProcessOrderServices(homeBean.homeServiceList);
				}
				homeServiceList.addAll(homeBean.homeServiceList);
				// Fillers are recomputed after each page; once content fills the screen none are
				// added.
				fillSpace();
			}
			// Each group with content is expanded, and empty ones are collapsed, so the children
			// show without a tap.
			for (int i = 0; i < homeServiceList.size(); i++) {
				if (homeServiceList.get(i).contentList != null && homeServiceList.get(i).contentList.size() > 0) {
					homeServiceListView.expandGroup(i);
				} else {
					homeServiceListView.collapseGroup(i);
				}
			}
			if (homeBean.total_page != null && homeBean.total_page.length() > 0) {
				// Example: total_page "3" and mCurrentPage 3 means the last page was reached, so
				// setRefreshForFooter(true) is called; onScroll also stops asking for more.
				if (mCurrentPage >= Integer.parseInt(homeBean.total_page)) {
					// 已是最后一页
					homeServiceListView.setRefreshForFooter(true);
				}
			}
		} else {
			// The server returned no services, so the same empty state as in processOrderService
			// is shown.
			imgHomeEmpty.setVisibility(View.VISIBLE);
			// 用户未订阅服务
			homeServiceList = new ArrayList<HomeServiceBean>();
			fillSpace();
			homeExpandableAdapter = new HomeExpandableAdapter(HomeActivity.this, homeServiceList, "");
			homeServiceListView.setAdapter(homeExpandableAdapter);
			homeServiceListView.setRefreshForFooter(true);
		}
	}
	
	/**
	 * Reads screen size and density for fillSpace, finds the views, gives the list its usable
	 * height, and adds two headers: an invisible top view that takes space, and the real header.
	 */
	@Override
	@SuppressLint({"InlinedApi", "NewApi"})
	protected void findViewById() {
		mScreenHeight = BussinessUtils.getDisplayMetrics(this).heightPixels;
		mDensity = BussinessUtils.getDisplayMetrics(this).density;
		homeServiceListView = (UpDownSlideExpandListView) findViewById(R.id.homeServiceListView);
		if (BussinessUtils.hasGingerbread()) {
			homeServiceListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		txtLoadSchoolName = (TextView) findViewById(R.id.txtLoadSchoolName);
		linUpMagnet = (LinearLayout) findViewById(R.id.linUpMagnet);
		txtLoadSchoolName.setText(getString(R.string.app_name));
		relLoadBg = (RelativeLayout) findViewById(R.id.relLoadBg);
		linError = (LinearLayout) findViewById(R.id.linError);
		btnRefresh = (Button) findViewById(R.id.btnRefresh);
		linBottomMagnet = (LinearLayout) findViewById(R.id.linBottomMagnet);
		homeServiceListView.setRefreshForFooter(false);
		// A stored state_height of 0 means the status bar height has not been measured, so the
		// whole window height is used and getScreenInfo is called; otherwise the status bar is
		// subtracted.
		if (mShareFileUtils.getInt("state_height", 0) == 0) {
			homeServiceListView.setViewHeight(mShareFileUtils.getInt("window_height", 0));
			getScreenInfo();
		} else {
			homeServiceListView.setViewHeight(mShareFileUtils.getInt("window_height", 0)
					- mShareFileUtils.getInt("state_height", 0));
		}
		View topView = LayoutInflater.from(HomeActivity.this).inflate(R.layout.home_top, null);
		topView.setVisibility(View.INVISIBLE);
		// Headers added as not selectable, so taps on them are not handled as item clicks.
		homeServiceListView.addHeaderView(topView, null, false);
		View headerView = LayoutInflater.from(HomeActivity.this).inflate(R.layout.home_header, null);
		homeServiceListView.addHeaderView(headerView, null, false);
		imgHomeEmpty = (ImageView) findViewById(R.id.imgHomeEmpty);
		txtSchoolName = (TextView) findViewById(R.id.txtSchoolName);
		txtMagneHeadertInfo = (TextView) findViewById(R.id.txtMagneHeadertInfo);
		txtMagneFooterInfo = (TextView) findViewById(R.id.txtMagneFooterInfo);
		txtMagneHeadertInfo.setText("QMer服务");
		txtMagneFooterInfo.setText("青梅封面");
		txtSchoolName.setText(getString(R.string.app_name));
		// One shared placeholder object is created; contains and remove in the handler find it by
		// identity, which keeps at most one in the list.
		loadingServiceBean = new HomeServiceBean();
		// 加载中项
		loadingServiceBean.beanType = 2;
		linMsg = (RelativeLayout) findViewById(R.id.linMsg);
		txtMsgCount = (TextView) findViewById(R.id.txtMsgCount);
	}
	
	/**
	 * Shows the loading background, then draws the cached page and schedules the real request,
	 * fetches startup images, and may check for an update.
	 */
	@Override
	protected void processBiz() {
		linBottomMagnet.setVisibility(View.GONE);
		linUpMagnet.setVisibility(View.GONE);
		relLoadBg.setVisibility(View.VISIBLE);
		preProcessHomePage();
		requestStartUpImageList();
		// 如果手机的SD卡足够且距离上次检查更新时间大约7天才检查
		if (ySysInfoUtils.getSDSize() > 5242880) {
			String lastUpdateTime = mShareFileUtils.getString("updateTime", "");
			if (lastUpdateTime.length() > 0) {
				// updateTime is written in the soft update dialog when the user postpones, and
				// cleared when an update starts, so clearing it makes the next start check again.
				if (System.currentTimeMillis() - Long.parseLong(lastUpdateTime) > 7 * 24 * 60 * 60 * 1000) {
					requestCheckVer();
				}
			} else if (lastUpdateTime.length() == 0) {
				requestCheckVer();
			}
		}
	}
	
	/***
	 * 载入缓存
	 */
	private void preProcessHomePage() {
		// Reads page one as cached on the SD card and shows it as cache data, then schedules the
		// network request in every case: file present, file missing or parse failure.
		linError.setVisibility(View.GONE);
		String homeContent = BussinessUtils.readFileByLines(ySysInfoUtils.getSDPath() + "/qm3.0/file/data/gzdx106/",
				"home1.data");
		if (homeContent != null && homeContent.length() > 0) {
			HomeHandler homeHandler = new HomeHandler();
			try {
				homeBean = (HomeBean) homeHandler.parseJSON(homeContent);
				adpterHomeData(true);
				// Once set, the informPage error callbacks leave the cached list visible instead
				// of covering it with the error layout.
				isShowCache = true;
				// The request starts 300 ms later on delayHandler, after the cached list has been
				// drawn.
				delayHandler.sendEmptyMessageDelayed(0, 300);
			} catch (Exception e) {
				e.printStackTrace();
				delayHandler.sendEmptyMessageDelayed(0, 300);
			}
		} else {
			delayHandler.sendEmptyMessageDelayed(0, 300);
		}
	}
	
	@Override
	public void refresh(Object... params) {
		// While the list is moving the refresh is only recorded; onScrollStateChanged runs it when
		// the list comes to rest.
		if (mCurrentListViewState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
				|| mCurrentListViewState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			isRefreshListView = true;
		} else {
			if (homeExpandableAdapter != null) {
				yLog.i("homeRefresh", "homeExpandableAdapter刷新了");
				homeExpandableAdapter.notifyDataSetChanged();
				isRefreshListView = false;
			}
		}
	}
	
	@Override
	protected void setListener() {
		btnRefresh.setOnClickListener(this);
		linMsg.setOnClickListener(this);
		homeServiceListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The state is saved so that refresh can tell whether the list is moving.
				mCurrentListViewState = scrollState;
				// 滑动停止后执行滑动期间被推迟的刷新
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isRefreshListView) {
					refresh();
				}
				switch (scrollState) {
					// Image loading pauses only during a fling and resumes when the list is idle
					// or dragged by finger.
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						mImageLoader.resume();
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						mImageLoader.resume();
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						mImageLoader.pause();
						break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The list view gets the item count on every scroll, for its own pull handling.
				homeServiceListView.setTotalItemCount(totalItemCount);
				// Reached when the last adapter position is on screen; shouldRefresh is cleared
				// below, so only one page request is sent until a response or failure sets it
				// again.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					// 最后一条
					if (shouldRefresh) {
						if (homeBean.total_page != null && homeBean.total_page.length() > 0) {
							if (mCurrentPage < Integer.parseInt(homeBean.total_page)) {
								shouldRefresh = false;
								// The page number goes up before the request, which builds its
								// page and cache name from it; the handler steps it back on
								// failure.
								mCurrentPage++;
								// The placeholder group shows loading at the end of the list and
								// is removed when the page arrives or fails.
								homeServiceList.add(loadingServiceBean);
								linBottomMagnet.setVisibility(View.GONE);
								if (homeExpandableAdapter != null) {
									homeExpandableAdapter.notifyDataSetChanged();
								}
								requestHomeDataByBackgroud();
							}
						}
					}
				}
			}
		});
		homeServiceListView.setonRefreshListener(new UpDownSlideExpandListView.OnRefreshListener() {
			@Override
			public void onUpRefresh() {
				// Pulling past the top opens the service screen with from_type_key 1.
				Intent intent = new Intent();
				intent.putExtra("from_type_key", 1);
				startActivityForDown(ServiceActivity.class, intent, true);
			}
			
			@Override
			public void onKiss(int kissType) {
				// kissType 1 is the header magnet and 2 the footer magnet; other values only set
				// isTouch and play the sound.
				if (!isTouch) {
					isTouch = true;
					if (kissType == 1) {
						txtMagneHeadertInfo.setBackgroundResource(R.drawable.img_magnet_blue_touch_bg);
						txtMagneHeadertInfo.setTextColor(Color.parseColor("#3eb4e2"));
					} else if (kissType == 2) {
						txtMagneFooterInfo.setBackgroundResource(R.drawable.img_magnet_white_touch_bg);
						txtMagneFooterInfo.setTextColor(Color.parseColor("#ffffff"));
					}
					playMiusic();
				}
			}
			
			@Override
			public void onNoKiss(int noKissType) {
				if (isTouch) {
					isTouch = false;
					if (noKissType == 1) {
						txtMagneHeadertInfo.setBackgroundResource(R.drawable.img_magnet_blue_bg);
						txtMagneHeadertInfo.setTextColor(Color.parseColor("#ffffff"));
					} else if (noKissType == 2) {
						txtMagneFooterInfo.setBackgroundResource(R.drawable.img_magnet_white_bg);
						txtMagneFooterInfo.setTextColor(Color.parseColor("#3eb4e2"));
					}
				}
			}
			
			@Override
			public void onDownRefresh() {
				// Pulling past the bottom opens the welcome screen with from_type_key 2.
				Intent intent = new Intent();
				intent.putExtra("from_type_key", 2);
				startActivityForUp(HomeWelcomeActivity.class, intent, true);
			}
		});
		homeServiceListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				// The child's position indexes the group's contentList, which
				// preProcessOrderServices may have cut down to the new items.
				HomeServiceBean homeServiceBean = homeServiceList.get(groupPosition);
				ContentBean contentBean = homeServiceBean.contentList.get(childPosition);
				// An item with update_count above zero opens the whole service instead of a single
				// item. Otherwise content_type "0", "1" or "2" picks news, activity or interactive
				// details; any other type does nothing.
				if (contentBean.update_count > 0) {
					MobclickAgent.onEvent(HomeActivity.this, "HomeToService");
					Intent intent = new Intent();
					intent.putExtra("service_id", homeServiceBean.service_id);
					startActivityForResult(ServiceDetailsActivity.class, intent, 120, true);
				} else {
					if ("0".equals(contentBean.content_type)) {
						MobclickAgent.onEvent(HomeActivity.this, "HomeToServiceDetails");
						Intent intent = new Intent();
						intent.putExtra("s_content_id", contentBean.s_content_id);
						intent.putExtra("service_id", homeServiceList.get(groupPosition).service_id);
						startActivityForResult(NewsDetailActivity.class, intent, 120, true);
					} else if ("1".equals(contentBean.content_type)) {
						MobclickAgent.onEvent(HomeActivity.this, "HomeToActivityDetails");
						Intent intent = new Intent();
						intent.putExtra("s_content_id", contentBean.s_content_id);
						intent.putExtra("service_id", homeServiceList.get(groupPosition).service_id);
						startActivityForResult(ActivityDetailActivity.class, intent, 120, true);
					} else if ("2".equals(contentBean.content_type)) {
						Intent intent = new Intent();
						intent.putExtra("s_content_id", contentBean.s_content_id);
						intent.putExtra("service_id", homeServiceList.get(groupPosition).service_id);
						intent.putExtra("interactive_lable", contentBean.interactive_lable);
						startActivity(InteractiveDetailActivity.class, intent, true);
					}
				}
				// Returning false leaves the click to the list's own handling.
				return false;
			}
		});
		homeServiceListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true in both branches consumes the tap, so groups never collapse or
				// expand by touch; only the code decides that.
				HomeServiceBean homeServiceBean = homeServiceList.get(groupPosition);
				// 空白项和加载中项不响应点击
				if (homeServiceBean.beanType == 1 || homeServiceBean.beanType == 2) {
					return true;
				} else {
					MobclickAgent.onEvent(HomeActivity.this, "HomeToService");
					Intent intent = new Intent();
					intent.putExtra("service_id", homeServiceBean.service_id);
					startActivityForResult(ServiceDetailsActivity.class, intent, 120, true);
					return true;
				}
			}
		});
	}
	
	/***
	 * 首页数据请求
	 */
	private void requestHomeData() {
		// Foreground request for page mCurrentPage, with dialogType 1 and
		// isProcessExceptionByFrame set. The etag stored for "home" plus the page number goes
		// along with the subscribed service ids.
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this, mShareFileUtils, pagesize, "" + mCurrentPage,
				getOrderRelations(), R.string.method_index);
		requestBean.mHandler = handler;
		// Page one uses cache name "home1", the same name as the file that preProcessHomePage
		// reads.
		requestBean.cacheName = "home" + mCurrentPage;
		requestBean.mRequestDataMap.put("etag", BussinessUtils.getLocalEtagValue(requestBean.cacheName));
		requestBean.mUrlType = REQUEST_HOME;
		requestBean.dialogType = 1;
		requestBean.dataType = R.string.method_index;
		requestBean.isProcessExceptionByFrame = true;
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}
	
	/***
	 * 后台请求的首页分页数据
	 */
	private void requestHomeDataByBackgroud() {
		// Same request as requestHomeData but through the other request helper, with no dialogType
		// and no frame exception flag; used for further pages while scrolling.
		RequestDataMoreFromQm requestDataMoreFromQm = RequestDataMoreFromQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this, mShareFileUtils, pagesize, "" + mCurrentPage,
				getOrderRelations(), R.string.method_index);
		requestBean.mHandler = handler;
		requestBean.cacheName = "home" + mCurrentPage;
		requestBean.mRequestDataMap.put("etag", BussinessUtils.getLocalEtagValue(requestBean.cacheName));
		requestBean.mUrlType = REQUEST_HOME;
		requestBean.dataType = R.string.method_index;
		requestDataMoreFromQm.requestDataFromServer(requestBean);
	}
	
	/***
	 * 将订阅的服务id以逗号拼接
	 * 
	 * @return String
	 */
	private String getOrderRelations() {
		// Joins stored service ids with commas: ids 3, 7 and 9 give "3,7,9"; an empty table gives
		// "".
		ArrayList<ServiceOrderRelationBean> orderRelationList = QMOrderDbHelper.getAllOrderRelationBeans();
		String orderReleations = "";
		for (int i = 0; i < orderRelationList.size(); i++) {
			ServiceOrderRelationBean serviceOrderRelationBean = orderRelationList.get(i);
			if (i != orderRelationList.size() - 1) {
				orderReleations += (serviceOrderRelationBean.serviceId + ",");
			} else {
				orderReleations += serviceOrderRelationBean.serviceId;
			}
		}
		return orderReleations;
	}
	
	/***
	 * 请求启动图
	 */
	private void requestStartUpImageList() {
		// Fetches the startup image list with its stored etag; isProcessExceptionByFrame is false,
		// and failures of this request are not handled in the handler.
		RequestDataMoreFromQm requestDataMoreFromQm = RequestDataMoreFromQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this, mShareFileUtils, R.string.method_startupimglist);
		requestBean.mHandler = handler;
		requestBean.cacheName = "startimage";
		requestBean.mUrlType = REQUEST_STARTIMAGE;
		requestBean.mRequestDataMap.put("etag", BussinessUtils.getLocalEtagValue(requestBean.cacheName));
		requestBean.isProcessExceptionByFrame = false;
		requestDataMoreFromQm.requestDataFromServer(requestBean);
	}
	
	/**
	 * Receives every response for this screen; msg.obj is always the RequestBeanForQm that was
	 * sent, and mUrlType says which request it was.
	 */
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
			switch (msg.what) {
				case 8000:// 数据请求成功
					if (requestBean.mUrlType == REQUEST_HOME) {
						// Responses are applied only while mPageState is at most 4; otherwise a
						// further page is rolled back the same way as on failure.
						if (mPageState <= 4) {
							homeBean = (HomeBean) requestBean.returnObj;
							shouldRefresh = true;
							// A page-one response marked isFromCache is not drawn again, but
							// shouldRefresh is still set; page one from the server clears the
							// list, so adpterHomeData builds a new adapter.
							if (!(mCurrentPage == 1 && requestBean.isFromCache == true)) {
								if (mCurrentPage == 1) {
									homeServiceList = null;
									adpterHomeData(requestBean.isFromCache);
								} else {
									adpterHomeData(requestBean.isFromCache);
								}
							}
							hideLoading();
						} else {
							// Rollback example: page 3 was requested and is not applied, so
							// mCurrentPage returns to 2 and shouldRefresh turns true; the next
							// scroll to the end asks for page 3 again.
							if (!shouldRefresh && mCurrentPage > 1) {
								mCurrentPage--;
								shouldRefresh = true;
							}
							if (homeServiceList != null && homeServiceList.contains(loadingServiceBean)) {
								homeServiceList.remove(loadingServiceBean);
							}
						}
					} else if (requestBean.mUrlType == REQUEST_STARTIMAGE) {
						StartUpImageBean startUpImageBean = (StartUpImageBean) requestBean.returnObj;
						getImage(startUpImageBean);
					} else if (requestBean.mUrlType == REQUEST_CHECKVER) {
						if (mPageState <= 4) {
							VerUpdateBean verUpdateBean = (VerUpdateBean) requestBean.returnObj;
							String upgrade_type = verUpdateBean.upgrade_type;
							// 0:无需升级 1:软升级 2:硬升级
							if (!"0".equals(upgrade_type)) {
								if ("1".equals(upgrade_type)) {
									processForSoftUpdate(verUpdateBean);
								} else if ("2".equals(upgrade_type)) {
									processForHardUpdate(verUpdateBean);
								}
							}
						}
					}
					break;
				// These codes take the same page rollback as above, and only for page requests.
				case 8002:
				case 8003:
				case 8004:
				case 8005:
					if (requestBean.mUrlType == REQUEST_HOME) {
						if (!shouldRefresh && mCurrentPage > 1) {
							mCurrentPage--;
							shouldRefresh = true;
						}
						if (homeServiceList != null && homeServiceList.contains(loadingServiceBean)) {
							homeServiceList.remove(loadingServiceBean);
						}
					}
					break;
			}
		};
	};
	
	/***
	 * 延迟请求首页数据
	 */
	final Handler delayHandler = new Handler() {
		// Any message sent here starts the page request; preProcessHomePage uses it to delay the
		// first request by 300 ms.
		@Override
		public void handleMessage(Message msg) {
			requestHomeData();
		};
	};
	
	/***
	 * 处理启动图数据，下载当前时间段内的启动图和默认启动图
	 * 
	 * @param startUpImageBean
	 */
	private void getImage(StartUpImageBean startUpImageBean) {
		// Downloads at most one timed image, the first whose start and end times contain the
		// server's systime, and always the default image. Each goes through its own background
		// thread.
		String pic_server = startUpImageBean.pic_server;
		ArrayList<StartUpImageItemBean> startupList = startUpImageBean.startupList;
		String systemTime = startUpImageBean.systime;
		if (startupList != null) {
			int attchImageSize = startupList.size();
			for (int i = 0; i < attchImageSize; i++) {
				String starTime = startupList.get(i).starttime;
				String endTime = startupList.get(i).endtime;
				boolean isLoadImage = false;
				try {
					// A time string that fails to parse counts as not in range, and the next entry
					// is tried.
					isLoadImage = yTimeUtils.isBetweenTime(systemTime, starTime, endTime);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (isLoadImage) {
					String imageUrl = "";
					// Density of 1.0 or less uses vsrc and higher densities use hsrc, for both
					// timed and default images.
					if (BussinessUtils.getDisplayMetrics(this).density <= 1.0f) {
						imageUrl = pic_server + startupList.get(i).vsrc;
					} else {
						imageUrl = pic_server + startupList.get(i).hsrc;
					}
					loadByteFromUrl(yIOUitls.getEmptyString(imageUrl), systemTime, starTime, endTime, 2);
					break;
				}
			}
		}
		String defaultImg = "";
		if (BussinessUtils.getDisplayMetrics(this).density <= 1.0f) {
			defaultImg = pic_server + startUpImageBean.vsrc;
		} else {
			defaultImg = pic_server + startUpImageBean.hsrc;
		}
		// showType 1 marks the default image; the timed image above uses 2.
		loadByteFromUrl(yIOUitls.getEmptyString(defaultImg), "", "", "", 1);
	}
	
	/**
	 * 从网络下载图片并缓存到本地
	 */
	private void loadByteFromUrl(final String imgUrl, final String sysTime, final String startTime,
			final String endTime, final int showType) {
		// Runs on a new thread so the download never blocks the UI thread; every exception is
		// caught and only printed.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Only URLs containing "http" and either "jpg" or "png" are fetched, so an
					// empty or partial URL is skipped without any request.
					if (imgUrl.contains("http") && (imgUrl.contains("jpg") || imgUrl.contains("png"))) {
						// The file name comes from the URL's hashCode, so the same URL always maps
						// to the same file and is downloaded only once.
						String fileName = imgUrl.hashCode() + ".welcome";
						String imageLocalUrl = ySysInfoUtils.getSDPath() + "/qm3.0/filecache/" + fileName;
						File file = new File(imageLocalUrl);
						if (!file.exists()) {
							yNetManager netManager = yNetManager.getInstanceOfNetManager();
							yNetDownLoad netImageLoad = yNetDownLoad.getInstanceOfNetDownLoad();
							yNetBean netBean = new yNetBean();
							netBean.mUrl = imgUrl;
							byte[] bmpData = netImageLoad.loadDataByByte(netManager.loadByteByGet(netBean));
							if (bmpData != null && bmpData.length > 0) {
								// Bodies of exactly 1024 bytes are not saved or recorded.
								if (bmpData.length != 1024) {
									yIOUitls.saveBytes(bmpData, ySysInfoUtils.getSDPath() + "/qm3.0/filecache/",
											imageLocalUrl);
									// showType 1 records the default image and leaves the timed
									// image's window alone: this thread may end after the timed
									// one's. Any other value records a timed image together with
									// its window.
									if (showType == 1) {
										mShareFileUtils.setString("welcome_img_name_default", fileName);
										mShareFileUtils.setString("welcome_img_name_sys_time", "");
									} else {
										mShareFileUtils.setString("welcome_img_name", fileName);
										mShareFileUtils.setString("welcome_img_name_start_time", startTime);
										mShareFileUtils.setString("welcome_img_name_end_time", endTime);
										mShareFileUtils.setString("welcome_img_name_sys_time", sysTime);
									}
								}
							}
						} else {
							// The file is already on disk, so only the preference keys are
							// written, the same way as after a fresh download.
							if (showType == 1) {
								mShareFileUtils.setString("welcome_img_name_default", fileName);
								mShareFileUtils.setString("welcome_img_name_sys_time", "");
							} else {
								mShareFileUtils.setString("welcome_img_name", fileName);
								mShareFileUtils.setString("welcome_img_name_start_time", startTime);
								mShareFileUtils.setString("welcome_img_name_end_time", endTime);
								mShareFileUtils.setString("welcome_img_name_sys_time", sysTime);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	};
	
	/***
	 * 关闭消息服务
	 */
	@Override
	protected void onPause() {
		// Stops the message service that onResume started.
		super.onPause();
		ServicesManager.closeMsgService(this);
	}
	
	/**
	 * Resets the list's pull state when the screen is hidden, so it does not stay half-pulled on
	 * return.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (homeServiceListView != null) {
			homeServiceListView.onRefreshComplete();
		}
	}
	
	/***
	 * 检测升级
	 */
	private void requestCheckVer() {
		// Asks the server whether a newer version exists; dialogType 0 and no frame error
		// handling, and the handler acts only on a successful response.
		RequestDataMoreFromQm requestDataMoreFromQm = RequestDataMoreFromQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this, mShareFileUtils, R.string.method_checkversion);
		requestBean.mHandler = handler;
		requestBean.mUrlType = REQUEST_CHECKVER;
		requestBean.dialogType = 0;
		requestBean.isProcessExceptionByFrame = false;
		requestDataMoreFromQm.requestDataFromServer(requestBean);
	}
	
	/***
	 * 软升级
	 * 
	 * @param verUpdateBean
	 */
	private void processForSoftUpdate(final VerUpdateBean verUpdateBean) {
		// 弹出对话框
		hideLoading();
		// Soft update: "later", or the back, home, menu or search key, stores the download URL and
		// the current time, which postpones the next check by seven days. "Upgrade now" starts the
		// update service and clears both keys.
		final CustomDialog dialog = new CustomDialog(this, R.style.dialog);
		dialog.show();
		View view = LayoutInflater.from(this).inflate(R.layout.dialog, null);
		dialog.setContentView(view);
		ImageView imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
		imgIcon.setVisibility(View.GONE);
		TextView txtMsg = (TextView) view.findViewById(R.id.txtMsg);
		Button btnSure = (Button) view.findViewById(R.id.btnSure);
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnSure.setText("立即升级");
		btnCancel.setText("稍后再说");
		txtMsg.setText(verUpdateBean.upgrademess);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME
						|| keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH) {
					dialog.cancel();
					mShareFileUtils.setString("verUrl", verUpdateBean.file_server + verUpdateBean.download_url);
					mShareFileUtils.setString("updateTime", "" + System.currentTimeMillis());
				}
				// Returning false lets the key event go on to its default handling after the
				// dialog is cancelled.
				return false;
			}
		});
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				ServicesManager.openUpdateVerService(HomeActivity.this, verUpdateBean.file_server
						+ verUpdateBean.download_url);
				mShareFileUtils.setString("verUrl", "");
				mShareFileUtils.setString("updateTime", "");
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				mShareFileUtils.setString("verUrl", verUpdateBean.file_server + verUpdateBean.download_url);
				mShareFileUtils.setString("updateTime", "" + System.currentTimeMillis());
			}
		});
	}
	
	/***
	 * 硬升级
	 */
	private void processForHardUpdate(final VerUpdateBean verUpdateBean) {
		// 弹出对话框
		hideLoading();
		// Hard update: the cancel button is hidden, and the back, home, menu or search key clears
		// the stored keys and exits the app, so the user cannot carry on with the old version.
		final CustomDialog dialog = new CustomDialog(this, R.style.dialog);
		dialog.show();
		View view = LayoutInflater.from(this).inflate(R.layout.dialog, null);
		dialog.setContentView(view);
		ImageView imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
		imgIcon.setVisibility(View.GONE);
		TextView txtMsg = (TextView) view.findViewById(R.id.txtMsg);
		Button btnSure = (Button) view.findViewById(R.id.btnSure);
		RelativeLayout cancelLayout = (RelativeLayout) view.findViewById(R.id.cancelLayout);
		cancelLayout.setVisibility(View.GONE);
		btnSure.setText("确定");
		txtMsg.setText(verUpdateBean.upgrademess);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME
						|| keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH) {
					dialog.cancel();
					mShareFileUtils.setString("verUrl", "");
					mShareFileUtils.setString("updateTime", "");
					exitApp();
				}
				return false;
			}
		});
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				ServicesManager.openUpdateVerService(HomeActivity.this, verUpdateBean.file_server
						+ verUpdateBean.download_url);
				mShareFileUtils.setString("verUrl", "");
				mShareFileUtils.setString("updateTime", "");
			}
		});
	}
	
	/**
	 * Each of the four failure callbacks shows the loading background with the error layout, but
	 * only when no cached page is on screen.
	 */
	@Override
	public void informPageNoNet(RequestBeanForQm requestBean) {
		if (!isShowCache) {
			relLoadBg.setVisibility(View.VISIBLE);
			linError.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void informPageTimeOut(RequestBeanForQm requestBean) {
		if (!isShowCache) {
			relLoadBg.setVisibility(View.VISIBLE);
			linError.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void informPageBuzExcp(RequestBeanForQm requestBean) {
		if (!isShowCache) {
			relLoadBg.setVisibility(View.VISIBLE);
			linError.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void informPageOtherError(RequestBeanForQm requestBean) {
		if (!isShowCache) {
			relLoadBg.setVisibility(View.VISIBLE);
			linError.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The refresh button repeats the foreground request for the current page number and hides the
	 * error layout; the message badge opens the message list with the stored report ids.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnRefresh:
				relLoadBg.setVisibility(View.VISIBLE);
				linError.setVisibility(View.GONE);
				requestHomeData();
				break;
			case R.id.linMsg:
				Intent intent = new Intent();
				intent.putExtra("report_ids", report_ids);
				startActivity(MessageActivity.class, intent, true);
				break;
		}
	}
	
	/**
	 * Returning null for the top and bottom layouts leaves only the content layout from
	 * loadContentLayout.
	 */
	@Override
	protected View loadTopLayout() {
		return null;
	}
	
	@Override
	protected View loadBottomLayout() {
		return null;
	}
	
	@Override
	protected View loadContentLayout() {
		return getLayoutInflater().inflate(R.layout.home, null);
	}
	
	/**
	 * Request code 120 is used by every detail screen opened from the list; coming back from one
	 * keeps the scroll position on the next resume.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 120) {
			isBackTop = false;
		}
	}
	
	@Override
	public void setMsgInfo(String count, String info) {
		// A count above zero shows the badge and keeps info for the message screen; an empty or
		// zero count hides the badge and keeps the old report_ids.
		if (count.length() > 0 && Integer.parseInt(count) > 0) {
			linMsg.setVisibility(View.VISIBLE);
			txtMsgCount.setText(count);
			report_ids = info;
		} else {
			linMsg.setVisibility(View.GONE);
		}
	}
}
