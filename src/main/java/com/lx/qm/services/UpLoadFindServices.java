/*
 * Uploads publish messages one at a time from a queue. onStartCommand appends each incoming bean
 * to publishFindList and calls publishFindMsg. publishFindMsg sends only the head of the list, and
 * only while isPublishing is false, so two requests never overlap. The handler takes the result
 * (what 8000 for success, 8001 to 8005 for failure), sends a broadcast chosen by report_type,
 * removes the head and clears isPublishing. It then sends the next item or stops the service once
 * the list is empty. A failed item is written through ULPublishMsgDbHelper before it is removed,
 * so one failure does not stall the rest of the queue.
 */
package com.lx.qm.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.frame.utils.yLog;
import com.frame.utils.yShareFileUtils;
import com.lx.qm.bean.ErrorBean;
import com.lx.qm.bean.PublishFindNewsOkBean;
import com.lx.qm.bean.PublishMsgBean;
import com.lx.qm.bean.PublishSuggestOkBean;
import com.lx.qm.db.ULPublishMsgDbHelper;
import com.lx.qm.gzdx106.R;
import com.lx.qm.info.Constant;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.utils.RequestForFile;

import java.io.Serializable;
import java.util.ArrayList;

public class UpLoadFindServices extends Service{
	
	private final String TAG = "UpLoadFindServices";
	
	/**
	 * Index 0 is the item in flight; it stays in the list until the handler processes its result,
	 * which is how the handler knows which message finished.
	 */
	private ArrayList<PublishMsgBean> publishFindList = new ArrayList<PublishMsgBean>();
	
	private yShareFileUtils mShareFileUtils;
	private RequestForFile mRequestForFile;
	
