package com.lx.qm.db;

import android.content.Context;

/**
 * Context holder of the news database, set at start like the other helpers.
 */
public class NewsDbHelper {

	private static Context mContext;

	/**
	 * The first non-null context wins; later calls are ignored.
	 */
	public static void setmContext(Context mContext) {
		if (NewsDbHelper.mContext == null && mContext != null) {
			NewsDbHelper.mContext = mContext;
		}
	}
}
