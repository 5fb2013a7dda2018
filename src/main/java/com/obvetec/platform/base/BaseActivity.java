/*
 * Base class for the app's screens: on creation, each screen except MainActivity registers itself
 * in the application's activity list and copies the screen size, host, shared HTTP client, a
 * bitmap loader and an inflater into fields for subclasses. The lifecycle callbacks report page
 * start and end to MobclickAgent under aliasName and enable the action bar up button, which
 * finishes the screen. Helpers open other screens with a transition animation, routing to
 * LoginActivity when isLogin is false. They also launch the camera so it writes a photo into the
 * application cache directory.
 */
package com.obvetec.platform.base;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.obvetec.platform.R;
import com.obvetec.platform.activity.LoginActivity;
import com.obvetec.platform.activity.MainActivity;
import com.obvetec.platform.application.BlueOceanApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;

/**
 * Activity 基类
 */
public class BaseActivity extends ActionBarActivity {

    /**
     * Page name reported to analytics; a subclass that assigns it before onResume is reported
     * under its own name.
     */
    protected String aliasName = "其他页面";
    protected String host;// 统一的主机地址
    protected int windowWidth;// 窗口宽度
    protected int windowHeight;// 窗口高度
    protected LayoutInflater inflater;
    protected FinalHttp finalHttp;
    protected FinalBitmap finalBitmap;
    protected File tempFile;
    protected String photo_dir;
    protected int limit = 10;
    /**
     * Request codes; the camera result arrives under GET_CAMERA_IMAGE, with the photo at tempFile.
     */
    protected final static int GET_ALBUM_IMAGE = 0x101;
    protected final static int GET_CAMERA_IMAGE = 0x102;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // MainActivity is kept out of the shared list; onDestroy applies the same test, so each
        // add is paired with a remove.
        if (!(this instanceof MainActivity)) {
            BlueOceanApplication.getInstance().addActivity(this);
        }
        // These fields are ready for subclasses once super.onCreate returns.
        initParameter();
        MobclickAgent.setDebugMode(false);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onStart() {
        super.onStart();
        //设置返回键, 支持版本为API 11 Android 3.0.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause must end the same page name that is started here, so aliasName should not change
        // while the screen is resumed.
        MobclickAgent.onPageStart(aliasName); // 手动统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(aliasName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!(this instanceof MainActivity)) {
            BlueOceanApplication.getInstance().removeActivity(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up button finishes this screen rather than navigating to a parent screen.
                this.finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * 获取 屏幕宽高
     */
    private void initParameter() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        windowHeight = metric.heightPixels;
        windowWidth = metric.widthPixels;
        host = BlueOceanApplication.getInstance().host;
        // Copies the reference; if reInitFinalHttp later replaces the shared client, other
        // activities keep the one they copied.
        finalHttp = BlueOceanApplication.getInstance().finalHttp;
        finalBitmap = FinalBitmap.create(this);
        inflater = LayoutInflater.from(this);
    }

    /**
     * 重新登陆后需要刷新FinalHttp
     */
    public void reInitFinalHttp() {
        // Replaces the shared client and this screen's copy of it only.
        BlueOceanApplication.getInstance().finalHttp = new FinalHttp(true);
        finalHttp = BlueOceanApplication.getInstance().finalHttp;
    }

    /**
     * 检查登陆并跳转.
     *
     * @param className
     */
    public void startIntentCheckActivity(Class<?> className) {
        startActivity(getInitIntent(className));
        overridePendingTransition(R.anim.anim_in, R.anim.anim_exit);
    }

    private Intent getInitIntent(Class<?> className) {
        Intent intent;
        // When the user is not logged in, the requested class is dropped and the login screen
        // opens instead; for the ForResult variant, the result then comes from the login screen
        // under the same request code.
        if (BlueOceanApplication.getInstance().isLogin()) {
            intent = new Intent(this, className);
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        return intent;
    }

    protected void startIntentCheckActivityForResult(Class<?> className, int requestCode) {
        startActivityForResult(getInitIntent(className), requestCode);
    }

    /**
     * 从相机中读取图片
     */
    protected void getImgFromCamera() {
        try {
            // The file is named before launch so the result handler can find the photo through
            // tempFile; on any failure tempFile is reset to null.
            tempFile = getPhotoFileName();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
            startActivityForResult(intent, GET_CAMERA_IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
            tempFile = null;
            showToast("无法打开相机");
        }
    }


    /**
     * 展示Toast
     *
     * @param text
     */
    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 展示Toast
     *
     * @param mesageId
     */
    public void showToast(int mesageId) {
        Toast.makeText(this, getString(mesageId), Toast.LENGTH_SHORT).show();
    }

    public void showTestToast(String text) {

    }

    /**
     * 跳转页面
     *
     * @param cls
     */
    public void startActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_exit);
    }

    /**
     * 拍照获取图片
     *
     * @return 获取到的图片
     */
    protected File getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // Produces names of the form IMG_ followed by an eight-digit date, an underscore, six time
        // digits and .png, so two shots in the same second get the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.CHINA);
        // Also records the directory in photo_dir.
        photo_dir = BlueOceanApplication.getInstance().getCacheDirPath();
        return new File(photo_dir, dateFormat.format(date) + ".png");
    }


}
