/*
 * Parses a server response into a UserCenter. org.json checks that the code field equals "200",
 * then Gson maps the whole response to UserCenterParam and its data is returned.
 */
package com.obvetec.platform.utils;

import com.google.gson.Gson;
import com.obvetec.platform.model.UserCenter;
import com.obvetec.platform.model.UserCenterParam;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员工具类
 */
public class MemberCenterEngine {

	public static UserCenter parserUserCenterJson(String response) {
		UserCenter userCenter = null;
		try {
			JSONObject jobj = new JSONObject(response);
			// A missing code field or malformed JSON throws JSONException, which is caught, so the
			// method returns null. Any code other than "200" also returns null.
			String result = jobj.getString("code");

			if ("200".equals(result)) {
				Gson gson = new Gson();
				UserCenterParam userCenterParam = gson.fromJson(response, UserCenterParam.class);
				userCenter = userCenterParam.data;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return userCenter;
	}
}
