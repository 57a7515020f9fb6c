package com.lx.qm.bean;

/** 服务的一条内容 (新闻 0, 活动 1, 互动 2); beanType 1 内容, 2 加载中 */
public class ContentBean {
	public String news_title = "", s_content_id = "", content_type = "", news_pic1 = "", comments_counts = "",
			show_date = "", publish_time = "", start_time = "", end_time = "", activity_addr = "",
			activity_name = "", interactive_pic = "", interactive_desc = "", report_count = "",
			interactive_lable = "", title = "";
	public int update_count;
	public int beanType = 1;
	public boolean isNew;
}
