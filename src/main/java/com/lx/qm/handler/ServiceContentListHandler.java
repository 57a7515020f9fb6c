/*
 * Builds a ServiceContentListBean from a service content response: top-level fields such as etag,
 * status and pic_server come from 'success', the service's own details come from its 'service'
 * object, and the content entries become NewsServiceListBean items in newsServiceList. The
 * 'content_count' field decides whether 'content' is read as an array or as one object. A missing
 * 'success' or 'service' node leaves the matching parts of the bean unset.
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.NewsServiceListBean;
import com.lx.qm.bean.ServiceContentListBean;

import java.util.ArrayList;

public class ServiceContentListHandler extends yBaseHandler {
	@Override
	public Object parseJSON(String buffer) throws Exception {
		ServiceContentListBean serviceContentListBean = new ServiceContentListBean();
		yJsonNode json = new yJsonNode(buffer).getJSONObject("success");
		if(json != null){
			serviceContentListBean.etag = json.getString("etag");
			serviceContentListBean.status = json.getString("status");
			serviceContentListBean.pic_server = json.getString("pic_server");
			serviceContentListBean.sys_time = json.getString("sys_time");
			yJsonNode service_json = json.getJSONObject("service");
			if(service_json != null){
				serviceContentListBean.service_id = service_json.getString("service_id");
				serviceContentListBean.service_name = service_json.getString("service_name");
				serviceContentListBean.service_desc = service_json.getString("service_desc");
				serviceContentListBean.service_ico = service_json.getString("service_ico");
				serviceContentListBean.content_total = service_json.getString("content_total");
				serviceContentListBean.target_user = service_json.getString("target_user");
				serviceContentListBean.order_count = service_json.getString("order_count");
				
				int count = service_json.getInt("content_count");
				ArrayList<NewsServiceListBean> newsServiceList = new ArrayList<NewsServiceListBean>();
				// The list is attached before it is filled, so a content_count of zero or less
				// still leaves an empty, non-null list on the bean.
				serviceContentListBean.newsServiceList = newsServiceList;
				// Above one, 'content' is treated as an array; at exactly one, as a single object.
				if(count > 1){
						yJsonNode service_array_json = service_json.getJSONArray("content");
					if (service_array_json != null) {
						// In the array branch the number of items comes from the array's own
						// length, not from content_count, and elements that come back null are
						// skipped.
						int news_length = service_array_json.getArraylength();
						for (int i = 0; i < news_length; i++) {
							NewsServiceListBean newsServiceListBean = new NewsServiceListBean();
							yJsonNode node = service_array_json.getJSONObject(i);
							if (node != null) {
								newsServiceListBean.news_title = node.getString("news_title");
								newsServiceListBean.s_content_id = node.getString("s_content_id");
								newsServiceListBean.content_type = node.getString("content_type");
								newsServiceListBean.news_pic1 = node.getString("news_pic1");
								newsServiceListBean.publish_time = node.getString("publish_time");
								newsServiceList.add(newsServiceListBean);
							}
						}
					}
				} else if(count > 0){
					NewsServiceListBean newsServiceListBean = new NewsServiceListBean();
					yJsonNode node = service_json.getJSONObject("content");
					if (node != null) {
						newsServiceListBean.s_content_id = node.getString("s_content_id");
						newsServiceListBean.news_title = node.getString("news_title");
						newsServiceListBean.content_type = node.getString("content_type");
						newsServiceListBean.news_pic1 = node.getString("news_pic1");
						// Only the single-item branch fills comments_counts, which it reads from
						// the 'comments_count' key.
						newsServiceListBean.comments_counts = node.getString("comments_count");
						newsServiceListBean.publish_time = node.getString("publish_time");
						newsServiceList.add(newsServiceListBean);
					}
				}
			}
		}
		return serviceContentListBean;
	}
}
