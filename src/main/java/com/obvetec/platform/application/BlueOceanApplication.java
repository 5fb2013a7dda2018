/*
 * Holds app-wide state for the process: on creation it records itself as the static instance,
 * loads the API and web hosts from string resources, picks a cache directory and creates the
 * shared FinalHttp client. Activities register and unregister in a shared list so they can be
 * finished together. Login state is derived from cookies persisted by PreferencesCookieStore, and
 * logout clears them. The user name, member id, VIP flag and payment callback URL are written
 * through SharedPreferencesHelper so they survive restarts. getInstance returns null until
 * onCreate has run.
 */
package com.obvetec.platform.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.baidu.frontia.FrontiaApplication;
import com.obvetec.platform.R;
import com.obvetec.platform.activity.LoginActivity;
import com.obvetec.platform.utils.CryptUtil;
import com.obvetec.platform.utils.LoginStatusUtils;
import com.obvetec.platform.utils.SharedPreferencesHelper;
import com.obvetec.platform.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.PreferencesCookieStore;

import org.apache.http.cookie.Cookie;

/**
 * 全局变量
 */
public class BlueOceanApplication extends FrontiaApplication {
    private static final String TAG = BlueOceanApplication.class.getSimpleName();
    /**
     * PC
     */
     public String host;
    /**
     * 网页地址
     */
    public String webHost;

    /**
     * Folder name appended to the external storage root when external storage is mounted.
     */
    private final String LOCALPATH = "/BlueOcean";
    /**
     * Set once in onCreate; BaseActivity also uses it as the folder for camera photos.
     */
    private String cacheDirPath;// 图片本地存储路径

    /**
     * Shared HTTP client, public so BaseActivity can replace it; activities copy this reference
     * when created, so a replacement only reaches activities that copy it again.
     */
    public FinalHttp finalHttp;
    private static BlueOceanApplication instance;

    private List<Activity> activityList;

    /**
     * 当前登录用户的姓名
     */
    private String userName;

    /**
     * Kept only in memory, so it is lost when the process ends.
     */
    private Intent loginNextIntent;

    /**
     * 支付宝的支付地址（判断支付结果）
     */
    private String payCallbackUrl;

    /**
     * In-memory copy only; getMemberId rereads the stored value and overwrites this field on each
     * call.
     */
    private int memberId;
    /**
     * Preference keys; the values stored under them outlive the process, unlike the in-memory
     * fields.
     */
    private static final String PAYURL = "payUrl";
    private static final String USERNAME = "userName";
    private static final String MEMBERID = "MEMBERID";

    private static final String ISVIP = "isVip";
    /**
     * setIsVip writes this field, but getIsVip reads the stored preference instead.
     */
    private boolean isVip = false;

