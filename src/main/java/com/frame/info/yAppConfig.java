package com.frame.info;

/**
 * 框架的全局配置
 */
public class yAppConfig {

	/** 清空框架的全局数据；框架本身不保存全局数据，请求的状态都在各自的请求对象里 */
	public static void clearGlobalData() {
	}
}
