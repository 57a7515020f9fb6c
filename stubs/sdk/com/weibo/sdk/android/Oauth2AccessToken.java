// Stand-in for the Sina Weibo Android SDK (com.weibo.sdk.android): the access token.
package com.weibo.sdk.android;

public class Oauth2AccessToken {
	private String mToken = "";
	/** Expiry in milliseconds since the epoch; 0 means it does not expire. */
	private long mExpiresTime;

	public Oauth2AccessToken() {
	}

	/** expiresIn is the validity in seconds, counted from now. */
	public Oauth2AccessToken(String token, String expiresIn) {
		setToken(token);
		if (expiresIn != null && !"0".equals(expiresIn)) {
			mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		}
	}

	public boolean isSessionValid() {
		return mToken.length() > 0 && (mExpiresTime == 0 || System.currentTimeMillis() < mExpiresTime);
	}

	public String getToken() {
		return mToken;
	}

	public void setToken(String token) {
		mToken = token == null ? "" : token;
	}

	public long getExpiresTime() {
		return mExpiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		mExpiresTime = expiresTime;
	}
}
