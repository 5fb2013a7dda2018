/*
 * The main dashboard: a header shows the login state, six tiles show today's health readings, and
 * image buttons open the feature screens. initView starts a chain of requests that all return
 * through onSuccess's requestTag switch: the version check reply may show an update dialog and
 * then asks for the pay callback URL, and that reply triggers the configuration check, which may
 * download a config file. A broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, refreshes readings after login and relays download progress. downloadClickListener
 * starts UpdateService and, for forced updates, a progress dialog that the receiver advances and
 * closes. Pressing back twice within two seconds exits.
 */
package com.obvetec.platform.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetec.platform.R;
import com.obvetec.platform.activity.cloudshop.CloudShopIndexActivity;
import com.obvetec.platform.activity.healthmanager.AppointPhysicalMainListActivity;
import com.obvetec.platform.activity.healthmanager.HealthEducationActivity;
import com.obvetec.platform.activity.hospitalizeAllowance.HAMainActivity;
import com.obvetec.platform.activity.illtreat.IllTreatActivity;
import com.obvetec.platform.activity.illtreat.RemoteTransferActivity;
import com.obvetec.platform.activity.medicalkit.MedicalKitIndexActivity;
import com.obvetec.platform.activity.membercenter.MemberIndexActivity;
import com.obvetec.platform.activity.membercenter.MyHealthDocumentActivity;
import com.obvetec.platform.activity.membercenter.MyHealthRecordSettingActivity;
import com.obvetec.platform.activity.membercenter.MyHealthTrackActivity;
import com.obvetec.platform.activity.membercenter.MyWearableActivity;
import com.obvetec.platform.activity.netdoctor.NetDoctorIndexActivity;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.AppUpdateBean;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.DateUtil;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.utils.SharedPreferencesHelper;
import com.obvetec.platform.utils.StringUtils;
import com.obvetec.platform.utils.ToastUtil;
import com.obvetec.platform.utils.UpdateService;
import com.obvetec.platform.utils.VersionUtil;
import com.obvetec.platform.widgets.CheckVersionDownLoad;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseHttpActivity implements View.OnClickListener, CheckVersionDownLoad.ApkUpdateListener {
    /**
     * Request tags passed to post/postDialog and handed back to onSuccess to pick the handler;
     * PAY_CALLBACK's value 20 is also written as a literal in parserJSON.
     */
    private final int CHECK_VERSION = 10;
    private final int PAY_CALLBACK = 20;
    private static final int EDIT_MEMBER_INFO = 2;
    private static final int CHECKCONFIGURATIONISUPDATE = 0x38;
    /**
     * Request code for the login screen opened from the header span; onActivityResult refreshes
     * the header when it returns RESULT_OK.
     */
    private static final int LOGIN_TAG = 100;
    /***
     * 获取健康记录请求标识
     */
    private static final int MCENTER_HEALTHFILES_RECORD = 1;
    private TextView tvUserstate;
    private ImageView imgInfoedit;
    private TextView tvValHeart, tvValPress, tvValSleep;
    private ImageView imgAppoint;
    private ImageView imgRefer;
    private ImageView imgNetdoctor;
    private ImageView imgMedicine;
    private ImageView imgDoc;
    private ImageView imgTrack;
    private ImageView imgCheck;
    private ImageView imgEducation;
    private ImageView imgGrant;
    private ImageView imgShop;
    /**
     * Today's date as yyyy-MM-dd; set in initView and recomputed on every getHealthFilesRecord
     * call.
     */
    private String time;
    /**
     * Login state seen at the end of the previous setUserLoginState call, so records are fetched
     * there only on a logged-out to logged-in change.
     */
    private boolean lastStatus;
    /**
     * Created only when the server reports an update; stays null otherwise, which is why onDestroy
     * checks it before reading isForceUpdate.
     */
    private CheckVersionDownLoad checkVersionDownLoad;
    private String downloadurl;
    private MainBroadCastReceiver mainBroadCastReceiver;
    private UpdateService updateService;
    /**
     * Set when the server's updateStatus is 2; controls the progress dialog and whether finishing
     * or cancelling closes the app.
     */
    private boolean isForceUpdate;
    /**
     * Created only in forced-update mode by downloadClickListener; the receiver advances and
     * dismisses it.
     */
    private ProgressDialog progressDialog;
    private TextView tvValWeight;
    private TextView tvValSports;

    @Override
    protected int getContentView() {
        return R.layout.activity_main_new;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册广播接收器接收版本更新
        mainBroadCastReceiver = new MainBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obvetec.platform.updateapk");
        intentFilter.addAction("com.obvetec.platform.login");
        registerReceiver(mainBroadCastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The update service is stopped here only for a forced update; a normal download is left
        // running after the screen closes.
        if (checkVersionDownLoad != null && checkVersionDownLoad.isForceUpdate) {
            stopService(new Intent(this, UpdateService.class));
        }
        unregisterReceiver(mainBroadCastReceiver);
    }

    /**
     * These are the reading views that initView actually binds and that the health record code
     * writes to.
     */
    private TextView tv_val_blood, tv_val_press, tv_val_heart, tv_val_sleep, tv_val_weight, tv_val_sports;
    private ImageView img_heart, img_press, img_blood, img_sleep, img_sports, img_weight;

    @Override
    protected void initView(View parent) {

        getSupportActionBar().hide();
        tvUserstate = (TextView) findViewById(R.id.tv_userstate);
        imgInfoedit = (ImageView) findViewById(R.id.img_infoedit);
        tv_val_heart = (TextView) findViewById(R.id.tv_val_heart);
        tv_val_press = (TextView) findViewById(R.id.tv_val_press);


        tv_val_blood = (TextView) findViewById(R.id.tv_val_blood);
        tv_val_sleep = (TextView) findViewById(R.id.tv_val_sleep);
        tv_val_sports = (TextView) findViewById(R.id.tv_val_sports);
        tv_val_weight = (TextView) findViewById(R.id.tv_val_weight);

        imgAppoint = (ImageView) findViewById(R.id.img_appoint);
        imgRefer = (ImageView) findViewById(R.id.img_refer);
        imgNetdoctor = (ImageView) findViewById(R.id.img_netdoctor);
        imgMedicine = (ImageView) findViewById(R.id.img_medicine);
        imgDoc = (ImageView) findViewById(R.id.img_doc);
        imgTrack = (ImageView) findViewById(R.id.img_track);
        imgCheck = (ImageView) findViewById(R.id.img_check);
        imgEducation = (ImageView) findViewById(R.id.img_education);
        imgGrant = (ImageView) findViewById(R.id.img_grant);
        imgShop = (ImageView) findViewById(R.id.img_shop);

        imgAppoint.setOnClickListener(this);
        imgRefer.setOnClickListener(this);
        imgNetdoctor.setOnClickListener(this);
        imgMedicine.setOnClickListener(this);
        imgDoc.setOnClickListener(this);
        imgTrack.setOnClickListener(this);
        imgCheck.setOnClickListener(this);
        imgEducation.setOnClickListener(this);
        imgGrant.setOnClickListener(this);
        imgShop.setOnClickListener(this);
        imgInfoedit.setOnClickListener(this);


        // Must stay after the reading text views are bound, because setUserLoginState can call
        // getHealthFilesRecord, which writes to them.
        setUserLoginState();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        time = sdf.format(new Date());

        // Starts the request chain: version check, then pay callback, then configuration check.
        checkVersion();

        img_heart = (ImageView) findViewById(R.id.img_heart);
        img_press = (ImageView) findViewById(R.id.img_press);
        img_blood = (ImageView) findViewById(R.id.img_blood);
        img_sleep = (ImageView) findViewById(R.id.img_sleep);
        img_sports = (ImageView) findViewById(R.id.img_sports);
        img_weight = (ImageView) findViewById(R.id.img_weight);
    }

    /**
     * 检查配置是否更新
     */
    private void checkConfigurationIsUpdate() {
        // The stored date is written by getConfigurationByXml after a successful download; with
        // nothing stored, a fixed early date is sent instead.
        String lastUpdate = SharedPreferencesHelper.getStringValue(this, "CONFIGURATION_LAST_UPDATE");
        if (lastUpdate == null || lastUpdate.equals("")) {
            lastUpdate = "2014-03-11";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lastModifyDate", lastUpdate);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The server's answer comes back under CHECKCONFIGURATIONISUPDATE and may trigger
        // getConfigurationByXml.
        post("/mobile/v2/check_configuration_is_update", jsonObject, CHECKCONFIGURATIONISUPDATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the header update and then always reloads readings, so returning from any screen
        // shows fresh values for today.
        setUserLoginState();
        getHealthFilesRecord();
    }

    /**
     * 根据登陆状态给控件赋值
     */
    private void setUserLoginState() {
        if (BlueOceanApplication.getInstance().isLogin()) {
            String userName = BlueOceanApplication.getInstance().getUserName();
            // Long names are shortened to the first and last four characters; for example an
            // 11-character name "abcdefghijk" shows as "abcd...hijk", while names of 10 characters
            // or fewer are shown whole.
            if (userName.length() > 10) {
                userName = userName.subSequence(0, 4).toString() + "..." + userName.subSequence(userName.length() - 4, userName.length());
            }
            SpannableString userNameSpan = new SpannableString(userName);
            // The name span opens the member screen; the bold style span is added separately over
            // the same range.
            userNameSpan.setSpan(new UserNameClickableSpan(), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            userNameSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, userName.length(), 0);
            tvUserstate.setText(userNameSpan);
            if (!lastStatus) {
                getHealthFilesRecord();
            }
        } else {
            // Span ranges are character indices into this 12-character string: the first color
            // covers index 0, the clickable part covers indices 2 to 7, and the second color runs
            // from index 7 to the end.
            SpannableString msp = new SpannableString("请  登录/注册  查看");
            msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_btn_blue)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_btn_blue)), 7, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new MyClickableSpan(), 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvUserstate.setText(msp);
            // Readings are blanked on logout so a previous user's values are not left on screen.
            tv_val_blood.setText("");
            tv_val_press.setText("");
            tv_val_heart.setText("");
            tv_val_sleep.setText("");
            tv_val_weight.setText("");
        }
        // Without LinkMovementMethod the ClickableSpans draw but never receive taps.
        tvUserstate.setMovementMethod(LinkMovementMethod.getInstance());
        lastStatus = BlueOceanApplication.getInstance().isLogin();
    }

    @Override
    protected void onStartRequest(int requestTag) {

    }

    /**
     * 获取健康档案记录
     */
    private void getHealthFilesRecord() {
        // Placeholders are written first because the response handler only overwrites fields it
        // gets non-empty values for; when logged out no request is sent and these zeros remain.
        tv_val_blood.setText(0 + "\n(mmol/L)");
        tv_val_press.setText(0 + "/" + 0 + "\n(mmhg)");
        tv_val_heart.setText(0 + "\n(次/分钟)");
        tv_val_sleep.setText("0.00\n(小时)");
        tv_val_weight.setText("0.00\n(kg)");
        tv_val_sports.setText("0.00\n(卡)");
        JSONObject jsonObject = new JSONObject();
        try {
            // Recomputed on each call so a screen left open past midnight asks for the new day.
            time = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            jsonObject.put("date", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (BlueOceanApplication.getInstance().isLogin())
            post("/mobile/getTotalRunningRecord", jsonObject, MCENTER_HEALTHFILES_RECORD, false);
    }


    /**
     * 请求成功回调
     */
    @Override
    protected void onSuccess(String json, int requestTag) {
        // Parsed once for every tag; the CHECK_VERSION branch parses the raw json again inside
        // parserJSON.
        ResultBean resultBean = ResultUtil.getResult(json, false);
        switch (requestTag) {
            case CHECK_VERSION:
                parserJSON(json);
                break;
            case MCENTER_HEALTHFILES_RECORD:
                if (resultBean.isSuccess()) {
                    try {
                        JSONObject result = new JSONObject(resultBean.getResult());
                        if (result.has("bloodSugar") && !TextUtils.isEmpty(result.getString("bloodSugar")))
                            tv_val_blood.setText(StringUtils.formatPrice(result.getString("bloodSugar")) + "\n(mmol/L)");
                        // Blood pressure is shown only when systolic is non-empty; the diastolic
                        // part is taken as it comes.
                        if (result.has("diastolic") && result.has("systolic") && result.has("diastolic") && result.has("systolic") && !TextUtils.isEmpty(result.getString("systolic"))) {
                            tv_val_press.setText(result.getString("systolic") + "/" + result.getString("diastolic") + "\n(mmhg)");
                        }
                        if (result.has("pulse") && !TextUtils.isEmpty(result.getString("pulse")))
                            tv_val_heart.setText(result.getString("pulse") + "\n(次/分钟)");
                        if (result.has("sackTime") && !TextUtils.isEmpty(result.getString("sackTime"))  && !TextUtils.isEmpty(result.getString("sackTime")))
                            tv_val_sleep.setText(result.getString("sackTime") + "\n(小时)");
                        // A weight of "0" or "0.0" is skipped, so the "0.00" placeholder stays
                        // rather than a bare zero.
                        if (result.has("weight") && !TextUtils.isEmpty(result.getString("weight")) && !"0.0".equals(""+result.getString("weight")) && !"0".equals(""+result.getString("weight")))
                            tv_val_weight.setText(result.getString("weight") + "\n(kg)");
                        if (result.has("calories") && !TextUtils.isEmpty(result.getString("calories")))
                            tv_val_sports.setText(result.getString("calories") + "\n(卡)");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case PAY_CALLBACK:
                if (resultBean.isSuccess()) {
                    String url = null;
                    try {
                        // The pay callback URL is read from the reply's downloadurl key and stored
                        // on the application object.
                        url = new JSONObject(resultBean.getResult()).getString("downloadurl");
                        BlueOceanApplication.getInstance().setPayCallbackUrl(url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                //检查配置文件是否更新
                checkConfigurationIsUpdate();
                break;
            case CHECKCONFIGURATIONISUPDATE:
                if (resultBean.isSuccess()) {
                    // Boolean.valueOf gives true only for the text "true" in any case; any other
                    // result, including null, means no update.
                    Boolean isUpdate = Boolean.valueOf(resultBean.getResult());
                    if (isUpdate) {
                        getConfigurationByXml();
                    }
                }
                break;
        }
    }

    /**
     * 获取配置文件
     */
    private void getConfigurationByXml() {
        // Downloads into the app's private files directory as config.txt; success stores today's
        // date as the new last-update value for the next check, while failure only shows a toast
        // and leaves the stored date as it was.
        finalHttp.download(host + "/mobile/v2/get_configuration_file",
                getApplicationContext().getFilesDir() + "/config.txt", new AjaxCallBack<File>() {
                    @Override
                    public void onSuccess(File file) throws JSONException {
                        super.onSuccess(file);
                        SharedPreferencesHelper.setString(getApplication(), "CONFIGURATION_LAST_UPDATE", DateUtil.formateDate(new Date()));
                    }

                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        super.onFailure(t, strMsg);
                        ToastUtil.show("更新配制文件失败：" + strMsg);
                    }
                });
    }

    /**
     * 解析升级服务端返回数据
     *
     * @param json 数据
     */
    private void parserJSON(String json) {
        ResultBean resultBean = ResultUtil.getResult(json, false);
        if (resultBean.isSuccess()) {
            AppUpdateBean appUpdateBean = toObject(resultBean.getResult(), AppUpdateBean.class);
            // Only a result value of 1 builds the update dialog; any other value skips straight to
            // the pay callback request.
            if (appUpdateBean.getResult() == 1) {
                String updateMsg; //更新内容

                checkVersionDownLoad = new CheckVersionDownLoad(this, R.style.ThemeResouce);
                checkVersionDownLoad.setApkUpdateListener(this);

                // The forced flag is set before the version comparison, so it can be true even
                // when no dialog is shown.
                if (appUpdateBean.getUpdateStatus() == 2) {
                    isForceUpdate = true;
                    checkVersionDownLoad.isForceUpdate(true);
                    ToastUtil.show("您用的版本过低，已经无法使用，请立即更新");
                }

                downloadurl = appUpdateBean.getTargetUrl();
                String verCode = appUpdateBean.getVersion();   //服务端版本号
                String innerVersion = appUpdateBean.getInnerVersion();   //内部版本名称

                String appInnerVersion = VersionUtil.getVersionCode();   //当前版本号
                updateMsg = appUpdateBean.getUpdateContent();          //版本更新内容
                // Both versions must be integer strings or Integer.valueOf throws; for example
                // server "12" against app "11" shows the dialog, while "11" against "11" does not.
                if (!verCode.equals("") && Integer.valueOf(verCode) > Integer.valueOf(appInnerVersion)) {
                    checkVersionDownLoad.setViceTextView("检查到新版本:V " + innerVersion);//版本名称
                    checkVersionDownLoad.setUpdateContentTextView("更新内容:\n" + updateMsg);
                    checkVersionDownLoad.setUrl(appUpdateBean.getTargetUrl());
                    checkVersionDownLoad.show();
                }
            }
            // Sent after every successful version reply, with or without an update; its reply is
            // handled under PAY_CALLBACK.
            post("/mobile/queryPayCallback", null, 20);
        }
    }

    private void checkVersion() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The reply arrives under CHECK_VERSION and is handled by parserJSON.
            jsonObject.put("appType", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postDialog("/mobile/checkUpdate", jsonObject, CHECK_VERSION, false);
    }

    @Override
    protected void onFailure(int requestTag) {

    }

    @Override
    protected void reLoad() {

    }

    /**
     * 界面按钮点击事件监听器
     *
     * @param v 被点击的控件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_infoedit:// 编辑个人信息
                if (!BlueOceanApplication.getInstance().isLogin()) {
                    // REORDER_TO_FRONT brings an existing login screen forward instead of stacking
                    // another copy.
                    startActivity(new Intent(this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                } else {
                    java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(
                            "yyyy-MM-dd");
                    Date date = new Date();
                    String str = sdf.format(date);
                    Intent intent = new Intent(this, MyHealthRecordSettingActivity.class);
                    intent.putExtra("date", str);
                    intent.putExtra("heathIndexIsNull", false);
                    // A RESULT_OK from the settings screen reloads today's readings through
                    // onActivityResult.
                    startActivityForResult(intent, EDIT_MEMBER_INFO);
                }
                break;
            case R.id.layout_health:
                //我的档案-穿戴设备
                BlueOceanApplication.getInstance().startMustLoginActivity(this, new Intent(this, MyWearableActivity.class));
                break;
            case R.id.img_appoint:// 预约挂号
                Intent appointIntent = new Intent(MainActivity.this, IllTreatActivity.class);
                // The target extra tells the started screen which entry was chosen: 1 here, 2 for
                // referral.
                appointIntent.putExtra("target", 1);
                startActivity(appointIntent);
                break;
            case R.id.img_refer:// 远程转诊
                Intent referIntent = new Intent(MainActivity.this, RemoteTransferActivity.class);
                referIntent.putExtra("target", 2);
                startActivity(referIntent);
                break;
            case R.id.img_netdoctor:// 在线会诊
                startActivity(new Intent(this, NetDoctorIndexActivity.class));
                break;
            case R.id.img_medicine:// 在线买药
                startActivity(new Intent(this, MedicalKitIndexActivity.class));
                break;
            case R.id.img_doc:// 我的档案
                startIntentCheckActivity(MyHealthDocumentActivity.class);
                break;
            case R.id.img_track:// 健康追踪
                // mustLogin decides whether the tracking screen may open; when it returns false
                // nothing is started here.
                if (BlueOceanApplication.getInstance().mustLogin(this))
                    startActivity(new Intent(this, MyHealthTrackActivity.class));
                break;
            case R.id.img_check:// 体检预约
                startActivity(new Intent(this, AppointPhysicalMainListActivity.class));
                break;
            case R.id.img_education:// 健康教育
                startActivity(new Intent(this, HealthEducationActivity.class));
                break;
            case R.id.img_grant:// 住院补助
                startActivity(new Intent(this, HAMainActivity.class));
                break;
            case R.id.img_shop:// 云商城
                startActivity(new Intent(this, CloudShopIndexActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // LOGIN_TAG comes from the header login span, and EDIT_MEMBER_INFO from the edit icon.
        if (requestCode == LOGIN_TAG && resultCode == RESULT_OK) {//登陆返回
            setUserLoginState();
        } else if (requestCode == EDIT_MEMBER_INFO && resultCode == RESULT_OK) {
            getHealthFilesRecord();
        }
    }


    private boolean bExit = false;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // The back key is always consumed; for example a first press at 0 ms sets bExit and
        // schedules a reset at 2000 ms, and a second press before then closes every activity.
        boolean flag = true;
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(bExit){
                BlueOceanApplication.getInstance().closeAllActivity();
                finish();
            }else{
                bExit = true;
                // The message is only a timer; the handler clears bExit for any message it
                // receives.
                mHandler.sendEmptyMessageDelayed(0x100, 2000);
                Toast.makeText(this, R.string.exit_the_application, Toast.LENGTH_SHORT).show();
            }
        }else{
            flag =  super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    // 两秒后重置退出标记
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            bExit = false;
        }
    };


    /***
     * 查看个人资料
     */
    class UserNameClickableSpan extends ClickableSpan {
        /**
         * Span over the logged-in user's name: tapping opens the member screen, and it is drawn
         * underlined in the blue link color.
         */
        @Override
        public void onClick(View widget) {
            startActivity(new Intent(MainActivity.this, MemberIndexActivity.class));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(true);//设置下划线
            ds.setColor(getResources().getColor(R.color.color_btn_blue));//设置链接颜色
        }
    }


    /***
     * 设置文字点击
     */
    class MyClickableSpan extends ClickableSpan {
        /**
         * Span over the login/register words: opens the login screen for a result so
         * onActivityResult can refresh the header, and is drawn underlined in orange.
         */
        @Override
        public void onClick(View widget) {
            startActivityForResult(new Intent(MainActivity.this, LoginActivity.class), LOGIN_TAG);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(true);//设置下划线
            ds.setColor(getResources().getColor(R.color.color_orange));//设置链接颜色
        }
    }


    /**
     * 升级与登录广播接收器
     */
    public class MainBroadCastReceiver extends BroadcastReceiver {

        /**
         * Handles both actions registered in onCreate: a login broadcast reloads readings, and an
         * update broadcast carries the download progress and a finished flag.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.obvetec.platform.login")) {
                //登录后刷新健康记录
                getHealthFilesRecord();
            } else if (intent.getAction().equals("com.obvetec.platform.updateapk")) {
                int progress = intent.getIntExtra("progress", 0);       //进度
                boolean success = intent.getBooleanExtra("finish", false);              //下载任务是否结束
                // The dialog exists only in forced-update mode, so in normal mode the progress
                // broadcasts change nothing on screen.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.setProgress(progress);  //显示进度
                }
                // In forced mode the finished download closes every activity, because the old
                // version is no longer allowed to run.
                if(success && isForceUpdate){
                    progressDialog.dismiss();
                    BlueOceanApplication.getInstance().closeAllActivity();
                    MainActivity.this.finish();
                }
            }
        }
    }

    @Override
    public void cancelClickListener() {
        // Declining a forced update closes the app; declining an optional one just leaves the
        // dialog's own handling in place.
        if (checkVersionDownLoad.isForceUpdate) {
            BlueOceanApplication.getInstance().closeAllActivity();
            MainActivity.this.finish();
        }
    }

    @Override
    public void downloadClickListener() {
        // With an empty download URL the button does nothing.
        if (!TextUtils.isEmpty(downloadurl)) {
            Intent intent = new Intent(this, UpdateService.class);
            intent.putExtra("url", downloadurl);
            // The service receives the forced flag as well as the URL.
            intent.putExtra("force", isForceUpdate);
            startService(intent);
            if(isForceUpdate){
                // Max is 100 to match the progress values in the update broadcasts; it cannot be
                // cancelled, so a forced update keeps the user waiting until the download
                // finishes.
                progressDialog = new ProgressDialog(this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setTitle("下载新版本");
                progressDialog.setCancelable(false);
                progressDialog.setMax(100);
                progressDialog.show();
            }
        }
    }
}
