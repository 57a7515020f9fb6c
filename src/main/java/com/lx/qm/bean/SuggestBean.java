/*
 * Feedback list page: paging and total as strings, and the entries in a list that is null until
 * set.
 */
package com.lx.qm.bean;

import java.util.ArrayList;

/** 意见反馈列表 (method_feedbacklist) */
public class SuggestBean {
	public String pic_server = "", total_page = "", feedback_total = "";
	public ArrayList<FeadBackBean> feadBacklist;
}
