/*
 * Reads the top-level "status" int and "errorMsg" string from a JSON response, returning -1 or an
 * empty string when the key is absent or the text fails to parse.
 */
package com.albeza.teacher.httpresponse.util;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpJieXiUtil {

	public static int getStatus(String jsonData) {
		try {
			JSONObject jo = new JSONObject(jsonData);
			if (jo.has("status"))
				return jo.getInt("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 取出 错误信息 提供的 代理errorMsg
	 */
	public static String getErrorMsg(String jsonData) {
		try {
			JSONObject jo = new JSONObject(jsonData);
			if (jo.has("errorMsg"))
				return jo.getString("errorMsg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

}
