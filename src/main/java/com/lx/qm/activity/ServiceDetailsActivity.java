/*
 * Shows one service's detail screen: header text and icon, a paged list of its content items, and
 * a subscribe toggle. processBiz first fills the screen from a cached page-one file when that file
 * parses, then asks the server for the current page. Both the page request and the subscribe
 * requests name handler as their reply target, and handler routes each reply by its mUrlType tag.
 * Scrolling to the end of the list requests the next page and shows a placeholder row while it
 * loads; shouldRefresh and mCurrentPage together allow only one page request at a time and undo
 * the page step if it fails. Subscribe replies update the in-memory id list, the database, the
 * shared HomeDataBridge list and the shown subscriber count.
 */
package com.lx.qm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.utils.yLog;
import com.frame.utils.ySysInfoUtils;
import com.lx.qm.adapter.ServiceDetailAdapter;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.ContentBean;
import com.lx.qm.bean.NewsListBean;
import com.lx.qm.bean.SudiServiceBean;
import com.lx.qm.db.QMOrderDbHelper;
import com.lx.qm.gzdx106.R;
import com.lx.qm.handler.NewsListHandler;
import com.lx.qm.info.HomeDataBridge;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataMoreFromQm;
import com.lx.qm.utils.BussinessUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ServiceDetailsActivity extends QmBaseActivity {

	private TextView txtTop;
	private ImageView imgTopBack;

	private LinearLayout linError;
	private LinearLayout linEmpty;
	private ProgressBar progressBar;
	private Button btnRefresh;

	private ImageView imgServiceHead;
	private TextView txtServiceTitle;
	private TextView txtServiceFrom;
	private TextView txtServiceDesc;
	private TextView txtServiceOrderNum;
	private ImageView imgServiceOrder;
	private ListView serviceSlideListView;
	
	/**
	 * Subscriber count parsed from order_count. It stays null while order_count is empty, and in
	 * that case subscribe replies leave the count text unchanged.
	 */
	private Integer orderNum;
	
	/**
	 * This tag and the two below are stored in mUrlType so that handler can tell a page reply
	 * (100) from a subscribe reply (102) or an unsubscribe reply (103).
	 */
	private final int REQUEST_NEWSLIST = 100;
	
	//data
	private String serviceId;
	private ArrayList<ContentBean> contentList;
	protected NewsListBean newsListBean;
	/**
	 * Placeholder row with beanType 2. It is appended while a next page loads, removed when the
	 * reply arrives, and taps on it are ignored.
	 */
	private ContentBean loadingContentBean;
	private ServiceDetailAdapter serviceDetailAdapter;
	Map<String, String> serviceListClick;

	/**
	 * One-based number of the page last requested. It is raised before a next-page request and
	 * lowered again if that request fails.
	 */
	private int mCurrentPage = 1;
	/**
	 * Set to 2 once the end-of-list footer has been added, so the footer is added at most once.
	 */
	private int addBottomFlag = 1;
	private DisplayImageOptions optionsFindImage;
	
	private final int REQUEST_ORDER = 102;
	private final int REQUEST_CANCEL_ORDER = 103;
	/**
	 * Static, and rebuilt from newsListBean on every adapterServiceDetailData call. Its ordering
	 * flag blocks further taps until a subscribe reply arrives.
	 */
	public static SudiServiceBean sudiServiceBean = null;
	
	/**
	 * Ids loaded from QMOrderDbHelper. Whether serviceId is in this list decides whether a tap
	 * subscribes or unsubscribes.
	 */
	private ArrayList<String> orderedServiceList = null;
	
	/**
	 * True when a next page may be requested. It is cleared while a page loads, so repeated
	 * onScroll calls at the list end do not send duplicate requests.
	 */
	private boolean shouldRefresh = false;
	
	/**
	 * Set once cached content is on screen. After that, network failures leave the cached list
	 * visible instead of showing the error panel.
	 */
	private boolean isShowCache = false;
	private boolean isFromPush = false;
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
			switch (msg.what) {
			// 8000 is handled as a successful reply; 8002 to 8005 go to the failure branch below.
			case 8000:
				if (requestBean.mUrlType == REQUEST_NEWSLIST) {
					// mPageState comes from the base class. The page is applied only when
					// mPageState is 4 or less; otherwise the reply is handled like a failed page
					// load.
					if (mPageState <= 4) {
						shouldRefresh = true;
						newsListBean = (NewsListBean) requestBean.returnObj;
						// A page-1 reply discards the current list, so adapterServiceDetailData
						// builds a fresh list and adapter. This replaces rows shown from the cache
						// instead of appending to them.
						if (mCurrentPage == 1) {
							contentList = null;
						}
						adapterServiceDetailData();
					} else {
						if (contentList != null
								&& contentList.contains(loadingContentBean)) {
							contentList.remove(loadingContentBean);
						}
						// Undoes the page step taken in onScroll, so the same page is requested
						// again on the next scroll to the end. Example: page 2 requested while on
						// page 1 fails; mCurrentPage goes back to 1 and shouldRefresh becomes
						// true.
						if (!shouldRefresh && mCurrentPage > 1) {
							mCurrentPage--;
							shouldRefresh = true;
						}
					}
				} else if (requestBean.mUrlType == REQUEST_ORDER) {//订阅
					if (sudiServiceBean != null) {
						orderedServiceList.add(sudiServiceBean.service_id);
						HomeDataBridge.servicePic = newsListBean.pic_server;
						// Updates and shows the count in one step, for example 41 becomes 42.
						if (orderNum != null) {
							txtServiceOrderNum.setText(String.valueOf(orderNum=Integer.valueOf(orderNum.intValue()+1)));
						}
						// The shared list is toggled: a bean already present is removed; otherwise
						// the bean is added with isOrder set.
						if(HomeDataBridge.sudiServiceList.contains(sudiServiceBean)){
							HomeDataBridge.sudiServiceList.remove(sudiServiceBean);
						}else{
							sudiServiceBean.isOrder=true;
							HomeDataBridge.sudiServiceList.add(sudiServiceBean);
						}
						// Stores the id so getAllOrderedServiceIds returns it on the next visit.
						// Clearing ordering then lets the next tap go through.
						QMOrderDbHelper.inserOrderedServiceId(sudiServiceBean.service_id);
						sudiServiceBean.ordering = false;
						imgServiceOrder.setImageResource(R.drawable.disorder);
					}
				} else if (requestBean.mUrlType == REQUEST_CANCEL_ORDER) {//取消订阅
					if (sudiServiceBean != null) {
						// Mirror of the subscribe branch: the id is dropped, the count drops by
						// one and the database entry is deleted.
						orderedServiceList.remove(sudiServiceBean.service_id);
						HomeDataBridge.servicePic = newsListBean.pic_server;
						if (orderNum != null) {
							txtServiceOrderNum.setText(String.valueOf(orderNum=Integer.valueOf(orderNum.intValue()-1)));
						}
						if(HomeDataBridge.sudiServiceList.contains(sudiServiceBean)){
							HomeDataBridge.sudiServiceList.remove(sudiServiceBean);
						}else{
							sudiServiceBean.isOrder=false;
							HomeDataBridge.sudiServiceList.add(sudiServiceBean);
						}
						QMOrderDbHelper.delService(sudiServiceBean.service_id);
						sudiServiceBean.ordering = false;
						imgServiceOrder.setImageResource(R.drawable.order);
					}
				}
				break;
			case 8002:
			case 8003:
			case 8004:
			case 8005: {
				if (requestBean.mUrlType == REQUEST_NEWSLIST) {
					if (contentList != null
							&& contentList.contains(loadingContentBean)) {
						contentList.remove(loadingContentBean);
						// The list is redrawn only when the placeholder row was actually removed.
						refresh();
					}
					if (!shouldRefresh && mCurrentPage > 1) {
						mCurrentPage--;
						shouldRefresh = true;
					}
				} else if(requestBean.mUrlType == REQUEST_ORDER){
					if(sudiServiceBean!=null){
						sudiServiceBean.ordering=false;
						showToast("订阅失败!", Toast.LENGTH_SHORT, false);
					}
				} else if(requestBean.mUrlType == REQUEST_CANCEL_ORDER){
					// A failed unsubscribe clears ordering on the bean carried in objbak1, which
					// is the bean passed to OrderOrCancelOrderService.
					SudiServiceBean mNewsDetailBean = (SudiServiceBean) requestBean.objbak1;
					if(mNewsDetailBean!=null){
						mNewsDetailBean.ordering=false;
						showToast("取消订阅失败!", Toast.LENGTH_SHORT, false);
					}
				}
				
				// Without cached content, the error panel with its refresh button replaces the
				// spinner.
				if (!isShowCache) {
					linError.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}
			}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// processBiz reads the views found here and setListener registers on them, so these calls
		// must run in this order.
		findViewById();
		processBiz();
		setListener();
	}

	@Override
	protected void findViewById() {

		txtTop = (TextView) findViewById(R.id.txtTop);
		txtTop.setText("服务详情");
		imgTopBack = (ImageView) findViewById(R.id.imgtopback);
		btnRefresh = (Button) findViewById(R.id.btnRefresh);
		linError = (LinearLayout) findViewById(R.id.linError);
		linEmpty = (LinearLayout) findViewById(R.id.linEmpty);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		serviceSlideListView = (ListView) findViewById(R.id.serviceSlideListView);

		serviceSlideListView.addHeaderView(LayoutInflater.from(this).inflate(
				R.layout.service_details_header, null), null, false);
		serviceSlideListView.addHeaderView(LayoutInflater.from(this).inflate(
				R.layout.service_details_middle, null), null, false);
		
		imgServiceHead = (ImageView) findViewById(R.id.imgServiceHead);
		txtServiceTitle = (TextView) findViewById(R.id.txtServiceTitle);
		txtServiceFrom = (TextView) findViewById(R.id.txtServiceFrom);
		txtServiceDesc = (TextView) findViewById(R.id.txtServiceDesc);
		txtServiceOrderNum = (TextView) findViewById(R.id.txtServiceOrderNum);
		imgServiceOrder = (ImageView) findViewById(R.id.imgServiceOrder);
		loadingContentBean = new ContentBean();
		loadingContentBean.beanType = 2;
	}

	@Override
	protected void processBiz() {
		Intent intent = this.getIntent();
		serviceId = intent.getStringExtra("service_id");
		isFromPush = getIntent().getBooleanExtra("isFromPush", false);
		
		// An already subscribed service shows the disorder icon and any other service the order
		// icon; onClick checks the same list to choose the request.
		orderedServiceList = QMOrderDbHelper.getAllOrderedServiceIds();
		if(orderedServiceList.contains(serviceId)){
			imgServiceOrder.setImageResource(R.drawable.disorder);
		}else{
			imgServiceOrder.setImageResource(R.drawable.order);
		}
		
		optionsFindImage = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_service_item)
				.showImageForEmptyUri(R.drawable.default_service_item)
				.showImageOnFail(R.drawable.default_service_item).cacheInMemory()
				.cacheOnDisc().build();

		// Starts in the loading state: the list is hidden and the empty panel with its spinner
		// stays visible until content arrives.
		serviceSlideListView.setVisibility(View.GONE);
		linEmpty.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		linError.setVisibility(View.GONE);
		
		// The file name "serviceDetail1" plus serviceId matches the cacheName that
		// requestServiceDetailData builds for page 1, so only the first page is read back from
		// disk.
		String serviceDetailContent = BussinessUtils.readFileByLines(
				ySysInfoUtils.getSDPath() + "/qm3.0/file/data/gzdx106/", "serviceDetail1"
						+ serviceId + ".data");
		if (serviceDetailContent != null && serviceDetailContent.length() > 0) {
			NewsListHandler newsListHandler = new NewsListHandler();
			// The server is asked for the page even after cached data is shown. If parsing or
			// display throws, the code falls back to the request alone and leaves isShowCache
			// false.
			try {
				newsListBean = (NewsListBean) newsListHandler
						.parseJSON(serviceDetailContent);
				adapterServiceDetailData();
				isShowCache = true;
				requestServiceDetailData();
			} catch (Exception e) {
				e.printStackTrace();
				requestServiceDetailData();
			}
		} else {
			requestServiceDetailData();
		}

	}

	/**
	 * Rebuilds sudiServiceBean and the header from newsListBean. It then starts a new content list
	 * when none exists or the list is empty; otherwise it drops the placeholder and appends the
	 * page. A reply without contentList leaves the list hidden.
	 */
	private void adapterServiceDetailData() {
		yLog.i("adapterService", "adapterServiceDetailData=====");
		
		sudiServiceBean=new SudiServiceBean();
		sudiServiceBean.service_id=newsListBean.service_id;
		sudiServiceBean.service_ico=newsListBean.service_ico;
		sudiServiceBean.service_name=newsListBean.service_name;
		
		txtServiceTitle.setText(newsListBean.service_name);
		txtServiceFrom.setText(newsListBean.provider_name+" 出品");
		txtServiceDesc.setText(newsListBean.service_desc);
		txtServiceOrderNum.setText(newsListBean.order_count);

		String imgUrl = newsListBean.pic_server + newsListBean.service_ico;
		mImageLoader.displayImage(imgUrl, imgServiceHead, optionsFindImage);

		if (newsListBean.contentList != null) {
			if (contentList == null || contentList.size() == 0) {
				contentList = new ArrayList<ContentBean>();
				contentList.addAll(newsListBean.contentList);
				serviceDetailAdapter = new ServiceDetailAdapter(this,
						contentList, newsListBean.pic_server);
				serviceSlideListView.setAdapter(serviceDetailAdapter);
			} else {
				if (contentList.contains(loadingContentBean)) {
					contentList.remove(loadingContentBean);
				}
				contentList.addAll(newsListBean.contentList);
				if (serviceDetailAdapter != null) {
					serviceDetailAdapter.notifyDataSetChanged();
				}
			}
			
			// An empty order_count leaves orderNum as it was.
			if(newsListBean.order_count.length()>0){
				orderNum=Integer.valueOf(newsListBean.order_count);
			}
			serviceSlideListView.setVisibility(View.VISIBLE);
			linEmpty.setVisibility(View.GONE);
		}

	}

	@Override
	protected void setListener() {
		btnRefresh.setOnClickListener(this);
		imgTopBack.setOnClickListener(this);
		imgServiceOrder.setOnClickListener(this);
		serviceSlideListView.setOnScrollListener(new downRefresh());
		serviceListClick = new HashMap<String, String>();
		serviceSlideListView
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						yLog.i("adapterService", "position:"+position);
						// two header views precede the content rows
						ContentBean conBean = contentList.get(position-2);
						// Taps on the loading placeholder row are ignored.
						if (conBean.beanType == 2)	return ;
						// content_type "0", "1" and "2" open NewsDetailActivity,
						// ActivityDetailActivity and InteractiveDetailActivity; any other value
						// does nothing.
						if ("0".equals(conBean.content_type)) {
							MobclickAgent.onEvent(ServiceDetailsActivity.this, "serviceDetailsList");
							serviceListClick.put("NewsDetail", "NewsDetail");
							Intent intent = new Intent();
							intent.putExtra("s_content_id",conBean.s_content_id);
							intent.putExtra("service_id",newsListBean.service_id);
							startActivity(NewsDetailActivity.class, intent, true);
						} else if ("1".equals(conBean.content_type)) {
							MobclickAgent.onEvent(ServiceDetailsActivity.this, "serviceDetailsActivity");
							serviceListClick.put("ActivityDetail", "ActivityDetail");
							Intent intent = new Intent();
							intent.putExtra("s_content_id", conBean.s_content_id);
							intent.putExtra("service_id",newsListBean.service_id);
							startActivity(ActivityDetailActivity.class, intent, true);
						} else if ("2".equals(conBean.content_type)) {
							Intent intent = new Intent();
							intent.putExtra("s_content_id", conBean.s_content_id);
							intent.putExtra("service_id", newsListBean.service_id);
							intent.putExtra("interactive_lable",conBean.interactive_lable);
							startActivity(InteractiveDetailActivity.class,intent, true);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRefresh:
			linError.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			requestServiceDetailData();
			break;
		case R.id.imgServiceOrder://订阅
			// Ignores taps before any data is shown, or while an earlier subscribe request is
			// still pending.
			if(sudiServiceBean == null || sudiServiceBean.ordering) return;
			// A service that is already subscribed sends status 0 (unsubscribe); any other sends
			// status 1 (subscribe).
			if(orderedServiceList.contains(serviceId)){
				MobclickAgent.onEvent(this, "imgServiceDetailsDisOrder");
				sudiServiceBean.ordering=true;
				OrderOrCancelOrderService(sudiServiceBean,0);
			}else{
				MobclickAgent.onEvent(this, "imgServiceDetailsOrder");
				sudiServiceBean.ordering=true;
				OrderOrCancelOrderService(sudiServiceBean,1);
			}
			break;
		case R.id.imgtopback:
			// When the screen was opened from a push, back closes it and opens IndexActivity
			// instead of returning to the previous page.
			if(isFromPush) {
				finish();
				startActivity(IndexActivity.class, new Intent(), true);
			} else {
				backPage();
			}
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
		// No bottom bar is used on this screen.
		return null;
	}

	@Override
	protected View loadContentLayout() {
		return getLayoutInflater().inflate(
				R.layout.service_details_index, null);
	}

	@Override
	public void slideLeft() {
	}

	@Override
	public void slideRight(boolean isBack) {
		backPage();
	}

	
	
	/**
	 * Requests one page of 10 items for mCurrentPage from the service's news list.
	 */
	private void requestServiceDetailData() {
		RequestDataMoreFromQm requestDataMoreFromQm = RequestDataMoreFromQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(
				this, mShareFileUtils, serviceId, "10", ""+mCurrentPage,
				R.string.method_newslist);
		yLog.i("serviceId",serviceId);
		requestBean.mHandler = handler;
		// Each page has its own cache name, for example "serviceDetail2" followed by the id for
		// page 2. The stored etag is looked up under this name and sent with the request.
		requestBean.cacheName = "serviceDetail" + mCurrentPage + serviceId;
		requestBean.mRequestDataMap.put("etag",BussinessUtils.getLocalEtagValue(requestBean.cacheName));
		requestBean.mUrlType = REQUEST_NEWSLIST;
		requestBean.isProcessExceptionByFrame = false;
		requestDataMoreFromQm.requestDataFromServer(requestBean);
	}

	@Override
	public void refresh(Object... param) {
		if(serviceDetailAdapter !=null)
			serviceDetailAdapter.notifyDataSetChanged();
	}

	class downRefresh implements OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Fires when the last row, including header and footer rows, is visible and no page
			// request is pending.
			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& shouldRefresh) {
				// total_page must be non-empty and numeric. Example: with total "3", scrolling
				// from page 1 requests page 2, then page 3, and then stops.
				if (newsListBean.total_page != null
						&& newsListBean.total_page.length() > 0
						&& mCurrentPage < Integer.valueOf(newsListBean.total_page)
						) {
					shouldRefresh = false;
					mCurrentPage++;

					contentList.add(loadingContentBean);
					if (serviceDetailAdapter != null) {
						serviceDetailAdapter.notifyDataSetChanged();
					}
					requestServiceDetailData();
				} else {
					// On the last page, the end footer is added once, but only after the content
					// list exists.
					if (addBottomFlag == 1 && contentList != null) {
						serviceSlideListView.addFooterView(
								getLayoutInflater().inflate(
										R.layout.service_details_bottom, null),
										null, false);
						addBottomFlag++;
					}
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Image loading pauses during a fling and resumes when the list is idle or dragged by
			// touch.
			switch (scrollState) {
			// 当不滚动时
				case OnScrollListener.SCROLL_STATE_IDLE:
					mImageLoader.resume();
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					mImageLoader.resume();
					break;
				case OnScrollListener.SCROLL_STATE_FLING:
					mImageLoader.pause();
					break;
			}
		}
	}

	/**
	 * 订阅或取消订阅，向服务器发送请求
	 */
	private void OrderOrCancelOrderService(SudiServiceBean sudiServiceBean,int order_status) {
		// Status 0 tags the reply as an unsubscribe and status 1 as a subscribe. The bean rides
		// along in objbak1 for the failure branch of handler.
		RequestDataMoreFromQm mRequestDataMoreFromQm = RequestDataMoreFromQm
				.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,
				mShareFileUtils, sudiServiceBean.service_id,order_status+"",
				R.string.method_OrderService);
		requestBean.mHandler = handler;
		if (order_status == 0) {
			requestBean.mUrlType = REQUEST_CANCEL_ORDER;
		} else if (order_status == 1) {
			requestBean.mUrlType = REQUEST_ORDER;
		}
		requestBean.isProcessExceptionByFrame = false;
		requestBean.objbak1=sudiServiceBean;
		mRequestDataMoreFromQm.requestDataFromServer(requestBean);
	}

	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Key code 4 is Android's back key. From a push it behaves like the top back button; any
		// other key goes to the base class.
		if (keyCode == 4 && isFromPush) {
			finish();
			startActivity(IndexActivity.class, new Intent(), true);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
