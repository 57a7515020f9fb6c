// Stand-in for the Renren Connect Android SDK (com.renren.api.connect.android.status): a status
// post's text.
package com.renren.api.connect.android.status;

public class StatusSetRequestParam {
	private String mStatus;

	public StatusSetRequestParam(String status) {
		mStatus = status;
	}
}
