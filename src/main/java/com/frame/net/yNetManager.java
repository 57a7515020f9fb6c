package com.frame.net;

import com.frame.bean.yNetBean;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP连接，阻塞调用，须在后台线程使用
 */
public class yNetManager {

	private static final int TIMEOUT = 20000;
	private static final yNetManager mNetManager = new yNetManager();

	public static yNetManager getInstanceOfNetManager() {
		return mNetManager;
	}

	/** GET请求bean的地址，返回响应的输入流 */
	public InputStream loadByteByGet(yNetBean bean) throws IOException {
		return open(bean.mUrl, null);
	}

	/** 打开连接，form不为null时以表单POST发送；响应码不是200时抛IOException */
	InputStream open(String url, String form) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		int code;
		try {
			if (form != null) {
				byte[] body = form.getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setFixedLengthStreamingMode(body.length);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}
			code = conn.getResponseCode();
		} catch (IOException e) {
			conn.disconnect();
			throw e;
		}
		if (code != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException("HTTP " + code + " " + url);
		}
		return conn.getInputStream();
	}
}
