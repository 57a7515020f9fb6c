package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.ActiveBean;
import com.lx.qm.bean.UserInfoBean;

/**
 * Parses the activation response. Every field comes from the "success" object; without it the bean
 * is returned with nothing set.
 */
public class ActiveHandler extends yBaseHandler {

    @Override
    public Object parseJSON(String buffer) throws Exception {
        ActiveBean activeBean = new ActiveBean();
        yJsonNode jn = new yJsonNode(buffer);
        yJsonNode content = jn.getJSONObject("success");
        if(content!=null){
            String uid = content.getString("uid");
            // pic_server is read at the top level but stored on the user bean.
            String pic_server = content.getString("pic_server");
            activeBean.uid = uid;
            yJsonNode userNode = content.getJSONObject("user");
            // The user bean is always attached. When "user" is absent none of its fields are set,
            // pic_server included.
            UserInfoBean userInfoBean = new UserInfoBean();
            if(userNode!=null){
                userInfoBean.user_status = userNode.getString("user_status");
                userInfoBean.pic_server = pic_server;
                userInfoBean.user_pic = userNode.getString("user_pic");
                userInfoBean.cuser_id = userNode.getString("cuser_id");
                userInfoBean.user_code = userNode.getString("user_code");
                userInfoBean.user_name = userNode.getString("user_name");
                userInfoBean.usertoken = userNode.getString("usertoken");
                userInfoBean.user_gender = userNode.getString("user_gender");
                userInfoBean.department = userNode.getString("department");
                userInfoBean.user_phone = userNode.getString("user_phone");
                userInfoBean.school_time = userNode.getString("school_time");
                userInfoBean.user_regphone = userNode.getString("user_regphone");
                userInfoBean.qq = userNode.getString("qq");
                userInfoBean.user_email = userNode.getString("user_email");
                userInfoBean.user_hometown = userNode.getString("user_hometown");
                userInfoBean.user_league = userNode.getString("user_league");
                userInfoBean.user_verify = userNode.getString("user_verify");
                userInfoBean.reg_time = userNode.getString("reg_time");
            }
            activeBean.order_services = content.getString("order_services");
            activeBean.sms_center = content.getString("sms_center");
            activeBean.new_student = content.getString("new_student");
            activeBean.userInfoBean = userInfoBean;
        }
        return activeBean;
    }

}
