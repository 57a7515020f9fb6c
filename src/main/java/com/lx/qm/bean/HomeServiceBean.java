/*
 * One home-page service row; its content list starts empty, not null, so callers can add to it at
 * once.
 */
package com.lx.qm.bean;

import java.util.ArrayList;

/** 首页的一个服务; beanType 0 服务, 1 空白项, 2 加载中 */
public class HomeServiceBean {
	public String service_id = "", service_name = "", service_ico = "";
	public ArrayList<ContentBean> contentList = new ArrayList<ContentBean>();
	public int content_count, beanType, height;
}
