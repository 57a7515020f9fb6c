/*
 * Shows one news item's detail. processBiz reads the item and service ids from the launching
 * intent and fills the page at once from a JSON copy cached on the SD card when that copy parses.
 * In every branch it also asks the server for a fresh copy, sending the stored etag. The handler
 * receives the reply on the main thread and refills the same views through adapterNewsDetailData,
 * while a failure shows the exception panel only when no cached copy was shown. Clicks open the
 * picture viewer, share and comment screens, and back navigation is shared by the back button, the
 * hardware back key and the right-slide gesture.
 */
package com.lx.qm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.utils.yIOUitls;
import com.frame.utils.ySysInfoUtils;
import com.lx.qm.base.HorizontalSlideScrollView;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.NewsDetailBean;
import com.lx.qm.gzdx106.R;
import com.lx.qm.handler.NewsDetailHandler;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.utils.BussinessUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

@SuppressLint("NewApi")
public class NewsDetailActivity extends QmBaseActivity {
	/**
	 * Tag stored in the request's mUrlType so the handler can recognise the reply to this
	 * activity's detail request.
	 */
	private final int REQUEST_NEWDETAILSLIST = 300; // 新闻详情请求

	/**
	 * Null until the cached copy parses or the server reply arrives; adapterNewsDetailData and
	 * refresh draw the page from it, and the share and comment clicks check it for null.
	 */
	private NewsDetailBean newsDetailBean;
	private TextView txtReferTitle, txtReferReview, txtReferFrom;
	private ImageView imgNewsPic;
	private TextView txtReferContent, txtReferReportTime;
	private HorizontalSlideScrollView referSlideScrollView;
	private Button imgNewsPicNum;
	private TextView txtTop, txtTopNum;
	private ImageView btnTopShare,imgTopBack;
	private RelativeLayout RelatTopNum, relNewsPic;
	
	private LinearLayout linGuideDetail;

	private DisplayImageOptions optionsFindImage = null; // 新闻详情默认图片

	/**
	 * Read from the launching intent; s_content_id also keys the cache file, the request's
	 * cacheName and the extras passed on to the share and comment screens.
	 */
	private String s_content_id, service_id;
	
	/**
	 * Set once the cached copy has been drawn, so a later network failure keeps that content on
	 * screen instead of showing the exception panel.
	 */
	private boolean isShowCache = false;
	
	/**
	 * When true, leaving the page finishes this screen and opens IndexActivity instead of calling
	 * backPage.
	 */
	private boolean isFromPush = false;

