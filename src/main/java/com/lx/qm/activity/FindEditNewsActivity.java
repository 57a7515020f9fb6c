/*
 * Composes a short post with an optional label, picture, location and cross-posting, then returns
 * it to the caller. processBiz reads the intent extras to choose a report type and layout, starts
 * LocationClient, offers any saved draft from ULPublishMsgDbHelper, and reads the stored tokens of
 * the three share services. A picture comes from the camera or gallery, goes through CropUtil and
 * RotateImgAcitivity, and ends in publishPicFullPath through onActivityResult. On send,
 * publishFindNews builds a PublishMsgBean and hands it to ServicesManager, the bean goes back as
 * the activity result, and shareContent cross-posts to each service whose flag is on. The fields
 * for label, type, coordinates, picture path and share flags are the state that all these
 * callbacks read and write.
 */
package com.lx.qm.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.frame.utils.yIOUitls;
import com.frame.utils.yLog;
import com.lx.crop.CropUtil;
import com.lx.qm.base.CustomDialog;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.PublishMsgBean;
import com.lx.qm.db.ULPublishMsgDbHelper;
import com.lx.qm.gzdx106.R;
import com.lx.qm.services.ServicesManager;
import com.lx.qm.share.AccessTokenKeeper;
import com.lx.qm.share.QQ_WeiBo_OAuthAuthorize;
import com.lx.qm.share.ShareConstant;
import com.lx.qm.share.ShareUtils;
import com.lx.qm.utils.BussinessUtils;
import com.renren.api.connect.android.Renren;
import com.renren.api.connect.android.exception.RenrenAuthError;
import com.renren.api.connect.android.view.RenrenAuthListener;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.oauthv2.OAuthV2Client;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class FindEditNewsActivity extends QmBaseActivity {
	private final String TAG = FindEditNewsActivity.class.getSimpleName();
	private ImageView imgTopBack, imgTopLabelIcon, imgFindLocationIcon,imgFindRenRenShare, imgFindTengXunShare, imgFindSinaShare;
	private TextView txtTop, txtFindCommentNum, txtFindLocation, txtLabel;

	private EditText editFindNews;
	private ImageView btnTopFindSend,imgFindShare;
    private RelativeLayout relFindLocation,relatFindLable;
	/**
	 * Taken from the "labelList" extra and only passed on to EditTextActivity when the user picks
	 * a label.
	 */
	private ArrayList<String> labelList;
	// 正在使用中的type
	private String reportType = "3";

	/**
	 * Taken from the "serviceId" extra; it becomes the bean's s_content_id and is also passed to
	 * callBackShareResult after sending.
	 */
	private String serviceId;
	// 正在使用的label
	private String publishLabel;
	
	/**
	 * Each *_state field is true while that service has a stored token or valid session. Each
	 * *_flag field decides whether this post is shared there. A flag is switched on only while its
	 * state is true: by initShareState, by a bind callback, or by the user's toggle in onClick.
	 */
	private boolean sina_share_state = false;//新浪是否绑定
    private boolean renren_share_state = false;
    private boolean qq_share_state = false;
    private boolean sina_share_flag = false;//新浪是否分享
    private boolean renren_share_flag = false;
    private boolean qq_share_flag = false;
    /**
     * jingdu takes getLongitude() and weidu takes getLatitude() from the latest fix. When both are
     * null the post is sent with empty coordinates.
     */
    private BigDecimal jingdu = null;
    private BigDecimal weidu = null;
   
	public LocationClient mLocationClient = null;
	public MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * Set to true when the user switches location off through relFindLocation. The next tap
	 * restarts LocationClient and clears it again.
	 */
	private boolean location_flag = false;
	
	private DecimalFormat decimalFormat;
	/**
	 * Request codes for the authorization screens. They differ from the 3000-range picture codes
	 * and 3006, so onActivityResult can tell the results apart.
	 */
	private final int RENREN = 1;
	private final int QQ = 3;
	private Message msg;
	
	private SsoHandler mSsoHandler;//sina
    private Renren mRenren;//人人
	private OAuthV2 oAuth;//tencent
	
	/**
	 * Request codes matched in onActivityResult. LOCATION_DATA is not a request code; it is the
	 * what value of the Handler message sent by MyLocationListenner.
	 */
	private static final int CAMERA_WITH_DATA = 3000;
	private static final int PHOTO_PICKED_WITH_DATA = 3001;
	private static final int PHOTO_ROTATE = 3003;
	private static final int LOCATION_DATA = 3004;

	// 发现文字内容bean
	private PublishMsgBean publishMsgBean;
	/**
	 * Possible values of the "pageFrom" extra. processBiz falls back to PAGE_FROM_FIND_LIST when
	 * the extra is missing.
	 */
	public static final int PAGE_FROM_FIND_LIST = 2000;
	public static final int PAGE_FROM_FIND_LIST_LABEL = 2001;
	public static final int PAGE_FROM_LOST_LIST = 2002;
	public static final int PAGE_FROM_INTERACTIVE_LIST = 2003;
	private int pageFrom = PAGE_FROM_FIND_LIST;

	private PopupWindow mPopupWindow, mLableWindow;
	private Button btnCamera, btnPicture, btnCancle,btnLableDel, btnLableCancel,btnPicCancel;

	/**
	 * A "<currentTimeMillis>.jpg" name chosen before the camera or gallery opens. The camera
	 * result rebuilds the photo's path from this field, so it must not change between launch and
	 * result.
	 */
	private String publicPicName;
	private InputMethodManager inputMethodManager;

	/**
	 * Null means no picture. It is set from the rotate result or from a draft. It decides whether
	 * shareContent sends text or a picture, and whether the chooser shows its cancel-picture
	 * button.
	 */
	private String publishPicFullPath;
	private Bitmap mBitmapPublish;
	/**
	 * Created as a field, so it is bound to the thread that builds the activity. Location
	 * callbacks therefore reach the views through it instead of touching them directly.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// process incoming messages here
			switch (msg.what) {
			// Shows the fix with one decimal, using the ".0" pattern, then stops the client, so
			// only the first fix after each start is displayed. Example: 113.2643 shows as
			// "113.3", and 0.5 shows as ".5" because the pattern has no integer-digit minimum.
			case LOCATION_DATA:
				editFindNews.setFocusable(true);
				imgFindLocationIcon.setImageDrawable(getResources().getDrawable(R.drawable.img_home_activity_addr));
				txtFindLocation.setTextColor(Color.parseColor("#4D4A45"));
				txtFindLocation
						.setText(decimalFormat.format(jingdu) + " " + decimalFormat.format(weidu));
				// 关闭定位
				mLocationClient.stop();
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		findViewById();
		setListener();
		processBiz();
	}

	@Override
	protected void findViewById() {
		txtTop = (TextView) findViewById(R.id.txtTop);
		txtTop.setVisibility(View.VISIBLE);
		imgTopBack = (ImageView) findViewById(R.id.imgtopback);
		imgTopLabelIcon = (ImageView) findViewById(R.id.imgTopLabelIcon);
		relFindLocation = (RelativeLayout)findViewById(R.id.relFindLocation);
		relatFindLable = (RelativeLayout) findViewById(R.id.relatFindLable);
		imgFindLocationIcon = (ImageView) findViewById(R.id.imgFindLocationIcon);
		txtFindLocation = (TextView) findViewById(R.id.txtFindLocation);
		txtFindCommentNum = (TextView) findViewById(R.id.txtFindCommentNum);
		editFindNews = (EditText) findViewById(R.id.editFindNews);
		btnTopFindSend = (ImageView) findViewById(R.id.btnTopRight);
		imgFindRenRenShare=(ImageView) findViewById(R.id.imgFindRenRenShare);
		imgFindTengXunShare=(ImageView) findViewById(R.id.imgFindTengXunShare);
		imgFindSinaShare=(ImageView) findViewById(R.id.imgFindSinaShare);
		btnTopFindSend.setVisibility(View.VISIBLE);
		btnTopFindSend.setImageResource(R.anim.btn_find_send);
		txtLabel = (TextView) findViewById(R.id.txtLabel);
        imgFindShare = (ImageView)findViewById(R.id.imgFindShare);
	}

	@Override
	protected void setListener() {
		imgTopBack.setOnClickListener(this);
		btnTopFindSend.setOnClickListener(this);
		imgFindShare.setOnClickListener(this);
		editFindNews.setOnClickListener(this);
		editFindNews.addTextChangedListener(commentwatcher);
		imgFindRenRenShare.setOnClickListener(this);
        imgFindTengXunShare.setOnClickListener(this);
        imgFindSinaShare.setOnClickListener(this);
        relFindLocation.setOnClickListener(this);
        relatFindLable.setOnClickListener(this);
	}

	/**
	 * Live counter against a 140 limit. Each char with code 1 to 126 counts as half and any other
	 * char counts as one, so "ab中" weighs 0.5+0.5+1=2 and shows 138.
	 */
	private TextWatcher commentwatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String publishContent = editFindNews.getText().toString();
			double len = 0;
			
			for (int i = 0; i < publishContent.length(); i++) {
				int temp = (int) publishContent.charAt(i);
				if (temp > 0 && temp < 127) {
					len = len + 0.5;
				} else {
					len++;
				}
			}
			// Within the limit the remainder is shown rounded: "a" leaves 139.5, which Math.round
			// turns into 140.
			if (len > 0 && len<=140) {
				len = 140 - len;
				txtFindCommentNum.setTextColor(Color.parseColor("#b9b9b9"));
				txtFindCommentNum.setText("" + Math.round(len));
				
			} else if(len!=0){
				len = len-140;
				txtFindCommentNum.setTextColor(Color.RED);
				showToast("字数超过限制", Toast.LENGTH_SHORT, true);
				txtFindCommentNum.setText("-" + Math.round(len));
				
			}else if(len==0){
				txtFindCommentNum.setText("140");
			}
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	protected void processBiz() {
		// Must exist before any location message or draft restore, because both format coordinates
		// with it.
		decimalFormat = new DecimalFormat(".0");
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(myListener);
		// 取出里面的labelList;
		if (getIntent() != null) {
			// The label extra is read through getExtras(), unlike the other extras, so it depends
			// on the intent carrying an extras bundle.
			labelList = getIntent().getStringArrayListExtra("labelList");
			publishLabel = yIOUitls.getEmptyString(getIntent().getExtras().getString(
					"label"));
			serviceId = yIOUitls.getEmptyString(getIntent().getStringExtra("serviceId"));
			pageFrom = getIntent().getIntExtra("pageFrom", PAGE_FROM_FIND_LIST);
		}
		// 根据pagefrom来做相应的展示
		if (PAGE_FROM_FIND_LIST == pageFrom) {// 发现列表过来
			mLocationClient.start();
			reportType = "3";
			publishLabel = "全部";
			txtLabel.setText("添加标签");
			txtTop.setText("发现");

			editFindNews.setHint("发一条NB的发现");
			imgTopLabelIcon.setVisibility(View.GONE);
			relFindLocation.setVisibility(View.VISIBLE);
		} else if (PAGE_FROM_FIND_LIST_LABEL == pageFrom) {// 发现标签过来
			mLocationClient = new LocationClient(this);
			mLocationClient.registerLocationListener(myListener);
			mLocationClient.start();
			imgTopLabelIcon.setVisibility(View.VISIBLE);
			relFindLocation.setVisibility(View.VISIBLE);
			// Label就是右侧label
			txtLabel.setText(publishLabel);
			txtTop.setText(publishLabel);
			editFindNews.setHint("发一条NB的发现");
			reportType = "3";
		} else if (PAGE_FROM_LOST_LIST == pageFrom) {// 失物列表过来
			imgTopLabelIcon.setVisibility(View.VISIBLE);
			relFindLocation.setVisibility(View.INVISIBLE);
			editFindNews.setHint("What？When？Where？");
			txtLabel.setText(publishLabel);
			txtTop.setText(publishLabel);
			reportType = "4";
		} else if (PAGE_FROM_INTERACTIVE_LIST == pageFrom) {// 互动列表过来
			mLocationClient = new LocationClient(this);
			mLocationClient.registerLocationListener(myListener);
			mLocationClient.start();
			imgTopLabelIcon.setVisibility(View.VISIBLE);
			editFindNews.setHint("我也说两句");
			txtLabel.setText(publishLabel);
			txtTop.setText(publishLabel);
			reportType = "2";
			relFindLocation.setVisibility(View.VISIBLE);
		}
		inputMethodManager = (InputMethodManager) editFindNews.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard 500 ms after setup, giving the layout time to appear. It is
		// cancelled below if a draft is found.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 500);

		// The draft lookup is keyed by the reportType and publishLabel that the branch above just
		// settled. On the find list this key is "3" with "全部".
		publishMsgBean = ULPublishMsgDbHelper.getULMsg(reportType, publishLabel);
		if (publishMsgBean != null) {
			// Cancelling right after scheduling drops the pending keyboard toggle, so only the
			// draft dialog appears.
			timer.cancel();
			yLog.d("publishMsgBean", "publishMsgBean:" + publishMsgBean.toString());
			showSaveDraftDialog();
		}

		// mRenren must exist before initShareState, which asks it whether its session key is
		// valid.
		mRenren = new Renren(ShareConstant.renren_App_Key,
				ShareConstant.renren_App_Secret, ShareConstant.renren_App_Id, this);
        
        initShareState();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCamera:
			// 拍照
			shadeBg.setVisibility(View.GONE);
			mPopupWindow.dismiss();
			getPicByTakePhoto();
			break;
		case R.id.btnPicture:
			// 图库
			shadeBg.setVisibility(View.GONE);
			mPopupWindow.dismiss();
			pickPhotoFromGallery();
			break;
		case R.id.btnPicCancel:
			shadeBg.setVisibility(View.GONE);
			// Clears the chosen picture and restores the camera icon, so publishing and sharing go
			// ahead without an image.
			publishPicFullPath = null;
			imgFindShare.setImageDrawable(getResources().getDrawable(R.drawable.camare));
			mPopupWindow.dismiss();
			break;
		case R.id.btnDismiss:
			shadeBg.setVisibility(View.GONE);
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			break;
		case R.id.btnLableDel:
			shadeBg.setVisibility(View.GONE);
			if (mLableWindow != null && mLableWindow.isShowing()) {
				mLableWindow.dismiss();
			}
			// Deleting the label resets the same "全部", "添加标签" and "发现" state that the find-list
			// branch of processBiz sets up.
			publishLabel = "全部";
			txtLabel.setText("添加标签");
			txtTop.setText("发现");
			imgTopLabelIcon.setVisibility(View.GONE);
			showToast("删除标签", Toast.LENGTH_LONG, false);
			break;
		case R.id.btnLableCancel:
			shadeBg.setVisibility(View.GONE);
			if (mLableWindow != null && mLableWindow.isShowing()) {
				mLableWindow.dismiss();
			}
			break;
		case R.id.relatFindLable:
			// Only the plain find list lets the label change. With no label yet ("全部"),
			// EditTextActivity opens with request code 3006 and the labelList. Otherwise the
			// delete-label window opens.
			if (pageFrom == PAGE_FROM_FIND_LIST) {
				if (publishLabel.equals("全部")) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("labelList", labelList);
					bundle.putInt("pageType", 3006);
					intent.putExtras(bundle);
					startActivityForResult(EditTextActivity.class, intent,
							3006, true);
				} else {
					showBottoLableWindow();
				}
			}
			break;
		case R.id.relFindLocation:
			// Toggles location. When off, both coordinates are cleared so the post carries none.
			// Turning it back on shows "正在定位" until the handler replaces the text with the next
			// fix.
			if (location_flag) {
				mLocationClient.start();
				txtFindLocation.setText("正在定位");
				location_flag = false;
			} else {
				mLocationClient.stop();
				jingdu = null;
				weidu = null;
				location_flag = true;
				imgFindLocationIcon.setImageDrawable(getResources().getDrawable(R.drawable.calendar_location_gray));
				txtFindLocation.setTextColor(Color.parseColor("#AFAFAF"));
			}
			break;
		case R.id.imgFindRenRenShare:
	         // The same pattern is used for all three services. When bound, the tap flips the
	         // share flag and icon. When not bound, the icon stays plain and the bind flow starts,
	         // and its callback turns the flag on if binding succeeds.
	         if(renren_share_state){
	             if(renren_share_flag){
	                 imgFindRenRenShare.setImageResource(R.drawable.renren);
	                 renren_share_flag = false;
	             }else{
	                 imgFindRenRenShare.setImageResource(R.drawable.renren_highlighted);
	                 renren_share_flag = true;
	             }
	         }else{
	             imgFindRenRenShare.setImageResource(R.drawable.renren);
	             shareBindRenRen();
	         }
	         break;
	     case R.id.imgFindTengXunShare:
	         if(qq_share_state){
	             if(qq_share_flag){
	                 imgFindTengXunShare.setImageResource(R.drawable.tecent);
	                 qq_share_flag = false;
	             }else{
	                 imgFindTengXunShare.setImageResource(R.drawable.tecent_highlighter);
	                 qq_share_flag = true;
	             }
	         }else{
	             imgFindTengXunShare.setImageResource(R.drawable.tecent);
	             shareBindTengXun();
	         }
	         break;
	     case R.id.imgFindSinaShare:
	         if(sina_share_state){
	             if(sina_share_flag){
	                 imgFindSinaShare.setImageResource(R.drawable.sina);
	                 sina_share_flag = false;
	             }else{
	                 imgFindSinaShare.setImageResource(R.drawable.sina_highlighter);
	                 sina_share_flag = true;
	             }
	         }else{
	             imgFindSinaShare.setImageResource(R.drawable.sina);
	             shareBindSina();
	         }
	         break;
		case R.id.imgFindShare:
			// Hides the keyboard before showing the picture chooser. If the chooser is already
			// open, the tap closes it and brings the keyboard back.
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				shadeBg.setVisibility(View.GONE);
				mPopupWindow.dismiss();
				inputMethodManager.showSoftInput(editFindNews, InputMethodManager.SHOW_FORCED);
				inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
						InputMethodManager.HIDE_IMPLICIT_ONLY);
			} else {
				showBottoPopupWindow();
			}
			break;
		// Tapping the text field closes either bottom window so the keyboard and the field are
		// usable again.
		case R.id.editFindNews:
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				shadeBg.setVisibility(View.GONE);
				mPopupWindow.dismiss();
			}
			if (mLableWindow != null && mLableWindow.isShowing()) {
				shadeBg.setVisibility(View.GONE);
				mLableWindow.dismiss();
			}
			break;
		case R.id.imgtopback:
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			backPage();
			break;
		case R.id.btnTopRight:// 发布后面的信息,发消息，显示内容
			String sendContent = editFindNews.getText().toString().trim();
			if (sendContent.length() > 0) {
				// This check counts every char as one, unlike the weighted counter in
				// commentwatcher. So 200 ASCII letters, which the counter shows as 100 used, are
				// rejected here.
				if(sendContent.length()<=140){
					// 发送后让键盘关闭
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
					PublishMsgBean publishFindBean = publishFindNews(sendContent);
					// 被禁言时没有可发布的内容
					if (publishFindBean == null) {
						break;
					}
					// With no fix, the bean also gets location "0.000000,0.000000" on top of the
					// empty coordinates set in publishFindNews.
					if (jingdu == null && weidu == null) {
						publishFindBean.coordinate_x = "";
						publishFindBean.coordinate_y = "";
						publishFindBean.location = "0.000000,0.000000";
					} else {
						publishFindBean.coordinate_x = yIOUitls
								.getEmptyString(String.valueOf(jingdu));
						publishFindBean.coordinate_y = yIOUitls
								.getEmptyString(String.valueOf(weidu));
					}
					if (publishFindBean != null) {
						Intent intent = new Intent();
						intent.putExtra("publishFindBean", publishFindBean);
						setResult(RESULT_OK, intent);
						finish();
					}
					//分享部分:
					if (renren_share_flag || qq_share_flag || sina_share_flag) {
						String share_org="";
	                    if(sina_share_flag){
	                        share_org="1,";
	                    }
	                    if(qq_share_flag){
	                        share_org=share_org+"2,";
	                    }
	                    if(renren_share_flag){
	                        share_org=share_org+"3,";
	                    }
	                    callBackShareResult(serviceId, share_org, reportType);
	                    shareContent(sendContent);
	                }
					
				}else{
					showToast("字数超过限制",Toast.LENGTH_SHORT,false);
				}
				

			} else {
				showToast("简单说两句", Toast.LENGTH_SHORT, false);
			}
			break;
		}
	}
	 
	/**
     * 分享的操作
     * @param content 
     */
    private void shareContent(String content){
        // Appends " #<app_name>#" and keeps the whole text within 140 chars. If the tag alone is
        // longer than 140, the text to share stays empty.
        ShareUtils shareUtils = new ShareUtils(FindEditNewsActivity.this);
        String shareContent = "";
        String otherContent = " #"+getString(R.string.app_name)+"#";
        
        int otherWordNum = 140 - otherContent.length();
        if(otherWordNum>=0){
            // Example: a 6-char app name makes a 9-char tag, which leaves 131. A 200-char post is
            // cut to 127 chars, plus "... " and the tag, giving exactly 140.
            if(content.length()>otherWordNum){
                shareContent = content.substring(0, otherWordNum-4)+"... "+otherContent;
            }else{
                shareContent = content+otherContent;
            }
        }
        shareUtils.setmContent(shareContent);
        // Chooses a picture share only when a picture path is set. Each service is then included
        // or left out by its own flag.
        if(publishPicFullPath==null){
            shareUtils.shareText(getApplicationContext(), new Handler(), sina_share_flag,
                    qq_share_flag, renren_share_flag, mShareFileUtils);
        }else{
            shareUtils.setBimapPath(publishPicFullPath);
            shareUtils.sharePic(getApplicationContext(), new Handler(), sina_share_flag,
                    qq_share_flag, renren_share_flag, mShareFileUtils);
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
		return getLayoutInflater().inflate(R.layout.find_edit_news, null);
	}

	/**
	 * Returns null and uploads nothing when the stored "u_user_status" is "2". Otherwise it fills
	 * the bean from the current type, label, serviceId, coordinates and picture path, starts the
	 * upload through ServicesManager, and returns the same bean for the activity result.
	 */
	private PublishMsgBean publishFindNews(String sendContent) {
		PublishMsgBean publishFindBean = null;
		
		String user_state=mShareFileUtils.getString("u_user_status", "");
		if("2".equals(user_state)){
			showToast("亲 你被禁言了哦", Toast.LENGTH_LONG, false);
		}else{
			publishFindBean = new PublishMsgBean();
			publishFindBean.report_type = reportType;
			publishFindBean.content = sendContent;
			publishFindBean.s_content_id = serviceId;
			if (jingdu == null && weidu == null) {
				publishFindBean.coordinate_x = "";
				publishFindBean.coordinate_y = "";
			} else {
				publishFindBean.coordinate_x = yIOUitls.getEmptyString(String.valueOf(jingdu));
				publishFindBean.coordinate_y = yIOUitls.getEmptyString(String.valueOf(weidu));
				yLog.i("label", "jingdu:" + publishFindBean.coordinate_x + "weidu:"
						+ publishFindBean.coordinate_y);
			}
			publishFindBean.report_position = "";
			publishFindBean.report_lable = yIOUitls.getEmptyString(publishLabel);
			publishFindBean.pic = yIOUitls.getEmptyString(publishPicFullPath);
			
			// 发送到服务器
			ServicesManager.openUpLoadFindService(FindEditNewsActivity.this, publishFindBean);
		}

		return publishFindBean;
	}

	/**
	 * Each call builds a new chooser anchored at the bottom of findLineuser and shows the shade.
	 * Its buttons go to this activity's onClick, and every branch there hides the shade again.
	 */
	private void showBottoPopupWindow() {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);

		View menuView = inflater.inflate(R.layout.choice_pic, null);

		mPopupWindow = new PopupWindow(menuView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
		mPopupWindow.showAtLocation((View)findViewById(R.id.findLineuser), Gravity.BOTTOM,
				0, 0);
		mPopupWindow.setOutsideTouchable(false);
		shadeBg.setVisibility(View.VISIBLE);
		// 使其聚集
		mPopupWindow.setFocusable(true);
		btnCamera = (Button) menuView.findViewById(R.id.btnCamera);
		btnPicture = (Button) menuView.findViewById(R.id.btnPicture);
		btnPicCancel = (Button) menuView.findViewById(R.id.btnPicCancel);
		btnCancle = (Button) menuView.findViewById(R.id.btnDismiss);
		// The cancel-picture button appears only while a picture is attached.
		if(publishPicFullPath!=null){
			btnPicCancel.setVisibility(View.VISIBLE);
		}else{
			btnPicCancel.setVisibility(View.GONE);
		}
		btnCamera.setOnClickListener(this);
		btnPicture.setOnClickListener(this);
		btnCancle.setOnClickListener(this);
		btnPicCancel.setOnClickListener(this);
	}

	/**
	 * Built like the picture chooser, but offers only deleting the label or cancelling. Both are
	 * handled in onClick.
	 */
	private void showBottoLableWindow() {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);

		View menuView = inflater.inflate(R.layout.delete_lable, null);

		mLableWindow = new PopupWindow(menuView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		mLableWindow.setAnimationStyle(R.style.AnimationPreview);
		mLableWindow.showAtLocation((View)findViewById(R.id.findLineuser), Gravity.BOTTOM,
				0, 0);
		mLableWindow.setOutsideTouchable(false);
		shadeBg.setVisibility(View.VISIBLE);
		// 使其聚集
		mLableWindow.setFocusable(true);

		btnLableDel = (Button) menuView.findViewById(R.id.btnLableDel);
		btnLableCancel = (Button) menuView.findViewById(R.id.btnLableCancel);

		btnLableDel.setOnClickListener(this);
		btnLableCancel.setOnClickListener(this);
	}

    /**
     * 初始化分享
     */
    private void initShareState() {
        // A service counts as bound when its saved credentials are present. For QQ, all three
        // stored preference values must be non-null. A bound service starts with sharing on and a
        // highlighted icon.
        if(mShareFileUtils.getString(ShareConstant.qq_token, null)!=null
                && mShareFileUtils.getString(ShareConstant.qq_tokenSecret, null)!=null
                && mShareFileUtils.getString(ShareConstant.qq_openId, null)!=null){
            qq_share_state=true;
            qq_share_flag=true;
            imgFindTengXunShare.setImageResource(R.drawable.tecent_highlighter);
        }else{
            qq_share_state=false;
            qq_share_flag=false;
            imgFindTengXunShare.setImageResource(R.drawable.tecent);
        }
        
        if (mRenren.isSessionKeyValid()) {
            renren_share_state=true;
            renren_share_flag=true;
            imgFindRenRenShare.setImageResource(R.drawable.renren_highlighted);
        }else{
            renren_share_state=false;
            renren_share_flag=false;
            imgFindRenRenShare.setImageResource(R.drawable.renren);
        }
     // 从 SharedPreferences 中读取上次已保存好 AccessToken 等信息，
        // 第一次启动本应用，AccessToken 不可用
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(FindEditNewsActivity.this);
        // Reads the token kept by AccessTokenKeeper, which SinaCallBackDialogListener writes after
        // a successful bind.
        if (accessToken.isSessionValid()) {
            sina_share_state=true;
            sina_share_flag=true;
            imgFindSinaShare.setImageResource(R.drawable.sina_highlighter);
        } else {
            //用户未登录，或登录过期
            sina_share_state=false;
            sina_share_flag=false;
            imgFindSinaShare.setImageResource(R.drawable.sina);
        }
    }
    
    /**
     * 分享应用绑定人人
     */
      private void shareBindRenRen() {
          /**
           *  第一个参数 : 授权链接调用处实例
           *  第二个参数 : 权限集合
           *  第三个参数 : 授权回调接口
           *  第四个参数 : requestCode
           */
          mRenren.authorize(FindEditNewsActivity.this,null,new RenrenCallBackAuthListener(),RENREN);
      }

      /*绑定-腾讯微博*/
      private void shareBindTengXun() {
          // The result comes back with request code QQ and carries the OAuthV2 object under
          // "oauth". onActivityResult exchanges it and stores it.
          Intent intent = new Intent();
          intent.setClass(FindEditNewsActivity.this, QQ_WeiBo_OAuthAuthorize.class);
          startActivityForResult(intent, QQ);
      }
      
      /**
       * 分享应用绑定新浪
       */
      private void shareBindSina() {
          Weibo mWeibo = Weibo.getInstance(ShareConstant.sina_App_Key, "http://redirect.example");
          boolean isUseSso=false;
          /**
           * sso 授权
           */
          try {
                     Class<?> ssoHandler = Class.forName("com.weibo.sdk.android.sso.SsoHandler");
                     isUseSso =  ssoHandler!=null;
          } catch (ClassNotFoundException e) {
                     isUseSso = false;
          }
          // Uses SSO when the SsoHandler class loads; otherwise it falls back to the Weibo web
          // dialog. An SSO result comes back through onActivityResult, which forwards it to
          // mSsoHandler.
          if(isUseSso){
                     mSsoHandler = new SsoHandler(FindEditNewsActivity.this, mWeibo);
                     mSsoHandler.authorize(new SinaCallBackDialogListener());
          }else{
                     mWeibo.authorize(this, new SinaCallBackDialogListener());
          }
                    
      }

      /**
       * Weibo authorization callbacks. Only onComplete changes state: it stores the token and
       * turns Sina sharing on. The other callbacks just show a toast.
       */
      class SinaCallBackDialogListener implements WeiboAuthListener{

          @Override
          public void onComplete(Bundle values) {
              // Builds the token from the "access_token" and "expires_in" values and persists it,
              // so the next initShareState finds the service bound.
              String token = values.getString("access_token");
              String expires_in = values.getString("expires_in");
              Oauth2AccessToken accessToken = new Oauth2AccessToken(token, expires_in);
              AccessTokenKeeper.keepAccessToken(FindEditNewsActivity.this, accessToken);
              Toast.makeText(FindEditNewsActivity.this.getApplicationContext(),"新浪微博绑定成功！",
                      Toast.LENGTH_LONG).show();
              sina_share_state=true;
              sina_share_flag=true;
              imgFindSinaShare.setImageResource(R.drawable.sina_highlighter);
          }

          @Override
          public void onError(WeiboDialogError e) {
              Toast.makeText(FindEditNewsActivity.this.getApplicationContext(),
                      "绑定失败 : " + e.getMessage(),
                      Toast.LENGTH_LONG).show();
          }

          @Override
          public void onCancel() {
              Toast.makeText(FindEditNewsActivity.this.getApplicationContext(),
                      "取消绑定",
                      Toast.LENGTH_LONG).show();
          }

          @Override
          public void onWeiboException(WeiboException e) {
              Toast.makeText(FindEditNewsActivity.this.getApplicationContext(),
                      "绑定失败 : " + e.getMessage(),
                      Toast.LENGTH_LONG).show();
          }
          
      }
      
      
      /**
       * Renren authorization callbacks. On success it marks Renren bound and shares by default;
       * cancel and error only show toasts.
       */
      class RenrenCallBackAuthListener implements RenrenAuthListener
      {
          @Override
          public void onCancelAuth(Bundle values)
          {
              Toast.makeText(FindEditNewsActivity.this.getApplicationContext(), "取消绑定！", Toast.LENGTH_LONG).show();
          }
          @Override
          public void onCancelLogin()
          {
              Toast.makeText(FindEditNewsActivity.this.getApplicationContext(), "取消绑定！", Toast.LENGTH_LONG).show();   
          }
          @Override
          public void onComplete(Bundle values)
          {
              renren_share_state=true;
              renren_share_flag=true;
              imgFindRenRenShare.setImageResource(R.drawable.renren_highlighted);//绑定成功图片变亮
              Toast.makeText(FindEditNewsActivity.this.getApplicationContext(), "人人网绑定成功！", Toast.LENGTH_LONG).show();
          }
          @Override  
          public void onRenrenAuthError(RenrenAuthError renrenAuthError)
          {
              Toast.makeText(FindEditNewsActivity.this.getApplicationContext(), "绑定失败！", Toast.LENGTH_LONG).show();
          }
      }
    /**
     * 处理授权、拍照、相册、旋转和添加标签的返回结果
     * @param requestCode
     * @param resultCode
     * @param data
     */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful QQ result is exchanged for an access token. On failure the method returns
		// early and stores nothing.
		if(resultCode == RESULT_OK && requestCode == QQ){
            oAuth = (OAuthV2) data.getExtras().getSerializable("oauth");
            //解析qq登录并保存到共享参数中
            try {
                OAuthV2Client.accessToken(oAuth);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "绑定失败", Toast.LENGTH_LONG).show();
                return;
            }
            // Saves the three values that initShareState checks, so QQ stays bound on later
            // visits.
            mShareFileUtils.setString(ShareConstant.qq_token, oAuth.getAccessToken());
            mShareFileUtils.setString(ShareConstant.qq_tokenSecret, oAuth.getOpenkey());
            mShareFileUtils.setString(ShareConstant.qq_openId, oAuth.getOpenid());
            
            qq_share_state=true;
            qq_share_flag=true;
            imgFindTengXunShare.setImageResource(R.drawable.tecent_highlighter);
            Toast.makeText(getApplicationContext(), "绑定成功", Toast.LENGTH_LONG).show();
        }else{
            // Every other result is forwarded to the Sina SSO handler, if one was started, and to
            // Renren. Picture and label results then carry on into the checks below.
            if (mSsoHandler != null) {
                mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
            if (mRenren != null ) {
                mRenren.authorizeCallback(requestCode, resultCode, data);
            }
        }
		if (resultCode == RESULT_OK && requestCode == CAMERA_WITH_DATA) {// 获取到了
			// The camera wrote into the cache dir under publicPicName, so the path is rebuilt from
			// that field. true is passed as the rotate argument for camera photos only.
			String picPath = BussinessUtils.getCacheImagePath(this);
			String cachePath = picPath + publicPicName;
			cropPhoto(Uri.fromFile(new File(cachePath)), cachePath, true);
		} else if (resultCode == RESULT_OK && requestCode == PHOTO_PICKED_WITH_DATA) {
			Uri uri = data.getData();
			String[] proj = { MediaColumns.DATA };
			// Resolves the picked content Uri to a file path through MediaColumns.DATA. A null
			// cursor, a missing column or an empty result leaves the path null and shows a retry
			// toast.
			Cursor cursor = managedQuery(uri, proj, null, null, null);
			int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaColumns.DATA);
			// Reads the file path from the first row of the picked item.
			// 取出标准路径
			String pothoPath = (column_index != -1 && cursor.moveToFirst()) ? cursor.getString(column_index) : null;
			if (pothoPath != null) {
				String picPath = BussinessUtils.getCacheImagePath(this);

				// The gallery image is copied to a new "<millis>.jpg" in the cache dir, so the
				// original file is not used as the crop output.
				publicPicName = System.currentTimeMillis() + ".jpg";
				String cachePath = picPath + publicPicName;
				// 图片裁剪
				cropPhoto(Uri.fromFile(new File(pothoPath)), cachePath, false);

			} else {
				showToast("获取失败请重新选择!", Toast.LENGTH_SHORT, false);
			}

		} else if (resultCode == RESULT_OK && requestCode == PHOTO_ROTATE) {
			String photoPath = data.getStringExtra("cachePath");
			if (photoPath != null) {
				if(yLog.isDebug){
					File file=new File(photoPath);
					long fileSize=file.length();
					yLog.i("imgSize", "fileSize:"+fileSize);
				}
				// The rotated file becomes the picture to publish and share, and a small decoded
				// bitmap replaces the camera icon as a preview.
				publishPicFullPath = photoPath;
				mBitmapPublish = BussinessUtils.decodeFile(photoPath, 50);
				imgFindShare.setImageBitmap(mBitmapPublish);
			}
		} else if (requestCode == 3006 && resultCode == RESULT_OK
				&& null != data && null != data.getExtras()) {// 添加标签
			// The label typed in EditTextActivity under "editText" becomes the title, the caption
			// and the label sent with the post.
			imgTopLabelIcon.setVisibility(View.VISIBLE);
			txtLabel.setText(data.getExtras().getString("editText"));
			txtTop.setText(data.getExtras().getString("editText"));
			publishLabel = data.getExtras().getString("editText");
			inputMethodManager = (InputMethodManager) editFindNews.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 真实的图片 剪切
	 * 
	 * @param isRoate
	 * */
	private void cropPhoto(Uri uri, String cachePath, boolean isRoate) {
		// CropUtil writes the prepared image to cachePath. Only if that file exists does
		// RotateImgAcitivity open on it; its result returns under PHOTO_ROTATE with the final
		// "cachePath".
		File tempFile = CropUtil.makeTempFile(FindEditNewsActivity.this, uri, cachePath, isRoate);
		if (tempFile != null && tempFile.exists()) {
			try {
				Intent intent = new Intent();
				intent.putExtra("imagePath", cachePath);
				intent.setClass(FindEditNewsActivity.this, RotateImgAcitivity.class);
				startActivityForResult(intent, PHOTO_ROTATE);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(FindEditNewsActivity.this, "获取失败请重新选择!", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(FindEditNewsActivity.this, "请检查SD卡!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Creates the cache dir if needed and passes EXTRA_OUTPUT, so the camera saves the full image
	 * to that file. The result handler ignores the returned intent data and reads the file
	 * instead.
	 */
	protected void getPicByTakePhoto() {
		try {
            // 拍照获取
            publicPicName = System.currentTimeMillis() + ".jpg";
            String cameraPath = BussinessUtils.getCacheImagePath(this);
			File createFile = new File(cameraPath);
			if(!createFile.exists()){
				createFile.mkdirs();
			}
            File mImageFile = new File(cameraPath, publicPicName);
            Uri mImageUri = Uri.fromFile(mImageFile);
            Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            mIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
            // 使用拍照的方式 after onActivityResult()中
            startActivityForResult(mIntent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			showToast("镜头盖没开哦亲", Toast.LENGTH_SHORT, false);
		}
	}

	/**
	 * 从相册中选择--使用包含关键字GET_CONTENT的Intent
	 */
	protected void pickPhotoFromGallery() {
		try {
            // 启动系统相册
            Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT, null);

            innerIntent.setType("image/*");

            // 使用图库的方式
            startActivityForResult(innerIntent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			showToast("没有找到相册", Toast.LENGTH_SHORT, false);
		}

	}

	/**
	 * Either button deletes the stored draft by its type and label, so a draft is offered only
	 * once. Only "加载" restores it into the screen.
	 */
	private void showSaveDraftDialog() {
		final CustomDialog dialog = new CustomDialog(this, R.style.dialog);
		dialog.setContentView(R.layout.dialog_no_icon);
		TextView txtMsg = (TextView) dialog.findViewById(R.id.txtMsg);
		txtMsg.setText("发现草稿，是否加载");
		Button btnSure = (Button) dialog.findViewById(R.id.btnSure);
		btnSure.setText("加载");
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		btnCancel.setText("滚粗");
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				ULPublishMsgDbHelper.delLabel(publishMsgBean.report_type,
						publishMsgBean.report_lable);
				adapterFindEditData();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				ULPublishMsgDbHelper.delLabel(publishMsgBean.report_type,
						publishMsgBean.report_lable);
			}
		});
		dialog.show();

	}

	/**
	 * Restores a draft's text, picture, coordinates, type and label. Location is stopped first so
	 * a later fix cannot overwrite the restored coordinates.
	 */
	private void adapterFindEditData() {
		mLocationClient.stop();
		editFindNews.setText(publishMsgBean.content);
		publishPicFullPath = publishMsgBean.pic;
		// An empty saved path is turned back into null, so the chooser hides its cancel button and
		// sharing uses the text path.
		if (publishPicFullPath.length() > 0) {
			mBitmapPublish = BussinessUtils.decodeFile(publishPicFullPath, 50);

			imgFindShare.setImageBitmap(mBitmapPublish);
		} else {
			publishPicFullPath = null;
		}
		// Blank saved coordinates default to 0.0. BigDecimal.toString() never returns an empty
		// string, so the check below passes for every draft. A draft saved without location
		// therefore shows ".0 .0" and sends 0.0, 0.0.
		BigDecimal rjingdu = new BigDecimal("0.0");
		if (publishMsgBean.coordinate_x != null && publishMsgBean.coordinate_x.length() > 0) {
			rjingdu = new BigDecimal(publishMsgBean.coordinate_x);
		}
		BigDecimal rweidu = new BigDecimal("0.0");
		if (publishMsgBean.coordinate_y != null && publishMsgBean.coordinate_y.length() > 0) {
			rweidu = new BigDecimal(publishMsgBean.coordinate_y);
		}
		if (rjingdu.toString().length() > 0 && rweidu.toString().length() > 0) {
			imgFindLocationIcon.setImageDrawable(getResources().getDrawable(R.drawable.img_home_activity_addr));
			txtFindLocation.setTextColor(Color.parseColor("#4D4A45"));
			txtFindLocation.setText(decimalFormat.format(rjingdu) + " "
					+ decimalFormat.format(rweidu));
			jingdu = rjingdu;
			weidu = rweidu;
		}
		reportType = publishMsgBean.report_type;
		publishLabel = publishMsgBean.report_lable;
		// A type "3" draft with no real label falls back to the no-label state using "全部". A type
		// "4" draft shows its label and hides location. Other types keep the layout that
		// processBiz set.
		if ("3".equals(reportType)) {
			relFindLocation.setVisibility(View.VISIBLE);
			if (publishLabel.length() > 0 && !"全部".equals(publishLabel)) {
				imgTopLabelIcon.setVisibility(View.VISIBLE);
				txtLabel.setText(publishLabel);
				txtTop.setText(publishLabel);
			} else {
				imgTopLabelIcon.setVisibility(View.GONE);
				txtLabel.setText("加标签");
				txtTop.setText("发现");
				publishLabel="全部";
			}
		} else if ("4".equals(reportType)) {
			imgTopLabelIcon.setVisibility(View.VISIBLE);
			txtLabel.setText(publishLabel);
			txtTop.setText(publishLabel);
			relFindLocation.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDown = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && mPopupWindow != null && mPopupWindow.isShowing()) {
			shadeBg.setVisibility(View.GONE);
			mPopupWindow.dismiss();
		} else {
			isDown = super.onKeyDown(keyCode, event);
		}
		return isDown;
	}

	@Override
	public void slideRight(boolean onSildeRight) {
		super.slideRight(onSildeRight);
		inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		backPage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLocationClient.stop();
	}

	/**
	 * Stores each non-null fix in jingdu and weidu, then posts LOCATION_DATA. The handler shows
	 * the fix and stops the client, so the values in the fields are the ones a post will send.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				jingdu = BigDecimal.valueOf(location.getLongitude());
				weidu = BigDecimal.valueOf(location.getLatitude());
				msg = handler.obtainMessage();
				msg.what = LOCATION_DATA;
				handler.sendMessage(msg);
				yLog.i("label", "jingdu:" + String.valueOf(jingdu) + "weidu:"
						+ String.valueOf(weidu));
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			// POI results update the coordinates and the display the same way as ordinary fixes,
			// but without logging.
			if (poiLocation != null) {
				jingdu = BigDecimal.valueOf(poiLocation.getLongitude());
				weidu = BigDecimal.valueOf(poiLocation.getLatitude());
				msg = handler.obtainMessage();
				msg.what = LOCATION_DATA;
				handler.sendMessage(msg);
			}
		}
	}
}
