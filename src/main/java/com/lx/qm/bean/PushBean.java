/*
 * Push response: an etag, the push items and one start-up image item, the last two null until set.
 */
package com.lx.qm.bean;

import java.util.ArrayList;

/** 推送 (method_push) */
public class PushBean {
	public String etag = "";
	public ArrayList<PushItemBean> pushList;
	public StartUpImageItemBean startUpImageItemBean;
}
