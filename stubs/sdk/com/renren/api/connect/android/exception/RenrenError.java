// Stand-in for the Renren Connect Android SDK (com.renren.api.connect.android.exception): an API
// error with its code.
package com.renren.api.connect.android.exception;

public class RenrenError extends RuntimeException {
	private int mErrorCode;

	public int getErrorCode() {
		return mErrorCode;
	}
}
