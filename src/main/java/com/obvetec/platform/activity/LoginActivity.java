/*
 * Login screen: the login button trims name and password, checks that both are non-empty, and
 * posts them with device and push identifiers to /mobile/login. On code "200" the reply's member
 * data goes into LoginStatusUtils and the application object, and the username is remembered. The
 * page then opens the class named under CLASS_NAME with the original extras, broadcasts a login
 * action, and either follows a pending next intent or returns RESULT_OK. Any other code, and any
 * failed request, shows a message in a dialog that cannot be cancelled. Registration opens a web
 * page for a result and, on RESULT_OK, forwards to the same target class.
 */
package com.obvetec.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.obvetec.platform.R;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.utils.AppRecordHelper;
import com.obvetec.platform.utils.CommonUtil;
import com.obvetec.platform.utils.DeviceUtil;
import com.obvetec.platform.utils.LoginStatusUtils;
import com.obvetec.platform.utils.SharedPreferencesHelper;
import com.obvetec.platform.widgets.RegisterAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页
 */
public class LoginActivity extends BaseHttpActivity {

    /**
     * 启动LoginActivity时传入的class name key
     */
    public static final String CLASS_NAME = "class_name";

    private EditText nameET;
    private EditText passwordET;
    /**
     * Fully qualified class name from the launching intent; null or empty means there is no target
     * to forward to.
     */
    private String className;
    private RegisterAlertDialog dialog;
    /**
     * All extras of the launching intent, copied onto the forward intent after login.
     */
    private Bundle bundle;
    private static final int REQUEST_CODE_VERIFY = 100;
    /**
     * Set on the login click and read in submitLogin, so it must be assigned before the request is
     * built.
     */
    private String username;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_login:
                username = nameET.getText().toString().trim();
                String password = passwordET.getText().toString().trim();
                login(username, password);

