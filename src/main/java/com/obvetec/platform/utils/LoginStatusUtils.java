/*
 * Holds the login state in static fields shared across the app; the defaults mean logged out, with
 * member ID -1.
 */
package com.obvetec.platform.utils;

public class LoginStatusUtils {

	public static boolean isVIP = false;
	/***
	 * 会话ID
	 */
	public static String session = "";
	/***
	 * 会员账号
	 */
	public static String memberAccount = "";
	/***
	 * 用户ID
	 */
	public static int memberId = -1;
	/***
	 * 是否登陆
	 */
	public static boolean isLogin = false;
}
