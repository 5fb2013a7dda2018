/*
 * Shared constants for the app: logging and paging settings, JSON reply keys and SharedPreferences
 * key names.
 */
package com.obvetec.platform.base;

import com.obvetec.platform.application.BlueOceanApplication;

public interface Constant {

	boolean IS_DEBUG_MODE = false;
	int LOG_LEVEL = 8; //日志等级
	int LIMIT = 10;
	String USER_NAME = "username";
	String LOG_FILE_NAME = "blueocean_log.txt";
	/**
	 * Interface fields are static, so this holds whatever getInstance returns when Constant is
	 * first initialized.
	 */
	BlueOceanApplication APP_CONTEXT = BlueOceanApplication.getInstance();

	interface JSONKET {
		public static final String DATA = "data";
		public static final String CODE = "code";
		public static final String MSG = "msg";
	}

	interface SP {
		public static final String APP_NAME = "app_name";
		public static final String AREA_SELECT_INDEX = "area_select_index";
		public static final String CALL_NUMBER = "call_number";
	}
}
