/*
 * Builds RequestBeanForQm objects for the app's server calls. getDefaultRequestBean sets the
 * target URL from the server string resource plus the method's string resource, and fills a map of
 * common parameters taken from Constant and from the shared store. Every getRequestBean overload
 * starts from that bean. The number of String arguments the caller passes selects the overload,
 * which then switches on the resource id to add that call's arguments under call-specific names
 * and to choose the response handler. The same resource id appears in several overloads with
 * different fields and handlers, so the argument count decides what a call actually sends.
 */
package com.lx.qm.net;

import android.content.Context;

import com.frame.utils.yShareFileUtils;
import com.frame.utils.ySysInfoUtils;
import com.lx.qm.gzdx106.R;
import com.lx.qm.handler.ActiveHandler;
import com.lx.qm.handler.ActivityDetailHandler;
import com.lx.qm.handler.ActivityListHandler;
import com.lx.qm.handler.CommentHandler;
import com.lx.qm.handler.FindNewsListHandler;
import com.lx.qm.handler.HomeHandler;
import com.lx.qm.handler.InteractivityDetailHandler;
import com.lx.qm.handler.MessageHandler;
import com.lx.qm.handler.NewsDetailHandler;
import com.lx.qm.handler.NewsListHandler;
import com.lx.qm.handler.PublishFindNewsOkHandler;
import com.lx.qm.handler.PublishSuggestOkHandler;
import com.lx.qm.handler.PushHandler;
import com.lx.qm.handler.ReportTipsHandler;
import com.lx.qm.handler.ResultHandler;
import com.lx.qm.handler.SendCommentResultHandler;
import com.lx.qm.handler.ServiceHandler;
import com.lx.qm.handler.StartUpimageHandler;
import com.lx.qm.handler.SuggestHandler;
import com.lx.qm.handler.UserInfoHandler;
import com.lx.qm.handler.UserSuquListHandler;
import com.lx.qm.handler.VerUpdateHandler;
import com.lx.qm.info.Constant;
import com.lx.qm.utils.BussinessUtils;

import java.net.URLEncoder;
import java.util.HashMap;

public class QmNetUtils {
	
