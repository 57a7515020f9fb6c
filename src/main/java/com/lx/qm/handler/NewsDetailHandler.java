/*
 * Parses a news detail reply into one NewsDetailBean: reply-level fields from success, service
 * fields from success.service, article fields from service.news, and picture names from news.pic
 * into picList. Each level is read only when its parent node exists, and the bean is returned
 * either way.
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.NewsDetailBean;

import java.util.ArrayList;

public class NewsDetailHandler extends yBaseHandler {
	public Object parseJSON(String str) throws Exception {
		NewsDetailBean newsDetailBean = new NewsDetailBean();
		
		yJsonNode jsonNode = new yJsonNode(str);
		// Nothing is read unless the reply has a success object.
		yJsonNode nodeChild = jsonNode.getJSONObject("success");
		if (nodeChild != null) {
			newsDetailBean.etag = nodeChild.getString("etag");
			newsDetailBean.status = nodeChild.getString("status");
			newsDetailBean.sys_time = nodeChild.getString("sys_time");
			newsDetailBean.pic_server = nodeChild.getString("pic_server");
			yJsonNode nodeChildsub1 = nodeChild.getJSONObject("service");
			if (nodeChildsub1 != null) {
				newsDetailBean.service_id = nodeChildsub1.getString("service_id");
				newsDetailBean.service_name = nodeChildsub1.getString("service_name");
				newsDetailBean.service_ico = nodeChildsub1.getString("service_ico");
				newsDetailBean.provider_name = nodeChildsub1.getString("provider_name");
				
				yJsonNode nodeChildNews = nodeChildsub1.getJSONObject("news");
				if (nodeChildNews != null) {
					
					newsDetailBean.news_title = nodeChildNews.getString("news_title");
					newsDetailBean.s_content_id = nodeChildNews.getString("s_content_id");
					newsDetailBean.content_type = nodeChildNews.getString("content_type");
					newsDetailBean.comment_permiss = nodeChildNews.getString("comment_permiss");
					newsDetailBean.news_content = nodeChildNews.getString("news_content");
					newsDetailBean.show_date = nodeChildNews.getString("show_date");
					newsDetailBean.news_pic1 = nodeChildNews.getString("news_pic1");
					newsDetailBean.publish_time = nodeChildNews.getString("publish_time");
					newsDetailBean.view_count = nodeChildNews.getString("view_count");
					newsDetailBean.comments_count = nodeChildNews.getString("comments_count");
					newsDetailBean.page_view = nodeChildNews.getString("page_view");
					
					yJsonNode nodePic = nodeChildNews.getJSONObject("pic");
					if (nodePic != null) {
						// pic.count picks the shape of news_pic: above 1 an array, exactly 1 a
						// single string, and 0 or below leaves picList empty.
						int nCount = nodePic.getInt("count");
						ArrayList<String> picList = new ArrayList<String>();
						newsDetailBean.picList = picList;
						
						if(nCount > 1){
							yJsonNode nodeNewsPic = nodePic.getJSONArray("news_pic");
							// The loop is bounded by pic.count, not by the array's length; with a
							// count of 3 it reads indices 0, 1 and 2 of news_pic.
							for(int i = 0; i < nCount; i++){
								picList.add(nodeNewsPic.getString(i));
							}
						} else if(nCount == 1) {
							picList.add(nodePic.getString("news_pic"));
						}
					}
				}
			}
		}
		
		
		return newsDetailBean;
	}

}
