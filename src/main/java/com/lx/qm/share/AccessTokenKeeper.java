/*
 * Stores the Sina Weibo access token and its expiry time in one private preferences file, reads
 * them back into a new Oauth2AccessToken, and wipes that file; all three methods reach it through
 * getPreferences.
 */
package com.lx.qm.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * 保存、读取、清除新浪微博的 access token
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "sina_access_token";

	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		// commit writes synchronously, so a readAccessToken called right after sees this token.
		getPreferences(context).edit().putString("token", token.getToken())
				.putLong("expiresTime", token.getExpiresTime()).commit();
	}

	/** Never null: without a stored token it is an empty one, whose session is not valid. */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = getPreferences(context);
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setToken(pref.getString("token", ""));
		token.setExpiresTime(pref.getLong("expiresTime", 0));
		return token;
	}

	public static void clear(Context context) {
		// Removes every key in this file, the token and its expiry alike.
		getPreferences(context).edit().clear().commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
}