	/**
	 * The template steps run in this order because processBiz and setListener both use the views
	 * that findViewById looks up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		findViewById();
		processBiz();
		setListener();

	}

	@Override
	protected void findViewById() {
		txtTop = (TextView) findViewById(R.id.txtTop);
		txtTop.setVisibility(View.INVISIBLE);
		imgTopBack = (ImageView) findViewById(R.id.imgtopback);
		btnTopShare = (ImageView) findViewById(R.id.btnTopShare);
		btnTopShare.setVisibility(View.VISIBLE);
		txtTopNum = (TextView) findViewById(R.id.txtTopNum);
		RelatTopNum = (RelativeLayout) findViewById(R.id.relTopNum);

		txtReferTitle = (TextView) findViewById(R.id.txtReferTitle);
		txtReferReview = (TextView) findViewById(R.id.txtReferReview);
		txtReferFrom = (TextView) findViewById(R.id.txtReferFrom);
		imgNewsPic = (ImageView) findViewById(R.id.imgNewsPic);

		txtReferContent = (TextView) findViewById(R.id.txtReferContent);
		txtReferReportTime = (TextView) findViewById(R.id.txtReferReportTime);

		imgNewsPicNum = (Button) findViewById(R.id.imgNewsPicNum);

		relNewsPic = (RelativeLayout) findViewById(R.id.relNewsPic);

		referSlideScrollView = (HorizontalSlideScrollView) findViewById(R.id.referSlideScrollView);
		
		linGuideDetail = (LinearLayout) findViewById(R.id.linGuideDetail);
	}

	@Override
	protected void processBiz() {
		s_content_id = getIntent().getStringExtra("s_content_id");
		service_id = getIntent().getStringExtra("service_id");
		isFromPush = getIntent().getBooleanExtra("isFromPush", false);
		// The content scroll view stays hidden behind the progress bar until adapterNewsDetailData
		// has filled it.
		referSlideScrollView.setVisibility(View.GONE);
		showProgressBar();
		// One option set for the lead picture: default_detail stands in while loading, for an
		// empty URI and on failure, and loaded images are cached in memory and on disk.
		optionsFindImage = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_detail)
				.showImageForEmptyUri(R.drawable.default_detail)
				.showImageOnFail(R.drawable.default_detail).cacheInMemory()
				.cacheOnDisc().build();
		
		// The cached detail JSON lives under the SD path in a file named contentDetail plus the
		// content id plus .data; the same contentDetail plus id string is the cacheName in
		// requestNewsDetailData.
		String detailContent = BussinessUtils.readFileByLines(ySysInfoUtils.getSDPath() + "/qm3.0/file/data/gzdx106/", "contentDetail" + s_content_id + ".data");
		if(detailContent != null && detailContent.length() > 0){
			NewsDetailHandler newsDetailHandler = new NewsDetailHandler();
			try {
				newsDetailBean = (NewsDetailBean) newsDetailHandler.parseJSON(detailContent);
				//sdcard 存有缓存数据
				adapterNewsDetailData();
				// Set only after the cached data has been drawn; if parsing or drawing throws, the
				// catch still requests from the network, but a failure will then show the
				// exception panel.
				isShowCache = true;
				// The request goes out even with the cache shown, so a successful server reply
				// redraws the page through the handler.
				requestNewsDetailData();
			} catch (Exception e) {
				e.printStackTrace();
				requestNewsDetailData();
			}
		}else{
			//sdcard 没缓存数据
			requestNewsDetailData();
		}
		
	}

	/**
	 * Copies the bean's fields into the views, loads the lead picture through refresh, then
	 * reveals the content and hides the loading indicator; it runs for cached data and again for
	 * each successful server reply.
	 */
	private void adapterNewsDetailData() {
		//当为1时显示评论图标(1:支持0:不支持)
		if ("1".equals(newsDetailBean.comment_permiss)) {
			RelatTopNum.setVisibility(View.VISIBLE);
		} else {
			RelatTopNum.setVisibility(View.GONE);
		}

		txtReferTitle.setText(newsDetailBean.news_title);
		txtReferFrom.setText(newsDetailBean.service_name);
		// Content is shown only when getEmptyString returns non-null for it; otherwise the content
		// view is removed from the layout.
		if (yIOUitls.getEmptyString(newsDetailBean.news_content) != null) {
			txtReferContent.setText(newsDetailBean.news_content);
			txtReferContent.setVisibility(View.VISIBLE);
		} else {
			txtReferContent.setVisibility(View.GONE);
		}

		txtReferReportTime.setText(newsDetailBean.publish_time);
		txtReferReview.setText(newsDetailBean.view_count + "人看过");

		// The picture count badge is hidden for exactly one picture and shows the size otherwise,
		// e.g. three pictures show 3; a null list leaves the badge as it was.
		if (newsDetailBean.picList != null && newsDetailBean.picList.size() == 1) {
			imgNewsPicNum.setVisibility(View.GONE);
		} else if (newsDetailBean.picList != null) {
			imgNewsPicNum.setText("" + newsDetailBean.picList.size());
			imgNewsPicNum.setVisibility(View.VISIBLE);
		}
		
		//评论
		if(newsDetailBean.comments_count.length()>0&&Integer.valueOf(newsDetailBean.comments_count)<=99){
			txtTopNum.setText(newsDetailBean.comments_count);
		}else{   
			//>99条以上显示为99+
			txtTopNum.setText("99+");
		}

		refresh();

		referSlideScrollView.setVisibility(View.VISIBLE);
		hideLoading();
	}

