/*
 * Reads this app's package info and returns the version name with a fixed prefix, the bare version
 * name, or the version code as a string. Each of the three methods looks up the package named by
 * Constant.APP_CONTEXT through the application's PackageManager and returns "" when
 * NameNotFoundException is thrown.
 */
package com.obvetec.platform.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.base.Constant;

//获取当前程序版本
public class VersionUtil {
    /**
     * 获取APK版本名
     *
     * @return String 带前缀的版本名
     */
    public static String getVersionName() {
        // 获取packagemanager的实例
        String verName = "";
        try {
            PackageManager packageManager = BlueOceanApplication
                    .getInstance().getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(Constant.APP_CONTEXT
                    .getPackageName(), 0);
            // Only the prefix differs from getSimpleVersionName; versionName itself is unchanged.
            verName = "当前版本: V " + packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return verName;

    }
    public static String getSimpleVersionName() {
        // 获取packagemanager的实例
        String verName = "";
        try {
            PackageManager packageManager = BlueOceanApplication
                    .getInstance().getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(Constant.APP_CONTEXT
                    .getPackageName(), 0);
            verName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return verName;

    }
    /**
     * 获取APK版本号
     *
     * @return 版本号字符串，失败时为空串
     */
    public static String getVersionCode() {
        // 获取packagemanager的实例
        String verCode = "";
        try {
            PackageManager packageManager = BlueOceanApplication
                    .getInstance().getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(Constant.APP_CONTEXT
                    .getPackageName(), 0);
            // Example: versionCode 12 gives "12"; the "" fallback lets callers detect a failed
            // lookup with isEmpty.
            verCode = packInfo.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return verCode;
    }
}
