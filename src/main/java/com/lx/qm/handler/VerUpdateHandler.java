/*
 * Copies the four version-check strings out of the "success" object into a VerUpdateBean. If the
 * body has no such object, every field stays "", so upgrade_type is empty rather than "0".
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.VerUpdateBean;

/**
 * 版本检查的结果. upgrade_type is "0" none, "1" optional, "2" forced; the file is at
 * file_server + download_url.
 */
public class VerUpdateHandler extends yBaseHandler {

	@Override
	public Object parseJSON(String buffer) throws Exception {
		VerUpdateBean bean = new VerUpdateBean();
		yJsonNode jsonNode = new yJsonNode(buffer).getJSONObject("success");
		if (jsonNode != null) {
			bean.upgrade_type = jsonNode.getString("upgrade_type");
			bean.upgrademess = jsonNode.getString("upgrademess");
			bean.file_server = jsonNode.getString("file_server");
			bean.download_url = jsonNode.getString("download_url");
		}
		return bean;
	}

}
