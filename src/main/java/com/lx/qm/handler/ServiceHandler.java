/*
 * Parses a service listing into a ServiceBean that holds two separate lists: entries under
 * 'services.su_qu' become SuquServiceBean items in suquList, and entries under 'services.su_di'
 * become SudiServiceBean items in sudiList. Each group has its own 'count', which chooses between
 * reading 'service' as an array or as a single object. While reading su_di entries the parser also
 * appends the ids of entries whose order_tag is "1" to orderServiceList, and it takes total_page
 * from the su_di group. The two groups are parsed independently, so one may be present without the
 * other.
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.ServiceBean;
import com.lx.qm.bean.SudiServiceBean;
import com.lx.qm.bean.SuquServiceBean;

import java.util.ArrayList;

public class ServiceHandler extends yBaseHandler {

	@Override
	public Object parseJSON(String buffer) throws Exception {
		ServiceBean serviceBean = new ServiceBean(); 
		yJsonNode node = new yJsonNode(buffer);
		yJsonNode content_json = node.getJSONObject("success");
		// Without a 'success' node the bean is returned with only its default field values.
		if(content_json != null){
			serviceBean.etag = content_json.getString("etag");
			serviceBean.status = content_json.getString("status");
			serviceBean.sys_time = content_json.getString("sys_time");
			serviceBean.pic_server = content_json.getString("pic_server");
			yJsonNode service = content_json.getJSONObject("services");
			if(service != null){
				yJsonNode su_qu_list = service.getJSONObject("su_qu");
				if(su_qu_list != null){
					ArrayList<SuquServiceBean> suquServiceList = new ArrayList<SuquServiceBean>();
					// Because the list is attached before it is filled, a present su_qu group with
					// a count of zero still yields an empty suquList, while an absent group leaves
					// suquList unset.
					serviceBean.suquList = suquServiceList;
					int count = su_qu_list.getInt("count");
					if(count > 1){
						yJsonNode su_qu_array_service = su_qu_list.getJSONArray("service");
						if(su_qu_array_service != null){
							// With more than one entry, the loop bound is the array length rather
							// than 'count', and null elements are skipped.
							int suqu_su_length = su_qu_array_service.getArraylength();
							for(int i = 0;i<suqu_su_length;i++){
								yJsonNode json = su_qu_array_service.getJSONObject(i);
								if(json != null){
									SuquServiceBean suquServiceBean = new SuquServiceBean();
									suquServiceBean.service_id = json.getString("service_id");
									suquServiceBean.service_name = json.getString("service_name");
									suquServiceBean.service_ico = json.getString("service_ico");
									suquServiceBean.service_desc = json.getString("service_desc");
									suquServiceBean.target_type = json.getString("target_type");
									suquServiceBean.service_label = json.getString("service_label");
									suquServiceBean.target_url = json.getString("target_url");
									suquServiceList.add(suquServiceBean);		
								}
							}
						}
					}else if(count > 0){
						// A count of exactly one means 'service' is read as a single object.
						yJsonNode suqu_service = su_qu_list.getJSONObject("service");
						SuquServiceBean suquServiceBean = new SuquServiceBean();
						suquServiceBean.service_id = suqu_service.getString("service_id");
						suquServiceBean.service_name = suqu_service.getString("service_name");
						suquServiceBean.service_ico = suqu_service.getString("service_ico");
						suquServiceBean.service_desc = suqu_service.getString("service_desc");
						suquServiceBean.target_type = suqu_service.getString("target_type");
						suquServiceBean.service_label = suqu_service.getString("service_label");
						suquServiceBean.target_url = suqu_service.getString("target_url");
						suquServiceList.add(suquServiceBean);
					}
				}
				yJsonNode su_di_list= service.getJSONObject("su_di");
				if(su_di_list != null){
					ArrayList<SudiServiceBean> sudiServiceList = new ArrayList<SudiServiceBean>();
					serviceBean.sudiList = sudiServiceList;
					// total_page is read as a string, and only from the su_di group.
					serviceBean.total_page = su_di_list.getString("total_page");
					int count = su_di_list.getInt("count");
					if(count > 1){
						yJsonNode su_di_array_service = su_di_list.getJSONArray("service");
						if(su_di_array_service != null){
							int su_di_length = su_di_array_service.getArraylength();
							for(int i = 0;i<su_di_length;i++){
								yJsonNode json = su_di_array_service.getJSONObject(i);
								SudiServiceBean sudiServiceBean = new SudiServiceBean();
								sudiServiceBean.service_id = json.getString("service_id");
								sudiServiceBean.service_name = json.getString("service_name");
								sudiServiceBean.service_ico = json.getString("service_ico");
								sudiServiceBean.service_desc = json.getString("service_desc");
								sudiServiceBean.target_type = json.getString("target_type");
								sudiServiceBean.content_total = json.getString("content_total");
								sudiServiceBean.target_user = json.getString("target_user");
								// Entries whose order_tag equals "1" have their service_id and a
								// trailing comma appended to orderServiceList; for example, tagged
								// ids 5 and 9 append "5,9," in array order.
								String order_tag = json.getString("order_tag");
								if(order_tag.equals("1")){
									serviceBean.orderServiceList += sudiServiceBean.service_id+",";
								}
								sudiServiceList.add(sudiServiceBean);
							}
						}
					}else if(count > 0){
						yJsonNode su_di_service = su_di_list.getJSONObject("service");
						SudiServiceBean sudiServiceBean = new SudiServiceBean();
						sudiServiceBean.service_id = su_di_service.getString("service_id");
						sudiServiceBean.service_name = su_di_service.getString("service_name");
						sudiServiceBean.service_ico = su_di_service.getString("service_ico");
						sudiServiceBean.service_desc = su_di_service.getString("service_desc");
						sudiServiceBean.target_type = su_di_service.getString("target_type");
						sudiServiceBean.content_total = su_di_service.getString("content_total");
						sudiServiceBean.target_user = su_di_service.getString("target_user");
						String order_tag = su_di_service.getString("order_tag");
						// The single-entry branch applies the same order_tag rule, so it appends
						// "5," when the one entry has id 5 and tag "1".
						if(order_tag.equals("1")){
							serviceBean.orderServiceList += sudiServiceBean.service_id+",";
						}
						sudiServiceList.add(sudiServiceBean);
					}
				}
			}
		}
		return serviceBean;
	}
}
