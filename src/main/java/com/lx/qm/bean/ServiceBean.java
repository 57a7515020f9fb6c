/*
 * Service list page: string paging fields plus separate suqu and sudi service lists, each null
 * until set.
 */
package com.lx.qm.bean;

import java.util.ArrayList;

/** 服务列表 (method_serviceslist) */
public class ServiceBean {
	public String etag = "", status = "", sys_time = "", pic_server = "", total_page = "", orderServiceList =
			"";
	public ArrayList<SuquServiceBean> suquList;
	public ArrayList<SudiServiceBean> sudiList;
}
