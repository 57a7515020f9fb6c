// Stand-in for the Sina Weibo Android SDK (com.weibo.sdk.android): a sign-in page error.
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
}
