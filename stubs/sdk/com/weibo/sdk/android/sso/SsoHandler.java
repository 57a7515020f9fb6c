// Stand-in for the Sina Weibo Android SDK (com.weibo.sdk.android.sso): there is no Weibo client
// to hand the sign-in to, so it completes at once through Weibo.authorize.
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

public class SsoHandler {
	private Activity mActivity;
	private Weibo mWeibo;

	public SsoHandler(Activity activity, Weibo weibo) {
		mActivity = activity;
		mWeibo = weibo;
	}

	public void authorize(WeiboAuthListener listener) {
		mWeibo.authorize(mActivity, listener);
	}

	/** The sign-in has already completed in authorize; nothing comes back by activity result. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
