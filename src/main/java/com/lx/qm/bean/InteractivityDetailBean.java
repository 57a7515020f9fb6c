/*
 * String fields of an interactive item's detail, each "" by default, and a picture list that stays
 * null unless the response has a pic object.
 */
package com.lx.qm.bean;

import java.util.ArrayList;

/** 互动详情 (method_contentDetail 2) */
public class InteractivityDetailBean {
	public String pic_server = "", service_name = "", provider_name = "", title = "", interactive_desc = "",
			interactive_pic = "", interactive_lable = "", publish_time = "", view_count = "",
			report_count = "", page_view = "";
	public ArrayList<String> picList;
}
