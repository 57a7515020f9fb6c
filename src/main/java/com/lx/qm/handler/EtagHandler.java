package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.ReturnBean;

/**
 * Reads the etag of any success body; the etag stays "" when "success" is absent.
 */
public class EtagHandler extends yBaseHandler {

	@Override
	public Object parseJSON(String buffer) throws Exception {
		ReturnBean bean = new ReturnBean();
		yJsonNode jsonNode = new yJsonNode(buffer).getJSONObject("success");
		if (jsonNode != null) {
			bean.etag = jsonNode.getString("etag");
		}
		return bean;
	}

}
