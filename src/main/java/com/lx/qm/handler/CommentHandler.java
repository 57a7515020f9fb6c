package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.CommendBean;
import com.lx.qm.bean.CommentListBean;

import java.util.ArrayList;

/**
 * 评论数据的解析
 */
public class CommentHandler extends yBaseHandler{

    @Override
    public Object parseJSON(String buffer) throws Exception {
    	CommentListBean commendListBean = new CommentListBean();
        yJsonNode jsonNode = new yJsonNode(buffer);
        yJsonNode content = jsonNode.getJSONObject("success");
        if(content!=null){
        	ArrayList<CommendBean> commendList = new ArrayList<CommendBean>();
        	commendListBean.etag = content.getString("etag");
        	commendListBean.total_page = content.getString("total_page");
        	commendListBean.pic_server = content.getString("pic_server");
        	yJsonNode jsonCommendO = content.getJSONObject("comments");
        	if(jsonCommendO!=null){
        		// count is kept as text on the bean and also read as an int to pick the shape of
        		// "comment".
        		commendListBean.count = jsonCommendO.getString("count");
        		int commentCount = jsonCommendO.getInt("count");
        		if(commentCount>1){
        			yJsonNode commendBeanList = jsonCommendO.getJSONArray("comment");
        	        // The loop is bounded by the array length, not count.
        	        int commendBeanListLength = commendBeanList.getArraylength();
        	        for (int j = 0; j < commendBeanListLength; j++) {
        				yJsonNode jsonCommend = commendBeanList.getJSONObject(j);
        				CommendBean commendBean = new CommendBean();
        				commendBean.comment_id = jsonCommend.getString("comment_id");
        				// The JSON key comments_content is stored in the field named comments.
        				commendBean.comments = jsonCommend.getString("comments_content");
        				commendBean.comments_time = jsonCommend.getString("comments_time");
        				commendBean.check_status = jsonCommend.getString("check_status");
        				commendBean.cuser_id = jsonCommend.getString("cuser_id");
        				commendBean.user_name = jsonCommend.getString("user_name");
        				commendBean.user_pic = jsonCommend.getString("user_pic");
        				commendBean.to_userid = jsonCommend.getString("to_userid");
        				commendBean.to_username = jsonCommend.getString("to_username");
        				commendList.add(commendBean);
        			}
        		}else if(commentCount==1){
        			// With exactly one comment, "comment" is a single object, not an array.
        			yJsonNode jsonCommend = jsonCommendO.getJSONObject("comment");
        			if(jsonCommend!=null){
        				CommendBean commendBean = new CommendBean();
        				commendBean.comment_id = jsonCommend.getString("comment_id");
        				commendBean.comments = jsonCommend.getString("comments_content");
        				commendBean.comments_time = jsonCommend.getString("comments_time");
        				commendBean.check_status = jsonCommend.getString("check_status");
        				commendBean.cuser_id = jsonCommend.getString("cuser_id");
        				commendBean.user_name = jsonCommend.getString("user_name");
        				commendBean.user_pic = jsonCommend.getString("user_pic");
        				commendBean.to_userid = jsonCommend.getString("to_userid");
        				commendBean.to_username = jsonCommend.getString("to_username");
        				commendList.add(commendBean);
        			}
        		}
        	}
        	// Attached even when "comments" is absent or count is 0; in that case the list is
        	// empty.
        	commendListBean.commentList = commendList;
            
        }
        return commendListBean;
    }

}
