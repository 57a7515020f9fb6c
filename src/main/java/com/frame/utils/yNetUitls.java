package com.frame.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具
 */
public class yNetUitls {

	/** 0 无网络，1 wifi，2 其他网络 */
	public static int getNetWorkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	/** 图片地址去掉服务器前缀后的相对路径，用作本地缓存路径 */
	public static String encapsPath(String url, String picServer) {
		if (picServer != null && picServer.length() > 0 && url.startsWith(picServer)) {
			return url.substring(picServer.length());
		}
		return url.substring(url.lastIndexOf('/') + 1);
	}
}
