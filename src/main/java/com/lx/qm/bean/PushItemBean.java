/*
 * Strings of one push; PushServices maps push_target_type to a detail screen and push_id to the
 * notification id.
 */
package com.lx.qm.bean;

/** 一条推送 */
public class PushItemBean {
	public String push_id = "", push_title = "", push_content = "", push_target_type = "", push_target_id =
			"", invalid_time = "";
}
