/*
 * Parses a feedback-publish response by reading feedback_id from the "success" object. Without
 * that object the returned bean keeps feedback_id as "".
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.PublishSuggestOkBean;

/**
 * 发布意见反馈的结果: the new feedback_id of "success".
 */
public class PublishSuggestOkHandler extends yBaseHandler {

	@Override
	public Object parseJSON(String buffer) throws Exception {
		PublishSuggestOkBean bean = new PublishSuggestOkBean();
		yJsonNode jsonNode = new yJsonNode(buffer).getJSONObject("success");
		if (jsonNode != null) {
			bean.feedback_id = jsonNode.getString("feedback_id");
		}
		return bean;
	}

}
