package com.frame.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * 系统信息工具
 */
public class ySysInfoUtils {

	/** 外部存储的根目录，末尾不带"/" */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** 外部存储的可用字节数 */
	public static long getSDSize() {
		return Environment.getExternalStorageDirectory().getUsableSpace();
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static String getModel() {
		return Build.MODEL == null ? "" : Build.MODEL;
	}

	/** 手机的IMEI，取不到（含无权限）时为"" */
	public static String readTelephoneSerialNum(Context context) {
		try {
			return yIOUitls.getEmptyString(getTelephonyManager(context).getDeviceId());
		} catch (Exception e) {// 无权限时抛SecurityException
			return "";
		}
	}

	/** SIM卡序列号，取不到（含无权限）时为"" */
	public static String readSimSerialNum(Context context) {
		try {
			return yIOUitls.getEmptyString(getTelephonyManager(context).getSimSerialNumber());
		} catch (Exception e) {
			return "";
		}
	}

	private static TelephonyManager getTelephonyManager(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
