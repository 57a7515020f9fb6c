package com.lx.qm.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.frame.utils.yShareFileUtils;
import com.lx.qm.bean.ReportTipsBean;
import com.lx.qm.gzdx106.R;
import com.lx.qm.info.Constant;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataMoreFromQm;

/**
 * 新消息提醒服务。While running it asks method_report_tips for new items of one tips_type at once and
 * every INTERVAL after, and broadcasts the count to the screen that opened it ("0" hides its badge).
 * Each start replaces the type, newest id and label; stopping the service ends the loop.
 */
public class MsgServices extends Service {

	/** 轮询间隔 */
	private static final long INTERVAL = 30 * 1000;

	/** Broadcast action per tips_type: 1 home, 2 interactive, 3 find, 4 lost, 5 feedback. */
	private static final String[] TIPS_ACTIONS = { null, Constant.REQUEST_HOME_MSG_ACTION,
			Constant.REQUEST_INTERACTION_ACTION, Constant.REQUEST_FIND_MSG_ACTION,
			Constant.REQUEST_LOST_MSG_ACTION, Constant.REQUEST_FEEDBACK_MSG_ACTION };

	private yShareFileUtils mShareFileUtils;
	private int tips_type;
	private String max_reprot_id, lable;
	private boolean isRunning = true;
	/** The latest request sent; replies to older ones are skipped. */
	private RequestBeanForQm pendingRequest;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mShareFileUtils = new yShareFileUtils();
		mShareFileUtils.initSharePre(this, Constant.SHARE_NAME, Context.MODE_PRIVATE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		tips_type = intent.getIntExtra("tips_type", 1);
		max_reprot_id = intent.getStringExtra("max_reprot_id");
		lable = intent.getStringExtra("lable");
		handler.removeCallbacks(requestTips);
		handler.post(requestTips);
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		isRunning = false;
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private final Runnable requestTips = new Runnable() {
		@Override
		public void run() {
			RequestBeanForQm requestBean = QmNetUtils.getRequestBean(MsgServices.this, mShareFileUtils,
					"" + tips_type, max_reprot_id, lable, R.string.method_report_tips);
			requestBean.mHandler = handler;
			pendingRequest = requestBean;
			RequestDataMoreFromQm.getInstanceOfRequestDataSingle().requestDataFromServer(requestBean);
			handler.postDelayed(this, INTERVAL);
		}
	};

	/** Each reply becomes the broadcast of its type; failures wait for the next round. */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 8000 && isRunning && msg.obj == pendingRequest) {
				ReportTipsBean reportTipsBean = (ReportTipsBean) ((RequestBeanForQm) msg.obj).returnObj;
				Intent tipsIntent = new Intent(TIPS_ACTIONS[tips_type]);
				tipsIntent.putExtra("count", reportTipsBean.count);
				tipsIntent.putExtra("report_ids", reportTipsBean.report_ids);
				sendBroadcast(tipsIntent, Constant.BROADCAST_PERMISSION);
			}
		}
	};
}
