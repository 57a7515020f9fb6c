/*
 * Starts and stops the app's background services by building intents from fixed action strings and
 * passing them to startService or stopService on the given Activity or Context. Each open method
 * packs its arguments as extras under the keys its service reads. For example,
 * openUpLoadFindService stores the bean under "pushlistBean", which
 * UpLoadFindServices.onStartCommand reads back. Each close method builds an intent with the same
 * action as its open method, so stopService reaches the service that was started.
 */
package com.lx.qm.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.frame.utils.yLog;
import com.lx.qm.bean.PublishMsgBean;

public class ServicesManager {

	/** 打开自动升级的服务 **/
	public static void openUpdateVerService(Activity act, String apkUrl) {
		// The matching close method rebuilds an intent with this exact action, so both strings
		// must change together.
		Intent intent = new Intent("com.lx.qm.services.gzdx106.UpdateVerServices");
		intent.putExtra("apkUrl", apkUrl);
		act.startService(intent);
	}
	
	/** 关闭自动升级的服务 **/
	public static void closeUpdateVerService(Activity act) {
		Intent intent = new Intent("com.lx.qm.services.gzdx106.UpdateVerServices");
		act.stopService(intent);
	}

	/** 上传用户数据服务 **/
	public static void openUpdateUserInfoService(Context act) {
		Intent intent = new Intent("com.lx.qm.services.gzdx106.UpLoadUserInfoServices");
		act.startService(intent);
	}
	
	/** 关闭上传用户数据服务 **/
	public static void closeUpdateUserInfoService(Context act) {
		Intent intent = new Intent("com.lx.qm.services.gzdx106.UpLoadUserInfoServices");
		act.stopService(intent);
	}
	
	/** 手动启动PushServices **/
	public static void startNowService(Context act,Intent intent) {
		// Replaces any action already on the caller's intent but keeps its extras, so callers fill
		// in the extras before calling this.
		intent.setAction("com.lx.qm.push.gzdx106.PushServices");
		act.startService(intent);
	}
	
	
	/** 上传发现里面的消息服务 **/
	public static void openUpLoadFindService(Activity act,PublishMsgBean publishFindBean) {
		Intent intent = new Intent("com.lx.qm.services.gzdx106.UpLoadFindServices");
		Bundle bundle = new Bundle();
		// PublishMsgBean travels as a Serializable under "pushlistBean", the key
		// UpLoadFindServices reads with getSerializableExtra.
		bundle.putSerializable("pushlistBean", publishFindBean);
		intent.putExtras(bundle);
		act.startService(intent);
	}
	
	/** 关闭上传发现里面的消息服务 **/
	public static void closeUpLoadFindService(Activity act) {
		Intent intent = new Intent("com.lx.qm.services.gzdx106.UpLoadFindServices");
		act.stopService(intent);
	}
	
	/** 打开消息服务 **/
	public static void openMsgService(Activity act,int tips_type,String max_reprot_id,String lable) {
		Intent intent = new Intent("com.lx.qm.services.gzdx106.MsgServices");
		yLog.d("MsgServices", "max_reprot_id:"+max_reprot_id+
				"\ntips_type:"+tips_type+
				"\nlable:"+lable);
		// The extra keys are spelled exactly as the receiving service expects, including
		// "max_reprot_id" and "lable".
		intent.putExtra("tips_type", tips_type);
		intent.putExtra("max_reprot_id", max_reprot_id);
		intent.putExtra("lable", lable);
		act.startService(intent);
	}
	
	/** 关闭消息服务 **/
	public static void closeMsgService(Activity act) {
		Intent intent = new Intent("com.lx.qm.services.gzdx106.MsgServices");
		act.stopService(intent);
	}
}