	/**
	 * Builds the detail request through QmNetUtils and hands it to the shared request singleton;
	 * the handler expects this request bean back in msg.obj.
	 */
	private void requestNewsDetailData() {// 多线程异步加载网络数据
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm
				.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(NewsDetailActivity.this, mShareFileUtils, "0", service_id, s_content_id, R.string.method_contentDetail);
		requestBean.mHandler = handler;
		requestBean.cacheName = "contentDetail"+s_content_id;
		// The etag stored locally under this cacheName goes out with the request parameters.
		requestBean.mRequestDataMap.put("etag", BussinessUtils.getLocalEtagValue(requestBean.cacheName));
		requestBean.mUrlType = REQUEST_NEWDETAILSLIST;
		// Exceptions are left to this activity, whose handler failure cases decide whether to show
		// the exception panel.
		requestBean.isProcessExceptionByFrame = false;
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}

	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
			switch (msg.what) {
			// 8000 carries the parsed NewsDetailBean in returnObj; only replies tagged with
			// REQUEST_NEWDETAILSLIST redraw the page.
			case 8000:
				if (requestBean.mUrlType == REQUEST_NEWDETAILSLIST) {
					newsDetailBean = (NewsDetailBean) requestBean.returnObj;
					adapterNewsDetailData();
				} 
				break;
			case 8002:
			case 8003:
			case 8004:
			case 8005:
				//数据请求失败
				if(!isShowCache){
					baseRelException.setVisibility(View.VISIBLE);
					hideLoading();
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void setListener() {
		imgTopBack.setOnClickListener(this);
		imgNewsPic.setOnClickListener(this);
		RelatTopNum.setOnClickListener(this);
		baseBtnRefresh.setOnClickListener(this);
		btnTopShare.setOnClickListener(this);
		linGuideDetail.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the guide overlay leaves the page the same way as a right slide.
		case R.id.linGuideDetail:
			slideRight(true);
			break;
		// Retry hides the exception panel and repeats the same request; isShowCache is left
		// unchanged.
		case R.id.baseBtnRefresh:
			baseRelException.setVisibility(View.GONE);
			showProgressBar();
			requestNewsDetailData();
			break;
		case R.id.imgNewsPic:
			Intent intent = new Intent();
			// The viewer receives the picture list and the server prefix, which
			// PicListZoomActivity joins to form each image URL.
			intent.putExtra("imageList", newsDetailBean.picList);
			intent.putExtra("serverPic", newsDetailBean.pic_server);
			startActivity(PicListZoomActivity.class, intent, true);
			overridePendingTransition(R.anim.fade_scale_in, R.anim.fade_alpha_out);
			break;
		case R.id.imgtopback:
			//首次点击回退，显示引导动画
			if(mShareFileUtils.getBoolean("isshowDetailGuide", true)){
				linGuideDetail.setVisibility(View.VISIBLE);   
				mShareFileUtils.setBoolean("isshowDetailGuide", false);
				topLayout.setVisibility(View.GONE);
			}else{
				//从推送过来，返回到主界面
				if(isFromPush){
					finish();
					startActivity(IndexActivity.class, new Intent(), true);
				}else{
					backPage();
				}
			}
			break;
		case R.id.btnTopShare:
			if(newsDetailBean != null){
				Intent shareIntent = new Intent();
				shareIntent.putExtra("news_title", newsDetailBean.news_title);
				// imgUrl carries a NewsDetailActivity@@@ prefix before the full picture URL, while
				// pageView joins pic_server with page_view.
				shareIntent.putExtra("imgUrl", "NewsDetailActivity@@@"+newsDetailBean.pic_server + newsDetailBean.news_pic1);
				shareIntent.putExtra("picUrl", newsDetailBean.pic_server);
				shareIntent.putExtra("pageView", newsDetailBean.pic_server + newsDetailBean.page_view);
				shareIntent.putExtra("s_content_id", s_content_id);
				shareIntent.putExtra("content_type", "0");
				shareIntent.putExtra("comments_count", newsDetailBean.comments_count);
				startActivity(ShareActivity.class, shareIntent, true);
			}

			break;
		case R.id.relTopNum:
			if(newsDetailBean != null){
				Intent intent1 = new Intent();
				intent1.putExtra("news_title", newsDetailBean.news_title);
				intent1.putExtra("imgUrl", "NewsDetailActivity@@@"+newsDetailBean.pic_server + newsDetailBean.news_pic1);
				intent1.putExtra("picUrl", newsDetailBean.pic_server);
				intent1.putExtra("pageView", newsDetailBean.pic_server + newsDetailBean.page_view);
				intent1.putExtra("s_content_id", s_content_id);
				intent1.putExtra("content_type", "0");
				intent1.putExtra("comments_count", newsDetailBean.comments_count);
				
				// Started with request code 3010, which onActivityResult matches to update the
				// comment badge.
				startActivityForResult(CommentActivity.class, intent1, 3010, true);
			}
			break;
		}
	}

	// 方向滑动事件实现方法
	@Override
	public void slideRight(boolean isBack) {
		//推送过来的，回退按钮(左划)
		if(isFromPush){
			finish();
			startActivity(IndexActivity.class, new Intent(), true);
		}else{
			backPage();
		}
	}

	@Override
	protected View loadTopLayout() {
		return getLayoutInflater().inflate(R.layout.top_layout, null);
	}

	@Override
	protected View loadBottomLayout() {
		// No bottom bar on this screen.
		return null;
	}

	@Override
	protected View loadContentLayout() {
		return getLayoutInflater().inflate(R.layout.news_detail, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the comment screen's result with extras updates the badge; getInt yields 0 when
		// mCommentCount is absent.
		if (requestCode == 3010 && data != null
				&& data.getExtras() != null) {
			// 返回数据
			int mCommentCount = data.getExtras().getInt("mCommentCount");
			// Here 99 itself and negative counts also show 99+, e.g. 98 shows 98 and 99 shows 99+.
			if (mCommentCount < 0
					|| mCommentCount >= 99) {
				txtTopNum.setText("99+");
			} else {
				txtTopNum.setText("" + mCommentCount);
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same order as the back button: the first-ever press shows the
		// guide, a screen opened from a push returns to IndexActivity, otherwise the base class
		// handles the key; true marks the key as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && mShareFileUtils.getBoolean("isshowDetailGuide", true)) {
			//首次点击回退，显示引导页面
			linGuideDetail.setVisibility(View.VISIBLE);
			mShareFileUtils.setBoolean("isshowDetailGuide", false);
			topLayout.setVisibility(View.GONE);
		}else if(keyCode == KeyEvent.KEYCODE_BACK && isFromPush){
			//从推送过来，返回到主界面
			finish();
			startActivity(IndexActivity.class, new Intent(), true);
		}else{
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void refresh(final Object... params) {
		// The lead picture URL is pic_server plus news_pic1; with no bean or an empty name the
		// picture area is hidden.
		if (newsDetailBean != null && newsDetailBean.news_pic1 != null
				&& newsDetailBean.news_pic1.length() > 0) {
			relNewsPic.setVisibility(View.VISIBLE);
			String imgUrl = newsDetailBean.pic_server + newsDetailBean.news_pic1;
			mImageLoader.displayImage(imgUrl, imgNewsPic, optionsFindImage);
		}else{
			relNewsPic.setVisibility(View.GONE);
		}
	}

}
