/*
 * Shows a short or long toast with the given text, using the application instance as context so
 * callers need no Activity.
 */
package com.obvetec.platform.utils;

import android.widget.Toast;

import com.obvetec.platform.application.BlueOceanApplication;

//消息提示
public class ToastUtil {

	public static void show(String text) {
		
		Toast.makeText(BlueOceanApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
	}
	public static void showLong(String text) {

		Toast.makeText(BlueOceanApplication.getInstance(), text, Toast.LENGTH_LONG).show();
	}
}
