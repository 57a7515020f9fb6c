/*
 * Six string fields of one content row, each "" by default.
 */
package com.lx.qm.bean;

/** ServiceContentListBean 的一条内容 */
public class NewsServiceListBean {
	public String news_title = "", s_content_id = "", content_type = "", news_pic1 = "", comments_counts = "",
			publish_time = "";
}
