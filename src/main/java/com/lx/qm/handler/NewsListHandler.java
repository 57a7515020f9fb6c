/*
 * Parses a paged content list reply into one NewsListBean: reply fields from success, service and
 * paging fields from success.service, and each content entry into a ContentBean in contentList.
 * content_count chooses whether content is an array or a single object, and the list is attached
 * before it is filled. The bean is returned even when success or service is missing.
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.ContentBean;
import com.lx.qm.bean.NewsListBean;

import java.util.ArrayList;

public class NewsListHandler extends yBaseHandler {
	public Object parseJSON(String str) throws Exception {
		NewsListBean newsListBean = new NewsListBean();
		
		yJsonNode jsonNode = new yJsonNode(str);
		yJsonNode nodeChild = jsonNode.getJSONObject("success");
		if (nodeChild != null) {
			newsListBean.etag = nodeChild.getString("etag");
			newsListBean.status = nodeChild.getString("status");
			newsListBean.pic_server = nodeChild.getString("pic_server");
			
			newsListBean.sys_time = nodeChild.getString("sys_time");
			yJsonNode nodeService = nodeChild.getJSONObject("service");
			if (nodeService != null) {
				newsListBean.service_id = nodeService.getString("service_id");
				newsListBean.service_name = nodeService.getString("service_name");
				newsListBean.service_desc = nodeService.getString("service_desc");
				newsListBean.service_ico = nodeService.getString("service_ico");
				// content_total and total_page are kept as strings, unparsed; only content_count
				// below is read as an int.
				newsListBean.content_total = nodeService.getString("content_total");
				newsListBean.target_user = nodeService.getString("target_user");
				newsListBean.order_count = nodeService.getString("order_count");
				newsListBean.total_page = nodeService.getString("total_page");
				newsListBean.provider_name = nodeService.getString("provider_name");
				
				int count = nodeService.getInt("content_count");
				
				// contentList exists whenever service does, so a content_count of 0 or below
				// yields an empty list rather than an unassigned one.
				ArrayList<ContentBean> list = new ArrayList<ContentBean>();
				newsListBean.contentList = list;
				
				if(count > 1) {
					// Above 1, content is an array.
					yJsonNode nodeNewsArray = nodeService.getJSONArray("content");
					if(nodeNewsArray != null) {
						// The array's own length bounds the loop; content_count only selects this
						// branch. For example, content_count 10 with 4 array entries gives 4
						// beans.
						int newsSize = nodeNewsArray.getArraylength();
						for(int i = 0; i < newsSize; i++) {
							yJsonNode nodeValue = nodeNewsArray.getJSONObject(i);
							
							ContentBean contentBean = new ContentBean();
							// Every entry reads the same sixteen keys, covering news, activity and
							// interactive fields alike; content_type is stored and not used here
							// to pick which keys apply.
							contentBean.news_title = nodeValue.getString("news_title");
							contentBean.s_content_id = nodeValue.getString("s_content_id");
							contentBean.content_type = nodeValue.getString("content_type");
							contentBean.news_pic1 = nodeValue.getString("news_pic1");
							contentBean.comments_counts = nodeValue.getString("comments_counts");
							contentBean.show_date = nodeValue.getString("show_date");
							contentBean.publish_time = nodeValue.getString("publish_time");
							contentBean.start_time = nodeValue.getString("start_time");
							contentBean.end_time = nodeValue.getString("end_time");
							contentBean.activity_addr = nodeValue.getString("activity_addr");
							contentBean.activity_name = nodeValue.getString("activity_name");
							contentBean.interactive_pic = nodeValue.getString("interactive_pic");
							contentBean.interactive_desc = nodeValue.getString("interactive_desc");
							contentBean.report_count = nodeValue.getString("report_count");
							contentBean.interactive_lable = nodeValue.getString("interactive_lable");
							contentBean.title = nodeValue.getString("title");
							list.add(contentBean);
						}
					}
				} else if(count > 0) {
					// Reached only for a content_count of exactly 1, where content is one object
					// read with getJSONObject and mapped with the same keys as above.
					yJsonNode nodeValue = nodeService.getJSONObject("content");
					
					ContentBean contentBean = new ContentBean();
					contentBean.news_title = nodeValue.getString("news_title");
					contentBean.s_content_id = nodeValue.getString("s_content_id");
					contentBean.content_type = nodeValue.getString("content_type");
					contentBean.news_pic1 = nodeValue.getString("news_pic1");
					contentBean.comments_counts = nodeValue.getString("comments_counts");
					contentBean.show_date = nodeValue.getString("show_date");
					contentBean.publish_time = nodeValue.getString("publish_time");
					contentBean.start_time = nodeValue.getString("start_time");
					contentBean.end_time = nodeValue.getString("end_time");
					contentBean.activity_addr = nodeValue.getString("activity_addr");
					contentBean.activity_name = nodeValue.getString("activity_name");
					contentBean.interactive_pic = nodeValue.getString("interactive_pic");
					contentBean.interactive_desc = nodeValue.getString("interactive_desc");
					contentBean.report_count = nodeValue.getString("report_count");
					contentBean.interactive_lable = nodeValue.getString("interactive_lable");
					contentBean.title = nodeValue.getString("title");
					list.add(contentBean);
				}
			}
		}
		
		// Returned as Object; callers cast it to NewsListBean.
		return newsListBean;
	}
}
