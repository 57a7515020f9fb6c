/*
 * String fields of one news item's detail, from the service header to the view counts, each "" by
 * default, and a picture list left null until set.
 */
package com.lx.qm.bean;

import java.util.ArrayList;

/** 新闻详情 (method_contentDetail 0) */
public class NewsDetailBean {
	public String etag = "", status = "", sys_time = "", pic_server = "", service_id = "", service_name = "",
			service_ico = "", provider_name = "", news_title = "", s_content_id = "", content_type = "",
			comment_permiss = "", news_content = "", show_date = "", news_pic1 = "", publish_time = "",
			view_count = "", comments_count = "", page_view = "";
	public ArrayList<String> picList;
}
