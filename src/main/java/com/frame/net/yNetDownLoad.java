package com.frame.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 把响应读成字节数组，阻塞调用
 */
public class yNetDownLoad {

	private static final yNetDownLoad mNetDownLoad = new yNetDownLoad();

	public static yNetDownLoad getInstanceOfNetDownLoad() {
		return mNetDownLoad;
	}

	/** 读完并关闭输入流，in为null时返回null */
	public byte[] loadDataByByte(InputStream in) throws IOException {
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
