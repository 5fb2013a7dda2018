/*
 * Starts an activity of a given class from the application context. That context is not an
 * activity, so FLAG_ACTIVITY_NEW_TASK is added. Also holds two app-wide static values.
 */
package com.obvetec.platform.utils;

import android.content.Intent;

import com.obvetec.platform.application.BlueOceanApplication;

public class IntentUtils {
	public static String hospitalUuid = "";
	public static int target = -1;

	public static void startActivity(Class<?> cls) {
		Intent intent = new Intent(BlueOceanApplication.getInstance(), cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		BlueOceanApplication.getInstance().startActivity(intent);
	}
}
