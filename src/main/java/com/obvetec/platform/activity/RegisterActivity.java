/*
 * Registers a new account and then logs it in straight away. register reads the form and checks
 * each field in a fixed order, stopping at the first failure with a toast. If every check passes,
 * submitRegister posts the fields to /mobile/register under TAG_REGISTER. onSuccess routes replies
 * by request code. A register reply with code "200" triggers a post to /mobile/login under
 * TAG_LOGIN. A login reply with code "200" stores the user name and VIP flag on the application,
 * sets LoginStatusUtils.isLogin and opens MainActivity; any other code shows the message in the
 * dialog.
 */
package com.obvetec.platform.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obvetec.platform.R;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.utils.CommonUtil;
import com.obvetec.platform.utils.LoginStatusUtils;
import com.obvetec.platform.utils.ValidateUtil;
import com.obvetec.platform.widgets.RegisterAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseHttpActivity{
    /**
     * Request codes that tell onSuccess which reply is which; a request and its reply must use the
     * same code.
     */
    private static final int TAG_LOGIN = 1;
    private static final int TAG_REGISTER = 2;
    /**
     * Used only for the delayed close in showRegisterDialog; onDestroy clears its pending
     * callbacks.
     */
    private Handler handler = new Handler();
    private RegisterAlertDialog dialog;
    /**
     * Delay in milliseconds before showRegisterDialog closes the dialog and returns to login.
     */
    private final static long DIALOG_DURATION = 1000;
    EditText usernameET;//username control
    EditText emailET;//email control
    EditText passwordET;//password control
    CheckBox bindcardCheckBox;//member card bind check control
    CheckBox agreeCheckBox;//agree control
    EditText cardNumber;// member card number
    TextView userAgreementTextView;//user agreement
    EditText phoneET;
    EditText idcardET;
    /**
     * Stored as a field by register, because submitRegister reads it from here rather than from a
     * parameter.
     */
    private String username;
    /**
     * Optional "phoneNo" extra used to prefill the phone field; it is null if the extra is
     * missing.
     */
    private String phoneNo;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                register();
                break;
        }
    }

    private void register() {
        username = usernameET.getText().toString().trim();
        String email = emailET.getText().toString().trim();
        String password = passwordET.getText().toString().trim();
        String phone = phoneET.getText().toString().trim();
        String cardNum = cardNumber.getText().toString().trim();
        String idcard = idcardET.getText().toString().trim();

        // The checks run in this order, and only the first failure is reported. The agreement must
        // be accepted, the user name must be present and valid, and the phone must be present and
        // valid. The password must also be present and valid.
        if (!agreeCheckBox.isChecked()){
            showToast("请同意并接受条款");
        }else if (TextUtils.isEmpty(username)) {//judge empty and format, so is below
            showToast(R.string.username_not_empty);
        } else if (!ValidateUtil.validateUserName(username)) {
            showToast(R.string.username_illegal);
        } else if (email.length() > 0 && !ValidateUtil.isEmail(email)) {
            showToast(R.string.email_illegal);
        } else if (TextUtils.isEmpty(phone)) {
            showToast("手机号码不能为空");
        } else if (!ValidateUtil.validateMobilePhone(phoneET.getText().toString())) {

            showToast(R.string.mobilePhone_is_not_valid);
        } else if (idcard.length()>0&&(idcard.length()!=15&&idcard.length()!=18)){
            showToast("身份证号长度不正确");
        } else if (idcard.length()>0&&!ValidateUtil.validateIdCard(idcard)) {
            showToast(R.string.idcard_is_not_valid);
        } else if (TextUtils.isEmpty(password)) {
            showToast(R.string.password_not_empty);
        } else if (!ValidateUtil.validatePassword(password)) {
            showToast(R.string.password_illegal);

        } else if (bindcardCheckBox.isChecked() && TextUtils.isEmpty(cardNum)) {
            showToast("会员卡号不能为空");
        }else if(bindcardCheckBox.isChecked() && cardNum.length()!=12){
            showToast("请输入12位的会员卡号");
        } else {
            //submit register
            submitRegister(email,password,phone,idcard,cardNum);
        }

    }

    private void submitRegister(String email, String password, String phone, String idcard,String cardNumber) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("loginName", username);
            jsonObject.put("email", email);
            // The password is sent through CommonUtil.md5, never as typed; submitLogin applies the
            // same step, so both requests send the same form.
            jsonObject.put("password", CommonUtil.md5(password));
            jsonObject.put("phone", phone);
            jsonObject.put("idCard", idcard);
            // cardCode is left out of the request when binding is off, even if the card field
            // still holds text.
            if(bindcardCheckBox.isChecked()){
                jsonObject.put("cardCode",cardNumber);
            }
            // postDialog is used here with a progress message, while the login request that
            // follows goes through post.
            postDialog("/mobile/register", jsonObject, TAG_REGISTER, "正在注册...");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getContentView() {
        aliasName="注册页";
        // The extra is read here so that initView can put it in the phone field.
        phoneNo = getIntent().getStringExtra("phoneNo");
        return R.layout.activity_register;
    }

    @Override
    protected void initView(View view) {
        usernameET = (EditText) findViewById(R.id.username);
        emailET = (EditText) findViewById(R.id.email);
        passwordET = (EditText) findViewById(R.id.password);
        bindcardCheckBox = (CheckBox) findViewById(R.id.cb_bindcard);
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_agree);
        cardNumber = (EditText) findViewById(R.id.et_vipnum);
        phoneET = (EditText) findViewById(R.id.phone);
        userAgreementTextView = (TextView) findViewById(R.id.read);
        idcardET = (EditText) findViewById(R.id.idcard);
        view.findViewById(R.id.btn_register).setOnClickListener(this);

        // Keeps the card field usable only while binding is checked, which matches the card checks
        // in register.
        bindcardCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cardNumber.setHint(R.string.member_rule);
                    cardNumber.setEnabled(true);
                } else {
                    cardNumber.setHint("");
                    cardNumber.setEnabled(false);
                }
            }
        });

        userAgreementTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The dialog is created before any reply arrives, because showLoginDialog and
        // showRegisterDialog both reuse it.
        initRegAlertdialog();
        phoneET.setText(phoneNo);
    }

    private void initRegAlertdialog() {
        dialog = new RegisterAlertDialog(this);
        dialog.setConfirmLayoutVisibility(View.GONE);
        dialog.setCancelable(false);
    }

    @Override
    public void onStartRequest(int requestCode) {

    }

    @Override
    protected void onSuccess(String json, int requestCode) {
        if (requestCode == TAG_REGISTER)
            parserRegisterJson(json);
        else if (requestCode == TAG_LOGIN)
            parseLoginJson(json);
    }

    /**
     * 注册结果解析，注册成功后自动登录
     */
    private void parserRegisterJson(String json1) {
        JSONObject jsonObject1;
        try {
            jsonObject1 = new JSONObject(json1);
            String msg = jsonObject1.getString("msg");
            String code = jsonObject1.getString("code");
            if ("200".equals(code)) {
                MobclickAgent.onEvent(RegisterActivity.this, "注册页确认提交操作");
                // Login uses the current field text, trimmed as in register, so edits made while
                // the request was running would be sent.
                submitLogin(usernameET.getText().toString().trim(), passwordET.getText().toString().trim());
            } else {
                showToast(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseLoginJson(String json1) {
        JSONObject jsonObject1;
        String msg = "";
        String code = "";
        String result = "";
        boolean isVip = false;
        try {
            jsonObject1 = new JSONObject(json1);
            code = jsonObject1.getString("code");
            msg = jsonObject1.getString("msg");
            JSONObject jsonObject;
            // isVip stays false when the reply has no "data". The data value is read as a string
            // and parsed again as an object. A missing isVip key raises an exception there, so the
            // catch below skips both the success and the failure handling.
            if (jsonObject1.has("data")) {
                result = jsonObject1.getString("data");
                jsonObject = new JSONObject(result);
                isVip = jsonObject.getBoolean("isVip");
            }
            if ("200".equals(code)) {
                MobclickAgent.onEvent(RegisterActivity.this, "登陆页确认提交操作");
                showToast(msg);
                BlueOceanApplication.getInstance().setUserName(usernameET.getText().toString().trim());
                BlueOceanApplication.getInstance().setIsVip(isVip);

                // Marked as logged in only after the application holds the user name and VIP flag.
                LoginStatusUtils.isLogin = true;
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();

            } else {
                showLoginDialog(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be cancelled (see initRegAlertdialog), so the confirm button set here is
     * how the user closes it.
     */
    private void showLoginDialog(String msg) {
        dialog.setTitleText(msg);
        dialog.setConfirmButton(getString(R.string.confirm), new RegisterAlertDialog.ConfirmListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void submitLogin(String name, String password) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginName", name);
            jsonObject.put("password", CommonUtil.md5(password));
            post("/mobile/login", jsonObject, TAG_LOGIN, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showRegisterDialog() {
        dialog.show();
        // After DIALOG_DURATION (1000 ms), the dialog closes. The name and password go back to the
        // caller with RESULT_OK, and the activity finishes.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                dialog.dismiss();
                //返回重新登录，带回填账号密码
                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                intent.putExtra("name", usernameET.getText().toString().trim());
                intent.putExtra("password", passwordET.getText().toString().trim());
                setResult(RESULT_OK, intent);
                RegisterActivity.this.finish();
            }
        }, DIALOG_DURATION);
    }

    @Override
    protected void reLoad() {

    }

    @Override
    public void onFailure(int requestCode) {

    }

    @Override
    protected void onDestroy() {
        // Removes any pending delayed close, so it cannot run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
