/*
 * Polls the push endpoint from a started service and turns each returned item into a notification.
 * onCreate loads the preferences that each request is built with and posts the first poll. The
 * runnable then reposts itself every minute on the same Handler that receives the results.
 * onDestroy clears isRunning and removes pending posts and messages, so late replies are ignored.
 * Failed polls show nothing and simply wait for the next round.
 */
package com.lx.qm.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.frame.utils.yShareFileUtils;
import com.lx.qm.activity.ActivityDetailActivity;
import com.lx.qm.activity.InteractiveDetailActivity;
import com.lx.qm.activity.NewsDetailActivity;
import com.lx.qm.activity.ServiceDetailsActivity;
import com.lx.qm.bean.PushBean;
import com.lx.qm.bean.PushItemBean;
import com.lx.qm.gzdx106.R;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataMoreFromQm;

import java.util.Arrays;
import java.util.List;

/**
 * 推送服务。Asks method_push at once and every INTERVAL after, and shows each push as a notification
 * that opens its detail screen with isFromPush, so back from there leads to the home screen.
 */
public class PushServices extends Service {

	/** 轮询间隔 */
	private static final long INTERVAL = 60 * 1000;

	/** push_target_type "0" news, "1" activity, "2" interactive, "3" service, in this order. */
	private static final List<String> TARGET_TYPES = Arrays.asList("0", "1", "2", "3");
	/**
	 * Index-aligned with TARGET_TYPES, so adding a target type needs entries in both lists at the
	 * same position.
	 */
	private static final Class<?>[] DETAIL_PAGES = { NewsDetailActivity.class,
			ActivityDetailActivity.class, InteractiveDetailActivity.class, ServiceDetailsActivity.class };

	private yShareFileUtils mShareFileUtils;
	private boolean isRunning = true;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mShareFileUtils = new yShareFileUtils();
		// Loaded before the first poll, because getRequestBean reads the request settings from
		// this helper.
		mShareFileUtils.initSharePre(this, "qm3.0", Context.MODE_PRIVATE);
		handler.post(requestPush);
	}

	@Override
	public void onDestroy() {
		isRunning = false;
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private final Runnable requestPush = new Runnable() {
		@Override
		public void run() {
			RequestBeanForQm requestBean = QmNetUtils.getRequestBean(PushServices.this, mShareFileUtils,
					R.string.method_push);
			requestBean.mHandler = handler;
			RequestDataMoreFromQm.getInstanceOfRequestDataSingle().requestDataFromServer(requestBean);
			// Rescheduled right after sending rather than on reply, so polling keeps a fixed pace
			// even when a reply is slow or never arrives.
			handler.postDelayed(this, INTERVAL);
		}
	};

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only 8000 results are shown; isRunning drops replies that arrive after onDestroy.
			if (msg.what == 8000 && isRunning) {
				PushBean pushBean = (PushBean) ((RequestBeanForQm) msg.obj).returnObj;
				if (pushBean.pushList != null) {
					for (PushItemBean pushItemBean : pushBean.pushList) {
						showNotification(pushItemBean);
					}
				}
			}
		}
	};

	/** The detail screen gets the target id as s_content_id, and as service_id for a service. */
	@SuppressWarnings("deprecation")
	private void showNotification(PushItemBean pushItemBean) {
		// indexOf returns -1 for an unknown target type, so that push is skipped. For example, "2"
		// gives index 2 and opens InteractiveDetailActivity.
		int type = TARGET_TYPES.indexOf(pushItemBean.push_target_type);
		if (type < 0) {
			return;
		}
		Intent intent = new Intent(this, DETAIL_PAGES[type]);
		intent.putExtra("s_content_id", pushItemBean.push_target_id);
		// Only a service target, index 3, also sends its id as service_id; every other target
		// sends "".
		intent.putExtra("service_id", type == 3 ? pushItemBean.push_target_id : "");
		intent.putExtra("isFromPush", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The hash of push_id serves as both the PendingIntent request code and the notification
		// id. A repeated push therefore replaces its own notification, and FLAG_UPDATE_CURRENT
		// refreshes the intent's extras.
		int id = pushItemBean.push_id.hashCode();
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(pushItemBean.push_title)
				.setContentText(pushItemBean.push_content)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(this, id, intent,
						PendingIntent.FLAG_UPDATE_CURRENT))
				.build();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(id, notification);
	}
}
