package com.frame.bean;

import android.content.Context;

import java.util.HashMap;

/**
 * 网络请求的数据对象
 */
public class yNetBean {

	public Context mContext;
	/** 请求地址 */
	public String mUrl;
	/** 请求参数 */
	public HashMap<String, String> mRequestDataMap;
	/** true为GET，否则以表单POST */
	public boolean isRequestByGet;
	/** 参数值是否按UTF-8做URL编码 */
	public boolean isUrlEncode;
	/** 返回的文本 */
	public String mReturnDataStr;
}
