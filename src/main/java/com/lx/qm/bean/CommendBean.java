package com.lx.qm.bean;

import java.io.Serializable;

/** 一条评论; beanType 1 评论, 2 加载中 */
public class CommendBean implements Serializable {
	public String comment_id = "", comments = "", comments_time = "", check_status = "", cuser_id = "",
			user_name = "", user_pic = "", to_userid = "", to_username = "";
	public int beanType = 1;
	public boolean isDeled;
}
