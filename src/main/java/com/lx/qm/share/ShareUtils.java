/*
 * Posts a text, optionally with an image, to Sina Weibo, Tencent Weibo and Renren, and reports
 * each platform's outcome by broadcast. Callers first set the content, the image path or URL and
 * the upload bean through the setters, then call sharePic or shareText, which run each selected
 * platform on a new background thread. Each platform writes to its own ShareResultBean: -1 when
 * not selected, 1 on success, 0 on failure. Tencent calls finish on the worker thread, while Sina
 * and Renren outcomes arrive through listeners. The worker thread sends one "share_ok" broadcast
 * at its end, and each Sina or Renren failure listener sends another.
 */
package com.lx.qm.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.frame.utils.yLog;
import com.frame.utils.yShareFileUtils;
import com.frame.utils.ySysInfoUtils;
import com.lx.qm.bean.UpLoadBean;
import com.lx.qm.bean.UpLoadResultBean;
import com.lx.qm.info.Constant;
import com.lx.qm.utils.BussinessUtils;
import com.renren.api.connect.android.AsyncRenren;
import com.renren.api.connect.android.Renren;
import com.renren.api.connect.android.common.AbstractRequestListener;
import com.renren.api.connect.android.exception.RenrenError;
import com.renren.api.connect.android.photos.PhotoUploadRequestParam;
import com.renren.api.connect.android.photos.PhotoUploadResponseBean;
import com.renren.api.connect.android.status.StatusSetRequestParam;
import com.renren.api.connect.android.status.StatusSetResponseBean;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class ShareUtils {
	
	/**
	 * Holds the saved QQ token, token secret and openId. It is replaced on every sharePic or
	 * shareText call, read by initQQWeiBo and cleared when QQ answers ret "3".
	 */
	private yShareFileUtils mShareFileUtils;
	
	/**上下文*/
	private Context mContext;
	
	/**
	 * Platform codes that setMessageShare uses to pick which result bean goes into the broadcast.
	 */
	public static final int SINA=1;
	
	public static final int QQ=2;
	
	public static final int RENREN=3;

	/**上传微博内容*/
	private String mContent;
	
	/**图片路径*/
	private String bimapPath;
	
	/**图片地址*/
	private String imgUrl;
	
	/**
	 * 人人分享所需图本地片路径
	 */
	private String renrenPath;
	
	private Handler mHandler;
	
	private TAPI qqAPI;
	
	private OAuthV2 oAuth;
	
	public static final int SHARE_OVER=200;
	
	/**
	 * One bean per platform, created once in the constructor and reused by later shares. The
	 * worker thread and the SDK listeners both write to them.
	 */
	private ShareResultBean shareSinaResultBean,renrenResultBean,qqResultBean;
	
	private UpLoadBean upLoadBean;
	
	public ShareUtils(Context context){
		mContext=context;
		shareSinaResultBean=new ShareResultBean();
		renrenResultBean=new ShareResultBean();
		qqResultBean=new ShareResultBean();
	}
	
	/**
	 * Only sharetype and the chosen platform bean go into the broadcast; the UpLoadResultBean and
	 * its upload bean stay local. A type other than the three codes leaves shareResultBean null,
	 * so the extra is null. Constant.BROADCAST_PERMISSION limits delivery to receivers that hold
	 * that permission.
	 */
	private void setMessageShare(String sharetype,int type){
		UpLoadResultBean resultBean=new UpLoadResultBean();
		resultBean.upLoadBean=upLoadBean;
		if(type==SINA){
			resultBean.shareResultBean=shareSinaResultBean;
		}else if(type==QQ){
			resultBean.shareResultBean=qqResultBean;
		}else if(type==RENREN){
			resultBean.shareResultBean=renrenResultBean;
		}
		Intent mIntent = new Intent("share_ok");
		Bundle mBundle=new Bundle();
		mBundle.putString("sharetype", sharetype);
		mBundle.putSerializable("sharesultbean", resultBean.shareResultBean);
		mIntent.putExtras(mBundle);
		mContext.sendBroadcast(mIntent, Constant.BROADCAST_PERMISSION);
	}
	
	/**
	 * Flags are Boolean wrappers, so a null flag throws NullPointerException when it is unboxed on
	 * the worker thread. Platforms run in the order Sina, Renren, QQ.
	 */
	public void sharePic(final Context context,final Handler handler,
			final Boolean platformOne,final Boolean platformTwo,final Boolean platformThree
			, yShareFileUtils shareFileUtils){
		mShareFileUtils=shareFileUtils;
		mHandler = handler;
		new Thread(new Runnable(){

			@Override
			public void run() {
				yLog.i("imageUrl", "imgUrl:"+imgUrl);
				if(platformOne){
					//分享给新浪
					sharePicSina(context);
				}else{
					shareSinaResultBean.sina_share = -1;
				}
				if(platformThree){
					sharePicRenRen(context);
				}else{
					renrenResultBean.renren_share = -1;
				}
				if(platformTwo){
					sharePicQQ();
				}else{
					qqResultBean.qq_share = -1;
				}
				// The closing broadcast carries qqResultBean, which the synchronous QQ call has
				// already filled. The Sina and Renren beans are set by listeners, which may run
				// after this broadcast.
				setMessageShare("share",QQ);
			
			}
			
		}).start();
		
	}
	
	/**
	 * Same flow as sharePic, in the order Sina, QQ, Renren, without an image. mHandler is not set
	 * here.
	 */
	public void shareText(final Context context,final Handler handler
			,final Boolean platformOne,final Boolean platformTwo,final Boolean platformThree
			, yShareFileUtils shareFileUtils)
	{
		mShareFileUtils=shareFileUtils;
		new Thread(new Runnable(){

			@Override
			public void run() {
				
				if(platformOne){
					shareTextSina(context);
				}else{
					shareSinaResultBean.sina_share = -1;
				}
				if(platformTwo){
					shareTextQQ();
				}else{
					qqResultBean.qq_share = -1;
				}
				if(platformThree){
					updateRenRenState(context);
				}else{
					renrenResultBean.renren_share = -1;
				}
			
				// Here the closing broadcast carries shareSinaResultBean, which may still be unset
				// if the Sina listener has not fired yet.
				setMessageShare("share",SINA);
			
			}
			
		}).start();;
		
	}
	
	/***
	 * 	SINA WEIBO
	 */
	private void sharePicSina(Context context){
		// A non-null imgUrl shares the image by remote URL; otherwise the local file at bimapPath
		// is uploaded.
		if(imgUrl!=null){
			StatusesAPI statusesAPI = new StatusesAPI(AccessTokenKeeper
					.readAccessToken(context));
			statusesAPI.uploadUrlText(mContent , imgUrl, null, null, new SinaShareCallBackListener());
		}else{
			StatusesAPI statusesAPI = new StatusesAPI(AccessTokenKeeper
					.readAccessToken(context));
			statusesAPI.upload(mContent, bimapPath, null, null,
					new SinaShareCallBackListener());
		}
    }  
	
	private void shareTextSina(Context context){
		StatusesAPI statusesAPI = new StatusesAPI(AccessTokenKeeper
				.readAccessToken(context));
		statusesAPI.update(mContent,
				null, null, new SinaShareCallBackListener());
	}
	
	
	/***
	 * 	QQ WEIBO
	 */
	
	
	/**
	 * @Description: 分享本地图片
	 */
	private void sharePicQQ(){
		// initQQWeiBo must run first so that oAuth holds the tokens saved in mShareFileUtils.
		initQQWeiBo();
		qqAPI = new TAPI("2.a");
		try {
			yLog.i("imageUrl", "bimapPath:"+bimapPath);
			String response = qqAPI.addPic(oAuth,"json",mContent,"127.0.0.1",bimapPath);
			JSONObject  myjson = new JSONObject(response); 
			// myjson is never null after the constructor. A response without "ret" leaves
			// qqResultBean unchanged, so it keeps whatever value an earlier share or the
			// constructor left. Unparseable JSON goes to the catch.
			if (myjson!=null&&response.contains("ret")) {
				String ret = myjson.getString("ret");
				if(ret!=null&&ret.equals("0")){
					qqResultBean.setQq_share(1, "@ok@");
				}else if(ret!=null&&ret.equals("3")){
					// 清除已保存的QQ授权信息
					qqResultBean.setQq_share(0, "response:"+response);
					// Clearing these three keys makes the next initQQWeiBo read empty tokens.
					mShareFileUtils.setString(ShareConstant.qq_token, null);
					mShareFileUtils.setString(ShareConstant.qq_tokenSecret, null);
					mShareFileUtils.setString(ShareConstant.qq_openId, null);
				}else{
					qqResultBean.setQq_share(0, "response:"+response);
				}
			}   
		} catch (Exception e) {
			qqResultBean.setQq_share(0, "error:"+BussinessUtils.getExceptionStr(e));
		}
		// Runs after both success and a caught failure, so the connection is released either way.
		qqAPI.shutdownConnection();
	}
	
	/**
	 * @Description: 分享纯文本
	 */
	private void shareTextQQ(){
		// Mirrors sharePicQQ, using add without an image. The ret handling is the same: "0"
		// succeeds, "3" clears the saved tokens, anything else fails.
		initQQWeiBo();
		qqAPI = new TAPI("2.a");
		try {
			String response = qqAPI.add(oAuth,"json",mContent,"127.0.0.1");
			JSONObject  myjson = new JSONObject(response); 
			if (myjson!=null&&response.contains("ret")) {
				String ret = myjson.getString("ret");
				if(ret!=null&&ret.equals("0")){
					qqResultBean.setQq_share(1, "@ok@");
				}else if(ret!=null&&ret.equals("3")){
					// 清除已保存的QQ授权信息
					qqResultBean.setQq_share(0, "response:"+response);
					mShareFileUtils.setString(ShareConstant.qq_token, null);
					mShareFileUtils.setString(ShareConstant.qq_tokenSecret, null);
					mShareFileUtils.setString(ShareConstant.qq_openId, null);
				}else{
					qqResultBean.setQq_share(0, "response:"+response);
				}
			}    
		} catch (Exception e) {
			qqResultBean.setQq_share(0, "error:"+BussinessUtils.getExceptionStr(e));
		}
		qqAPI.shutdownConnection();
	}

	private void initQQWeiBo(){
		// oAuth is rebuilt before every QQ request from the current stored values, so a token
		// cleared by ret "3" is not reused.
		oAuth = new OAuthV2("http://share.example");
		oAuth.setClientId(ShareConstant.qq_App_Key);
		oAuth.setClientSecret(ShareConstant.qq_App_Secret);
		oAuth.setAccessToken(mShareFileUtils.getString(ShareConstant.qq_token, ""));
		oAuth.setOpenid(mShareFileUtils.getString(ShareConstant.qq_openId, ""));
		oAuth.setOpenkey(mShareFileUtils.getString(ShareConstant.qq_tokenSecret, ""));
	}
	
	/**
	 * @Description: 分享图片到人人
	 */
	private void sharePicRenRen(Context context){
		// The upload uses a fixed cache file under the SD path, not bimapPath or renrenPath.
		PhotoUploadRequestParam photoParam = new PhotoUploadRequestParam();
		photoParam.setCaption(mContent);
		String localPath=ySysInfoUtils.getSDPath()
				+ "/qm3.0/imagecache/share.jpg";
		yLog.i("imageUrl", "renren:"+localPath);
		File file=null;
		try{
			file=new File(localPath);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		// If the file is missing, no request is sent, renrenResultBean keeps its earlier state and
		// no Renren broadcast follows.
		if(file!=null&&file.exists()){						
			photoParam.setFile(file);
			Renren renren=new Renren(ShareConstant.renren_App_Key, ShareConstant.renren_App_Secret,
					ShareConstant.renren_App_Id, context);
			AsyncRenren aRenren=new AsyncRenren(renren);
			aRenren.publishPhoto(photoParam,
					new RenRenPicShareCallBackListener(context));
		}
	}
	
	private void updateRenRenState(Context context){
		// Posts mContent as a Renren status; the outcome arrives in
		// RenRenTextShareCallBackListener.
		StatusSetRequestParam statusParam = new StatusSetRequestParam(mContent);
		Renren renren=new Renren(ShareConstant.renren_App_Key, ShareConstant.renren_App_Secret,
				ShareConstant.renren_App_Id, context);
		AsyncRenren aRenren=new AsyncRenren(renren);
		aRenren.publishStatus(statusParam,
				new RenRenTextShareCallBackListener(context), true);
	}
	
	// CALLBACK
	/**
	 * @ClassName: SinaShareCallBackListener
	 * @Description:   回调
	 */
	class SinaShareCallBackListener implements RequestListener {
		/**
		 * Success only marks the bean and sends no broadcast of its own. Both failure paths record
		 * the message and broadcast right away under SINA.
		 */
		@Override
		public void onComplete(String response) {
			shareSinaResultBean.setSina_share(1, "@ok");
		}

		@Override
		public void onIOException(IOException e) {
			yLog.i("serviceId", e.toString());
			shareSinaResultBean.setSina_share(0, "error:"+e.getMessage());
			setMessageShare("新浪",ShareUtils.SINA);
		}

		@Override
		public void onError(WeiboException e) {
			yLog.i("serviceId", e.toString());
			shareSinaResultBean.setSina_share(0, "error:"+e.getMessage());
			setMessageShare("新浪",ShareUtils.SINA);
		}
	}
	
	/**
	 * 纯文本分享回调监听
	 */
	class RenRenTextShareCallBackListener extends AbstractRequestListener<StatusSetResponseBean>{
		/**
		 * Held only to unbind Renren when error code -7 arrives. A null context skips the
		 * unbinding but still records the failure.
		 */
		private Context rContext;
		
		public RenRenTextShareCallBackListener(Context context) {
			rContext = context;
		}
		@Override
		public void onComplete(StatusSetResponseBean responseBean) {
			renrenResultBean.setRenren_share(1, "@ok@");
		}

		@Override
		public void onFault(Throwable fault) {
			// Failures broadcast at once with the Renren bean; success only updates the bean.
			renrenResultBean.setRenren_share(0, "error:"+fault.getMessage());
			setMessageShare("人人",ShareUtils.RENREN);
		}

		@Override
		public void onRenrenError(RenrenError renrenError) {
			if (rContext!=null) {
				// Error code -7 unbinds the stored Renren account before the failure is reported.
				if (renrenError.getErrorCode()==-7) {
					BussinessUtils.cancelRenRenBind(rContext);
				}
			}
			renrenResultBean.setRenren_share(0, "error:"+renrenError.toString());
			setMessageShare("人人",ShareUtils.RENREN);
		}

	}
	/**
	 * @Description: 图片分享回调
	 */
	class RenRenPicShareCallBackListener extends AbstractRequestListener<PhotoUploadResponseBean>{
		/**
		 * Same handling as the text listener, for photo uploads.
		 */
		private Context rContext;
		
		public RenRenPicShareCallBackListener(Context context) {
			rContext = context;
		}
		
		@Override
		public void onComplete(final PhotoUploadResponseBean baseResponseBean) {// 上传成功后提示信息
			renrenResultBean.setRenren_share(1, "@ok@");
		}

		@Override
		public void onFault(Throwable fault) {
			renrenResultBean.setRenren_share(0, "error:"+fault.getMessage());
			setMessageShare("人人",ShareUtils.RENREN);
		}

		@Override
		public void onRenrenError(final RenrenError renrenError) {
			if (rContext!=null) {
				// Same -7 check as the text listener, so a photo upload failure can also unbind
				// Renren.
				if (renrenError.getErrorCode()==-7) {
					BussinessUtils.cancelRenRenBind(rContext);
				}
			}
			renrenResultBean.setRenren_share(0, "error:"+renrenError.toString());
			setMessageShare("人人",ShareUtils.RENREN);
		}

	}
	/**
	 * These fields are read when the worker thread runs, so they must be set before sharePic or
	 * shareText is called. Changing them mid-share can mix values across platforms.
	 */
	public void setUpLoadBean(UpLoadBean lUpLoadBean){
		upLoadBean=lUpLoadBean;
	}
	
	public void setmContent(String lmContent){
		mContent=lmContent;
	}
	
	public void setBimapPath(String lBimapPath){
		bimapPath=lBimapPath;
	}
	public String getmContent(){
		return mContent;
	}
	
	public String getBimapPath(){
		return bimapPath;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getRenrenPath() {
		return renrenPath;
	}

	public void setRenrenPath(String renrenPath) {
		this.renrenPath = renrenPath;
	}
	
}
