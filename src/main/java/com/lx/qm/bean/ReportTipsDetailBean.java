/*
 * Message box page: etag, picture server, status and a report list that is null until set.
 */
package com.lx.qm.bean;

import java.util.ArrayList;

/** 消息盒子 (method_report_detail) */
public class ReportTipsDetailBean {
	public String etag = "", pic_server = "", status = "";
	public ArrayList<FindNewsBean> findNewsList;
}
