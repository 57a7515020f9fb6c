/*
 * Carries one request's settings and outcome between the caller, the transfer code and the page.
 * The parser and Handler go in, and returnObj and isFromCache come back.
 */
package com.lx.qm.net;

import android.os.Handler;

import com.frame.bean.yNetBean;
import com.frame.parse.yBaseHandler;

/**
 * 一次请求的参数与结果，由QmNetUtils创建
 */
public class RequestBeanForQm extends yNetBean {

	/** 解析返回数据的处理器 */
	public yBaseHandler mBaseHandler;
	/** 接收结果（8000-8005）的页面Handler */
	public Handler mHandler;
	/** 请求类型，页面据此区分回调 */
	public int mUrlType;
	/** 缓存文件名，为空时不缓存 */
	public String cacheName;
	/** 解析后的结果，错误时为ErrorBean */
	public Object returnObj;
	/** 结果是否来自本地缓存 */
	public boolean isFromCache;
	/** 加载提示类型：0 无，1 默认，3 带文字，5 进度条 */
	public int dialogType;
	public String dialogContent;
	/** true时网络错误还由框架隐藏加载并提示用户 */
	public boolean isProcessExceptionByFrame;
	public Object objbak1, objbak2;
	public int dataType;
}
