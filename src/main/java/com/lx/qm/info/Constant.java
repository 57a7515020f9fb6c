/*
 * Holds the string keys, fixed values and a few changeable settings that the app shares: request
 * parameter names paired with their values, keys for stored user data, cache directory paths, keys
 * for the welcome image, and broadcast action names. QmNetUtils.getDefaultRequestBean reads many
 * of the *_KYE and *_VALUE pairs to build the common parameters of each request. The fields not
 * marked final are screen width, show time, school name and density. Any code may reassign them at
 * run time, and later readers see whatever value was stored last.
 */
package com.lx.qm.info;

public class Constant {
	
	public static final String SHARE_NAME = "qm3.0";			//共享数据名称
	/**
	 * Each *_KYE constant is a request parameter name. getDefaultRequestBean URL-encodes the
	 * matching *_VALUE and sends it under that name.
	 */
	public static final String ACCEPT_KYE = "accept";
	public static final String ACCEPT_VALUE = "";  			//需要
	/**
	 * Has two roles: getDefaultRequestBean uses it as the key it reads the client id from in the
	 * shared store, and also as the parameter name it sends that id under.
	 */
	public static final String CLIENTID_KYE = "client_id";
	/**
	 * Key of the stored user token. getDefaultRequestBean reads the token under this key but sends
	 * it under S_USERTOKEN ("usertoken"), so the stored name and the sent name differ.
	 */
	public static final String USERTOKEN = "usertoken_3";
	public static final String ETAG_KYE = "etag";
	public static final String ETAG_VALUE = "";
	public static final String TTID_KYE = "ttid";
	public static final String TTID_VALUE = "";
	
	/**
	 * Unlike most names here, this value is not read by the request code in this document.
	 */
	public static final String UPDATE_USER_INFO = "updateUserInfo";
	
	public static final String FILE_SUFFIX = ".qm";	

	
	public static final String VER_KYE = "ver";
	public static final String VER_VALUE = "1.0";//版本号
	public static final String APPKEY_KYE = "appkey";
	public static final String APPKEY_VALUE = "0110010";
	public static final String SIGN_KYE = "sign";
	public static final String SIGN_VALUE = "";  //需要
	public static final String SIGNMETHOD_KEY = "sign_method";
	public static final String SIGNMETHOD_VALUE = "";  //需要
	public static final String PLATFORM_KYE = "platform";
	public static final String PLATFORM_VALUE = "01";
	public static final String MODEL_KYE = "model";
	
	public static final String FORMAT_KYE = "format";
	public static final String FORMAT_VALUE = "json";
	
	public static final String SOURCE_KYE = "source";
	public static final String SOURCE_VALUE = "android_001";
	public static final String SCHOOLID_KYE = "school_id";
	/**
	 * getDefaultRequestBean removes every '@' from this value before encoding it. The value here
	 * contains none, so it is sent as "106".
	 */
	public static final String SCHOOLID_VALUE = "106";
	public static final String CLIENT_V_KYE = "client_v";
	public static final String CLIENT_V_VALUE = "3.5.0";
	public static final String S_SCREEN_WIDHT = "swidth";
	public static final String S_USERTOKEN = "usertoken";
	/**
	 * Not final, so whatever value is assigned at run time becomes the swidth parameter of every
	 * later request. Unlike the other common values, it goes into the map without URL encoding.
	 */
	public static String S_SCREEN_WIDHT_VALUE = "480";
	
	public static final String C_ROOT_CACHE_PATH = "/qm3.0/";
	/**
	 * Built from the root path. For example, "/qm3.0/" + "filecache/" gives "/qm3.0/filecache/".
	 * Changing C_ROOT_CACHE_PATH moves all three subdirectories with it.
	 */
	public static final String C_FILE_CACHE_PATH = C_ROOT_CACHE_PATH + "filecache/";
	public static final String C_DATA_CACHE_PATH = C_ROOT_CACHE_PATH + "file/data/gzdx106/";
	public static final String C_IMAGE_CACHE_PATH = C_ROOT_CACHE_PATH + "imagecache/";
	
	/**
	 * 1024*1024*5 = 5,242,880 bytes, that is 5 MiB.
	 */
	public static final int MIN_SPACE_FOR_VERSION_UPDATA = 1024*1024*5;
	