	/**
	 * Builds the base of every request: the URL, a fresh parameter map, and the flags
	 * isRequestByGet = false and isUrlEncode = true. Each call creates its own HashMap, so the
	 * entries an overload adds afterwards never reach other requests. The stored client id, user
	 * token and user id are read with "" passed as the default, and their keys are put into the
	 * map in every case.
	 */
	public static RequestBeanForQm getDefaultRequestBean(Context context,yShareFileUtils sharedUtil,int resid){
		RequestBeanForQm requestBean = new RequestBeanForQm();
		requestBean.mContext = context;
		
		// The two strings are joined with no separator added, so any '/' between the server
		// address and the method must already be part of one of the two resource strings.
		requestBean.mUrl = requestBean.mContext.getString(R.string.severIP)+requestBean.mContext.getString(resid);
		
		HashMap<String, String> mRequestDataMap = new HashMap<String, String>();  //公用属性在外层
		// The one-argument URLEncoder.encode uses the platform's default charset.
		mRequestDataMap.put(Constant.VER_KYE, URLEncoder.encode(Constant.VER_VALUE));          		//需要
		mRequestDataMap.put(Constant.APPKEY_KYE, URLEncoder.encode(Constant.APPKEY_VALUE));			//需要
		mRequestDataMap.put(Constant.SIGN_KYE, URLEncoder.encode(Constant.SIGN_VALUE));				//需要
		mRequestDataMap.put(Constant.SIGNMETHOD_KEY, URLEncoder.encode(Constant.SIGNMETHOD_VALUE)); 	//需要
		mRequestDataMap.put(Constant.PLATFORM_KYE, URLEncoder.encode(Constant.PLATFORM_VALUE)); 		//需要
		mRequestDataMap.put(Constant.MODEL_KYE, URLEncoder.encode(ySysInfoUtils.getModel()));			//需要
		mRequestDataMap.put(Constant.FORMAT_KYE, URLEncoder.encode(Constant.FORMAT_VALUE));			//需要
		mRequestDataMap.put(Constant.SOURCE_KYE, URLEncoder.encode(Constant.SOURCE_VALUE));			//需要
		mRequestDataMap.put(Constant.CLIENTID_KYE,URLEncoder.encode(sharedUtil.getString(Constant.CLIENTID_KYE, "")));	//需要
		mRequestDataMap.put(Constant.TTID_KYE,URLEncoder.encode(Constant.TTID_VALUE));
		mRequestDataMap.put(Constant.S_USERTOKEN, URLEncoder.encode(sharedUtil.getString(Constant.USERTOKEN, "")));
		mRequestDataMap.put(Constant.ETAG_KYE,URLEncoder.encode(Constant.ETAG_VALUE));
		mRequestDataMap.put(Constant.ACCEPT_KYE, URLEncoder.encode(Constant.ACCEPT_VALUE));
		// String.replace removes every '@' before encoding. For "106" nothing changes.
		mRequestDataMap.put(Constant.SCHOOLID_KYE, URLEncoder.encode(Constant.SCHOOLID_VALUE.replace("@", "")));
		mRequestDataMap.put(Constant.CLIENT_V_KYE, URLEncoder.encode(Constant.CLIENT_V_VALUE));   
		// Put in raw, without URLEncoder.encode, unlike the entries above.
		mRequestDataMap.put(Constant.S_SCREEN_WIDHT, Constant.S_SCREEN_WIDHT_VALUE);
		
		// Also not encoded. The register overload puts "cuser_id" again, and HashMap.put replaces
		// this value with its argument.
		mRequestDataMap.put("cuser_id", sharedUtil.getString(Constant.USER_ID, ""));
		
		requestBean.mRequestDataMap = mRequestDataMap;
		requestBean.isRequestByGet = false;
		requestBean.isUrlEncode = true;
		return requestBean;
	}
	
	
	/**
	 * For calls with no extra parameters, only the handler differs. For a resid not listed here,
	 * no handler is assigned, so the bean carries only what getDefaultRequestBean set.
	 */
	public static RequestBeanForQm getRequestBean(Context context,yShareFileUtils sharedUtil,int resid){
		RequestBeanForQm requestBean = getDefaultRequestBean(context,sharedUtil,resid);		
		switch(resid){
			case R.string.method_startupimglist : requestBean.mBaseHandler = new StartUpimageHandler(); break;
			case R.string.method_push:requestBean.mBaseHandler = new PushHandler();break;
			case R.string.method_checkversion:requestBean.mBaseHandler = new VerUpdateHandler();break;		
		}				
		return requestBean;
	}
	
	
	/**
	 * With one extra argument, only method_report_detail is handled: p1 goes out as report_ids,
	 * and other ids get no handler.
	 */
	public static RequestBeanForQm getRequestBean(Context context,yShareFileUtils sharedUtil,String p1,int resid){
		RequestBeanForQm requestBean = getDefaultRequestBean(context,sharedUtil,resid);	
		switch(resid){
			case R.string.method_report_detail:	
				requestBean.mRequestDataMap.put("report_ids", p1);
				requestBean.mBaseHandler = new MessageHandler();break;	
		}
		return requestBean;
	}
	
	
	/**
	 * With two extra arguments, method_contentDetail sends content_type and service_id but no
	 * s_content_id, and always uses ActivityDetailHandler. That differs from the three-argument
	 * overload, where the handler depends on p1.
	 */
	public static RequestBeanForQm getRequestBean(Context context,yShareFileUtils sharedUtil,String p1,String p2,int resid){
		RequestBeanForQm requestBean = getDefaultRequestBean(context,sharedUtil,resid);	
		switch(resid){
			case R.string.method_contentDetail:
				requestBean.mRequestDataMap.put("content_type", p1);
				requestBean.mRequestDataMap.put("service_id", p2);
				requestBean.mBaseHandler = new ActivityDetailHandler();break;
			// The two-argument method_checkcomments sends no content_type. The three-argument
			// overload adds it as p2.
			case R.string.method_checkcomments:	
				requestBean.mRequestDataMap.put("comment_id", p1);
				requestBean.mRequestDataMap.put("check_status", p2);
				requestBean.mBaseHandler = new ResultHandler();break;
			case R.string.method_checkfeedback:	
				requestBean.mRequestDataMap.put("feedback_id", p1);
				requestBean.mRequestDataMap.put("check_status", p2);
				requestBean.mBaseHandler = new ResultHandler();break;
			// The argument order is pageindex first, then pagesize. For example, p1 = "1", p2 =
			// "20" asks for page 1 with 20 rows.
			case R.string.method_feedbacklist:	
				requestBean.mRequestDataMap.put("pageindex", p1);
				requestBean.mRequestDataMap.put("pagesize", p2);
				requestBean.mBaseHandler = new SuggestHandler();break;
			case R.string.method_OrderService:	
				requestBean.mRequestDataMap.put("service_ids", p1);
				requestBean.mRequestDataMap.put("order_status", p2);
				requestBean.mBaseHandler = new ResultHandler();break;
		}
		return requestBean;
	}
	
	
	/**
	 * Each case maps positions differently. method_index takes pagesize as p1 and pageindex as p2,
	 * while method_newslist takes service_id as p1 and pagesize as p2. Callers must match the
	 * order of the case they target.
	 */
	public static RequestBeanForQm getRequestBean(Context context,yShareFileUtils sharedUtil,String p1,String p2,String p3,int resid){
		RequestBeanForQm requestBean = getDefaultRequestBean(context,sharedUtil,resid);	
		switch(resid){
			case R.string.method_index : 
				requestBean.mRequestDataMap.put("pagesize", p1); //每页记录数
				requestBean.mRequestDataMap.put("pageindex", p2);//页数
				requestBean.mRequestDataMap.put("order_serviceids", p3);   //排序顺序
				requestBean.mBaseHandler = new HomeHandler(); 
				break;
			case R.string.method_active:	
				requestBean.mRequestDataMap.put("mac", p1);
				requestBean.mRequestDataMap.put("imei", p2);
				requestBean.mRequestDataMap.put("ua", p3);
				// The Bluetooth address comes from BussinessUtils rather than from the arguments,
				// so this call sends four fields for three arguments.
				requestBean.mRequestDataMap.put("bluetooth_addr", BussinessUtils.getBluetoothAddress());
				requestBean.mBaseHandler = new ActiveHandler();break;		
			case R.string.method_report_tips:
				requestBean.mRequestDataMap.put("tips_type", p1);
				requestBean.mRequestDataMap.put("max_reprot_id", p2);
				requestBean.mRequestDataMap.put("lable", p3);   
				requestBean.mBaseHandler = new ReportTipsHandler();break;	
			case R.string.method_newslist: //咨讯列表
				requestBean.mRequestDataMap.put("service_id", p1);
				requestBean.mRequestDataMap.put("pagesize", p2);
				requestBean.mRequestDataMap.put("pageindex", p3);   
				requestBean.mBaseHandler = new NewsListHandler();break;	
			// With three arguments, method_suqu_info uses ActivityListHandler. The five-argument
			// overload sends content_type and lable as well and uses FindNewsListHandler instead.
			case R.string.method_suqu_info:
				requestBean.mRequestDataMap.put("service_id", p1);
				requestBean.mRequestDataMap.put("pagesize", p2);
				requestBean.mRequestDataMap.put("pageindex", p3);   
				requestBean.mBaseHandler = new ActivityListHandler();break;	
			case R.string.method_contentDetail:// 新闻
				requestBean.mRequestDataMap.put("content_type", p1);
				requestBean.mRequestDataMap.put("service_id", p2);
				requestBean.mRequestDataMap.put("s_content_id", p3);		
				// Default handler for a content type other than "0", "1" or "2". For example, p1 =
				// "3" fails all three tests below and keeps NewsDetailHandler. p1 must be non-null
				// because equals is called on it.
				requestBean.mBaseHandler = new NewsDetailHandler();
				if(p1.equals("0")){ //_content_type	新闻0，活动1，互动2
					requestBean.mBaseHandler = new NewsDetailHandler(); break;
				}
				else if(p1.equals("1")){ //活动
					requestBean.mBaseHandler = new ActivityDetailHandler();break;
				}
				else if(p1.equals("2")){  //互动
					requestBean.mBaseHandler = new InteractivityDetailHandler();break;
				}
				// Reached only when p1 matched none of the three types. The matching branches
				// break on their own.
				break;
			// Same id as the two-argument case but with content_type inserted as p2, which moves
			// check_status to p3.
			case R.string.method_checkcomments:	
				requestBean.mRequestDataMap.put("comment_id", p1);
				requestBean.mRequestDataMap.put("content_type", p2);
				requestBean.mRequestDataMap.put("check_status", p3); 
				requestBean.mBaseHandler = new ResultHandler();break;										
			case R.string.method_checkreport:	
				requestBean.mRequestDataMap.put("report_type", p1);
				requestBean.mRequestDataMap.put("report_id", p2);
				requestBean.mRequestDataMap.put("check_status", p3); 
				requestBean.mBaseHandler = new ResultHandler();break;	
			case R.string.method_NewsShareResult:	
				requestBean.mRequestDataMap.put("news_id", p1);
				requestBean.mRequestDataMap.put("share_org", p2);
				requestBean.mRequestDataMap.put("share_type", p3); 
				requestBean.mBaseHandler = new ResultHandler();break;	
		}
		return requestBean;
	}
	
	
	/**
	 * The four-argument calls put their fields in different orders. For method_serviceslist, p1 is
	 * pagesize and p2 is pageindex; for method_commentlist, p2 is pageindex and p3 is pagesize.
	 */
	public static RequestBeanForQm getRequestBean(Context context,yShareFileUtils sharedUtil,String p1,String p2,String p3,String p4,int resid){
		RequestBeanForQm requestBean = getDefaultRequestBean(context,sharedUtil,resid);	
		switch(resid){
			case R.string.method_serviceslist:
				requestBean.mRequestDataMap.put("pagesize", p1);
				requestBean.mRequestDataMap.put("pageindex", p2);
				requestBean.mRequestDataMap.put("new_student", p3);
				requestBean.mRequestDataMap.put("order_by", p4);  
				requestBean.mBaseHandler = new ServiceHandler();break;	
			// Sends s_content_id, pageindex, pagesize and content_type from p1 to p4, in that
			// order.
			case R.string.method_commentlist://获取评论
				requestBean.mRequestDataMap.put("s_content_id", p1);
				requestBean.mRequestDataMap.put("pageindex", p2);
				requestBean.mRequestDataMap.put("pagesize", p3);			
				requestBean.mRequestDataMap.put("content_type", p4);
				requestBean.mBaseHandler = new CommentHandler();break;								
			// p3 is sent as "pic" unchanged, so the caller supplies it already in the form the
			// server expects.
			case R.string.method_feedback:	//发布建议
				requestBean.mRequestDataMap.put("report_type", p1);
				requestBean.mRequestDataMap.put("content", p2);
				requestBean.mRequestDataMap.put("pic", p3);
				requestBean.mRequestDataMap.put("contact", p4); 
				requestBean.mBaseHandler = new PublishSuggestOkHandler();break;	
		}
		return requestBean;
	}
	
