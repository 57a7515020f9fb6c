/*
 * Shows a compose screen that shares a news item or an activity to Renren, Tencent Weibo and Sina
 * Weibo. onCreate runs findViewById, then processBiz, then setListener: processBiz needs the
 * views, reads the intent extras, creates the Renren client and sets each platform's bound and
 * selected state from stored tokens. Tapping an unbound platform starts its authorization, and the
 * result arrives through the listener classes or onActivityResult. Tapping a bound platform
 * toggles whether it is selected. Sending wraps the typed text with the title, link and app tag,
 * shares it with or without a cached image, reports the chosen platforms through
 * callBackShareResult and leaves the page.
 */
package com.lx.qm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.utils.yIOUitls;
import com.frame.utils.yLog;
import com.frame.utils.ySysInfoUtils;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.gzdx106.R;
import com.lx.qm.share.AccessTokenKeeper;
import com.lx.qm.share.QQ_WeiBo_OAuthAuthorize;
import com.lx.qm.share.ShareConstant;
import com.lx.qm.share.ShareUtils;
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
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 *@info 微博、人人、腾讯微博分享
 *
 */
public class ShareActivity extends QmBaseActivity {
	private ImageView btnTopFindSend;//标题右发送
	private TextView txtShareCommentNum;//字数统计
	private EditText editShare;   //编辑分享内容
	private ImageView imgRenRenShare;  //人人分享按钮
	private ImageView imgTengXunShare;  //腾讯分享按钮
	private ImageView imgSinaShare;    //新浪分享按钮
	/**
	 * The *_state fields record whether a platform is bound, meaning it has a valid stored token.
	 * Only a bound platform can be toggled.
	 */
	private boolean sina_share_state = false;   //默认未绑定新浪微博
	private boolean renren_share_state = false;//默认未绑定人人网
	private boolean qq_share_state = false;//默认未绑定腾讯微博
	/**
	 * The *_flag fields record whether a bound platform is selected for this send. Every
	 * successful bind, and every bound platform found at start, also sets its flag to true.
	 */
	private boolean sina_share_flag = false;//默认不选中新浪
	private boolean renren_share_flag = false;//默认不选中人人
	private boolean qq_share_flag = false;//默认不选中腾讯

	private SsoHandler mSsoHandler;
	private Renren mRenren;
	private OAuthV2 oAuth = null;
	private InputMethodManager inputMethodManager;
	/**
	 * RENREN is the request code passed to the Renren authorize call. QQ is the code used to start
	 * the Tencent authorization activity, and onActivityResult matches on it.
	 */
	private final int RENREN = 1;
	private final int QQ = 3;

	private ImageView imgTopBack;
	private TextView txtTop;
	
	/**
	 * processBiz overwrites contentType with the intent extra, so it becomes null when the extra
	 * is absent. shareContent then takes its activity branch, because that branch handles anything
	 * other than "0".
	 */
	private String  contentType= "0";//0 新闻 1 活动
	private String  contentId = "110";
	
