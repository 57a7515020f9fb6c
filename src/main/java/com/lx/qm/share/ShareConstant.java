/*
 * Holds the app keys, secrets and ids the share code uses to sign in to Sina Weibo, Renren and
 * Tencent Weibo, and the preference keys under which Tencent Weibo's authorisation is kept.
 */
package com.lx.qm.share;

/**
 * 分享平台的应用key，以及腾讯微博授权信息在共享参数中的键
 */
public class ShareConstant {
	/**新浪微博*/
	public static final String sina_App_Key = "qm_sina_app_key";
	/**人人网*/
	public static final String renren_App_Key = "qm_renren_app_key";
	public static final String renren_App_Secret = "qm_renren_app_secret";
	public static final String renren_App_Id = "qm_renren_app_id";
	/**腾讯微博*/
	public static final String qq_App_Key = "qm_qq_app_key";
	public static final String qq_App_Secret = "qm_qq_app_secret";
	/**腾讯微博授权信息的键: access token, openkey, openid*/
	public static final String qq_token = "qq_token";
	public static final String qq_tokenSecret = "qq_tokenSecret";
	public static final String qq_openId = "qq_openId";
}