	/**
	 * Set just before a request is sent and cleared only in the handler, so a start that arrives
	 * mid-upload just queues its bean.
	 */
	private boolean isPublishing = false;//是否正在发布消息
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		yLog.i(TAG, "用户开始发布消息了....");
		mShareFileUtils = new yShareFileUtils();
		// Opens the "qm3.0" preferences, used both to build requests and to store fId and
		// fLocalPath after a successful publish.
		mShareFileUtils.initSharePre(this, "qm3.0", Context.MODE_PRIVATE);
	};

	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// 服务被系统重启时intent可能为null
		Serializable publishObj = intent != null ? intent.getSerializableExtra("pushlistBean") : null;
		if(publishObj != null){
			// Appended at the tail; if an upload is already running, the publishFindMsg call below
			// returns without sending and this item waits its turn.
			publishFindList.add((PublishMsgBean)publishObj);
			publishFindMsg();
		} else {
			yLog.i(TAG, "发布的消息不能为空哦～～");
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		yLog.i(TAG, "用户发布消息结束了....");
	};
	
	
	private void publishFindMsg(){
		if(!isPublishing){
			yLog.i(TAG, "有消息正在发布，您发布的内容已经加入到发布队列");
			if(publishFindList.size() > 0){
				// The head is only read here; removal waits for the handler so a failure can still
				// save this bean offline.
				PublishMsgBean publishFindBean = publishFindList.get(0);
				isPublishing = true;
				RequestBeanForQm requestBean;
				// Report type "5" is sent as feedback with the contact field; every other type
				// goes to method_report with content id, coordinates, position and label.
				if("5".equals(publishFindBean.report_type)){
					requestBean = QmNetUtils.getRequestBean(UpLoadFindServices.this, mShareFileUtils, 
							publishFindBean.report_type,
							publishFindBean.content,
							"",//pic
							publishFindBean.contact,
							R.string.method_feedback);
				} else {
					requestBean = QmNetUtils.getRequestBean(UpLoadFindServices.this, mShareFileUtils, 
							publishFindBean.report_type,
							publishFindBean.content,
							"",//pic
							publishFindBean.s_content_id,
							publishFindBean.coordinate_x,
							publishFindBean.coordinate_y,
							publishFindBean.report_position,
							publishFindBean.report_lable,
							R.string.method_report);
				}
				
				// The result of the upload is delivered to the handler below, which drives the
				// rest of the queue.
				requestBean.mHandler = handler;
				yLog.i("sendMsg", "publishFindBean.pic:"+publishFindBean.pic);
				// A null or empty pic sends a text-only multipart; otherwise the path is attached
				// as file part "pic". In both branches objbak1 and objbak2 carry the report type
				// and pic path through to the handler.
				if(publishFindBean.pic == null || publishFindBean.pic.length()<=0){
					if("5".equals(publishFindBean.report_type)){
						mRequestForFile = new RequestForFile(requestBean, R.string.method_feedback,UpLoadFindServices.this);
					} else {
						mRequestForFile = new RequestForFile(requestBean, R.string.method_report,UpLoadFindServices.this);
					}
					requestBean.objbak1 = publishFindBean.report_type;
					requestBean.objbak2 = "";
					mRequestForFile.setMultipartEntity(requestBean.mRequestDataMap);
					mRequestForFile.execute();
				} else {
					if("5".equals(publishFindBean.report_type)){
						mRequestForFile = new RequestForFile(requestBean, R.string.method_feedback,UpLoadFindServices.this);
					} else {
						mRequestForFile = new RequestForFile(requestBean, R.string.method_report,UpLoadFindServices.this);
					}
					requestBean.objbak1 = publishFindBean.report_type;
					requestBean.objbak2 = publishFindBean.pic;
					mRequestForFile.setMultipartEntiryFile("pic",publishFindBean.pic);
					mRequestForFile.setMultipartEntity(requestBean.mRequestDataMap);
					mRequestForFile.execute();
				}
			}
		}
	}
	
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 8000://消息发布成功
				yLog.i(TAG, "消息发布成功...");
				if(publishFindList.size() > 0){
					PublishMsgBean publishFindBean = publishFindList.get(0);
					Intent intent = null;
					// Maps report_type to the broadcast action: "2" interact, "3" find, "4" lost,
					// "5" feedback.
					if("2".equals(publishFindBean.report_type)){
						intent = new Intent("publish_interact_ok");
					} else if("3".equals(publishFindBean.report_type)){
						intent = new Intent("publish_find_ok");
					} else if("4".equals(publishFindBean.report_type)){
						intent = new Intent("publish_lost_ok");
					} else if("5".equals(publishFindBean.report_type)){
						intent = new Intent("publish_feedback_ok");
					} 
					RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
					String id = "";
					// The new id comes from report_id or feedback_id depending on the returned
					// bean type, and stays "" if the result is neither.
					if(requestBean.returnObj instanceof PublishFindNewsOkBean){
						PublishFindNewsOkBean publishMsgOkBean = (PublishFindNewsOkBean)requestBean.returnObj;
						id = publishMsgOkBean.report_id; 
					} else if(requestBean.returnObj instanceof PublishSuggestOkBean){
						PublishSuggestOkBean publishMsgOkBean = (PublishSuggestOkBean)requestBean.returnObj;
						id = publishMsgOkBean.feedback_id; 
					}
					
					// Stores the id joined to the report type, e.g. id "123" for type "3" is saved
					// as "123@3", with the uploaded picture path (or "") beside it.
					mShareFileUtils.setString("fId", id+"@"+requestBean.objbak1);
					mShareFileUtils.setString("fLocalPath", (String)requestBean.objbak2);
					
					// Only receivers holding Constant.BROADCAST_PERMISSION get this broadcast.
					sendBroadcast(intent, Constant.BROADCAST_PERMISSION);//发送广播告知来显示发布成功
					
					publishFindList.remove(0);//移除已发布的消息
				}
				// Must be cleared before calling publishFindMsg, which does nothing while a
				// publish is marked as running.
				isPublishing = false;
				if(publishFindList.size()>0){//还有发布的消息，可继续发送者
					yLog.i(TAG, "还有消息，继续发布消息...");
					publishFindMsg();
				} else {
					yLog.i(TAG, "消息发布成功，没有别的消息，退出发消息服务");
					stopSelf();
				}
				break;

			case 8001://发布失败
			case 8002:
			case 8003:
			case 8004:
			case 8005:
				// An ErrorBean with code "30" switches the outcome to the single
				// "publish_user_invalid" broadcast instead of the type-specific error action.
				boolean isUserInvalid = false;
				if(msg.obj != null && (msg.obj instanceof RequestBeanForQm)){
					RequestBeanForQm requestBean = (RequestBeanForQm)msg.obj;
					if(requestBean.returnObj != null && (requestBean.returnObj instanceof ErrorBean)){
						ErrorBean errorBean = (ErrorBean)requestBean.returnObj;
						if("30".equals(errorBean.code)){
							isUserInvalid = true;//用户无效
						}
					}
				}
				
				if(publishFindList.size() > 0){
					PublishMsgBean publishFindBean = publishFindList.get(0);
					// The failed bean is inserted into the offline table before it is dropped from
					// the queue.
					yLog.i(TAG, "离线消息发布失败，保存离线数据库："+ULPublishMsgDbHelper.insertULMsg(publishFindBean));
					Intent intent = null;
					if(!isUserInvalid){
						if("2".equals(publishFindBean.report_type)){
							intent = new Intent("publish_interact_error");
						} else if("3".equals(publishFindBean.report_type)){
							intent = new Intent("publish_find_error");
						} else if("4".equals(publishFindBean.report_type)){
							intent = new Intent("publish_lost_error");
						} else if("5".equals(publishFindBean.report_type)){
							intent = new Intent("publish_feedback_error");
						} 
					} else {
						intent = new Intent("publish_user_invalid");
					}
					sendBroadcast(intent, Constant.BROADCAST_PERMISSION);//发送广播告知来显示发布失败
	
					publishFindList.remove(0);//移除第一个
				}
				isPublishing = false;
				// A failure does not stop the queue; remaining items are still sent, and the
				// service stops only when the list is empty.
				if(publishFindList.size()>0){//还有发布的消息，可继续发送者
					yLog.i(TAG, "消息没有发送成功,但是还有其它消息，可以继续发送");
					publishFindMsg();
				} else {
					yLog.i(TAG, "消息发送失败,没有别的消息，退出发消息服务");
					stopSelf();
				}
				break;
			default:
				break;
			}
		}
		
	};

	
	
}
