/*
 * Static helper that reports the running platform's API level.
 */
package com.veltedor.lib.util;

import android.os.Build;

public class XrzUtils {

    /**
     * 当前系统的 SDK 版本号（API level）
     */
    public static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }
}