	/*
	 * 启动图片接口
	 */
	public static final String WELCOME_IMG_NAME_DEFAULT = "welcome_img_name_default";//默认
	public static final String WELCOME_IMG_NAME = "welcome_img_name";
	public static final String WELCOME_IMG_NAME_START_TIME = "welcome_img_name_start_time";
	public static final String WELCOME_IMG_NAME_END_TIME = "welcome_img_name_end_time";
	public static final String WELCOME_IMG_NAME_SYS_TIME = "welcome_img_name_sys_time";
	public static final String WELCOME_FILE_SUFFIX = ".welcome";
	
	public static final String WINDOW_HEIGHT = "window_height";
	public static final String STATE_HEIGHT = "state_height";
	
	/**
	 * Not final: the 1000 here is only the starting value, and any code may overwrite it.
	 */
	public static int AUTO_SHOW_TIME = 1000;
	
	/*
	 * 首页列表接口
	 */
	public static final String SYSTEM_TIME = "sys_time";
	public static final String HOME_CACHE_DATE_NAME = "home.json";
	/**
	 * Not final: other code may replace this starting value at run time.
	 */
	public static String HOME_SCHOOLNAME = "贵州大学";
	
	/**
	 * Not final: 1.5f is only the starting value until other code stores another.
	 */
	public static float SYSTEM_DENSITY = 1.5f;
	
	/**
	 * Key of the stored user id. getDefaultRequestBean sends its value as cuser_id on every
	 * request, and the register request replaces that entry with its own argument.
	 */
	public static final String USER_ID = "u_user_id_3";
	public static final String USER_LEAGUE = "u_user_league";
	public static final String USER_NAME = "u_user_name";
	public static final String USER_NUMBER = "u_user_number";
	public static final String USER_TIME = "u_user_time";
	public static final String USER_DEPART = "u_user_depart";
	public static final String USER_QQ = "u_user_qq";
	public static final String USER_EMAIL = "u_user_email";
	public static final String USER_INTEREST = "u_user_interest";
	public static final String USER_GENDER = "u_user_gender";
	public static final String USER_REG_PHONE = "user_regphone";
	public static final String USER_REG_TIME = "reg_time";
	public static final String USER_HOMETOWN = "u_user_hometown";
	public static final String USER_LOCAL_PIC = "u_user_local_pic";
	
	public static final String USER_CODE = "u_user_code";
	public static final String USER_PIC = "u_user_pic";
	public static final String USER_PIC_SERVER = "u_user_picserver";
	public static final String USER_STATUS = "u_user_status";
	public static final String USER_VERIFY = "user_verify"; 
	/*
	 * 广播
	 */
	public static final String REQUEST_HOME_MSG_ACTION = "request_home_msg"; 
	public static final String REQUEST_FEEDBACK_MSG_ACTION = "request_feedback_msg";
	public static final String REQUEST_LOST_MSG_ACTION = "request_lost_msg";
	public static final String REQUEST_FIND_MSG_ACTION = "request_find_msg";
	public static final String REQUEST_INTERACTION_ACTION = "request_interaction_msg"; 
	
	public static final String PUBLISH_FIND_OK_ACTION = "publish_find_ok"; 
	public static final String PUBLISH_FIND_ERROR_ACTION = "publish_find_error"; 
	
	public static final String PUBLISH_FEEDBACK_ERROR_ACTION = "publish_feedback_error"; 
	public static final String PUBLISH_FEEDBACK_OK_ACTION = "publish_feedback_ok"; 
	
	public static final String PUBLISH_LOST_ERROR_ACTION = "publish_lost_error"; 
	public static final String PUBLISH_LOST_OK_ACTION = "publish_lost_ok"; 
	
	public static final String PUBLISH_INTERACT_ERROR_ACTION = "publish_interact_error"; 
	public static final String PUBLISH_INTERACT_OK_ACTION = "publish_interact_ok"; 
	
	public static final String PUBLISH_USER_INVALID_ACTION = "publish_user_invalid"; 
	
	public static final String SHARE_ACTIVITY_ACTION = "share_ok";
	/** 只有本应用（同一签名）能发出、接收上面的广播 */
	public static final String BROADCAST_PERMISSION = "com.lx.qm.gzdx106.permission.BROADCAST";
	
	/*
	 * 短信
	 */
	public static final String SMS_CENTER_KEY = "sms_center";
}
