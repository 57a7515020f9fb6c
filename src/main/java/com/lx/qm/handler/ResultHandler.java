/*
 * Extracts the 'result' string from the 'success' object of a response, and returns an empty
 * string when there is no 'success' object.
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;

/**
 * 
* @ClassName: ResultHandler
* @Description: 返回结果的handler
 */
public class ResultHandler extends yBaseHandler {

    @Override
    public Object parseJSON(String buffer) throws Exception {
        yJsonNode jsonNode = new yJsonNode(buffer).getJSONObject("success");
        String reuslt = "";
        if (jsonNode != null) {
        	reuslt = jsonNode.getString("result");
        }
        return reuslt;
    }

}
