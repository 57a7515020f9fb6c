/*
 * Holds only the new feedback id, which stays "" when the response had none.
 */
package com.lx.qm.bean;

/** 发布意见反馈的结果 (method_feedback) */
public class PublishSuggestOkBean {
	public String feedback_id = "";
}
