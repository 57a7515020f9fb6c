package com.frame.parse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON节点：包装一个对象或一个数组，取不到或类型不符时返回null或空串而不抛异常
 */
public class yJsonNode {

	private JSONObject mObject;
	private JSONArray mArray;

	public yJsonNode(String json) throws JSONException {
		mObject = new JSONObject(json);
	}

	private yJsonNode(JSONObject object, JSONArray array) {
		mObject = object;
		mArray = array;
	}

	/** 子对象，没有或不是对象时为null */
	public yJsonNode getJSONObject(String key) {
		JSONObject object = mObject == null ? null : mObject.optJSONObject(key);
		return object == null ? null : new yJsonNode(object, null);
	}

	/** 子数组，没有或不是数组时为null */
	public yJsonNode getJSONArray(String key) {
		JSONArray array = mObject == null ? null : mObject.optJSONArray(key);
		return array == null ? null : new yJsonNode(null, array);
	}

	/** 数组的第index个对象，不是对象时为null */
	public yJsonNode getJSONObject(int index) {
		JSONObject object = mArray == null ? null : mArray.optJSONObject(index);
		return object == null ? null : new yJsonNode(object, null);
	}

	public int getArraylength() {
		return mArray == null ? 0 : mArray.length();
	}

	/** 文本值，没有或为null时为"" */
	public String getString(String key) {
		return mObject == null || mObject.isNull(key) ? "" : mObject.optString(key);
	}

	public String getString(int index) {
		return mArray == null || mArray.isNull(index) ? "" : mArray.optString(index);
	}

	/** 整数值，数字文本也可，没有时为0 */
	public int getInt(String key) {
		return mObject == null ? 0 : mObject.optInt(key);
	}
}
