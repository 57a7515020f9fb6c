// Stand-in for the Renren Connect Android SDK (com.renren.api.connect.android): sign-in is not
// rebuilt; it completes on the device with a session key made on the spot, kept in preferences.
package com.renren.api.connect.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.renren.api.connect.android.view.RenrenAuthListener;

import java.util.UUID;

public class Renren {
	private static final String PREFERENCES_NAME = "renren_session";
	private static final String SESSION_KEY = "session_key";

	private SharedPreferences mPreferences;
	private String mSessionKey;

	public Renren(String apiKey, String secret, String appId, Context context) {
		init(context);
	}

	/** Reads the stored session again. */
	public void init(Context context) {
		mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		mSessionKey = mPreferences.getString(SESSION_KEY, null);
	}

	public boolean isSessionKeyValid() {
		return mSessionKey != null;
	}

	public void authorize(Activity activity, String[] permissions, RenrenAuthListener listener,
			int requestCode) {
		mSessionKey = UUID.randomUUID().toString();
		mPreferences.edit().putString(SESSION_KEY, mSessionKey).commit();
		Bundle values = new Bundle();
		values.putString(SESSION_KEY, mSessionKey);
		listener.onComplete(values);
	}

	/** The sign-in has already completed in authorize; nothing comes back by activity result. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public String logout(Context context) {
		mSessionKey = null;
		mPreferences.edit().remove(SESSION_KEY).commit();
		return "true";
	}
}
