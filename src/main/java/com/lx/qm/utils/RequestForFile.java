/*
 * Sends form fields and files to the app server as one multipart POST on an AsyncTask. The outcome
 * goes to requestBeanForQm.mHandler as a Message whose obj is the request bean and whose what is a
 * status code: 8000 success, 8001 parse failure, 8002 request failure, 8003 encoding failure, 8004
 * no network, 8005 server-reported error. Callers construct it with a method resource id, add
 * parts through setMultipartEntity and setMultipartEntiryFile, then execute it. doInBackground
 * sends whatever the entity holds when it runs. The URL is the severIP string resource followed by
 * the method path.
 */
package com.lx.qm.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import com.frame.utils.yLog;
import com.frame.utils.yNetUitls;
import com.lx.qm.gzdx106.R;
import com.lx.qm.handler.ErrorHandler;
import com.lx.qm.net.RequestBeanForQm;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class RequestForFile extends AsyncTask<HttpResponse, Integer, String> {
	private final String TAG = "RequestForFile";
	private RequestBeanForQm requestBeanForQm;
	private String methodName;
	private MultipartEntity multipartEntity;
	/**
	 * Raw body of the response. It stays null if execute throws before the body is read, and that
	 * null then becomes the task's result.
	 */
	private String serverResponse = null;
	private Context context;

	/**
	 * methodResId is a string resource id, resolved here to the path appended to R.string.severIP.
	 */
	public RequestForFile(RequestBeanForQm requestBeanForQm, int methodResId, Context context) {
		this.requestBeanForQm = requestBeanForQm;
		// The method path is resolved once, here, so the context must be usable at construction
		// time.
		this.methodName = context.getString(methodResId);
		multipartEntity = new MultipartEntity();
		this.context=context;
	}

	@Override
	protected String doInBackground(HttpResponse... params) {
		// 0 表示无网络
		if (yNetUitls.getNetWorkType(context)==0) {
			Message msg = new Message();
			msg.obj = requestBeanForQm;
			msg.what = 8004;// 无网络
			requestBeanForQm.mHandler.sendMessage(msg);
			yLog.i(TAG,"没有网络===");
			return "";
		} else {
			HttpClient httpClient = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost(context.getString(R.string.severIP)
					+ methodName);
			yLog.d("sendMsg", "context.getString(R.string.severIP) + methodName:"
					+ context.getString(R.string.severIP) + methodName);
			httpPost.setEntity(multipartEntity);
			try {
				HttpResponse response = httpClient.execute(httpPost,
						localContext);
				// A non-2xx body with neither keyword is a request failure. Any other body goes on to getDataSuccess.
				int statusCode = response.getStatusLine().getStatusCode();
				yLog.i(TAG,"response.getStatusLine().getStatusCode()==" + statusCode);
				serverResponse = EntityUtils.toString(response.getEntity(),
						"utf-8");
				yLog.i(TAG,"serverResponse:" + serverResponse);
				// Example: a status of 500 with a body containing "error" is not treated as a
				// request failure. It goes to getDataSuccess and ends as 8005.
				if ((statusCode < 200 || statusCode >= 300)
						&& !serverResponse.contains("success")
						&& !serverResponse.contains("error")) {
					Message msg = new Message();
					msg.obj = requestBeanForQm;
					msg.what = 8002;// 请求失败
					requestBeanForQm.mHandler.sendMessage(msg);
				} else {
					getDataSuccess(serverResponse);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Message msg = new Message();
				msg.obj = requestBeanForQm;
				msg.what = 8002;// 请求失败
				requestBeanForQm.mHandler.sendMessage(msg);
			} finally {
				// Each task makes its own client, so it is shut down after every attempt, whether
				// it succeeded or failed.
				httpClient.getConnectionManager().shutdown();
			}
		}
		return serverResponse;
	}

	/**
	 * 请求返回的结果，处理，更新UI
	 * 
	 * @param serverResponse
	 */
	private void getDataSuccess(String serverResponse) {
		Message msg;
		Object returnObj = null;
		// "success" is checked first, so a body containing both words is parsed by the request's
		// own handler. A body with neither word, which can only arrive with a 2xx status, reports
		// 8000 with returnObj null.
		if (serverResponse.contains("success")) {
			try {
				returnObj = requestBeanForQm.mBaseHandler.parseJSON(serverResponse);
			} catch (Exception e) {
				e.printStackTrace();
				msg = new Message();
				msg.obj = requestBeanForQm;
				msg.what = 8001;// 解析失败
				requestBeanForQm.mHandler.sendMessage(msg);
				return;
			}
		} else {
			if (serverResponse.contains("error")) {
				try {
					ErrorHandler mErrorHandler = new ErrorHandler();
					returnObj = mErrorHandler.parseJSON(serverResponse);
					// The parsed error is stored on the bean so that the handler can read the
					// server's message when it receives 8005.
					requestBeanForQm.returnObj = returnObj;
					msg = new Message();
					msg.obj = requestBeanForQm;
					msg.what = 8005;// 服务端返回错误
					requestBeanForQm.mHandler.sendMessage(msg);
					return;
				} catch (Exception e) {
					e.printStackTrace();
					msg = new Message();
					msg.obj = requestBeanForQm;
					msg.what = 8001;// 解析失败
					requestBeanForQm.mHandler.sendMessage(msg);
					return;
				}
			}
		}
		msg = new Message();
		msg.what = 8000;// 成功
		requestBeanForQm.returnObj = returnObj;
		msg.obj = requestBeanForQm;
		requestBeanForQm.mHandler.sendMessage(msg);
	}

	/**
	 * 设置集合实体为MultipartEntity，字符串
	 * 
	 * @param params
	 */
	public void setMultipartEntity(HashMap<String, String> params) {
		Iterator<Map.Entry<String, String>> itera = params.entrySet().iterator();
		while (itera.hasNext()) {
			Map.Entry<String, String> entry = itera.next();
			try {
				String value = entry.getValue();
				// Each value is URL-encoded before it goes into a StringBody, so the server
				// receives percent-encoded text, and null values are sent as empty strings. An
				// encoding failure sends 8003 for that entry, and the loop goes on with the rest.
				multipartEntity.addPart(entry.getKey(),
						new StringBody(URLEncoder.encode((value == null ? ""
								: value))));
				yLog.i(TAG,entry.getKey() + "=" + value + "&");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Message msg = new Message();
				msg.what = 8003;// 编码失败
				msg.obj = requestBeanForQm;
				requestBeanForQm.mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * 设置集合实体为MultipartEntity，文件
	 * 
	 * @param key
	 * @param nameAndValue
	 */
	public void setMultipartEntiryFile(String key, String nameAndValue) {
		yLog.i(TAG,key + "=" + nameAndValue);
		// nameAndValue is a local file path. FileBody reads the file when the request body is
		// written, so the file must still exist when the task runs.
		multipartEntity.addPart(key, new FileBody(new File(nameAndValue)));
	}
}
