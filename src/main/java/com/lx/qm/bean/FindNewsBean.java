/*
 * Serializable holder of one report, with string fields that start as "", a comment list that
 * stays null until set, and an int delFlag that starts at 0.
 */
package com.lx.qm.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** 一条发现/失物招领/互动 (或消息中的反馈); delFlag 2 已在详情中删除 */
public class FindNewsBean implements Serializable {
	public String report_id = "", report_type = "", comments_count = "", cuser_id = "", user_name = "",
			content = "", report_pic = "", report_ico = "", lable = "", user_pic = "", show_date = "",
			create_time = "", location = "", distance = "";
	public ArrayList<CommendBean> commendList;
	public int delFlag;
}
