package com.frame.net;

import android.os.Message;

import com.frame.bean.yNetBean;
import com.frame.utils.yLog;
import com.frame.utils.yNetUitls;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 异步请求：在后台线程请求bean的地址，返回的文本存入mReturnDataStr，
 * 结果以新的Message（obj为bean）在该线程交给callBackForPage：
 * 8000 收到返回，8002 超时或请求失败，8003 其他异常，8004 无网络
 */
public abstract class yRequestDataMoreUtils {

	private static final String TAG = "yRequestDataMoreUtils";

	public void requestDataMore(final yNetBean bean) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.obj = bean;
				msg.what = request(bean);
				callBackForPage(msg);
			}
		}).start();
	}

	private int request(yNetBean bean) {
		if (bean.mContext != null && yNetUitls.getNetWorkType(bean.mContext) == 0) {
			return 8004;
		}
		try {
			StringBuilder form = new StringBuilder();
			if (bean.mRequestDataMap != null) {
				for (Map.Entry<String, String> entry : bean.mRequestDataMap.entrySet()) {
					String value = entry.getValue() == null ? "" : entry.getValue();
					form.append(form.length() > 0 ? "&" : "").append(entry.getKey()).append('=')
							.append(bean.isUrlEncode ? URLEncoder.encode(value, "UTF-8") : value);
				}
			}
			yNetManager netManager = yNetManager.getInstanceOfNetManager();
			byte[] data = yNetDownLoad.getInstanceOfNetDownLoad().loadDataByByte(bean.isRequestByGet
					? netManager.open(bean.mUrl + "?" + form, null)
					: netManager.open(bean.mUrl, form.toString()));
			bean.mReturnDataStr = new String(data, "UTF-8");
			return 8000;
		} catch (IOException e) {
			yLog.e(TAG, bean.mUrl + " " + e);
			return 8002;
		} catch (Exception e) {
			yLog.e(TAG, bean.mUrl + " " + e);
			return 8003;
		}
	}

	/** 请求过程中的回调 */
	public abstract void callBackProcess(Message msg);

	/** 请求结束的回调，在请求线程上调用 */
	public abstract void callBackForPage(Message msg);
}
