/*
 * Keeps text before the first space, slashes made dashes: "1/2 x" gives "1-2"; empty gives "".
 */
package com.obvetec.platform.utils;

import android.text.TextUtils;

/**
 * 时间切割工具
 */
public class TimeSplitUtil {


	public synchronized static String splitTime(String time) {
		String time_temp = "";
		if (!TextUtils.isEmpty(time)) {
			time_temp = time.split(" ")[0];
		}
		return time_temp.replace("/", "-");
	}

}
