/*
 * Processes the results of asynchronous requests made through the yRequestDataMoreUtils base and
 * passes them to the handler carried by each RequestBeanForQm. For code 8000, a reply containing
 * "success" is checked against a stored etag. The code then parses either the cached copy or the
 * fresh reply, and saves a fresh reply to the cache. Other replies are parsed as ErrorBean. Error
 * code "30" clears the stored login values and posts to exceptionHandler, which opens a dialog
 * through showExitDialog that closes the app. One lazily created static instance is shared.
 */
package com.lx.qm.net;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.net.yRequestDataMoreUtils;
import com.frame.page.yBaseActivity;
import com.frame.utils.yIOUitls;
import com.frame.utils.yLog;
import com.frame.utils.ySysInfoUtils;
import com.lx.qm.base.CustomDialog;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.ErrorBean;
import com.lx.qm.bean.ReturnBean;
import com.lx.qm.gzdx106.R;
import com.lx.qm.handler.ErrorHandler;
import com.lx.qm.handler.EtagHandler;
import com.lx.qm.utils.BussinessUtils;

/**
 * 异步请求数据
 */
public class RequestDataMoreFromQm extends yRequestDataMoreUtils{
	
	 public static RequestDataMoreFromQm mRequestDataMoreFromQm;  
	 
	 /**
	  * Creates the instance on the first call and returns that same object on later calls.
	  */
	 public static RequestDataMoreFromQm getInstanceOfRequestDataSingle(){
		 if(mRequestDataMoreFromQm==null){
			 mRequestDataMoreFromQm=new RequestDataMoreFromQm();
		 }
		 return mRequestDataMoreFromQm;
	 }
	 
	 private RequestDataMoreFromQm(){ 
		 
		 
	 }
	 
	 
	 /**
	  *  从服务器获取数据
	  */
	 public void requestDataFromServer(RequestBeanForQm nRequestBean){
		 // Results of this call are handled by the callBackForPage override below.
		 requestDataMore(nRequestBean);
	 }
	
