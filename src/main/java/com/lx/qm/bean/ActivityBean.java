package com.lx.qm.bean;

/** 日历中的活动; beanType 1 活动, 2 加载中, 3 空 */
public class ActivityBean {
	public String activity_name = "", s_content_id = "", content_type = "", activity_addr = "", start_time =
			"", end_time = "", date_tag = "", show_date = "";
	public int beanType = 1;
	public boolean isDate;
}
