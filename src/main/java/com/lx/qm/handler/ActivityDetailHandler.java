package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.ActivityDetailBean;

import java.util.ArrayList;

/**
 * Fills the bean level by level: success, service, activity, pic. A missing level stops filling at
 * that point, and the partly filled bean is still returned.
 */
public class ActivityDetailHandler extends yBaseHandler {

    @Override
    public Object parseJSON(String buffer) throws Exception {
        ActivityDetailBean activityDetailBean = new ActivityDetailBean();
        yJsonNode node = new yJsonNode(buffer);
        yJsonNode content = node.getJSONObject("success");
        if(content!=null){
            activityDetailBean.etag = content.getString("etag");
            activityDetailBean.status = content.getString("status");
            activityDetailBean.pic_server = content.getString("pic_server");
            activityDetailBean.sys_time = content.getString("sys_time");
            
            yJsonNode service = content.getJSONObject("service");
            if(service!=null){
                activityDetailBean.service_id = service.getString("service_id");
                activityDetailBean.service_name = service.getString("service_name");
                activityDetailBean.service_ico = service.getString("service_ico");
                activityDetailBean.provider_name = service.getString("provider_name");
                
                yJsonNode activity = service.getJSONObject("activity");
                if(activity!=null){
                    activityDetailBean.activity_name = activity.getString("activity_name");
                    activityDetailBean.s_content_id = activity.getString("s_content_id");
                    activityDetailBean.content_type = activity.getString("content_type");
                    activityDetailBean.activity_desc = activity.getString("activity_desc");
                    activityDetailBean.activity_addr = activity.getString("activity_addr");
                    activityDetailBean.activity_pic = activity.getString("activity_pic");
                    activityDetailBean.comment_permiss = activity.getString("comment_permiss");
                    activityDetailBean.start_time = activity.getString("start_time");
                    activityDetailBean.end_time = activity.getString("end_time");
                    activityDetailBean.show_date = activity.getString("show_date");
                    activityDetailBean.publish_time = activity.getString("publish_time");
                    activityDetailBean.view_count = activity.getString("view_count");
                    activityDetailBean.comments_count = activity.getString("comments_count");
                    activityDetailBean.page_view = activity.getString("page_view");
                    
                    yJsonNode pic = activity.getJSONObject("pic");
                    if(pic!=null){
                        // count decides the shape of news_pic: above 1 it is an array, exactly 1
                        // it is a single string, and 0 or below leaves the list empty. The list is
                        // attached whenever "pic" exists.
                        int count = pic.getInt("count");
                        ArrayList<String> picList = new ArrayList<String>();
                        activityDetailBean.picList = picList;
                        if(count>1){
                            yJsonNode picListNode = pic.getJSONArray("news_pic");
                            // Bounded by count, not by array length, so count must not exceed the
                            // array size. For example, count 3 reads indices 0 to 2.
                            for (int i = 0; i < count; i++) {
                              String temp = picListNode.getString(i);
                              picList.add(temp);
                            }
                        }else if(count == 1){
                          String temp = pic.getString("news_pic");
                          picList.add(temp);
                        }
                    }
                }
                
            }
        }
        
        return activityDetailBean;
    }

}
