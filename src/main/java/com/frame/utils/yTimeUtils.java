package com.frame.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具
 */
public class yTimeUtils {

	public static String formatDateStr(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/** now是否在start和end之间（含两端），格式yyyy-MM-dd HH:mm:ss，无法解析时为false */
	public static boolean isBetweenTime(String now, String start, String end) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date nowDate = format.parse(now);
			return !nowDate.before(format.parse(start)) && !nowDate.after(format.parse(end));
		} catch (ParseException e) {
			return false;
		}
	}
}
