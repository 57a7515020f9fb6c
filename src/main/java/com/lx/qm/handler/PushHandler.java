/*
 * Turns a push-message response into a PushBean: it reads the 'success' object, collects its push
 * entries into a list of PushItemBean and, when an 'images' object is present, builds one
 * StartUpImageItemBean for a start-up picture. The 'count' field gives the number of push entries
 * and also decides whether 'push' is read as an array or as a single object. Everything is read
 * from the node in one pass and stored on the returned bean.
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.PushBean;
import com.lx.qm.bean.PushItemBean;
import com.lx.qm.bean.StartUpImageItemBean;

import java.util.ArrayList;

/**
 * 
* @ClassName: PushHandler
* @Description: 推送消息的handler
 */
public class PushHandler extends yBaseHandler {

    @Override
    public Object parseJSON(String buffer) throws Exception {
        PushBean pushBean = new PushBean();
        yJsonNode jsonNode = new yJsonNode(buffer).getJSONObject("success");
        // With no 'success' node the bean comes back with only its default fields, so pushList and
        // startUpImageItemBean stay unset rather than empty.
        if (jsonNode == null) {
            return pushBean;
        }
        pushBean.etag = jsonNode.getString("etag");
        ArrayList<PushItemBean> pushList = new ArrayList<PushItemBean>();
        if (jsonNode != null) {
            int count = jsonNode.getInt("count");
            // 'count' picks the shape of 'push': above one it is read as an array, exactly one as
            // a lone object, and zero or less adds nothing, which leaves an empty list.
            if (count > 1) {
                yJsonNode pushJsonNode = jsonNode.getJSONArray("push");
                // The loop runs 'count' times and reads element i of the array, so a count of 3
                // reads indexes 0, 1 and 2.
                for (int i = 0; i < count; i++) {
                    PushItemBean pushItemBean = new PushItemBean();;
                    yJsonNode pushArrayJsonNode = pushJsonNode.getJSONObject(i);
                    pushItemBean.push_id = pushArrayJsonNode.getString("push_id");
                    pushItemBean.push_title = pushArrayJsonNode.getString("push_title");
                    pushItemBean.push_content = pushArrayJsonNode.getString("push_content");
                    pushItemBean.push_target_type = pushArrayJsonNode.getString("push_target_type");
                    pushItemBean.push_target_id = pushArrayJsonNode.getString("push_target_id");
                    pushItemBean.invalid_time = pushArrayJsonNode.getString("invalid_time");
                    pushList.add(pushItemBean);
                }
            } else if (count > 0) {
                yJsonNode pushJsonNode = jsonNode.getJSONObject("push");
                PushItemBean pushItemBean = new PushItemBean();;
                pushItemBean.push_id = pushJsonNode.getString("push_id");
                pushItemBean.push_title = pushJsonNode.getString("push_title");
                pushItemBean.push_content = pushJsonNode.getString("push_content");
                pushItemBean.push_target_type = pushJsonNode.getString("push_target_type");
                pushItemBean.push_target_id = pushJsonNode.getString("push_target_id");
                pushItemBean.invalid_time = pushJsonNode.getString("invalid_time");
                pushList.add(pushItemBean);
            }
            pushBean.pushList = pushList;
            yJsonNode imageJsonNode = jsonNode.getJSONObject("images");
            StartUpImageItemBean startUpImageItemBean = null;
            if (imageJsonNode != null) {
            	startUpImageItemBean = new StartUpImageItemBean();
            	// The picture server address comes from the enclosing 'success' node, not from the
            	// 'images' object.
            	startUpImageItemBean.picServer = jsonNode.getString("pic_server");
            	startUpImageItemBean.pic_id = imageJsonNode.getString("pic_id");
            	startUpImageItemBean.pic_name = imageJsonNode.getString("pic_name");
            	startUpImageItemBean.hsrc = imageJsonNode.getString("hsrc");
            	startUpImageItemBean.vsrc = imageJsonNode.getString("vsrc");
            	startUpImageItemBean.starttime = imageJsonNode.getString("starttime");
            	startUpImageItemBean.endtime = imageJsonNode.getString("endtime");
            }
            pushBean.startUpImageItemBean = startUpImageItemBean;
        }
        return pushBean;
    }

}
