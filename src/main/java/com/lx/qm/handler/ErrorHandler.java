package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.ErrorBean;

/**
 * Reads the "error" object of an error body: its code ("30" = login expired) and message.
 */
public class ErrorHandler extends yBaseHandler {

	@Override
	public Object parseJSON(String buffer) throws Exception {
		ErrorBean bean = new ErrorBean();
		yJsonNode jsonNode = new yJsonNode(buffer).getJSONObject("error");
		if (jsonNode != null) {
			bean.code = jsonNode.getString("code");
			bean.message = jsonNode.getString("message");
		}
		return bean;
	}

}
