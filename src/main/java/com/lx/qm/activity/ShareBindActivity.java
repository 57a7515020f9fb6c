/*
 * Shows whether each of three sharing platforms (Tencent weibo, Renren and Sina weibo) is bound,
 * and lets the user bind or unbind each one. onCreate runs findViewById, processBiz and
 * setListener in that order, so the buttons exist before initShareState styles them and before
 * listeners are attached. A boolean state field per platform decides, on each click, whether to
 * start authorization or open the unbind confirmation dialog. Authorization results come back
 * through the platform listeners or onActivityResult, which set the state and switch the button to
 * its bound look; unbinding goes through BussinessUtils and switches it back.
 */
package com.lx.qm.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.utils.yLog;
import com.lx.qm.base.CustomDialog;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.gzdx106.R;
import com.lx.qm.share.AccessTokenKeeper;
import com.lx.qm.share.QQ_WeiBo_OAuthAuthorize;
import com.lx.qm.share.ShareConstant;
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

/**
 * 绑定分享平台
 */
public class ShareBindActivity extends QmBaseActivity
{
	private TextView txtTop;
	private ImageView imgTopBack;
	private RelativeLayout relatShareTecent, relatShareRenRen, relatShareSina;
	private Button btnShareTecent, btnShareRenRen, btnShareSina;

	/**
	 * These flags mirror whether each platform is bound. initShareState sets them from stored
	 * credentials, and the bind callbacks and cancel methods update them. The click handlers read
	 * them to choose between bind and unbind.
	 */
	private boolean sina_share_state = false;
	private boolean renren_share_state = false;
	private boolean qq_share_state = false;

	/**
	 * This is kept as a field so onActivityResult can forward the Sina SSO result to it. It stays
	 * null until the SSO path has been taken once.
	 */
	private SsoHandler mSsoHandler;
	private Renren mRenren;
	private Intent mIntent;
	private OAuthV2 oAuth;

	/**
	 * These are platform codes for showCancleDialog. QQ is also the request code for the Tencent
	 * authorize screen, and RENREN is passed as the request code to mRenren.authorize.
	 */
	private final int RENREN = 1;
	private final int SINA = 2;
	private final int QQ = 3;

	private final String TAG = "ShareBindActivity";

