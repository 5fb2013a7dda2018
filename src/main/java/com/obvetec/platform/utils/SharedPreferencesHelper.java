/*
 * Static wrappers over the app's private "Blue_Ocean" preferences file: each call opens that file
 * from the given Context, and each setter writes through an editor and commit, returning true
 * without checking the commit result. Getters fall back to "", 0, false or the caller's default
 * when a key is absent. The write methods and getInt are synchronized on the class; the other
 * getters are not. getValueFromOtherApp instead reads a named file through another package's
 * context.
 */
package com.obvetec.platform.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.Map;

/**
 * android本地信息存储工具类；封装推送信息中
 * channelID、userid等
 */
public class SharedPreferencesHelper {
	/**
	 * Every method except getValueFromOtherApp uses this file name, so a value written by one
	 * setter is visible to the matching getter here.
	 */
	private static final String APP_SHARED_STR = "Blue_Ocean";
	public static final String BAIDU_USERID = "BAIDU_USERID";
	public static final String BAIDU_CHANNELID = "BAIDU_CHANNELID";
	public static final String BAIDU_OLDUSERID = "BAIDU_OLDUSERID";
	public static final String BAIDU_OLDCHANNELID = "BAIDU_OLDCHANNELID";
	public static final String CONFIGURATION_LAST_UPDATE = "CONFIGURATION_LAST_UPDATE";//配置 上次拉取配置时间
	public static final String STEP_MALE_HEIGHT = "STEP_MALE_HEIGHT";//步行健康 男性身高
	public static final String STEP_FEMALE_HEIGHT = "STEP_FEMALE_HEIGHT";//步行健康 女性身高
	public static final String STEP_MALE_WEIGHT = "STEP_MALE_WEIGHT";//步行健康 男性体重
	public static final String STEP_FEMALE_WEIGHT = "STEP_FEMALE_WEIGHT";//步行健康 女性体重
	public static final String STEP_SEX = "STEP_SEX";//步行健康 性别
	public static final String STEP_TODAY = "STEP_TODAY";//步行健康 今天是否记录
	public static final String STEP_COUNT = "STEP_COUNT";//步行健康 今日记步总数
	public static final String STEP_CALORIES = "STEP_CALORIES";//步行健康 今日燃烧卡路利总数
	public static final String STEP_DISTANCE = "STEP_DISTANCE";//步行健康 今日步行距离总数
	public static final String STEP_TIME = "STEP_TIME";//步行健康 今日步行时间
	public static final String STEP_VELOCITY = "STEP_VELOCITY";//步行健康 今日速度
	public static final String STEP_TOTAL = "STEP_TOTAL";//步行健康 累计所有


	/**
	 * True for a key written by any setter here, whatever its type; false before the first write
	 * or after removeValuesForKey.
	 */
	public static boolean isContains(Context context, String key) {
		SharedPreferences myPreferences = context.getSharedPreferences(
				APP_SHARED_STR, Activity.MODE_PRIVATE);
		return myPreferences.contains(key);
	}

	/**
	 * 按map 先前缓存预设好一下
	 * @param context
	 * @param date
	 */
	public synchronized static boolean setMap(Context context,
											  Map<String, String> date) {
		SharedPreferences myPreferences = context.getSharedPreferences(
				APP_SHARED_STR, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = myPreferences.edit();
		// All entries go into one editor and one commit, so they are applied together rather than
		// one by one.
		for (String key : date.keySet()) {
			editor.putString(key, date.get(key));
		}
		editor.commit();
		return true;
	}

	public synchronized static boolean setString(Context context, String key,
											     String val) {
		SharedPreferences myPreferences = context.getSharedPreferences(
				APP_SHARED_STR, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = myPreferences.edit();
		editor.putString(key, val);
		editor.commit();
		return true;
	}

	public synchronized static boolean setInt(Context context, String key, int val) {
		SharedPreferences myPreferences = context.getSharedPreferences(
				APP_SHARED_STR, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = myPreferences.edit();
		editor.putInt(key, val);
		editor.commit();
		return true;
	}

	/**
	 * val is the default returned when key is missing; a key stored with another type makes getInt
	 * throw ClassCastException.
	 */
	public synchronized static int getInt(Context context, String key, int val) {
		SharedPreferences myPreferences = context.getSharedPreferences(
				APP_SHARED_STR, Activity.MODE_PRIVATE);
		return myPreferences.getInt(key, val);
	}

	public synchronized static boolean setLong(Context context, String key,
			Long val) {
		SharedPreferences myPreferences = context.getSharedPreferences(
				APP_SHARED_STR, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = myPreferences.edit();
		// val is unboxed here, so passing null throws NullPointerException.
		editor.putLong(key, val);
		editor.commit();
		return true;
	}

	public synchronized static void removeValuesForKey(Context context,
													   String key) {
		SharedPreferences myPreferences = context.getSharedPreferences(
				APP_SHARED_STR, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = myPreferences.edit();
		editor.remove(key);
		editor.commit();
	}

	public static String getStringValue(Context context, String key) {
		SharedPreferences myPreferences = context.getSharedPreferences(
				APP_SHARED_STR, Activity.MODE_PRIVATE);
		// A missing key reads as "", so callers can't tell it from a stored empty string;
		// isContains can.
		return myPreferences.getString(key, "");
	}

	public static Long getLongValue(Context context, String key) {
		SharedPreferences myPreferences = context.getSharedPreferences(
				APP_SHARED_STR, Activity.MODE_PRIVATE);
		// A missing key gives 0, boxed into a Long.
		return myPreferences.getLong(key, 0l);
	}

	public static boolean getBoolean(Context context, String key) {
		SharedPreferences myPreferences = context.getSharedPreferences(
				APP_SHARED_STR, Activity.MODE_PRIVATE);
		return myPreferences.getBoolean(key, false);
	}

	public synchronized static void setBoolean(Context context, String key,
											   boolean value) {
		SharedPreferences myPreferences = context.getSharedPreferences(
				APP_SHARED_STR, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = myPreferences.edit();
		// putBoolean returns the same editor, so this commit applies the write.
		editor.putBoolean(key, value).commit();
	}

	public static String getValueFromOtherApp(Activity videoPlayerActivity,
											  String key, String packageName, String name)
			throws PackageManager.NameNotFoundException {
		// NameNotFoundException from an uninstalled packageName is passed on to the caller.
		Context ctx = videoPlayerActivity.createPackageContext(packageName, 0);
		// The world-readable and world-writable modes are removed from newer Android releases, so the
		// file is opened privately; it is readable only when the other package shares this app's user ID.
		SharedPreferences mPrefs = ctx.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		// Unlike getStringValue, an absent key returns null here.
		String myFirstInfo = mPrefs.getString(key, null);
		return myFirstInfo;
	}
}
