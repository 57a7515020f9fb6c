package com.lx.qm.bean;

import java.util.ArrayList;

/** 活动详情 (method_contentDetail 1) */
public class ActivityDetailBean {
	public String etag = "", status = "", pic_server = "", sys_time = "", service_id = "", service_name = "",
			service_ico = "", provider_name = "", activity_name = "", s_content_id = "", content_type =
			"", activity_desc = "", activity_addr = "", activity_pic = "", comment_permiss = "",
			start_time = "", end_time = "", show_date = "", publish_time = "", view_count = "",
			comments_count = "", page_view = "";
	public ArrayList<String> picList;
}
