/*
 * Turns a JSON response string into a ResultBean: code is copied whenever present, but only code
 * 200 marks success and stores data as a string, while msg is copied on both paths. Null input
 * returns an untouched bean; a JSONException is printed and the bean keeps whatever fields were
 * set before it.
 */
package com.obvetec.platform.utils;

import com.obvetec.platform.model.ResultBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultUtil {
	public static final int AUTH_LOGIN = 600;
	public static final int AUTH_PERMISSION = 800;

	
	public static synchronized ResultBean getResult(String json, boolean isShow) {
		ResultBean resultBean = new ResultBean();
		JSONObject jsonObject = null;
		if (json != null) {
			try {
				jsonObject = new JSONObject(json);
				if (jsonObject.has("code")) {
					resultBean.setCode(jsonObject.getInt("code"));
				}

				if (jsonObject.has("code") && jsonObject.getInt("code") == 200) {
					resultBean.setSuccess(true);
					// The toast shows only when isShow is true; msg is still stored just below
					// either way.
					if (jsonObject.has("msg") && isShow) {
						ToastUtil.show(jsonObject.getString("msg"));
					}
					if (jsonObject.has("data")) {
						resultBean.setResult(jsonObject.getString("data"));
					}
					if (jsonObject.has("msg")) {
						resultBean.setMsg(jsonObject.getString("msg"));
					}
				} else {
					if (jsonObject.has("msg")) {
						resultBean.setMsg(jsonObject.getString("msg"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return resultBean;
	}

}
