package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.ActivityBean;
import com.lx.qm.bean.ActivityListBean;

import java.util.ArrayList;

/**
 * 活动列表解析类
 */
public class ActivityListHandler extends yBaseHandler {

    @Override
    public Object parseJSON(String buffer) throws Exception {
        ActivityListBean activityListBean = new ActivityListBean();
        yJsonNode allNode = new yJsonNode(buffer);
        yJsonNode content = allNode.getJSONObject("success");
        if(content!=null){
            activityListBean.etag = content.getString("etag");
            activityListBean.status = content.getString("status");
            activityListBean.pic_server = content.getString("pic_server");
            activityListBean.sys_time = content.getString("sys_time");
            
            yJsonNode service = content.getJSONObject("service");
            if(service!=null){
                activityListBean.service_id = service.getString("service_id");
                activityListBean.service_name = service.getString("service_name");
                activityListBean.service_desc = service.getString("service_desc");
                activityListBean.service_ico = service.getString("service_ico");
                activityListBean.content_total = service.getString("content_total");
                activityListBean.total_page = service.getString("total_page");
                // count decides the shape of "content": above 1 it is an array, exactly 1 it is a
                // single object, and 0 or below leaves the list empty.
                int count = service.getInt("count");
                ArrayList<ActivityBean> activityList = new ArrayList<ActivityBean>();
                activityListBean.activityList = activityList;
                if(count>1){
                    yJsonNode jsonArray = service.getJSONArray("content");
                    if(jsonArray!=null){
                        // Here the array length, not count, bounds the loop.
                        int length = jsonArray.getArraylength();
                        for (int i = 0; i < length; i++) {
                          ActivityBean activityBean = new ActivityBean();
                          yJsonNode content_no = jsonArray.getJSONObject(i);
                          // Entries that are not objects are skipped, so the list can be shorter
                          // than count.
                          if(content_no!=null){
                              activityBean.activity_name = content_no.getString("activity_name");
                              activityBean.s_content_id = content_no.getString("s_content_id");
                              activityBean.content_type = content_no.getString("content_type");
                              activityBean.activity_addr = content_no.getString("activity_addr");
                              activityBean.start_time = content_no.getString("start_time");
                              activityBean.end_time = content_no.getString("end_time");
                              activityBean.date_tag = content_no.getString("date_tag");
                              activityBean.show_date = content_no.getString("show_date");
                              activityList.add(activityBean);
                          }
                        }
                    }
                }else if(count>0){
                    // Reads the same fields as the array branch, with the single object in place
                    // of an array entry.
                    ActivityBean activityBean = new ActivityBean();
                    yJsonNode content_no = service.getJSONObject("content");
                    if(content_no!=null){
                        activityBean.activity_name = content_no.getString("activity_name");
                        activityBean.s_content_id = content_no.getString("s_content_id");
                        activityBean.content_type = content_no.getString("content_type");
                        activityBean.activity_addr = content_no.getString("activity_addr");
                        activityBean.start_time = content_no.getString("start_time");
                        activityBean.date_tag = content_no.getString("date_tag");
                        activityBean.end_time = content_no.getString("end_time");
                        activityBean.show_date = content_no.getString("show_date");
                        activityList.add(activityBean);
                    }
                }
            }
        }
        
        return activityListBean;
    }

}
