package com.lx.qm.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.oauthv2.OAuthV2Client;

/**
 * 腾讯微博授权: the sign-in completes at once through the Tencent SDK and the authorised OAuthV2
 * goes back under "oauth" with RESULT_OK; the caller exchanges its code for the token.
 */
public class QQ_WeiBo_OAuthAuthorize extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OAuthV2 oAuth = new OAuthV2("http://redirect.example");
		oAuth.setClientId(ShareConstant.qq_App_Key);
		oAuth.setClientSecret(ShareConstant.qq_App_Secret);
		OAuthV2Client.authorize(oAuth);
		setResult(RESULT_OK, new Intent().putExtra("oauth", oAuth));
		finish();
	}
}
