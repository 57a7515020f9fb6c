/*
 * Parses a publish response by reading report_id from the "success" object. Without that object it
 * returns a bean whose report_id stays "".
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.PublishFindNewsOkBean;

/**
 * 发布发现/失物招领/互动的结果: the new report_id of "success".
 */
public class PublishFindNewsOkHandler extends yBaseHandler {

	@Override
	public Object parseJSON(String buffer) throws Exception {
		PublishFindNewsOkBean bean = new PublishFindNewsOkBean();
		yJsonNode jsonNode = new yJsonNode(buffer).getJSONObject("success");
		if (jsonNode != null) {
			bean.report_id = jsonNode.getString("report_id");
		}
		return bean;
	}

}
