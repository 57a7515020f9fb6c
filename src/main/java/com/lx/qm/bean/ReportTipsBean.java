/*
 * New-item tip strings; MsgServices broadcasts count and report_ids from them.
 */
package com.lx.qm.bean;

/** 新消息提示 (method_report_tips) */
public class ReportTipsBean {
	public String code = "", count = "", report_ids = "", message = "";
}