	private String news_title;//新闻标题
	private String activity_title;//活动标题
	private String start_time;//活动开始时间
	private String activity_addr;//活动地点
	/**
	 * The segments are separated by "@@@". shareContent treats the second segment as the URL of
	 * the image to share.
	 */
	private String imgUrl;//分享图片路径(分隔符)
	private String pageView;
	private String picUrl;//图片路径
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keyboard starts hidden, and the layout resizes when it appears. The keyboard is
		// shown later by the timer in processBiz.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		findViewById();
		processBiz();
		setListener();
	}

	@Override
	protected void findViewById() {
		
		txtTop= (TextView) findViewById(R.id.txtTop);
		txtTop.setText("分享");
		txtTop.setVisibility(View.VISIBLE);
		
		imgTopBack= (ImageView) findViewById(R.id.imgtopback);
		
		btnTopFindSend = (ImageView) findViewById(R.id.btnTopRight);
		btnTopFindSend.setVisibility(View.VISIBLE);
		btnTopFindSend.setImageResource(R.anim.btn_find_send);

		txtShareCommentNum = (TextView) findViewById(R.id.txtShareCommentNum);
		editShare = (EditText) findViewById(R.id.editShare);
		imgRenRenShare = (ImageView) findViewById(R.id.imgRenRenShare);
		imgTengXunShare = (ImageView) findViewById(R.id.imgTengXunShare);
		imgSinaShare = (ImageView) findViewById(R.id.imgSinaShare);
	}

	@Override
	protected void setListener() {
		imgTopBack.setOnClickListener(this);
		btnTopFindSend.setOnClickListener(this);
		editShare.addTextChangedListener(commentwatcher);
		imgRenRenShare.setOnClickListener(this);
		imgTengXunShare.setOnClickListener(this);
		imgSinaShare.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgRenRenShare:
			// A bound platform only flips its selection and icon. An unbound one resets to the
			// plain icon and starts authorization, and only a successful callback marks it bound
			// and selected.
			if (renren_share_state) {
				if (renren_share_flag) {
					imgRenRenShare.setImageResource(R.drawable.renren);
					renren_share_flag = false;
				} else {
					imgRenRenShare.setImageResource(R.drawable.renren_highlighted);
					renren_share_flag = true;
				}
			} else {
				// 页面直接调出人人网授权操作,进而绑定
				imgRenRenShare.setImageResource(R.drawable.renren);
				shareBindRenRen();
			}
			break;
		case R.id.imgTengXunShare:
			if (qq_share_state) {
				if (qq_share_flag) {
					imgTengXunShare.setImageResource(R.drawable.tecent);
					qq_share_flag = false;
				} else {
					imgTengXunShare.setImageResource(R.drawable.tecent_highlighter);
					qq_share_flag = true;
				}
			} else {
				// 直接调用腾讯微博授权行为
				imgTengXunShare.setImageResource(R.drawable.tecent);
				shareBindTengXun();
			}
			break;
		case R.id.imgSinaShare:
			if (sina_share_state) {
				if (sina_share_flag) {
					imgSinaShare.setImageResource(R.drawable.sina);
					sina_share_flag = false;
				} else {
					imgSinaShare.setImageResource(R.drawable.sina_highlighter);
					sina_share_flag = true;
				}
			} else {
				imgSinaShare.setImageResource(R.drawable.sina);
				shareBindSina();
			}
			break;
		case R.id.imgtopback://返回按钮
			// inputMethodManager is set in processBiz, before the keyboard timer is scheduled.
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			backPage();
			break;
		case R.id.btnTopRight://发表按钮
			// The trimmed text is what gets checked and shared.
			String shareCount = editShare.getText().toString().trim();
			
			if (!sina_share_flag && !renren_share_flag && !qq_share_flag)
				showToast("请选择一个分享平台", Toast.LENGTH_LONG, false);
			else {
				// This limit counts Java chars, but the live counter gives ASCII half weight. For
				// example, 150 ASCII letters show 65 left in the counter yet are still rejected
				// here.
				if (shareCount.length() <= 140) {
					// 分享
					shareContent(shareCount);
					// 调用分享结果回调
					if(renren_share_flag || qq_share_flag || sina_share_flag){
						// Builds a list of platform codes, each followed by a comma: Sina is 1,
						// Tencent 2 and Renren 3. For example, Sina plus Renren gives "1,3,".
						String share_org = "";
						if(sina_share_flag)
							share_org += "1,";
						if(qq_share_flag)
							share_org += "2,";
						if(renren_share_flag)
							share_org += "3,";
						
						callBackShareResult(contentId, share_org, contentType);
					}

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus() // 隐藏键盘
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					backPage();
				} else
					showToast("字数不能超过140字哦~~", Toast.LENGTH_SHORT, false);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Tencent counts as bound only when all three stored values are non-null. Renren and Sina are
	 * judged by their session checks. Each bound platform starts out selected. mRenren must
	 * already exist, which processBiz guarantees by creating it first.
	 */
	private void initShareState() {
		if (mShareFileUtils.getString(ShareConstant.qq_token, null) != null // 腾讯微博
				&& mShareFileUtils.getString(ShareConstant.qq_tokenSecret, null) != null
				&& mShareFileUtils.getString(ShareConstant.qq_openId, null) != null) {
			// qq微博已绑定
			qq_share_state = true;
			qq_share_flag = true;
			imgTengXunShare.setImageResource(R.drawable.tecent_highlighter);
		} else { // qq微博未绑定
			qq_share_state = false;
			qq_share_flag = false;
			imgTengXunShare.setImageResource(R.drawable.tecent);
		}

		if (mRenren.isSessionKeyValid()) { // 人人网
			renren_share_state = true;
			renren_share_flag = true;
			imgRenRenShare.setImageResource(R.drawable.renren_highlighted);
		} else { // 人人网未绑定
			renren_share_state = false;
			renren_share_flag = false;
			imgRenRenShare.setImageResource(R.drawable.renren);
		}

		if (AccessTokenKeeper.readAccessToken(this).isSessionValid()) { // 新浪微博
			sina_share_state = true;
			sina_share_flag = true;
			imgSinaShare.setImageResource(R.drawable.sina_highlighter);
		} else {
			sina_share_state = false; // 新浪微博未绑定
			sina_share_flag = false;
			imgSinaShare.setImageResource(R.drawable.sina);
		}
	}

	// 绑定人人网
	private void shareBindRenRen() {
		// For Renren SSO, the result comes back through onActivityResult, which forwards it to
		// mRenren.authorizeCallback. Either way, it ends in RenrenCallBackAuthListener.
		mRenren.authorize(this, null, new RenrenCallBackAuthListener(), RENREN);
	}

	// 绑定腾讯微博
	private void shareBindTengXun() {
		// 腾讯微博启动Activity
		Intent intent = new Intent();
		// The started activity is expected to return an OAuthV2 object under the extra "oauth",
		// which onActivityResult reads when the result is OK.
		intent.setClass(this, QQ_WeiBo_OAuthAuthorize.class);
		startActivityForResult(intent, QQ);
	}

	// 绑定新浪微博
	private void shareBindSina() {
		Weibo mWeibo = Weibo.getInstance(ShareConstant.sina_App_Key, "http://app.example");
		// Probes with reflection for the SsoHandler class. If it loads, SSO authorization is used;
		// otherwise the web dialog is used. Both paths report to SinaCallBackDialogListener.
		boolean isUseSso = false;
		try {
			Class.forName("com.weibo.sdk.android.sso.SsoHandler");
			isUseSso = true;
		} catch (ClassNotFoundException e) {
			// 没有SSO支持时使用网页授权
		}
		if (isUseSso) {
			// mSsoHandler is kept in a field so onActivityResult can pass the SSO result back to
			// it.
			mSsoHandler = new SsoHandler(this, mWeibo);
			mSsoHandler.authorize(new SinaCallBackDialogListener());
		} else {
			mWeibo.authorize(this, new SinaCallBackDialogListener());
		}
	}

	// 授权结果回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful Tencent result is handled here. Every other result, including a
		// cancelled Tencent one, is offered to the Sina SSO handler and the Renren client, each
		// only if it has been created.
		if (resultCode == RESULT_OK && requestCode == QQ) { // 腾讯微博
			oAuth = (OAuthV2) data.getExtras().getSerializable("oauth");
			try {
				// If the token exchange fails, nothing is stored and the platform stays unbound;
				// a failure message is shown.
				OAuthV2Client.accessToken(oAuth);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "绑定失败", Toast.LENGTH_LONG).show();
				return;
			}
			// 成功把消息存储到本地
			mShareFileUtils.setString(ShareConstant.qq_token, oAuth.getAccessToken()); // 设置qq_token
			// The openkey is stored under the qq_tokenSecret key. These three keys are exactly
			// what initShareState checks, so the platform shows as bound on the next visit.
			mShareFileUtils.setString(ShareConstant.qq_tokenSecret, oAuth.getOpenkey()); // 设置qq_tokenSecret
			mShareFileUtils.setString(ShareConstant.qq_openId, oAuth.getOpenid());

			qq_share_state = true;
			qq_share_flag = true;
			imgTengXunShare.setImageResource(R.drawable.tecent_highlighter);

			Toast.makeText(getApplicationContext(), "绑定成功", Toast.LENGTH_LONG).show();

		} else {
			if (mSsoHandler != null)
				// 调用SSO授权结果回调（已授权）
				mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			if (mRenren != null)
				// 人人客户端SSO授权完成后的处理
				mRenren.authorizeCallback(requestCode, resultCode, data);
		}

	}

	@Override
	public void slideRight(boolean isBack) {
		
			// A right swipe does the same as the back button: hide the keyboard, then leave.
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			backPage();
	}
	
	@Override
	protected void processBiz() {
		// Only "0" (news) and "1" (activity) load fields. Any other value leaves the titles and
		// URLs null and keeps contentId at its default.
		contentType=getIntent().getStringExtra("content_type");//获取内容类型，0=新闻，1=活动
		if("0".equals(contentType)){//新闻
			contentId=yIOUitls.getEmptyString(getIntent().getStringExtra("s_content_id"));//获取新闻ID
			news_title=yIOUitls.getEmptyString(getIntent().getStringExtra("news_title"));//获取新闻标题
			imgUrl=yIOUitls.getEmptyString(getIntent().getStringExtra("imgUrl"));
			picUrl=yIOUitls.getEmptyString(getIntent().getStringExtra("picUrl"));
			pageView=yIOUitls.getEmptyString(getIntent().getStringExtra("pageView"));
		}else if("1".equals(contentType)){//活动
			contentId=yIOUitls.getEmptyString(getIntent().getStringExtra("s_content_id"));//活动ID
			activity_title = yIOUitls.getEmptyString(getIntent().getStringExtra("activity_title"));//活动标题
			start_time = yIOUitls.getEmptyString(getIntent().getStringExtra("activity_time"));//活动开始
			activity_addr = yIOUitls.getEmptyString(getIntent().getStringExtra("activity_addr"));//活动地址
			imgUrl=yIOUitls.getEmptyString(getIntent().getStringExtra("imgUrl"));
			picUrl=yIOUitls.getEmptyString(getIntent().getStringExtra("picUrl"));
			pageView=yIOUitls.getEmptyString(getIntent().getStringExtra("pageView"));
		}
		yLog.i("imageUrl", "imageUrl:"+imgUrl+"picUrl:"+picUrl);
		// 延时弹出键盘
		inputMethodManager = (InputMethodManager) editShare.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 500);

		// The client is created before initShareState, which asks it whether its session key is
		// valid.
		mRenren = new Renren(ShareConstant.renren_App_Key, ShareConstant.renren_App_Secret, ShareConstant.renren_App_Id, this);
		initShareState();
	}

	/**
	 * Only onComplete changes state: it marks Renren bound and selected. Cancel and error just
	 * show a toast and leave the platform unbound.
	 */
	class RenrenCallBackAuthListener implements RenrenAuthListener {

		@Override
		public void onCancelAuth(Bundle values) {
			Toast.makeText(getApplicationContext(), "取消绑定！", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancelLogin() {
			Toast.makeText(getApplicationContext(), "取消绑定！", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onComplete(Bundle values) {
			renren_share_state = true;
			renren_share_flag = true;
			imgRenRenShare.setImageResource(R.drawable.renren_highlighted);
			Toast.makeText(getApplicationContext(), "人人网绑定成功！", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onRenrenAuthError(RenrenAuthError e) {
			Toast.makeText(getApplicationContext(), "绑定失败！", Toast.LENGTH_LONG).show();
		}

	}

	
	// 新浪授权回调的监听
	class SinaCallBackDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// The token and expiry from the authorization bundle are saved through
			// AccessTokenKeeper, which initShareState reads to decide whether Sina is bound.
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");

			Oauth2AccessToken accessToken = new Oauth2AccessToken(token, expires_in);
			AccessTokenKeeper.keepAccessToken(ShareActivity.this, accessToken); // 保存token
			Toast.makeText(getApplicationContext(), "新浪微博绑定成功！", Toast.LENGTH_LONG).show();

			sina_share_state = true;
			sina_share_flag = true;
			imgSinaShare.setImageResource(R.drawable.sina_highlighter);

		}

		@Override
		public void onError(WeiboDialogError e) {
			Toast.makeText(getApplicationContext(), "绑定失败 : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(getApplicationContext(), "取消绑定", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(getApplicationContext(), "绑定失败 : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

	}


	/**
	 * The budget is 140 minus the length of the fixed parts. For example, a news title of 10
	 * chars, pageView of 20 and an app name of 4 give fixed parts of 39 chars, so the budget is
	 * 101. A 120-char comment is cut to 97 chars plus "... ", which totals 140. If the fixed parts
	 * alone exceed 140, shareContent stays empty.
	 */
	private void shareContent(String content) {
		ShareUtils shareUtils = new ShareUtils(this);
		// 判断评论字数，把其包装成140字符
		String shareContent = "";
		if("0".equals(contentType)){//新闻
			String otherContent="「"+news_title+"」"+pageView+" #"+getString(R.string.app_name)+"#";
			int otherWordNum=140-otherContent.length();
			if(otherWordNum>=0){
				if(content.length()>otherWordNum){//输入的评论超出140字符
					shareContent = "「" + news_title + "」" + content.substring(0, Math.max(0, otherWordNum-4))+"... "+ pageView+" #"+getString(R.string.app_name)+"#";
				}else {
					shareContent = "“" + news_title + "”"+ content +" "+pageView+" #"+getString(R.string.app_name)+"#";
				}
			}
		}else{//活动
			String otherContent="“" + activity_title + "” " + "时间:" + start_time + " 地点:" + activity_addr+"  "
					+ pageView+" #"+getString(R.string.app_name)+"#";
			int otherWordNum=140-otherContent.length();
			if(otherWordNum>=0){
				if(content.length()>otherWordNum){//输入的评论超出140字符
					shareContent = "“" + activity_title + "” " + "时间:" + start_time + " 地点:"
							+ activity_addr+" "+ content.substring(0, Math.max(0, otherWordNum-4))+"... "+ pageView+" #"+getString(R.string.app_name)+"#";
				}else{
					shareContent = "“" + activity_title + "” " + "时间:" + start_time + " 地点:"
							+ activity_addr+" "+ content+" "+ pageView+" #"+getString(R.string.app_name)+"#";
				}
			}
		}

		shareUtils.setmContent(shareContent);
		 
		//分享分隔符分隔 
		yLog.i("imageUrl", "imgShareUrl:"+imgUrl);
		// Takes the part after the first "@@@"; without one, picUrl is used and only text is shared.
		String[] imgUrlParts = imgUrl.split("@@@");
		// For example, "a@@@b@@@c" yields "b". If the second segment equals picUrl, only text is
		// shared as well.
		String imgShareUrl = imgUrlParts.length > 1 ? imgUrlParts[1] : picUrl;
		yLog.i("imageUrl", "imgShareUrl:"+imgShareUrl);
		if(!imgShareUrl.equals(picUrl)){
			//分享图片
			 String localPath = ySysInfoUtils.getSDPath() + "/qm3.0/imagecache/" + imgShareUrl.hashCode();
			 File file = null;
				try {
					file = new File(localPath);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(file!=null&&file.exists()){//本地有缓存直接拷贝至指定文件share.jpg
					yLog.i("serviceId", "分享图片");
					CopySdcardFile(localPath, ySysInfoUtils.getSDPath() + "/qm3.0/imagecache/share.jpg");
					
					shareUtils.setBimapPath(localPath);
					shareUtils.setImgUrl(imgShareUrl);
					
					// The three flags passed here decide which platforms receive the post.
					shareUtils.sharePic(getApplicationContext(), new Handler(), sina_share_flag, qq_share_flag, renren_share_flag, mShareFileUtils);
				}else{//本地没有缓存则得直接分享文本，不分享图片
					yLog.i("imageUrl", "localPath不存在:");
					shareUtils.shareText(getApplicationContext(), new Handler(), sina_share_flag, qq_share_flag, renren_share_flag, mShareFileUtils);
				}
		}else{
				//分享文本
				shareUtils.shareText(getApplicationContext(), new Handler(), sina_share_flag, qq_share_flag, renren_share_flag, mShareFileUtils);
		}
	}
	
	// 拷贝图片到SDCARD,作为微博等分享原图
	public int CopySdcardFile(String fromFile, String toFile) {
		InputStream fosfrom = null;
		OutputStream fosto = null;
		try {
			fosfrom = new FileInputStream(fromFile);
			fosto = new FileOutputStream(toFile);
			byte bt[] = new byte[3 * 1024];
			int c;
			// read returns -1 at end of stream, so the loop stops there.
			while ((c = fosfrom.read(bt)) > 0) {
				fosto.write(bt, 0, c); //将内容写到新文件当中
			}
			fosfrom.close();
			fosto.close();
			return 0;
		} catch (Exception ex) {
			return -1;
		} finally {
			try {
				if (fosfrom != null)
					fosfrom.close();
			} catch (Exception e) {
			}
			try {
				if (fosto != null)
					fosto.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Counts ASCII codes 1 to 126 as half a unit and every other char as one, then shows the units
	 * left out of 140. For example, "ab中" weighs 0.5 + 0.5 + 1 = 2, so the counter shows 138.
	 */
	private TextWatcher commentwatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String textContent = editShare.getText().toString();
			double len = 0;
			for (int i = 0; i < textContent.length(); i++) {
				int temp = (int) textContent.charAt(i);
				if (temp > 0 && temp < 127) {
					len += 0.5;
				} else {
					len++;
				}
			}

			if (len > 0 && len <= 140) {
				// Rounding happens only for display. For example, three ASCII chars weigh 1.5,
				// leaving 138.5, which Math.round shows as 139.
				len = 140.0 - len;
				txtShareCommentNum.setTextColor(Color.parseColor("#b9b9b9"));
				txtShareCommentNum.setText("" + Math.round(len));
			} else {
				if (len != 0) {
					// Over the limit, the excess is shown in red with a minus sign. For example, a
					// weight of 141 shows "-1".
					len = len - 140.0;
					txtShareCommentNum.setTextColor(Color.RED);
					txtShareCommentNum.setText("-" + Math.round(len));
				} else if (len == 0)
					txtShareCommentNum.setText("140");

			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};

	/**
	 * These three hooks supply the base activity with the top bar, no bottom bar, and the share
	 * layout as content.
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
		return getLayoutInflater().inflate(R.layout.share, null);
	}

}
