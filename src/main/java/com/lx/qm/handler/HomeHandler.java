package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.ContentBean;
import com.lx.qm.bean.HomeBean;
import com.lx.qm.bean.HomeServiceBean;

import java.util.ArrayList;

/**
 * 首页数据的解析: the subscribed services of one page, each with its newest contents. The service
 * list is attached whenever "success" exists, so an empty page gives an empty list.
 */
public class HomeHandler extends yBaseHandler {

	@Override
	public Object parseJSON(String buffer) throws Exception {
		HomeBean homeBean = new HomeBean();
		yJsonNode content = new yJsonNode(buffer).getJSONObject("success");
		if (content != null) {
			homeBean.pic_server = content.getString("pic_server");
			homeBean.total_page = content.getString("total_page");
			homeBean.homeServiceList = new ArrayList<HomeServiceBean>();
			for (yJsonNode serviceJson : items(content.getJSONObject("services"), "count", "service")) {
				HomeServiceBean homeServiceBean = new HomeServiceBean();
				homeServiceBean.service_id = serviceJson.getString("service_id");
				homeServiceBean.service_name = serviceJson.getString("service_name");
				homeServiceBean.service_ico = serviceJson.getString("service_ico");
				for (yJsonNode contentJson : items(serviceJson, "content_count", "content")) {
					ContentBean contentBean = new ContentBean();
					contentBean.s_content_id = contentJson.getString("s_content_id");
					contentBean.content_type = contentJson.getString("content_type");
					contentBean.news_title = contentJson.getString("news_title");
					contentBean.news_pic1 = contentJson.getString("news_pic1");
					contentBean.show_date = contentJson.getString("show_date");
					contentBean.activity_name = contentJson.getString("activity_name");
					contentBean.activity_addr = contentJson.getString("activity_addr");
					contentBean.title = contentJson.getString("title");
					contentBean.interactive_pic = contentJson.getString("interactive_pic");
					contentBean.interactive_lable = contentJson.getString("interactive_lable");
					// Above 0, the item is the "more" row, which shows update_count - 5.
					contentBean.update_count = contentJson.getInt("update_count");
					homeServiceBean.contentList.add(contentBean);
				}
				homeServiceBean.content_count = homeServiceBean.contentList.size();
				homeBean.homeServiceList.add(homeServiceBean);
			}
		}
		return homeBean;
	}

	/**
	 * The objects of a count-driven list: above 1 they are an array under key, at exactly 1 a single
	 * object. The array's length bounds the loop, not the count.
	 */
	private static ArrayList<yJsonNode> items(yJsonNode parent, String countKey, String key) {
		ArrayList<yJsonNode> items = new ArrayList<yJsonNode>();
		int count = parent == null ? 0 : parent.getInt(countKey);
		if (count > 1) {
			yJsonNode array = parent.getJSONArray(key);
			for (int i = 0; array != null && i < array.getArraylength(); i++) {
				if (array.getJSONObject(i) != null) {
					items.add(array.getJSONObject(i));
				}
			}
		} else if (count == 1 && parent.getJSONObject(key) != null) {
			items.add(parent.getJSONObject(key));
		}
		return items;
	}
}
