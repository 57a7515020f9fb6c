/*
 * Parses a start-up image response into a StartUpImageBean: general fields and the 'defaultImage'
 * picture go straight onto the bean, while the scheduled pictures under 'images' become
 * StartUpImageItemBean entries in startupList. The 'count' field decides whether 'images' is read
 * as an array or as a single object.
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.StartUpImageBean;
import com.lx.qm.bean.StartUpImageItemBean;

import java.util.ArrayList;

public class StartUpimageHandler extends yBaseHandler {

	@Override
	public Object parseJSON(String buffer) throws Exception {
		StartUpImageBean startUpImageBean = new StartUpImageBean();
		yJsonNode node = new yJsonNode(buffer);
		yJsonNode jsonNode = node.getJSONObject("success");
		// A missing 'success' node returns the bean with startupList and the image fields left
		// unset.
		if(jsonNode == null){
			return startUpImageBean;
		}
		startUpImageBean.etag = jsonNode.getString("etag");
		startUpImageBean.status = jsonNode.getString("status");
		startUpImageBean.pic_server = jsonNode.getString("pic_server");
		startUpImageBean.systime = jsonNode.getString("systime");
		yJsonNode defaultImage = jsonNode.getJSONObject("defaultImage");
		// Only pic_name, hsrc and vsrc are taken from the default image; no id or start and end
		// times are read for it.
		if(defaultImage != null){
			startUpImageBean.pic_name = defaultImage.getString("pic_name");
			startUpImageBean.hsrc = defaultImage.getString("hsrc");
			startUpImageBean.vsrc = defaultImage.getString("vsrc");
		}
		if(jsonNode != null){
			int count = jsonNode.getInt("count");
			ArrayList<StartUpImageItemBean> startupList = new ArrayList<StartUpImageItemBean>();
			if(count > 1){
				yJsonNode imageArrayNode = jsonNode.getJSONArray("images");
				// The loop runs 'count' times over the 'images' array, so a count of 2 reads
				// elements 0 and 1, each with its own starttime and endtime.
				for(int i = 0;i<count;i++){
					yJsonNode imageJsonNode = imageArrayNode.getJSONObject(i);
					StartUpImageItemBean startUpImageItemBean = new StartUpImageItemBean();
					startUpImageItemBean.pic_id = imageJsonNode.getString("pic_id");
					startUpImageItemBean.pic_name = imageJsonNode.getString("pic_name");
					startUpImageItemBean.hsrc = imageJsonNode.getString("hsrc");
					startUpImageItemBean.vsrc = imageJsonNode.getString("vsrc");
					startUpImageItemBean.starttime = imageJsonNode.getString("starttime");
					startUpImageItemBean.endtime = imageJsonNode.getString("endtime");
					startupList.add(startUpImageItemBean);
				}
			}else if(count > 0){
				yJsonNode imageJsonNode = jsonNode.getJSONObject("images");
				StartUpImageItemBean startUpImageItemBean = new StartUpImageItemBean();
				startUpImageItemBean.pic_id = imageJsonNode.getString("pic_id");
				startUpImageItemBean.pic_name = imageJsonNode.getString("pic_name");
				startUpImageItemBean.hsrc = imageJsonNode.getString("hsrc");
				startUpImageItemBean.vsrc = imageJsonNode.getString("vsrc");
				startUpImageItemBean.starttime = imageJsonNode.getString("starttime");
				startUpImageItemBean.endtime = imageJsonNode.getString("endtime");
				startupList.add(startUpImageItemBean);
			}
			// The list is stored even when count is zero or less, in which case it is empty.
			startUpImageBean.startupList = startupList;
		}
		return startUpImageBean;
	}

}
