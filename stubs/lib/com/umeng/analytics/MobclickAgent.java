/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng.analytics, not served by any
 * registry): the app reports page views, sessions and events to it. Nothing is sent anywhere;
 * with debug mode on, each report is written to the log (tag "MobclickAgent").
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static boolean debugMode = false;

    private MobclickAgent() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void onPageStart(String pageName) {
        report("onPageStart " + pageName);
    }

    public static void onPageEnd(String pageName) {
        report("onPageEnd " + pageName);
    }

    public static void onResume(Context context) {
        report("onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        report("onPause " + context.getClass().getName());
    }

    public static void onEvent(Context context, String eventId) {
        report("onEvent " + eventId);
    }

    private static void report(String message) {
        if (debugMode) {
            Log.d(TAG, message);
        }
    }
}