    /**
     * Static and only in memory: it is null until setMedicalWebUrl is called and is lost when the
     * process ends.
     */
    private static String medicalWebUrl;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        host = getString(R.string.api_host);
        webHost = getString(R.string.web_host);
        initCacheDirPath();
        // finalHttp is still null at this point, so getFinalHttp creates a new FinalHttp(true)
        // here.
        finalHttp = getFinalHttp();
        // The list is created here, so addActivity, removeActivity and closeAllActivity must not
        // run before onCreate.
        activityList = new ArrayList<Activity>();
    }

    public static synchronized BlueOceanApplication getInstance() {
        return instance;
    }

    private FinalHttp getFinalHttp() {
        if (finalHttp == null) {
            finalHttp = new FinalHttp(true);
        }
        return finalHttp;
    }

    public void addActivity(Activity activity) {
        synchronized (this) {
            activityList.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        synchronized (this) {
            activityList.remove(activity);
        }
    }

    public void closeAllActivity() {
        synchronized (this) {
            // finish only asks each activity to close; BaseActivity subclasses leave the list
            // later, when their onDestroy calls removeActivity.
            if (activityList != null && activityList.size() > 0) {
                for (Activity a : activityList) {
                    a.finish();
                }
            }
        }
    }

    /**
     * Returns the live list itself, not a copy.
     */
    public List<Activity> getAllActivity() {
        return activityList;
    }

    public String getCacheDirPath() {
        return cacheDirPath;
    }

    private void initCacheDirPath() {
        File f;
        // With external storage mounted, the path becomes the external root followed by
        // /BlueOcean; mkdir creates only that last folder.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            f = new File(Environment.getExternalStorageDirectory() + LOCALPATH);
            if (!f.exists()) {
                f.mkdir();
            }
        } else {
            // Without mounted external storage, the app's internal cache directory is used.
            f = getApplicationContext().getCacheDir();// 通过该方法来获取内部存储的cache目录
        }
        cacheDirPath = f.getAbsolutePath();
    }

    /**
     * 判断是否有cooike,如果存在cookie,表示已经登录.
     *
     * @return
     */
    public boolean isLogin () {
        boolean result = false;
        // A new store is built on each call, so the result reflects the persisted cookies.
        PreferencesCookieStore cookieStore = new PreferencesCookieStore(this);
        List<Cookie> cookies = cookieStore.getCookies();
        /** 判断是否登录*/
        if (cookies != null && cookies.size() > 0) {
            Iterator<Cookie> iterator = cookies.iterator();
            while (iterator.hasNext()) {
                //获取cookies
                Cookie cookie = iterator.next();
                // A single cookie with a non-empty value is enough, and its name is not checked; a
                // null or empty list yields false.
                if (!TextUtils.isEmpty(cookie.getValue())) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 没有登陆只能跳到登陆界面..
     *
     * @return
     */
    public boolean mustLogin(Context context) {
        boolean islogin = isLogin();
        if (!islogin) {
            // Shows the hint and opens the login screen but does not set loginNextIntent.
            ToastUtil.showLong("请先登录！");
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        }
        return islogin;
    }

    /**
     * 获取登陆后需要转向的页面
     */
    public Intent getLoginNextIntent() {
        return loginNextIntent;
    }

    /**
     * 设置登陆后需要转向的页面
     */
    public void setLoginNextIntent(Intent loginNextIntent) {
        this.loginNextIntent = loginNextIntent;
    }

    /**
     * 必须登陆才能访问模块
     *
     * @param context
     * @param nextIntent 跳转的路径
     */
    public void startMustLoginActivity(Context context, Intent nextIntent) {
        // Unlike mustLogin, this shows no toast, and when the user is not logged in nextIntent is
        // dropped without being stored as loginNextIntent.
        if (isLogin()) {
            context.startActivity(nextIntent);
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 退出
     */
    public void logout() {
        PreferencesCookieStore cookieStore = new PreferencesCookieStore(this);
        // Clearing the stored cookies is what makes isLogin return false from now on; the static
        // flag in LoginStatusUtils is reset separately.
        cookieStore.clear();
        LoginStatusUtils.isLogin = false;
        // Resets the name and the VIP flag both in memory and in preferences; memberId and the
        // payment URL keep their stored values.
        getInstance().setUserName("");
        getInstance().setIsVip(false);
    }

    /**
     * 获取支付宝的支付结果回调地址
     *
     * @return
     */
    public String getPayCallbackUrl() {
        // Falls back to the stored value when the in-memory one is null or empty and caches it; if
        // the stored value is also empty, it is reread on every call.
        if (TextUtils.isEmpty(payCallbackUrl))
            payCallbackUrl = SharedPreferencesHelper.getStringValue(this, PAYURL);
        return payCallbackUrl;
    }

    /**
     * 设置支付宝的支付结果回调地址
     * @param payCallbackUrl
     */
    public void setPayCallbackUrl(String payCallbackUrl) {
        this.payCallbackUrl = payCallbackUrl;
        SharedPreferencesHelper.setString(this, PAYURL, payCallbackUrl);
    }

    /**
     * 设置当前登录用户的姓名
     *
     * @param userName
     */
    public void setUserName(String userName) {
        this.userName = userName;
        SharedPreferencesHelper.setString(this, USERNAME, userName);
    }

    /**
     * 设置当前登录用户的Id
     *
     * @param memberId
     */
    public void setMemberId(int memberId) {
        this.memberId = memberId;
        SharedPreferencesHelper.setInt(this, MEMBERID, memberId);
    }

    /**
     * 获取当前登录用户的Id
     *
     * @return
     */
    public int getMemberId() {
        // Returns -1 when nothing was ever stored.
        memberId = SharedPreferencesHelper.getInt(this, MEMBERID, -1);
        return memberId;
    }

    /**
     * 获取当前登录用户的姓名
     *
     * @return
     */
    public String getUserName() {
        if (TextUtils.isEmpty(userName))
            userName = SharedPreferencesHelper.getStringValue(this, USERNAME);
        return userName;
    }

    /**
     * 获取cookie中的memberId
     * @return
     */
    public Integer gettingCookieMemberId() {
        PreferencesCookieStore cookieStore = new PreferencesCookieStore(BlueOceanApplication.this);
        List<Cookie> cookies = cookieStore.getCookies();
        if (cookies != null) {
            Iterator<Cookie> iterator = cookies.iterator();
            while (iterator.hasNext()) {
                Cookie cookie = iterator.next();
                // Only the cookie named Authorization is used: its value is decrypted, and the
                // text before the first comma is parsed as the id. For the decrypted text 42,abc
                // the result is 42. Decrypted text without a comma makes substring throw, and a
                // null list or a missing cookie gives null.
                if ("Authorization".equals(cookie.getName())) {
                    String value = cookie.getValue();
                    String MemberCookie = CryptUtil.decrypt(value);
                    String substring = MemberCookie.substring(0, MemberCookie.indexOf(","));
                    return Integer.parseInt(substring);
                }
            }
        }
        return null;
    }

    /**
     * 设置vip用户
     * @param isVip
     */
    public void setIsVip(boolean isVip){
        this.isVip = isVip;
        SharedPreferencesHelper.setBoolean(this, ISVIP, isVip);
    }

    /**
     * 获取vip用户
     * @return
     */
    public boolean getIsVip(){
        // Reads the stored flag rather than the field.
        return SharedPreferencesHelper.getBoolean(this, ISVIP);
    }

    /**
     * 获取应用的信息并设备当前信息
     *
     * @return PackageInfo
     */
    public PackageInfo getPackageInfo() {
        PackageInfo pi = null;
        try {
            PackageManager pm = getPackageManager();
            pi = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for this app's own package; the exception is only printed.
            e.printStackTrace(System.err);
        }
        // Callers always get a non-null PackageInfo; the fallback object keeps its default field
        // values.
        if (pi == null) {
            pi = new PackageInfo();
        }
        return pi;
    }

    public static String getMedicalWebUrl() {
        return medicalWebUrl;
    }

    public static void setMedicalWebUrl(String medicalWebUrl) {
        BlueOceanApplication.medicalWebUrl = medicalWebUrl;
    }

}
