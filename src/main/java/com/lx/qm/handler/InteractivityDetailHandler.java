/*
 * Turns an interactive-detail JSON body into an InteractivityDetailBean by walking nested
 * yJsonNode objects. Fields that are never reached keep their "" defaults, and picList stays null
 * unless a pic object is present.
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.InteractivityDetailBean;

import java.util.ArrayList;

/**
 * 互动详情的解析. Fills the bean level by level: success, service, interactive, pic. A missing
 * level stops filling at that point, and the partly filled bean is still returned.
 */
public class InteractivityDetailHandler extends yBaseHandler {

	@Override
	public Object parseJSON(String buffer) throws Exception {
		InteractivityDetailBean detailBean = new InteractivityDetailBean();
		yJsonNode content = new yJsonNode(buffer).getJSONObject("success");
		if (content != null) {
			detailBean.pic_server = content.getString("pic_server");
			yJsonNode service = content.getJSONObject("service");
			if (service != null) {
				detailBean.service_name = service.getString("service_name");
				detailBean.provider_name = service.getString("provider_name");
				yJsonNode interactive = service.getJSONObject("interactive");
				if (interactive != null) {
					detailBean.title = interactive.getString("title");
					detailBean.interactive_desc = interactive.getString("interactive_desc");
					detailBean.interactive_pic = interactive.getString("interactive_pic");
					detailBean.interactive_lable = interactive.getString("interactive_lable");
					detailBean.publish_time = interactive.getString("publish_time");
					detailBean.view_count = interactive.getString("view_count");
					detailBean.report_count = interactive.getString("report_count");
					detailBean.page_view = interactive.getString("page_view");
					yJsonNode pic = interactive.getJSONObject("pic");
					if (pic != null) {
						// count decides the shape of news_pic: above 1 an array, exactly 1 one string.
						int count = pic.getInt("count");
						// The list is created as soon as pic exists, so a count of 0 yields an
						// empty list rather than null.
						detailBean.picList = new ArrayList<String>();
						if (count > 1) {
							yJsonNode picArray = pic.getJSONArray("news_pic");
							// The loop is bounded by the array's own length, not by count: a count
							// of 3 with two array entries gives two pictures, and a missing array
							// gives none.
							for (int i = 0; picArray != null && i < picArray.getArraylength(); i++) {
								detailBean.picList.add(picArray.getString(i));
							}
						} else if (count == 1) {
							detailBean.picList.add(pic.getString("news_pic"));
						}
					}
				}
			}
		}
		return detailBean;
	}

}
