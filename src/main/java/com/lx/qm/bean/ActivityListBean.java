package com.lx.qm.bean;

import java.util.ArrayList;

/** 活动日历 (method_suqu_info, 3 arguments) */
public class ActivityListBean {
	public String etag = "", status = "", pic_server = "", sys_time = "", service_id = "", service_name = "",
			service_desc = "", service_ico = "", content_total = "", total_page = "";
	public ArrayList<ActivityBean> activityList;
}
