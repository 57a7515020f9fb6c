/*
 * A service's header fields as strings, each "" by default, and its content rows as
 * NewsServiceListBean items in a list left null until set.
 */
package com.lx.qm.bean;

import java.util.ArrayList;

/** 服务内容列表 (ServiceContentListHandler) */
public class ServiceContentListBean {
	public String etag = "", status = "", pic_server = "", sys_time = "", service_id = "", service_name = "",
			service_desc = "", service_ico = "", content_total = "", target_user = "", order_count = "";
	public ArrayList<NewsServiceListBean> newsServiceList;
}
