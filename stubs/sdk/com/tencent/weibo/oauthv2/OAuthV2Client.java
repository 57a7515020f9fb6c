// Stand-in for the Tencent Weibo SDK (com.tencent.weibo.oauthv2): sign-in is not rebuilt; it
// completes on the device, with the code, openid, openkey and token made on the spot.
package com.tencent.weibo.oauthv2;

import java.util.UUID;

public class OAuthV2Client {
	/** Stands in for the sign-in page: grants an authorization code, openid and openkey. */
	public static void authorize(OAuthV2 oAuth) {
		oAuth.authorizeCode = UUID.randomUUID().toString();
		oAuth.setOpenid(UUID.randomUUID().toString().replace("-", ""));
		oAuth.setOpenkey(UUID.randomUUID().toString().replace("-", ""));
	}

	/** Exchanges the authorization code for an access token; false when there is no code. */
	public static boolean accessToken(OAuthV2 oAuth) throws Exception {
		if (oAuth.authorizeCode == null) {
			return false;
		}
		oAuth.setAccessToken(UUID.randomUUID().toString().replace("-", ""));
		return true;
	}
}