	private CustomDialog mCustomDialog; // 取消绑定dialog

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The order matters because processBiz calls initShareState, which restyles the buttons
		// that findViewById looked up.
		super.onCreate(savedInstanceState);
		findViewById();
		processBiz();
		setListener();
	}

	@Override
	protected void findViewById()
	{
		txtTop = (TextView) findViewById(R.id.txtTop);
		txtTop.setText("绑定平台");
		imgTopBack = (ImageView) findViewById(R.id.imgtopback);

		relatShareTecent = (RelativeLayout) findViewById(R.id.relatShareTecent);
		relatShareRenRen = (RelativeLayout) findViewById(R.id.relatShareRenRen);
		relatShareSina = (RelativeLayout) findViewById(R.id.relatShareSina);

		btnShareTecent = (Button) findViewById(R.id.btnShareTecent);
		btnShareRenRen = (Button) findViewById(R.id.btnShareRenRen);
		btnShareSina = (Button) findViewById(R.id.btnShareSina);
	}

	@Override
	protected void setListener()
	{
		imgTopBack.setOnClickListener(this);
		btnShareTecent.setOnClickListener(this);
		btnShareRenRen.setOnClickListener(this);
		btnShareSina.setOnClickListener(this);
	}

	@Override
	protected void processBiz()
	{
		// The client must exist before initShareState, because the Renren button state comes from
		// this instance's isSessionKeyValid.
		mRenren = new Renren(ShareConstant.renren_App_Key,
				ShareConstant.renren_App_Secret, ShareConstant.renren_App_Id,
				this);
		initShareState();
		mIntent = new Intent();
	}

	/**
	 * Tencent counts as bound only when token, token secret and open id are all non-null in
	 * mShareFileUtils. If any one is missing, for example the open id, the button shows 绑定. Renren
	 * uses the SDK session check, and Sina uses the validity of the token read back by
	 * AccessTokenKeeper. The bound look is btn_bangding_cancel with dark text; the unbound look is
	 * btn_bangding with white text.
	 */
	private void initShareState()
	{
		if (mShareFileUtils
				.getString(ShareConstant.qq_token, null) == null
				|| mShareFileUtils.getString(ShareConstant.qq_tokenSecret,
						null) == null
				|| mShareFileUtils.getString(ShareConstant.qq_openId, null) == null)
		{
			qq_share_state = false;
			btnShareTecent.setBackgroundResource(R.anim.btn_bangding);
			btnShareTecent.setTextColor(Color.parseColor("#FFFFFF"));
			btnShareTecent.setText("绑定");
		}
		else
		{
			qq_share_state = true;
			btnShareTecent.setBackgroundResource(R.anim.btn_bangding_cancel);
			btnShareTecent.setTextColor(Color.parseColor("#4D4A45"));
			btnShareTecent.setText("取消绑定");
		}
		if (mRenren.isSessionKeyValid())
		{
			renren_share_state = true;
			btnShareRenRen.setBackgroundResource(R.anim.btn_bangding_cancel);
			btnShareRenRen.setTextColor(Color.parseColor("#4D4A45"));
			btnShareRenRen.setText("取消绑定");
		}
		else
		{
			renren_share_state = false;
			btnShareRenRen.setBackgroundResource(R.anim.btn_bangding);
			btnShareRenRen.setTextColor(Color.parseColor("#FFFFFF"));
			btnShareRenRen.setText("绑定");
		}

		if (AccessTokenKeeper.readAccessToken(ShareBindActivity.this)
				.isSessionValid())
		{
			sina_share_state = true;
			btnShareSina.setBackgroundResource(R.anim.btn_bangding_cancel);
			btnShareSina.setTextColor(Color.parseColor("#4D4A45"));
			btnShareSina.setText("取消绑定");
		}
		else
		{
			sina_share_state = false;
			btnShareSina.setBackgroundResource(R.anim.btn_bangding);
			btnShareSina.setTextColor(Color.parseColor("#FFFFFF"));
			btnShareSina.setText("绑定");
		}

	}

	@Override
	public void onClick(View v)
	{
		// Each platform button acts as a toggle: its checking method reads the matching state flag
		// and then either authorizes or asks to unbind.
		switch (v.getId())
		{
		case R.id.btnShareTecent:
			checkingTecentShare();
			break;
		case R.id.btnShareRenRen:
			checkingShareRenRen();
			break;
		case R.id.btnShareSina:
			checkingShareSina();
			break;
		case R.id.imgtopback:
			backPage();
			break;
		default:
			break;
		}
	}

	/**
	 * 检查新浪分享
	 */
	private void checkingShareSina()
	{
		if (sina_share_state)
		{// 取消绑定
			showCancleDialog(SINA);
		}
		else
		{
			// 微博方式绑定新浪
			final Weibo mWeibo = Weibo.getInstance(ShareConstant.sina_App_Key,
					"http://redirect.example");
			// SSO is used when the SsoHandler class can be loaded at runtime. Otherwise the Weibo
			// authorize dialog is used, with the same listener.
			boolean isUseSso = false;
			try
			{
				Class.forName("com.weibo.sdk.android.sso.SsoHandler");
				isUseSso = true;
			}
			catch (ClassNotFoundException e)
			{
				Log.i(TAG, "com.weibo.sdk.android.sso.SsoHandler not found");
			}
			if (isUseSso)
			{
				// The handler is stored so that onActivityResult can pass it the activity result
				// through authorizeCallBack.
				mSsoHandler = new SsoHandler(this, mWeibo);
				mSsoHandler.authorize(new SinaCallBackDialogListener());
			}
			else
			{
				mWeibo.authorize(ShareBindActivity.this,
						new SinaCallBackDialogListener());
			}
		}
	}

	/**
	 * 检查人人分享
	 */
	private void checkingShareRenRen()
	{

		if (renren_share_state)
		{// 取消绑定
			showCancleDialog(RENREN);
		}
		else
		{// 绑定人人
			// The result reaches mRenren.authorizeCallback through the else branch of
			// onActivityResult.
			mRenren.authorize(this, null, new RenrenCallBackAuthListener(),
					RENREN);
		}
	}

	/**
	 * 检查腾讯分享
	 */
	private void checkingTecentShare()
	{
		if (qq_share_state)
		{// 取消绑定
			showCancleDialog(QQ);
		}
		else
		{// 绑定腾讯
			// The result returns to onActivityResult with request code QQ, where the token is
			// exchanged and saved.
			mIntent.setClass(ShareBindActivity.this,
					QQ_WeiBo_OAuthAuthorize.class);
			startActivityForResult(mIntent, QQ);
		}
	}

	/**
	 * 取消新浪分享
	 */
	private void cancelSina()
	{
		// The flag and button are reset first, and the stored binding is then handed to
		// BussinessUtils.
		sina_share_state = false;
		btnShareSina.setBackgroundResource(R.anim.btn_bangding);
		btnShareSina.setTextColor(Color.parseColor("#FFFFFF"));
		btnShareSina.setText("绑定");
		BussinessUtils.cancelSinaBind(this);
	}

	/**
	 * 取消 腾讯分享
	 */
	private void cancelQQ()
	{
		qq_share_state = false;
		btnShareTecent.setBackgroundResource(R.anim.btn_bangding);
		btnShareTecent.setTextColor(Color.parseColor("#FFFFFF"));
		btnShareTecent.setText("绑定");
		// 清除存储的三个参数
		BussinessUtils.cancelQQBind(this);
	}

	/**
	 * 取消人人分享
	 */
	private void cancleRenRen()
	{
		renren_share_state = false;
		btnShareRenRen.setBackgroundResource(R.anim.btn_bangding);
		btnShareRenRen.setTextColor(Color.parseColor("#FFFFFF"));
		btnShareRenRen.setText("绑定");
		BussinessUtils.cancelRenRenBind(this);
		// The client is initialised again on this activity once the Renren unbind has been handed
		// off.
		mRenren.init(this);
	}

	@Override
	protected View loadTopLayout()
	{
		return getLayoutInflater().inflate(R.layout.top_layout, null);
	}

	/** 子类实例化各自的按钮处的布局 */
	@Override
	protected View loadBottomLayout()
	{
		// No bottom layout is supplied for this screen.
		return null;
	}

	/** 子类实例化各自的中间的实际内容的布局 */
	@Override
	protected View loadContentLayout()
	{
		return getLayoutInflater().inflate(R.layout.sharebind, null);
	}

	/**
	 * 取消绑定对话框
	 * 
	 * @param platform
	 *            1为人人，2为新浪，3为腾讯
	 */
	private void showCancleDialog(final int platform)
	{
		// A new dialog is built on each call and kept in mCustomDialog so both button handlers can
		// dismiss it. The platform code picks the cancel method: showCancleDialog(2) leads to
		// cancelSina when 是 is pressed.
		mCustomDialog = new CustomDialog(this, R.style.dialog);
		mCustomDialog.setContentView(R.layout.dialog_no_icon);
		TextView txtMsg = (TextView) mCustomDialog.findViewById(R.id.txtMsg);
		txtMsg.setText("确定取消绑定吗?");
		// 确定
		((Button) mCustomDialog.findViewById(R.id.btnSure)).setText("是");
		((Button) mCustomDialog.findViewById(R.id.btnCancel)).setText("否");
		((Button) mCustomDialog.findViewById(R.id.btnSure))
				.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The dialog is dismissed before unbinding. The success toast appears even
						// for a code that matches no branch.
						mCustomDialog.cancel();
						if (platform == RENREN)
						{
							cancleRenRen();
						}
						else if (platform == SINA)
						{
							cancelSina();
						}
						else if (platform == QQ)
						{
							cancelQQ();
						}
						Toast.makeText(getApplicationContext(), "取消成功",
								Toast.LENGTH_LONG).show();
					}
				});
		// 取消
		((Button) mCustomDialog.findViewById(R.id.btnCancel))
				.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						mCustomDialog.cancel();
					}
				});
		mCustomDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only a successful Tencent result is handled here. Every other result, including a failed
		// or cancelled Tencent one, is passed to the Sina SSO handler if it exists and to the
		// Renren client.
		if (resultCode == RESULT_OK && requestCode == QQ)
		{// 腾讯
			// The authorize screen returns its OAuthV2 object serialized under the "oauth" extra.
			oAuth = (OAuthV2) (data.getExtras().getSerializable("oauth"));
			try
			{
				// If the token exchange fails, nothing is stored and the button stays in the
				// unbound state. A failure message is shown.
				OAuthV2Client.accessToken(oAuth);
			}
			catch (Exception e)
			{
				Log.e(TAG, "QQ accessToken failed", e);
				Toast.makeText(getApplicationContext(),
						"绑定失败 : " + e.getMessage(), Toast.LENGTH_LONG).show();
				return;
			}

			// Credentials are saved only after the exchange returns without an exception. The open
			// key is stored under qq_tokenSecret. All three keys must be non-null for
			// initShareState to show Tencent as bound on a later visit.
			mShareFileUtils.setString(ShareConstant.qq_token,
					oAuth.getAccessToken());
			mShareFileUtils.setString(ShareConstant.qq_tokenSecret,
					oAuth.getOpenkey());
			mShareFileUtils.setString(ShareConstant.qq_openId,
					oAuth.getOpenid());

			qq_share_state = true;
			btnShareTecent.setBackgroundResource(R.anim.btn_bangding_cancel);
			btnShareTecent.setTextColor(Color.parseColor("#4D4A45"));
			btnShareTecent.setText("取消绑定");
			Toast.makeText(getApplicationContext(), "绑定成功", Toast.LENGTH_LONG)
					.show();
		}
		else
		{
			if (mSsoHandler != null)
			{// 新浪
				mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
			if (mRenren != null)
			{// 人人
				mRenren.authorizeCallback(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void slideLeft()
	{
		super.slideLeft();
	}

	@Override
	public void slideRight(boolean isBack)
	{
		// A right swipe acts like the back arrow.
		backPage();
	}

	/**
	 * 新浪微博绑定回调类
	 */
	class SinaCallBackDialogListener implements WeiboAuthListener
	{

		@Override
		public void onComplete(Bundle values)
		{
			// Token and expiry arrive as strings in the Bundle and are wrapped in
			// Oauth2AccessToken, which AccessTokenKeeper persists. initShareState reads it back
			// later to restore the bound state. The log records only whether a token arrived,
			// never its value.
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			yLog.i(TAG, "token received:" + (token != null));
			yLog.i(TAG, "expires_in:" + expires_in);

			Oauth2AccessToken accessToken = new Oauth2AccessToken(token,
					expires_in);
			AccessTokenKeeper.keepAccessToken(ShareBindActivity.this,
					accessToken);
			Toast.makeText(getApplicationContext(), "新浪微博绑定成功！",
					Toast.LENGTH_LONG).show();

			// The flag and button switch to bound only after the token has been handed to
			// AccessTokenKeeper.
			sina_share_state = true;
			btnShareSina.setBackgroundResource(R.anim.btn_bangding_cancel);
			btnShareSina.setTextColor(Color.parseColor("#4D4A45"));
			btnShareSina.setText("取消绑定");
		}

		@Override
		public void onError(WeiboDialogError e)
		{
			Toast.makeText(getApplicationContext(),
					"绑定失败 : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel()
		{
			// Cancelling authorization only shows a toast, so the flag and button stay unbound.
			Toast.makeText(getApplicationContext(), "取消绑定", Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onWeiboException(WeiboException e)
		{
			Toast.makeText(getApplicationContext(),
					"绑定失败 : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 人人网绑定回调类
	 */
	class RenrenCallBackAuthListener implements RenrenAuthListener
	{

		@Override
		public void onCancelAuth(Bundle values)
		{
			Toast.makeText(getApplicationContext(), "取消绑定！", Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onCancelLogin()
		{
			Toast.makeText(getApplicationContext(), "取消绑定！", Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onComplete(Bundle values)
		{
			// No credentials are written here; only the flag and button change. On later visits
			// the bound state comes from mRenren.isSessionKeyValid.
			renren_share_state = true;
			btnShareRenRen.setBackgroundResource(R.anim.btn_bangding_cancel);
			btnShareRenRen.setTextColor(Color.parseColor("#4D4A45"));
			btnShareRenRen.setText("取消绑定");
			Toast.makeText(getApplicationContext(), "人人网绑定成功！",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onRenrenAuthError(RenrenAuthError e)
		{
			// An error leaves the state unbound and only reports the failure.
			Toast.makeText(getApplicationContext(), "绑定失败！", Toast.LENGTH_LONG)
					.show();
		}
	}
}
