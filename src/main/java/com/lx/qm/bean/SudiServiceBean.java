package com.lx.qm.bean;

/** 苏地的服务 (可订阅); beanType 1 服务, 2 加载中, 3 空白 */
public class SudiServiceBean {
	public String service_id = "", service_name = "", service_ico = "", service_desc = "", target_type = "",
			content_total = "", target_user = "";
	public int beanType = 1;
	public boolean isOrder, ordering;
}
