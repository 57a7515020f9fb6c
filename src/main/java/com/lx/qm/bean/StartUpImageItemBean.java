/*
 * One start-up picture's id, name, two sources, start and end times and picture server, all as
 * strings.
 */
package com.lx.qm.bean;

/** 一张启动图 */
public class StartUpImageItemBean {
	public String pic_id = "", pic_name = "", hsrc = "", vsrc = "", starttime = "", endtime = "", picServer =
			"";
}
