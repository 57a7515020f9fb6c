package com.frame.parse;

/**
 * 数据解析的基类
 */
public abstract class yBaseHandler {

	/** 把返回的文本解析成业务对象 */
	public abstract Object parseJSON(String buffer) throws Exception;
}
