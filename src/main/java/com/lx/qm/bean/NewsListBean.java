/*
 * A service's header and paging fields as strings, each "" by default, with its content list left
 * null until a parser assigns it.
 */
package com.lx.qm.bean;

import java.util.ArrayList;

/** 服务详情与其内容列表 (method_newslist) */
public class NewsListBean {
	public String etag = "", status = "", pic_server = "", sys_time = "", service_id = "", service_name = "",
			service_desc = "", service_ico = "", content_total = "", target_user = "", order_count = "",
			total_page = "", provider_name = "";
	public ArrayList<ContentBean> contentList;
}
