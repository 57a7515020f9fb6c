/*
 * String fields of one service entry, including its label and target url, each "" by default.
 */
package com.lx.qm.bean;

/** 苏区的服务 (功能入口) */
public class SuquServiceBean {
	public String service_id = "", service_name = "", service_ico = "", service_desc = "", target_type = "",
			service_label = "", target_url = "";
}
