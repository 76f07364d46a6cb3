/*
 * Wraps the JSONObject given to the constructor in a result object with isSuccess, message and
 * data keys.
 */
package com.example.zhijing.app.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组装json返回数据的工具类
 */
public class JsonUtils {
	public JSONObject jsObj;

	public JsonUtils(JSONObject jsObj) {
		this.jsObj = jsObj;
	}

	public JSONObject getJsonObject(int flag) {
		JSONObject jsonObj = new JSONObject();
		try {
			// Flag 0 sets isSuccess to 0 and flag 1 sets it to 1; any other flag leaves out
			// isSuccess and message but still adds data.
			if (flag == 0) {
				jsonObj.put("isSuccess", 0);
				jsonObj.put("message", "失败");
			} else if (flag == 1) {
				jsonObj.put("isSuccess", 1);
				jsonObj.put("message", "成功");
			}
			jsonObj.put("data", jsObj);
		} catch (JSONException e) {
			// The error is only printed, so a partly filled object can be returned.
			e.printStackTrace();
		}
		return jsonObj;
	}

}
