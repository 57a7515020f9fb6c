package com.lx.qm.bean;

/** 设备激活结果 (method_active) */
public class ActiveBean {
	public String uid = "", order_services = "", sms_center = "", new_student = "";
	public UserInfoBean userInfoBean;
}
