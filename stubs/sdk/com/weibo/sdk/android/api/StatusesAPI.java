// Stand-in for the Sina Weibo Android SDK (com.weibo.sdk.android.api): posting is not rebuilt;
// a post reports completion to its listener, with the posted text as the status.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONObject;

public class StatusesAPI {
	public StatusesAPI(Oauth2AccessToken accessToken) {
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		listener.onComplete("{\"text\":" + JSONObject.quote(content) + "}");
	}

	public void upload(String content, String file, String lat, String lon, RequestListener listener) {
		update(content, lat, lon, listener);
	}

	public void uploadUrlText(String status, String imageUrl, String lat, String lon,
			RequestListener listener) {
		update(status, lat, lon, listener);
	}
}
