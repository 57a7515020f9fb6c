/*
 * Sends one request through RequestDataMoreFromQm. When the framework is to handle errors and the
 * context is a QmBaseActivity, it first swaps the page's Handler for a main-thread wrapper. The
 * wrapper restores the page Handler on the bean, reports any code other than 8000 to the page, and
 * then forwards a copy of the message.
 */
package com.lx.qm.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.gzdx106.R;

/**
 * 单请求：传输、缓存和错误处理都交给RequestDataMoreFromQm；
 * isProcessExceptionByFrame为true时，失败还由框架隐藏加载并提示用户，结果照常交给页面的mHandler
 */
public class RequestDataSingleUitlsForQm {

	public static RequestDataSingleUitlsForQm getInstanceOfRequestDataSingle() {
		return new RequestDataSingleUitlsForQm();
	}

	public void requestDataFromServer(final RequestBeanForQm requestBean) {
		if (requestBean.isProcessExceptionByFrame && requestBean.mContext instanceof QmBaseActivity) {
			final Handler pageHandler = requestBean.mHandler;
			// 先在主线程处理错误提示，再把结果转给页面
			requestBean.mHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					// Restored first so the bean handed on to the page carries the page's own
					// Handler, not this wrapper.
					requestBean.mHandler = pageHandler;
					if (msg.what != 8000) {
						informPage((QmBaseActivity) requestBean.mContext, msg.what, requestBean);
					}
					// Message.obtain(msg) copies the message, because the original is recycled
					// once this handleMessage returns.
					pageHandler.sendMessage(Message.obtain(msg));
				}
			};
		}
		RequestDataMoreFromQm.getInstanceOfRequestDataSingle().requestDataFromServer(requestBean);
	}

	/** 隐藏加载，页面可见时按错误码提示 */
	private void informPage(QmBaseActivity page, int code, RequestBeanForQm requestBean) {
		page.hideLoading();
		// Above state 4 the loading prompt is only hidden, with no page callback and no toast.
		if (page.mPageState > 4) {
			return;
		}
		int tip;
		if (code == 8004) {// 无网络
			page.informPageNoNet(requestBean);
			tip = R.string.tip_no_net1;
		} else if (code == 8002) {// 超时
			page.informPageTimeOut(requestBean);
			tip = R.string.tip_time_out2;
		} else if (code == 8005) {// 业务异常
			page.informPageBuzExcp(requestBean);
			tip = R.string.tip_parse_excp;
		} else {
			page.informPageOtherError(requestBean);
			tip = R.string.tip_time_out1;
		}
		page.showToast(page.getString(tip), Toast.LENGTH_SHORT, false);
	}
}