	/**
	 * Handles only method_register, mapping fifteen positional arguments (p1 to p9, then pa to pf)
	 * to user profile fields in order.
	 */
	public static RequestBeanForQm getRequestBean(Context context,yShareFileUtils sharedUtil,String p1,String p2,String p3,String p4,String p5,String p6,String p7,String p8,String p9,String pa,String pb,String pc,String pd,String pe,String pf,int resid){
		RequestBeanForQm requestBean = getDefaultRequestBean(context,sharedUtil,resid);	
		switch(resid){
			case R.string.method_register : 
				requestBean.mRequestDataMap.put("user_name", p1);
				requestBean.mRequestDataMap.put("user_code", p2);
				requestBean.mRequestDataMap.put("user_pic", p3); 
				// HashMap.put replaces the cuser_id that getDefaultRequestBean read from the
				// store, so registration sends p4 instead.
				requestBean.mRequestDataMap.put("cuser_id", p4);   
				requestBean.mRequestDataMap.put("user_gender", p5);
				requestBean.mRequestDataMap.put("user_number", p6);   
				requestBean.mRequestDataMap.put("department", p7); 
				requestBean.mRequestDataMap.put("user_phone", p8);   
				requestBean.mRequestDataMap.put("school_time", p9); 
				requestBean.mRequestDataMap.put("qq", pa);   
				requestBean.mRequestDataMap.put("msn", pb);
				requestBean.mRequestDataMap.put("email", pc);   
				requestBean.mRequestDataMap.put("user_hometown", pd); 
				requestBean.mRequestDataMap.put("user_interest", pe);   
				requestBean.mRequestDataMap.put("user_league", pf); 
				requestBean.mBaseHandler = new UserInfoHandler(); 
				break;
		}
		return requestBean;
	}
	
