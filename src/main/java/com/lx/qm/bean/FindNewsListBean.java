/*
 * One page of reports, with string paging and server fields and with label and report lists that
 * stay null until set.
 */
package com.lx.qm.bean;

import java.util.ArrayList;

/** 发现/失物招领/互动的列表 (method_suqu_info 5 arguments, method_reportlist) */
public class FindNewsListBean {
	public String sys_time = "", etag = "", status = "", pic_server = "", total_page = "", content_total = "";
	public ArrayList<String> labelList;
	public ArrayList<FindNewsBean> findNewsList;
}
