/*
 * One user's profile and session fields, all strings that default to "", from status and token to
 * contact, school and registration details.
 */
package com.lx.qm.bean;

/** 用户信息 (method_register, and the user of method_active) */
public class UserInfoBean {
	public String user_status = "", pic_server = "", user_pic = "", cuser_id = "", user_code = "", user_name =
			"", usertoken = "", user_gender = "", department = "", user_phone = "", school_time = "",
			user_regphone = "", qq = "", user_email = "", user_hometown = "", user_league = "",
			user_verify = "", reg_time = "";
}
