/*
 * Home page data: picture server, page count and a service list that is null until set.
 */
package com.lx.qm.bean;

import java.util.ArrayList;

/** 首页数据 (method_index) */
public class HomeBean {
	public String pic_server = "", total_page = "";
	public ArrayList<HomeServiceBean> homeServiceList;
}
