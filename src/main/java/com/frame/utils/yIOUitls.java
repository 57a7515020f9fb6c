package com.frame.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件读写工具
 */
public class yIOUitls {

	private static final String TAG = "yIOUitls";

	/** null转为"" */
	public static String getEmptyString(String str) {
		return str == null ? "" : str;
	}

	/** 删除目录下的所有文件和子目录，目录本身保留 */
	public static void deleteAllFile(String dirPath) {
		File[] files = new File(dirPath).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteAllFile(file.getPath());
			}
			file.delete();
		}
	}

	public static void deleteFile(String path) {
		new File(path).delete();
	}

	/** 保存字节到完整路径fullPath，dir为其所在目录 */
	public static void saveBytes(byte[] data, String dir, String fullPath) {
		new File(dir).mkdirs();
		write(new File(fullPath), data, false);
	}

	/** 保存文本到dir目录下的fileName文件 */
	public static void saveStrToSD(String dir, String fileName, boolean append, String content) {
		new File(dir).mkdirs();
		try {
			write(new File(dir, fileName), getEmptyString(content).getBytes("UTF-8"), append);
		} catch (IOException e) {
			yLog.e(TAG, e.toString());
		}
	}

	public static byte[] Bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private static void write(File file, byte[] data, boolean append) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file, append);
			out.write(data);
		} catch (IOException e) {
			yLog.e(TAG, e.toString());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
