package com.lx.qm.bean;

/** 返回数据的 etag */
public class ReturnBean {
	public String etag = "";
}