	/**
	 * Left empty, so messages routed here are ignored.
	 */
	@Override
	public void callBackProcess(Message nMsg) {
		
	}
	
	
	@Override
	public void callBackForPage(Message msg) {
		RequestBeanForQm requestBean=(RequestBeanForQm)msg.obj;
		yLog.i("netdata", requestBean.cacheName+" data= "+requestBean.mReturnDataStr);
		// Only 8000 is processed here. 8002 to 8004 are forwarded unchanged, and 8001 and 8005 do
		// nothing.
		switch(msg.what){
			case 8000://请求成功
				//获取正常数据
				if( requestBean.mReturnDataStr.contains("success")){
					
					// Success is a substring test, so any reply text containing "success" takes
					// this path.
					try{
						// EtagHandler is used only to read the etag of the reply.
						ReturnBean returnBean=(ReturnBean) new EtagHandler().parseJSON(requestBean.mReturnDataStr);
						
						String localEtag=null;
						
						// With a null or empty cacheName, localEtag stays null, so the cache is
						// never read or written.
						if(requestBean.cacheName!=null&&requestBean.cacheName.length()>0){
						//读取相应的缓存文件
							localEtag=BussinessUtils.readFileByLines(ySysInfoUtils.getSDPath()+"/qm3.0/file/data/gzdx106/", requestBean.cacheName+".etag");
						
						}
						// The cache is used only when the etag is non-empty and equals the stored
						// one and the .data file is non-empty. For example, server "a1" with
						// stored "a1" parses the file. If the .data file is empty, the code falls
						// back to parsing the reply.
						String localContent=null;
						//如果返回的etag与本地的相同
						if(returnBean.etag.length()>0&&returnBean.etag.equals(localEtag)){
							//相同则读取数据
							localContent=BussinessUtils.readFileByLines(ySysInfoUtils.getSDPath()+"/qm3.0/file/data/gzdx106/", requestBean.cacheName+".data");
							
							
						}
						//如果取出的数据有值，则直接返回
						if(localContent!=null&&localContent.length()>0){
							//解析缓存的数据
							requestBean.returnObj=requestBean.mBaseHandler.parseJSON(localContent);
							// This marks the result as cached so receivers can tell it apart from
							// a fresh reply.
							requestBean.isFromCache=true;
							yLog.i("netdata", requestBean.cacheName+"数据来自缓存");
						}else{
							//解析返回的数据
							requestBean.returnObj=requestBean.mBaseHandler.parseJSON(requestBean.mReturnDataStr);
							
							
							//如果返回的数据和本地的数据不相同，则缓存
							if(returnBean.etag.length()>0&&(!returnBean.etag.equals(localEtag))&&requestBean.cacheName!=null&&requestBean.cacheName.length()>0){
								// Both files are overwritten, not appended, with the etag written
								// before the data.
								yIOUitls.saveStrToSD(ySysInfoUtils.getSDPath()+"/qm3.0/file/data/gzdx106/", requestBean.cacheName+".etag", false, returnBean.etag);
								yIOUitls.saveStrToSD(ySysInfoUtils.getSDPath()+"/qm3.0/file/data/gzdx106/", requestBean.cacheName+".data", false, requestBean.mReturnDataStr);
							
							}
						}
						
						
						// This runs after either branch, so the caller gets 8000 whether the data
						// came from the cache or the network.
						Message nMsg=new Message();
						nMsg.obj=requestBean;
						nMsg.what=8000;
						requestBean.mHandler.sendMessage(nMsg);
						
					}catch(Exception ex){
						ex.printStackTrace();
						// The stack trace is saved together with the request URL, and only when it
						// is non-empty.
						String erroLog=BussinessUtils.getExceptionStr(ex);
						if(erroLog!=null&&erroLog.length()>0){
							BussinessUtils.saveLog(requestBean.mContext, requestBean.mUrl, "解析异常", erroLog);
						}
						Message nMsg=new Message();
						nMsg.obj=requestBean;
						nMsg.what=8005;
						requestBean.mHandler.sendMessage(nMsg);
						
					}
				}else{
					//获取错误数据
					try{
						// returnObj holds the ErrorBean so that handlers and the dialog can read
						// its code.
						ErrorBean errorBean=(ErrorBean) new ErrorHandler().parseJSON(requestBean.mReturnDataStr);
						
						requestBean.returnObj=errorBean;
						
						// Code "30" sends nothing to requestBean.mHandler. If the context is not a
						// QmBaseActivity, nothing is sent anywhere.
						if("30".equals(errorBean.code)){//提示登录失效
							
							if(requestBean.mContext instanceof QmBaseActivity){
								//将主动使用的参数清空
								((QmBaseActivity) requestBean.mContext).mShareFileUtils.setString("usertoken_3", "");
								((QmBaseActivity) requestBean.mContext).mShareFileUtils.setString("u_user_id_3", "");
							
								
								//如果登录过期，提示
								Message nMsg=new Message();
								nMsg.obj=requestBean;
								nMsg.what=0;
								// Posting through exceptionHandler means the dialog is built in
								// handleMessage, not inside this callback.
								exceptionHandler.sendMessage(nMsg);
							}
							
						}else{//返回错误码
							
							Message nMsg=new Message();
							nMsg.obj=requestBean;
							nMsg.what=8005;
							requestBean.mHandler.sendMessage(nMsg);
							
						}
					}catch(Exception ex){
						ex.printStackTrace();
						Message nMsg=new Message();
						nMsg.obj=requestBean;
						nMsg.what=8005;
						requestBean.mHandler.sendMessage(nMsg);
					}
				}
				
				break;
			case 8001:
				break;
			case 8002://请求异常
				// The original message object is passed on without being copied.
				requestBean.mHandler.sendMessage(msg);
				
				break;
			case 8003://请求异常
				requestBean.mHandler.sendMessage(msg);
				
				break;
			case 8004://请求异常
				requestBean.mHandler.sendMessage(msg);
				
				break;
			case 8005://请求异常
				
				
				break;
		 
		
		
		
		}
		
	}
	
