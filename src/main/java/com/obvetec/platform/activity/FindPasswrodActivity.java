/*
 * Forgot-password screen: the confirm button reads the trimmed username and email, checks them in
 * order, and posts them to /mobile/resetPassword. The reply is parsed from code and msg. Code
 * "200" logs an analytics event and shows msg in a dialog that later hands over to MainActivity.
 * Any other code shows msg as a toast. The handler and dialog are fields so the delayed step can
 * reach the dialog and onDestroy can cancel it.
 */
package com.obvetec.platform.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obvetec.platform.R;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.utils.ValidateUtil;
import com.obvetec.platform.widgets.NoTitleAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 忘记密码页
 */
public class FindPasswrodActivity extends BaseHttpActivity {

    /**
     * dialog显示时长
     */
    private static final long DIALOG_DURATION = 2000;

    /**
     * 用户名输入框
     */
    private TextView usernameText;

    /**
     * 邮箱输入框
     */
    private TextView emailText;

    /**
     * Created with the activity, so the delayed close-and-navigate runnable runs on the thread
     * that built the page.
     */
    private Handler handler = new Handler();

    /**
     * Built once in initView and reused to show the success message.
     */
    private NoTitleAlertDialog dialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                //确认按钮点击事件
                findPassword();
                break;
            default:
                break;
        }
    }

    /**
     * 格式校验及提交找回密码信息
     */
    private void findPassword() {

        // Both values are trimmed, so input made only of spaces counts as empty.
        String username = usernameText.getText().toString().trim();
        String email = emailText.getText().toString().trim();

        // Checks run in order and only the first failure is shown, e.g. an empty username with a
        // malformed email shows only the username message.
        if (TextUtils.isEmpty(username)) {
            showToast(R.string.username_not_empty);
        } else if (TextUtils.isEmpty(email)) {
            showToast("邮箱不能为空");
        } else if (!ValidateUtil.isEmail(email)) {
            showToast(R.string.email_illegal);
        } else {
            submitResetPassword(username, email);
        }
    }

    /**
     * 提交寻找密码信息进行请求
     *
     * @param username 用户名
     * @param email    邮箱
     */
    private void submitResetPassword(String username, String email) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginName", username);
            jsonObject.put("email", email);
            // The request body carries loginName and email, and the reply is parsed in parserJson
            // through onSuccess.
            postDialog("/mobile/resetPassword", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getContentView() {
        // aliasName is an inherited field, set here before the layout id is returned.
        aliasName = "忘记密码页";
        getSupportActionBar().setTitle(R.string.find_password);
        return R.layout.activity_find_password;
    }

    @Override
    protected void initView(View view) {
        usernameText = (TextView) view.findViewById(R.id.register_name);
        emailText = (TextView) view.findViewById(R.id.register_email);
        view.findViewById(R.id.confirm_btn).setOnClickListener(this);
        dialog = new NoTitleAlertDialog(this);
    }

    @Override
    protected void onStartRequest(int requestCode) {

    }

    @Override
    protected void onSuccess(String json, int requestCode) {
        parserJson(json);
    }

    @Override
    protected void onFailure(int requestCode) {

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
            // getString throws if code or msg is missing, so such a reply is dropped after
            // printing the stack trace and the user sees nothing.
            String code = jsonObject.getString("code");
            String msg = jsonObject.getString("msg");
            // code is compared as a string; getString also turns a numeric 200 into "200", so both
            // forms match.
            if ("200".equals(code)) {
                MobclickAgent.onEvent(FindPasswrodActivity.this, "忘记密码页确认提交操作");
                showFindPasswordDialog(msg);
            } else {
                showToast(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示找回密码Dialog
     */
    private void showFindPasswordDialog(String msg) {
        dialog.setTitleText(msg);
        dialog.show();
        // After 2000 ms the dialog closes and MainActivity opens. The posted runnable is
        // removed in onDestroy, so it does not run if the page is left first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //dialog消散
                dialog.dismiss();
                //跳转至首页
                startHomeActivity();
            }
        }, DIALOG_DURATION);
    }

    /**
     * 跳转至首页
     */
    private void startHomeActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP reuses a MainActivity already in the task and closes the activities above it,
        // and finish() closes this page as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
