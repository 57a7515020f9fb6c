/*
 * Serializable holder of one feedback entry, with string fields that start as "" and a comment
 * list that stays null until assigned.
 */
package com.lx.qm.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** 一条意见反馈 */
public class FeadBackBean implements Serializable {
	public String feedback_id = "", feedback_type = "", cuser_id = "", user_name = "", content = "", contact =
			"", user_pic = "", feedback_ico = "", feedback_pic = "", show_date = "", create_time = "",
			comments_count = "";
	public ArrayList<CommendBean> commendList;
}
