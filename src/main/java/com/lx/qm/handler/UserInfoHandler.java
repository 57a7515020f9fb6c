/*
 * Copies the flat set of user profile strings under a "success" object into a new UserInfoBean,
 * one JSON key per same-named field.
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.frame.utils.yLog;
import com.lx.qm.bean.UserInfoBean;

public class UserInfoHandler extends yBaseHandler
{

	/**
	 * Returns the bean even when "success" is missing, in which case no field is assigned here.
	 * Parse failures from yJsonNode reach the caller.
	 */
	@Override
	public Object parseJSON(String buffer) throws Exception
	{

		UserInfoBean userInfoBean = new UserInfoBean();
		yJsonNode jsonroot = null;

		// the response carries the user token, so it is not logged
		yLog.i("imageUrl", "UserInfoHandler");

		// Parsing runs after the log call, so the log line appears even for input that then fails
		// to parse.
		jsonroot = new yJsonNode(buffer);

		yJsonNode jsonContent = jsonroot.getJSONObject("success");
		if (jsonContent != null) {

			userInfoBean.user_status = jsonContent.getString("user_status");
			userInfoBean.pic_server = jsonContent.getString("pic_server");
			userInfoBean.user_pic = jsonContent.getString("user_pic");
			userInfoBean.cuser_id = jsonContent.getString("cuser_id");
			userInfoBean.user_code = jsonContent.getString("user_code");
			userInfoBean.user_name = jsonContent.getString("user_name");
			// The token ends up in the returned bean, so whoever receives the bean holds the
			// credential.
			userInfoBean.usertoken = jsonContent.getString("usertoken");
			userInfoBean.user_gender = jsonContent.getString("user_gender");
			userInfoBean.department = jsonContent.getString("department");
			userInfoBean.user_phone = jsonContent.getString("user_phone");
			userInfoBean.school_time = jsonContent.getString("school_time");
			userInfoBean.user_regphone = jsonContent.getString("user_regphone");
			userInfoBean.qq = jsonContent.getString("qq");
			userInfoBean.user_email = jsonContent.getString("user_email");
			userInfoBean.user_hometown = jsonContent.getString("user_hometown");
			userInfoBean.user_league = jsonContent.getString("user_league");
			userInfoBean.user_verify = jsonContent.getString("user_verify");
			userInfoBean.reg_time = jsonContent.getString("reg_time");
		}

		return userInfoBean;
	}

}