                break;
            case R.id.register:
                //注册按钮点击
                startRegister();
                break;
            case R.id.login_find_password:
                //忘记密码按钮点击
                startActivity(FindPasswrodActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * 启动注册页面
     */
    private void startRegister() {
        Intent intent = new Intent(this, RegisterOnWebActivity.class);
        // The target class goes under the key "className", which is a different key from
        // CLASS_NAME.
        intent.putExtra("className", className);
        startActivityForResult(intent, REQUEST_CODE_VERIFY);
    }

    @Override
    protected void onActivityResultCallBack(int requestCode, int resultCode, Intent data) {
        // Only a successful registration result counts; any other request code or result leaves
        // this page open.
        if (REQUEST_CODE_VERIFY == requestCode && resultCode == RESULT_OK) {
            if (!TextUtils.isEmpty(className)) {
                try {
                    // Class.forName needs a fully qualified name; an unknown name only prints a
                    // stack trace, and the page still finishes below.
                    Class<?> intentClass = Class.forName(className);
                    startIntentCheckActivity(intentClass);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } else if ("main".equals(data.getStringExtra("class"))) {

            }
            finish();
        }
    }

    /**
     * 格式校验及提交登录信息
     *
     * @param username 用户名
     * @param password 密码
     */
    private void login(String username, String password) {
        // Only emptiness is checked, and the message for the first empty field is shown.
        if (TextUtils.isEmpty(username)) {
            showToast(R.string.username_not_empty);
        } else if (TextUtils.isEmpty(password)) {
            showToast(R.string.password_not_empty);
        } else {
            submitLogin(password);
        }
    }

    /**
     * 提交登录信息去进行请求
     *
     * @param password 密码
     */
    private void submitLogin(String password) {

        DeviceUtil deviceUtil = new DeviceUtil(this);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginName", username);
            // The value sent is CommonUtil.md5 of the trimmed password, not the typed text itself.
            jsonObject.put("password", CommonUtil.md5(password));
            jsonObject.put("deviceUUID", deviceUtil.getIMEI());
            // The push identifiers are read from preferences by key and sent as stored.
            jsonObject.put("userID", SharedPreferencesHelper.getStringValue(this, "BAIDU_USERID"));
            jsonObject.put("channelID", SharedPreferencesHelper.getStringValue(this, "BAIDU_CHANNELID"));
            jsonObject.put("oldUserID", SharedPreferencesHelper.getStringValue(this, "BAIDU_OLDUSERID"));
            jsonObject.put("oldChannelID", SharedPreferencesHelper.getStringValue(this, "BAIDU_OLDCHANNELID"));
            // Request code 1 and the login_now text go to the base helper; the reply comes back in
            // onSuccess or onFailure.
            postDialog("/mobile/login", jsonObject, 1, getString(R.string.login_now));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected int getContentView() {
        aliasName = "登陆页";
        return R.layout.activity_login_new;
    }

    @Override
    protected void initView(View view) {
        setTitle("登录");
        nameET = (EditText) view.findViewById(R.id.login_name);
        passwordET = (EditText) view.findViewById(R.id.login_password);

        try {
            // Fills in the last username; any exception is printed and the field is left empty.
            nameET.setText(AppRecordHelper.getInstance().getAppRecordModel().lastLoginUserName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        view.findViewById(R.id.login_login).setOnClickListener(this);
        view.findViewById(R.id.login_find_password).setOnClickListener(this);
        view.findViewById(R.id.register).setOnClickListener(this);
        // Read in initView, before any click can run, so onClick and parserJson both see it.
        className = getIntent().getStringExtra(CLASS_NAME);
        bundle = getIntent().getExtras();
        initAlertDialog();
    }

    /**
     * 初始化checkDialog
     */
    private void initAlertDialog() {
        dialog = new RegisterAlertDialog(this);
        dialog.setConfirmLayoutVisibility(View.VISIBLE);
        // Cannot be cancelled, so it closes only through its confirm button.
        dialog.setCancelable(false);
    }

    @Override
    protected void onStartRequest(int requestCode) {

    }

    @Override
    protected void onSuccess(String json, int requestCode) {
        parserJson(json);
    }

    @Override
    protected void reLoad() {

    }

    /**
     * 解析json
     *
     * @param json 请求返回json
     */
    private void parserJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String code = jsonObject.getString("code");
            String msg = jsonObject.getString("msg");
            // Stays false when the reply has no data.
            boolean isVip = false;
            // The member fields are read only when login succeeds and "data" is present.
            // getBoolean or getInt throwing here stops the whole parse.
            if ("200".equals(code) && jsonObject.has("data")) {
                // data is read as a string and parsed again, which accepts both a nested object
                // and a JSON string.
                String data = jsonObject.getString("data");
                JSONObject dataJsonObject = new JSONObject(data);
                isVip = dataJsonObject.getBoolean("isVip");
                LoginStatusUtils.memberAccount = dataJsonObject.getString("memberAccount");
                LoginStatusUtils.memberId = dataJsonObject.getInt("memberId");
                BlueOceanApplication.getInstance().setMemberId(LoginStatusUtils.memberId);
            }
            if ("200".equals(code)) {
                MobclickAgent.onEvent(LoginActivity.this, "登陆页确认提交操作");
                showToast("登录成功");

                try {
                    // The name is read from the field again rather than from username, so what is
                    // stored is the field's current text.
                    BlueOceanApplication.getInstance().setUserName(nameET.getText().toString().trim());
                    BlueOceanApplication.getInstance().setIsVip(isVip);


                    // 将userName缓存
                    try {
                        AppRecordHelper.getInstance().addLoginUser(nameET.getText().toString().trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (!TextUtils.isEmpty(className)) {
                        // Forwards to the requested screen with the original extras; a bad class
                        // name only skips this start.
                        Class<?> intentClass = Class.forName(className);
                        Intent intent = new Intent(this, intentClass);
                        if (bundle != null) {
                            intent.putExtras(bundle);
                        }
                        startActivity(intent);
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                // Sent after any forward start and before the page decides whether to close.
                Intent intent = new Intent("com.obvetec.platform.login");
                sendBroadcast(intent);

                // A pending next intent from the application takes priority and is cleared after
                // use, so it runs once; this branch neither sets a result nor finishes the page.
                if (BlueOceanApplication.getInstance().getLoginNextIntent() != null) {
                    startActivity(BlueOceanApplication.getInstance().getLoginNextIntent());
                    LoginStatusUtils.isLogin = true;
                    BlueOceanApplication.getInstance().setLoginNextIntent(null);
                } else {
                    // Otherwise the caller gets RESULT_OK and the page closes.
                    setResult(RESULT_OK);
                    LoginStatusUtils.isLogin = true;
                    finish();
                    finalHttp.getPreferencesCookieStore();
                }
            } else {
                // For any code other than 200, msg is shown in the dialog and the member fields
                // are left unchanged.
                showLoginDialog(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 弹登录Dialog
     */
    private void showLoginDialog(String msg) {
        // The confirm listener is set again on each call, so repeated failures reuse the same
        // dialog.
        dialog.setTitleText(msg);
        dialog.setConfirmButton(getString(R.string.confirm), new RegisterAlertDialog.ConfirmListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFailure(int requestCode) {
        // A failed request, such as a network error, shows a general login failure message.
        showLoginDialog("登录失败，请检查网络后重试");
    }
}
