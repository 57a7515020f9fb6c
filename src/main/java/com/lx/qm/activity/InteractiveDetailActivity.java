/*
 * Shows the detail screen for one interactive item, identified by the "s_content_id" and
 * "service_id" extras. The screen first tries a JSON file cached on the SD card for that id and
 * shows it at once. In every case it then asks the server for fresh data, and the handler redraws
 * the screen from the returned bean. interactivityDetailBean is the shared state: both load paths
 * write it, and the click handlers read it to build the intents for picture zoom, the interactive
 * list, sharing and comments. The back button, the back key and slideRight use a first-run guide
 * flag and the push flag to decide whether to show a guide overlay, go to IndexActivity or step
 * back.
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

import com.frame.utils.ySysInfoUtils;
import com.lx.qm.base.HorizontalSlideScrollView;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.InteractivityDetailBean;
import com.lx.qm.gzdx106.R;
import com.lx.qm.handler.InteractivityDetailHandler;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.utils.BussinessUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

@SuppressLint("NewApi")
public class InteractiveDetailActivity extends QmBaseActivity {

	private TextView txtTop;
	private HorizontalSlideScrollView referSlideScrollView;
	private ImageView imgTopBack;
	private TextView txtTopNum,txtReferContent,txtInteractiveReport;
	private RelativeLayout relatTopNum;
	private ImageView btnTopShare;
	private TextView txtReferTitle,txtReferFrom,txtReferReportTime,txtReferReview;
	private ImageView imgNewsPic;
	private Button imgNewsPicNum,btnInteractive;
	private RelativeLayout relNewsPic;

	private LinearLayout linGuideDetail;
	private DisplayImageOptions optionsFindImage;
	
	private String s_content_id;
	private String service_id;
	
	private InteractivityDetailBean interactivityDetailBean;
	/**
	 * Stored in the request's mUrlType so the handler can tell this detail response from any other
	 * message it receives.
	 */
	private final int REQUEST_NEWDETAILSLIST = 300;
	/**
	 * Becomes true only after the cached file has been parsed and drawn, so a later network
	 * failure leaves the cached content on screen.
	 */
	private boolean isShowCache = false;
	
	private boolean isFromPush = false;//是否是从推送启动的
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be bound before processBiz, because processBiz hides the scroll view and may
		// draw cached data straight away.
		findViewById();
		processBiz();
		setListener();
	}

	@Override
	protected void findViewById() {
		txtTop = (TextView)findViewById(R.id.txtTop);
		txtTop.setVisibility(View.GONE);
		imgTopBack = (ImageView)findViewById(R.id.imgtopback);
		txtTopNum = (TextView)findViewById(R.id.txtTopNum);
		relatTopNum = (RelativeLayout)findViewById(R.id.relTopNum);
		btnTopShare = (ImageView)findViewById(R.id.btnTopShare);
		btnTopShare.setVisibility(View.VISIBLE);
		
		txtReferTitle = (TextView)findViewById(R.id.txtReferTitle);
		txtReferReview = (TextView)findViewById(R.id.txtReferReview);
		txtReferFrom = (TextView)findViewById(R.id.txtReferFrom);
		imgNewsPic = (ImageView)findViewById(R.id.imgNewsPic);
		txtReferContent = (TextView)findViewById(R.id.txtReferContent);
		txtReferReportTime = (TextView)findViewById(R.id.txtReferReportTime);
		imgNewsPicNum = (Button)findViewById(R.id.imgNewsPicNum);
		relNewsPic = (RelativeLayout)findViewById(R.id.relNewsPic); 

		referSlideScrollView = (HorizontalSlideScrollView)findViewById(R.id.referSlideScrollView);
		btnInteractive = (Button)findViewById(R.id.btnInteractive);
		txtInteractiveReport = (TextView)findViewById(R.id.txtInteractiveReport); 
		
		linGuideDetail = (LinearLayout)findViewById(R.id.linGuideDetail);
	}

	@Override
	protected void processBiz() {
		if(getIntent() != null){
			s_content_id = getIntent().getStringExtra("s_content_id");
			service_id = getIntent().getStringExtra("service_id");
			isFromPush = getIntent().getBooleanExtra("isFromPush", false);
		}
		
		// While an image loads, when the URL is empty and when loading fails, default_detail is
		// shown; loaded images are kept in both the memory cache and the disc cache.
		optionsFindImage = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_detail).showImageForEmptyUri(R.drawable.default_detail)
		.showImageOnFail(R.drawable.default_detail).cacheInMemory().cacheOnDisc().build();
		

		// The content stays hidden behind the progress bar until adapterNewsDetailData makes it
		// visible.
		referSlideScrollView.setVisibility(View.GONE);
		showProgressBar();
		// The file name is the request's cacheName ("contentDetail" + id) with ".data" added, so
		// the cache and the request refer to the same item.
		String detailContent = BussinessUtils.readFileByLines(ySysInfoUtils.getSDPath()+"/qm3.0/file/data/gzdx106/","contentDetail" +s_content_id + ".data");
		if(detailContent != null && detailContent.length() > 0){
			InteractivityDetailHandler interactivityDetailHandler = new InteractivityDetailHandler();
			// If parsing or drawing throws, isShowCache stays false and the catch still makes the
			// network request, so a broken cache file acts like no cache at all.
			try {
				interactivityDetailBean = (InteractivityDetailBean)interactivityDetailHandler.parseJSON(detailContent); 
				adapterNewsDetailData();
				isShowCache = true;
				requestNewsDetailData();
			} catch (Exception e) {
				e.printStackTrace();
				requestNewsDetailData(); 
			} 
		}else{
			requestNewsDetailData();
		}
	}
	/**
	 * 展示新闻详情数据
	 */
	private void adapterNewsDetailData(){
		// Called for both cached and server data, so it must be safe to run twice on the same
		// views; it expects interactivityDetailBean to be set.
		txtReferTitle.setText(interactivityDetailBean.title);
		txtReferFrom.setText(interactivityDetailBean.service_name);
		
		if(interactivityDetailBean.interactive_desc.length() > 0){	//新闻摘要
			txtReferContent.setText(interactivityDetailBean.interactive_desc);
			txtReferContent.setVisibility(View.VISIBLE);
		}else{
			txtReferContent.setVisibility(View.GONE);
		}
		
		txtReferReportTime.setText(interactivityDetailBean.publish_time);	//发布时间
		txtReferReview.setText(interactivityDetailBean.view_count + "人看过");				//浏览数
		// The badge is hidden for exactly one picture and otherwise shows the count; for example,
		// three pictures show "3". A null list leaves the badge unchanged.
		if(interactivityDetailBean.picList !=null && interactivityDetailBean.picList.size() == 1){
			imgNewsPicNum.setVisibility(View.GONE);
		}else if(interactivityDetailBean.picList !=null){
			imgNewsPicNum.setText(interactivityDetailBean.picList.size()+ "");
			imgNewsPicNum.setVisibility(View.VISIBLE);
		}
		txtInteractiveReport.setText("已有" +interactivityDetailBean.report_count +"人参与互动");
		// Loads the header image first, then reveals the content and removes the loading state.
		refresh();
		referSlideScrollView.setVisibility(View.VISIBLE);
		hideLoading();
	}
	
	
	/**
	 * Sends the etag stored locally under the same cacheName as the cache file. The response comes
	 * back through handler as a message whose what holds a status code.
	 */
	private void requestNewsDetailData(){
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,mShareFileUtils,"2",service_id,s_content_id,R.string.method_contentDetail);//获取请求实体
		requestBean.mHandler = handler;
		requestBean.cacheName = "contentDetail" + s_content_id;
		requestBean.mRequestDataMap.put("etag", BussinessUtils.getLocalEtagValue(requestBean.cacheName));
		requestBean.mUrlType = REQUEST_NEWDETAILSLIST;
		requestBean.isProcessExceptionByFrame=false;
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}
	
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			RequestBeanForQm requestBean = (RequestBeanForQm)msg.obj;
			switch (msg.what) {
			case 8000://请求成功
				// Only a message tagged with this screen's detail request replaces the bean and
				// redraws.
				if (requestBean.mUrlType == REQUEST_NEWDETAILSLIST){
					interactivityDetailBean = (InteractivityDetailBean)requestBean.returnObj;
					adapterNewsDetailData();
				}
				
				break;
			case 8002://请求失败或异常
			case 8003:
			case 8004:
			case 8005:
				if (!isShowCache){//如果不是使用的缓存数据，才显示提示界面。
					baseRelException.setVisibility(View.VISIBLE);
					hideLoading();
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void setListener() {
		imgTopBack.setOnClickListener(this);
		imgNewsPic.setOnClickListener(this);
		relatTopNum.setOnClickListener(this);
		btnInteractive.setOnClickListener(this);
		baseBtnRefresh.setOnClickListener(this);
		
		btnTopShare.setOnClickListener(this);
		linGuideDetail.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linGuideDetail:
			slideRight(true);
			break;
		// Retry path: hides the error panel, shows progress again and repeats the same request.
		case R.id.baseBtnRefresh:
			baseRelException.setVisibility(View.GONE);
			showProgressBar();
			requestNewsDetailData();
			break;
		// Passes the picture list and server prefix to the zoom screen; this case reads the bean
		// without a null check.
		case R.id.imgNewsPic:
			Intent intent = new Intent();	
			intent.putExtra("imageList", interactivityDetailBean.picList);
			intent.putExtra("serverPic", interactivityDetailBean.pic_server);
			startActivity(PicListZoomActivity.class, intent,true);
			overridePendingTransition(R.anim.fade_scale_in, R.anim.fade_alpha_out);
			break;	
		case R.id.btnInteractive:
			intent = new Intent();	
			intent.putExtra("label", interactivityDetailBean.interactive_lable);
			intent.putExtra("serviceId", service_id);
			startActivity(InteractiveListActivity.class, intent,true);
			break;		
		case R.id.imgtopback: 
			// The first back tap ever shows the guide overlay instead of leaving, and it clears
			// the flag. Tapping the overlay (linGuideDetail) then leaves by the same push rule.
			// onKeyDown uses the same flag.
			if(mShareFileUtils.getBoolean("isshowDetailGuide", true)){								//只在第一次打开时加载引导页
				linGuideDetail.setVisibility(View.VISIBLE);
				mShareFileUtils.setBoolean("isshowDetailGuide", false);
				topLayout.setVisibility(View.GONE); 
			}else{
				if(isFromPush){
					finish();
					Intent intentIndex = new Intent();
					startActivity(IndexActivity.class, intentIndex,true);
				}else{
					backPage();
				}
			}
			
			
		
			break;
		// The share and comment intents both build image and page URLs by joining pic_server with
		// a relative field; share uses provider_name as the title, while comments use
		// interactive_lable.
		case R.id.btnTopShare: //分享
			if(interactivityDetailBean != null){
				intent = new Intent();
				intent.putExtra("news_title", interactivityDetailBean.provider_name);
				intent.putExtra("imgUrl", "NewsDetailActivity@@@" + interactivityDetailBean.pic_server+interactivityDetailBean.interactive_pic);
				intent.putExtra("picUrl", interactivityDetailBean.pic_server);
				intent.putExtra("pageView", interactivityDetailBean.pic_server+interactivityDetailBean.page_view);
				intent.putExtra("s_content_id", s_content_id);
				intent.putExtra("content_type", "0");
				intent.putExtra("comments_count", interactivityDetailBean.report_count);
				startActivity(ShareActivity.class, intent,true);
			}
			break;	
		case R.id.relTopNum:
			if(interactivityDetailBean !=null){
				intent = new Intent();
				intent.putExtra("news_title", interactivityDetailBean.interactive_lable);
				intent.putExtra("imgUrl", "NewsDetailActivity@@@" + interactivityDetailBean.pic_server+interactivityDetailBean.interactive_pic);
				intent.putExtra("picUrl", interactivityDetailBean.pic_server);
				intent.putExtra("pageView", interactivityDetailBean.pic_server+interactivityDetailBean.page_view);
				intent.putExtra("s_content_id", s_content_id); 
				intent.putExtra("content_type", "0");
				intent.putExtra("comments_count", interactivityDetailBean.report_count);
				// Request code 3010 is matched in onActivityResult to update the comment count
				// badge.
				startActivityForResult(CommentActivity.class, intent,3010,true);
			}
			break;	
		default:
			break;
		}
		
	}
	
	
	@Override
	public void slideRight(boolean isBack) {
		// A screen opened from a push notification finishes and then starts IndexActivity; any
		// other screen goes back through backPage.
		if(isFromPush){
			finish();
			Intent intent = new Intent();
			startActivity(IndexActivity.class, intent,true);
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
		return null;
	}

	@Override
	protected View loadContentLayout() {
		return getLayoutInflater().inflate(R.layout.interactive_detail, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 3010 && data != null &&data.getExtras() != null){	//评论页返回
			int mCommentCount = data.getExtras().getInt("mCommentCount");
			// Counts from 0 to 98 are shown as they are, and 99 or more shows "99+"; for example,
			// 5 gives "5" and 120 gives "99+". A missing extra reads as 0, and a negative count
			// also shows "99+".
			if(mCommentCount >= 0 && mCommentCount < 99){
				txtTopNum.setText(mCommentCount+"");
			}else{
				txtTopNum.setText("99+");
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same order as the back button: guide overlay first, then the
		// push rule. Both of those branches return true to consume the key, and any other key goes
		// to the superclass.
		boolean isIntercept=true;
		if (keyCode==KeyEvent.KEYCODE_BACK&&mShareFileUtils.getBoolean("isshowDetailGuide", true)) {
			linGuideDetail.setVisibility(View.VISIBLE);
			mShareFileUtils.setBoolean("isshowDetailGuide", false);
			topLayout.setVisibility(View.GONE);
		}else if(keyCode == KeyEvent.KEYCODE_BACK&&isFromPush){
			finish();
			Intent intent = new Intent();
			startActivity(IndexActivity.class, intent,true);
		}else{
			
			isIntercept= super.onKeyDown(keyCode, event);
		}
		return isIntercept;
	}
	
	@Override
	public void refresh(Object... param) {
		// The header image shows only when interactive_pic is non-empty, and its URL is pic_server
		// followed by that path. Otherwise the whole picture block is hidden.
		if(interactivityDetailBean != null && interactivityDetailBean.interactive_pic != null &&interactivityDetailBean.interactive_pic.length() >0){
			relNewsPic.setVisibility(View.VISIBLE);
			String imgUrl =interactivityDetailBean.pic_server+interactivityDetailBean.interactive_pic;
			mImageLoader.displayImage(imgUrl, imgNewsPic,optionsFindImage);
		}else{
			relNewsPic.setVisibility(View.GONE);
		}
	
	}
}