	/**
	 * With five arguments, method_suqu_info sends content_type and lable and uses
	 * FindNewsListHandler. method_addcomment sends the comment text with its target user and
	 * content type.
	 */
	public static RequestBeanForQm getRequestBean(Context context,yShareFileUtils sharedUtil,String p1,String p2,String p3,String p4,String p5,int resid){
		RequestBeanForQm requestBean = getDefaultRequestBean(context,sharedUtil,resid);	
		switch(resid){
			case R.string.method_suqu_info :
				requestBean.mRequestDataMap.put("service_id", p1);
				requestBean.mRequestDataMap.put("content_type", p2);
				requestBean.mRequestDataMap.put("lable", p3);
				requestBean.mRequestDataMap.put("pagesize", p4); 
				requestBean.mRequestDataMap.put("pageindex", p5);			
				requestBean.mBaseHandler = new FindNewsListHandler();break;		
			case R.string.method_addcomment: //增加评论
				requestBean.mRequestDataMap.put("s_content_id", p1);
				requestBean.mRequestDataMap.put("comments", p2);
				requestBean.mRequestDataMap.put("to_userid", p3);
				requestBean.mRequestDataMap.put("to_username", p4); 
				requestBean.mRequestDataMap.put("content_type", p5);		
				requestBean.mBaseHandler = new SendCommentResultHandler();break;								
		}
		return requestBean;
	}
	
