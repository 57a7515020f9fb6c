/*
 * Start-up image response: string fields for one picture plus a list of picture items that is null
 * until set.
 */
package com.lx.qm.bean;

import java.util.ArrayList;

/** 启动图 (method_startupimglist) */
public class StartUpImageBean {
	public String etag = "", status = "", pic_server = "", systime = "", pic_name = "", hsrc = "", vsrc = "";
	public ArrayList<StartUpImageItemBean> startupList;
}
