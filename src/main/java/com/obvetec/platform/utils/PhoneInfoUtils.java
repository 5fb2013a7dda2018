/*
 * Collects device and network details through Android system services reached via the application
 * instance, and also offers dp/px conversion and dialing helpers. Several lookups catch exceptions
 * and fall back to an empty string or 0 instead of throwing. The methods share no state beyond the
 * log tag, so they can be called in any order.
 */
package com.obvetec.platform.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.obvetec.platform.application.BlueOceanApplication;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

public class PhoneInfoUtils {
    static String TAG = PhoneInfoUtils.class.getSimpleName();

    /**
     * Returns true if either the Wi-Fi or the mobile network reports connected. Other network
     * types are not checked, so they count as not connected.
     */
    public static boolean getNetConnectState() {
        boolean netConnect = false;
        ConnectivityManager connMgr = (ConnectivityManager) BlueOceanApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);// 检查网络状态
        NetworkInfo infoM = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if ((info != null && info.isConnected()) || (infoM != null && infoM.isConnected())) { // 判断是否有可用网络
            netConnect = true;

        }
        return netConnect;
    }

    /**
     * Returns an empty string when the line number is empty or when any exception is thrown, for
     * example if the service call fails.
     */
    public static String getPhoneNO() {
        String phoneNo = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) BlueOceanApplication.getInstance().getSystemService(
                    Context.TELEPHONY_SERVICE);
            // getLine1Number is called twice, once to test the value and once to read it.
            if (StringUtils.isNotEmpty(telephonyManager.getLine1Number())) {
                phoneNo = telephonyManager.getLine1Number();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return phoneNo;
    }

    public static String getHostName() {
        String hostName = "";
        try {
            // Resolves the local host, and the name is kept only if it is non-empty. On any
            // exception the result is an empty string.
            InetAddress addr = InetAddress.getLocalHost();
            if (StringUtils.isNotEmpty(addr.getHostName())) {
                hostName = addr.getHostName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hostName;
    }

    public static String getBrowserType() {
        return "";
    }

    public static String getBrowserLanguage() {
        return "";
    }

    public static String getScreenColor() {
        return "";
    }

    /**
     * Returns the first non-loopback address of the first interface that has one. This may be an
     * IPv4 or an IPv6 address, depending on enumeration order. The result is empty if there is no
     * such address or if a SocketException is thrown.
     */
    public static String getIpAddress() {
        String ipAddress = "";
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        ipAddress = inetAddress.getHostAddress().toString();
                        return ipAddress;
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("WifiPreference IpAddress", ex.toString());
        }
        return ipAddress;
    }

    public static String getMac() {
        String macAddress = "";
        try {
            WifiManager wifiMgr = (WifiManager) BlueOceanApplication.getInstance().getSystemService(
                    Context.WIFI_SERVICE);
            // A missing WifiManager or missing connection info gives an empty string rather than a
            // NullPointerException.
            WifiInfo info = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
            if (info != null && StringUtils.isNotEmpty(info.getMacAddress())) {
                macAddress = info.getMacAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macAddress;
    }

    public static String getOS() {
        return Build.BRAND;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Reads versionCode from the app's own package info, and returns 0 if the lookup throws.
     */
    public static int getAppVersion() {
        int appVersion = 0;
        try {
            PackageManager packageManager = BlueOceanApplication.getInstance().getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(BlueOceanApplication.getInstance().getPackageName(),
                    0);
            appVersion = packInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    /**
     * Returns the type name of the active network, such as "WIFI" or "MOBILE". The result is empty
     * when no network is active or the manager is missing.
     */
    public static String getNetType() {
        String newType = "";
        try {
            ConnectivityManager conn = (ConnectivityManager) BlueOceanApplication.getInstance().getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo is queried twice, so the null check and the read can in
            // principle see different networks.
            if (conn != null && conn.getActiveNetworkInfo() != null) {
                newType = conn.getActiveNetworkInfo().getTypeName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newType;
    }

    /**
     * 根据手机的分辨率从dip 的单位 转成为px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. At density 2.0, 10.3 dp
        // gives 20.6 + 0.5 = 21.1, which becomes 21.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从px转成为dip的单位
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Uses the same rounding as dip2px: at density 1.5, 25 px gives 16.67 + 0.5 = 17.17, which
        // becomes 17.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to the
     * user.
     */
    public static void callTel(String tel, Context context) {
        Uri telUri = Uri.parse("tel:" + tel);
        Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
        context.startActivity(intent);
    }

    /**
     * ACTION_CALL places the call directly, which Android allows only when the CALL_PHONE
     * permission is granted.
     */
    public static void callTel1(String tel, Context context) {
        Uri callUri = Uri.parse("tel:" + tel);
        Intent intent = new Intent(Intent.ACTION_CALL, callUri);
        context.startActivity(intent);
    }

}