	 /**
	  * 提示框
	  */
		public 	void showExitDialog(final Context context,String content,String sureName) {

			// Any context that is not a QmBaseActivity, null included, returns without a dialog,
			// as does an mPageState above 4.
			if(context instanceof QmBaseActivity){
				if (context == null 
						|| ((yBaseActivity) context).mPageState > 4) {
					return;
				}
			}else{
				return;
			}
			//隐藏加载条
			((QmBaseActivity) context).hideLoading();
			final CustomDialog dialog=new CustomDialog(context, R.style.dialog);
			// The dialog is shown before its content view is set.
			dialog.show();
			View view = LayoutInflater.from(context).inflate(R.layout.dialog, null);
			dialog.setContentView(view);
		
			ImageView imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
			imgIcon.setVisibility(View.GONE);
			imgIcon.setImageResource(R.drawable.img_tips_error);
			TextView txtMsg = (TextView) view.findViewById(R.id.txtMsg);
			View viewLine=view.findViewById(R.id.viewLine);
			
			Button  btnSure= (Button) view.findViewById(R.id.btnSure);
			RelativeLayout  sureLayout=(RelativeLayout) view.findViewById(R.id.sureLayout);
		
			
			RelativeLayout  cancelLayout=(RelativeLayout) view.findViewById(R.id.cancelLayout);
			// The cancel area is hidden, leaving at most the single confirm button.
			cancelLayout.setVisibility(View.GONE);
			txtMsg.setText(content);
			
			
			// An empty sureName hides the button and its divider, so only the listed keys can
			// close the dialog.
			if(sureName.length()>0){
				btnSure.setText(sureName);
			}else{
				sureLayout.setVisibility(View.GONE);
				viewLine.setVisibility(View.GONE);
			}
			
			
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
		    	@Override
		        public boolean onKey(DialogInterface dialog, int keyCode,
		                KeyEvent event) {
		    		// Back, home, menu and search all cancel the dialog and exit the app.
		    		// Returning false leaves the event unconsumed.
		    		if(keyCode == KeyEvent.KEYCODE_BACK||keyCode ==KeyEvent.KEYCODE_HOME||keyCode ==KeyEvent.KEYCODE_MENU||keyCode ==KeyEvent.KEYCODE_SEARCH){
		    			dialog.cancel();
		    			//自关闭已有的所有Activity
		    			((QmBaseActivity) context).exitApp();
		    		}
		            return false;
		    	}
		    });
			
		    // The button clears the same login values as code "30" before exiting.
		    btnSure.setOnClickListener(new View.OnClickListener() {
		    	@Override
		    	public void onClick(View v) {
		    		dialog.cancel();
					//将主动使用的参数清空
					((QmBaseActivity) context).mShareFileUtils.setString("usertoken_3", "");
					((QmBaseActivity) context).mShareFileUtils.setString("u_user_id_3", "");
					
		    		//自关闭已有的所有Activity
		    		((QmBaseActivity) context).exitApp();
		    		
		    	}
		    });
		}
			
			/**
			  * 提示框处理
			  */
			final  Handler exceptionHandler=new Handler(){

				@Override
				public void handleMessage(Message msg) {
					RequestBeanForQm requestBean=(RequestBeanForQm)msg.obj;
					// The casts expect the ErrorBean and QmBaseActivity set at code "30". The
					// error code becomes the message text, and "退出" becomes the button label.
					showExitDialog((QmBaseActivity) requestBean.mContext,((ErrorBean) requestBean.returnObj).code, "退出");
					
				}
				
			};
   
}
