/*
 * Serializable post to publish: ten string fields, each "" by default, which ULPublishMsgDbHelper
 * stores column by column as a draft.
 */
package com.lx.qm.bean;

import java.io.Serializable;

/** 待发布的内容 (UpLoadFindServices 发布, 失败时存为草稿) */
public class PublishMsgBean implements Serializable {
	public String report_type = "", content = "", pic = "", s_content_id = "", coordinate_x = "", coordinate_y
			= "", report_position = "", report_lable = "", contact = "", location = "";
}
