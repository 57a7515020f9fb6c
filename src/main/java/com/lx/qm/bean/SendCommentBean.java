/*
 * Holds only the new comment's id, which stays "" when the response had none.
 */
package com.lx.qm.bean;

/** 发表评论的结果 (method_addcomment) */
public class SendCommentBean {
	public String comment_id = "";
}
