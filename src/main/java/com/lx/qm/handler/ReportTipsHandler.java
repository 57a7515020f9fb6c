/*
 * Reads a report response: the four string fields code, count, report_ids and message are copied
 * from the 'success' object into a ReportTipsBean, which is returned unfilled when that object is
 * absent.
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.ReportTipsBean;

/**
 * 
* @ClassName: ReportTipsHandler
* @Description: 举报handler
 */
public class ReportTipsHandler extends yBaseHandler {

    @Override
    public Object parseJSON(String buffer) throws Exception {
    	ReportTipsBean reportTipsBean = new ReportTipsBean();
    	yJsonNode jsonNode = new yJsonNode(buffer).getJSONObject("success");
    	if(jsonNode != null){
    		reportTipsBean.code = jsonNode.getString("code");
    		reportTipsBean.count = jsonNode.getString("count");
    		reportTipsBean.report_ids = jsonNode.getString("report_ids");
    		reportTipsBean.message = jsonNode.getString("message");
    		
    	}
        return reportTipsBean;  
    }

}
