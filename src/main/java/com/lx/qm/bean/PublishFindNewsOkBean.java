/*
 * Holds only the new report's id, which stays "" when the response had none.
 */
package com.lx.qm.bean;

/** 发布发现/失物招领/互动的结果 (method_report) */
public class PublishFindNewsOkBean {
	public String report_id = "";
}
