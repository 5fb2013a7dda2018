/*
 * Produces a device identifier by trying three sources in turn: the telephony device ID, then
 * Settings.Secure.ANDROID_ID, then a random UUID kept in private SharedPreferences. The first
 * non-empty value wins. So the same device can report a different identifier if an earlier source
 * becomes readable later, for example after the phone-state permission is granted.
 */
package com.obvetec.platform.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceUtil {
    private static final String PREFS_NAME = "device_info";
    private static final String KEY_DEVICE_UUID = "device_uuid";

    private final Context context;

    public DeviceUtil(Context context) {
        // Keeps the application context when there is one, so holding this object does not keep an
        // Activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * 设备标识：手机的 IMEI；读取不到时（没有电话功能、没有 READ_PHONE_STATE 权限、新系统不再开放）
     * 用 ANDROID_ID，再没有时用本机首次生成并保存的 UUID，同一台设备上始终不变
     */
    public String getIMEI() {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                imei = tm.getDeviceId();
            }
        } catch (SecurityException e) {
            imei = null;
        } catch (UnsupportedOperationException e) {
            imei = null;
        }
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_DEVICE_UUID, null);
        // The UUID is generated once and saved with apply(). Later calls read the stored value
        // back.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_UUID, uuid).apply();
        }
        return uuid;
    }
}
