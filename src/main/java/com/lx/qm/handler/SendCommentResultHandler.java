/*
 * Parses a comment-posting response by reading comment_id from the "success" object. Without that
 * object the returned bean keeps comment_id as "".
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.SendCommentBean;

/**
 * 发表评论的结果: the new comment_id of "success".
 */
public class SendCommentResultHandler extends yBaseHandler {

	@Override
	public Object parseJSON(String buffer) throws Exception {
		SendCommentBean bean = new SendCommentBean();
		yJsonNode jsonNode = new yJsonNode(buffer).getJSONObject("success");
		if (jsonNode != null) {
			bean.comment_id = jsonNode.getString("comment_id");
		}
		return bean;
	}

}
