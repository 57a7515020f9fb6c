package com.lx.qm.imageload;

import android.content.Context;

import com.frame.utils.ySysInfoUtils;
import com.lx.qm.info.Constant;

import java.io.File;

/**
 * The picture caches' settings and file names; Universal Image Loader does the caching with them
 * (QmBaseActivity.onCreate).
 */
public class ImageCache {

	public static class ImageCacheParams {
		/** <sd>/qm3.0/<dirName> */
		public File diskCacheDir;
		/** Memory cache size in bytes */
		public int memCacheSize = 4 * 1024 * 1024;

		public ImageCacheParams(Context context, String dirName) {
			diskCacheDir = new File(ySysInfoUtils.getSDPath() + Constant.C_ROOT_CACHE_PATH + dirName);
		}

		/** The memory cache takes this share (e.g. 0.25f) of the app's heap. */
		public void setMemCacheSizePercent(float percent) {
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory());
		}
	}

	/** The disc cache's file name for a url: its hash code, as the loader names the files. */
	public static String hashKeyForDisk(String key) {
		return String.valueOf(key.hashCode());
	}
}
