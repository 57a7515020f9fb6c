/*
 * Uploads the stored user profile once per service instance. onCreate opens the "qm3.0"
 * preferences and calls updateUserInfo, which builds a register request from saved user fields and
 * sends it as multipart. The local head picture is attached as "user_pic" when a path is stored.
 * The handler records the outcome in the "updateUserInfo" flag and stops the service either way.
 * Because the upload starts from onCreate, repeated start calls while it is running do not send it
 * again.
 */
package com.lx.qm.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.frame.utils.yLog;
import com.frame.utils.yShareFileUtils;
import com.lx.qm.gzdx106.R;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.utils.RequestForFile;

public class UpLoadUserInfoServices extends Service{
	
	private final String TAG = "UpLoadUserInfoServices";
	
	private yShareFileUtils mShareFileUtils;
	private RequestForFile mRequestForFile;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		yLog.i(TAG, "上传用户资料服务开始了....");
		mShareFileUtils = new yShareFileUtils();
		mShareFileUtils.initSharePre(this, "qm3.0", Context.MODE_PRIVATE);
		
		updateUserInfo();
	};

	private void updateUserInfo() {
		// Gender is stored as an int and sent as text, e.g. 1 becomes "1"; a missing value
		// defaults to 0 and is sent as "0".
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this, mShareFileUtils, 
				mShareFileUtils.getString("u_user_name",""),
				mShareFileUtils.getString("u_user_code",""),
				"",
				mShareFileUtils.getString("u_user_id_3",""),
				mShareFileUtils.getInt("u_user_gender",0)+"",
				"",
				mShareFileUtils.getString("u_user_depart",""),
				mShareFileUtils.getString("", ""),
				mShareFileUtils.getString("u_user_time",""),
				"", "" , "", "", "", "",
				R.string.method_register);
		requestBean.mHandler = handler;
		
		String headPicPath = mShareFileUtils.getString("u_user_local_pic", "");
		yLog.i("sendMsg", "headPicPath:"+headPicPath);
		// An empty or missing picture path sends only the text fields; otherwise the file at that
		// path is added as part "user_pic".
		if(headPicPath == null || headPicPath.length() <=0){
			mRequestForFile = new RequestForFile(requestBean,
					R.string.method_register,
					UpLoadUserInfoServices.this);
			mRequestForFile.setMultipartEntity(requestBean.mRequestDataMap);
			mRequestForFile.execute();
		} else {

			mRequestForFile = new RequestForFile(requestBean,
					R.string.method_register,
					UpLoadUserInfoServices.this);
			mRequestForFile.setMultipartEntiryFile("user_pic", headPicPath);
			mRequestForFile.setMultipartEntity(requestBean.mRequestDataMap);
			mRequestForFile.execute();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		yLog.i(TAG, "上传用户资料服务结束了....");
	};
	
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 8000://资料上传成功
				yLog.i(TAG, "资料上传成功....");
				// false marks the profile as uploaded; the failure branch sets true so the pending
				// upload stays recorded in preferences.
				mShareFileUtils.setBoolean("updateUserInfo", false);
				stopSelf();
				break;
			case 8001://资料上传失败
			case 8002:
			case 8003:
			case 8004:
			case 8005:
				yLog.i(TAG, "资料上传失败....");
				mShareFileUtils.setBoolean("updateUserInfo", true);
				stopSelf();
				break;
			default:
				break;
			}
		};
	};
	
	
	
}