	public static RequestBeanForQm getRequestBean(Context context,yShareFileUtils sharedUtil,String p1,String p2,String p3,String p4,String p5,String p6,int resid){
		return getDefaultRequestBean(context,sharedUtil,resid);
	}
	
	/**
	 * Handles only method_report (publishing content): p1 to p8 are sent as type, text, picture,
	 * content id, x and y coordinates, position and label.
	 */
	public static RequestBeanForQm getRequestBean(Context context,yShareFileUtils sharedUtil,String p1,String p2,String p3,String p4,String p5,String p6,String p7,String p8,int resid){
		RequestBeanForQm requestBean = getDefaultRequestBean(context,sharedUtil,resid);	
		switch(resid){
			case R.string.method_report: //发布内容
				requestBean.mRequestDataMap.put("report_type", p1); 
				requestBean.mRequestDataMap.put("content", p2);
				requestBean.mRequestDataMap.put("pic", p3);
				requestBean.mRequestDataMap.put("s_content_id", p4);  
				requestBean.mRequestDataMap.put("coordinate_x", p5);					
				requestBean.mRequestDataMap.put("coordinate_y", p6);
				requestBean.mRequestDataMap.put("report_position", p7); 
				requestBean.mRequestDataMap.put("report_lable", p8);  
				requestBean.mBaseHandler = new PublishFindNewsOkHandler();break;							
		}
		return requestBean;
	}
	
	/**
	 * Handles only method_reportlist. Here p3 is coordinate_y and p4 is coordinate_x, the opposite
	 * order to method_report, where p5 is x and p6 is y.
	 */
	public static RequestBeanForQm getRequestBean(Context context,yShareFileUtils sharedUtil,String p1,String p2,String p3,String p4,String p5,String p6,String p7,String p8,String p9,int resid){
		RequestBeanForQm requestBean = getDefaultRequestBean(context,sharedUtil,resid);	
		switch(resid){
			case R.string.method_reportlist:
				requestBean.mRequestDataMap.put("s_content_id", p1);
				requestBean.mRequestDataMap.put("report_type", p2); 
				requestBean.mRequestDataMap.put("coordinate_y", p3);
				requestBean.mRequestDataMap.put("coordinate_x", p4);
				requestBean.mRequestDataMap.put("lable", p5); 
				requestBean.mRequestDataMap.put("order_by", p6);           //排序顺序
				requestBean.mRequestDataMap.put("pageindex", p7); 
				requestBean.mRequestDataMap.put("pagesize", p8);
				// report_userid is taken from p9, so the last argument picks whose reports are
				// listed.
				requestBean.mRequestDataMap.put("report_userid", p9);	
				requestBean.mBaseHandler = new UserSuquListHandler();break;		
		}
		return requestBean;
	}
	
}
