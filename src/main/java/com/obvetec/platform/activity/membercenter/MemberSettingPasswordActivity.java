/*
 * 账户设置（修改密码）：输入原密码、新密码和确认密码，校验后提交/mobile/modifyPassword
 * {password, newPassword}（与登录一样以MD5提交），成功后提示并关闭界面。
 */
package com.obvetec.platform.activity.membercenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obvetec.platform.R;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.CommonUtil;
import com.obvetec.platform.utils.ResultUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberSettingPasswordActivity extends BaseHttpActivity {

    /**
     * Request code for the password change; onSuccess acts only on this code.
     */
    private static final int MODIFY_PASSWORD = 1;
    /**
     * Minimum new-password length in characters; for example, "abc12" (5) is refused and "abc123"
     * passes.
     */
    private static final int MIN_PASSWORD_LENGTH = 6;

    private EditText et_old_password;
    private EditText et_new_password;
    private EditText et_confirm_password;

    @Override
    protected int getContentView() {
        return R.layout.activity_member_setting_password;
    }

    @Override
    protected void initView(View view) {
        setTitle("修改密码");
        et_old_password = (EditText) findViewById(R.id.et_old_password);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
        Button btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            default:
                break;
        }
    }

    private void submit() {
        // The fields are not trimmed, so leading or trailing spaces count toward the length and
        // the comparisons.
        String oldPassword = et_old_password.getText().toString();
        String newPassword = et_new_password.getText().toString();
        String confirmPassword = et_confirm_password.getText().toString();
        // Checks run in this order and stop at the first failure, each showing its own toast.
        if (TextUtils.isEmpty(oldPassword)) {
            showToast("请输入原密码");
        } else if (TextUtils.isEmpty(newPassword)) {
            showToast("请输入新密码");
        } else if (newPassword.length() < MIN_PASSWORD_LENGTH) {
            showToast("新密码不能少于" + MIN_PASSWORD_LENGTH + "位");
        } else if (!newPassword.equals(confirmPassword)) {
            showToast("两次输入的新密码不一致");
        } else if (newPassword.equals(oldPassword)) {
            // Old and new passwords are compared as typed, before hashing.
            showToast("新密码不能与原密码相同");
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                // Both passwords go out as CommonUtil.md5 results, not as the typed text.
                jsonObject.put("password", CommonUtil.md5(oldPassword));
                jsonObject.put("newPassword", CommonUtil.md5(newPassword));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            postDialog("/mobile/modifyPassword", jsonObject, MODIFY_PASSWORD);
        }
    }

    @Override
    protected void onStartRequest(int requestCode) {

    }

    @Override
    protected void onSuccess(String json, int requestCode) {
        ResultBean resultBean = ResultUtil.getResult(json, false);
        if (requestCode == MODIFY_PASSWORD) {
            if (resultBean.isSuccess()) {
                // Falls back to 密码修改成功 when the server sends no message; the screen closes only on
                // success.
                showToast(TextUtils.isEmpty(resultBean.getMsg()) ? "密码修改成功" : resultBean.getMsg());
                finish();
            } else {
                // On failure the fields stay filled, so the user can correct them.
                showToast(resultBean.getMsg());
            }
        }
    }

    @Override
    protected void onFailure(int requestCode) {

    }

    @Override
    protected void reLoad() {

    }
}
