// Stand-in for the Tencent Weibo SDK (com.tencent.weibo.api): posting is not rebuilt; a post
// answers the API's success reply.
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

public class TAPI {
	private static final String OK = "{\"ret\":0,\"msg\":\"ok\"}";

	public TAPI(String oauthVersion) {
	}

	public String add(OAuthV2 oAuth, String format, String content, String clientip) throws Exception {
		return OK;
	}

	public String addPic(OAuthV2 oAuth, String format, String content, String clientip, String picpath)
			throws Exception {
		return OK;
	}

	public void shutdownConnection() {
	}
}
