// Stand-in for the Sina Weibo Android SDK (com.weibo.sdk.android): an API error.
package com.weibo.sdk.android;

public class WeiboException extends Exception {
}
