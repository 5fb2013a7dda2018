/*
 * 完善个人资料：预约、转诊、会诊、私人医护、医疗补助等提交前，接口返回203（资料不完整）时打开本界面。
 * extra "bundle"中的"remoteBean"是已有的就诊人资料，用来预填姓名、性别、证件号、手机号、生日和住址。
 * 校验后提交/mobile/v2/patient_baseInfo_save，成功后返回RESULT_OK；从预约挂号进入（"isAppoint"为true，
 * 同时带有"sid"、"name"、"price"）时，接着打开预约挂号提交界面继续预约。
 */
package com.obvetec.platform.activity.membercenter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.activity.illtreat.AppointRegSubmitActivity;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.RemoteBean;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.utils.ValidateUtil;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ImproveMyInfoActivity extends BaseHttpActivity {

    /**
     * Request code for the profile save; onSuccess acts only on this code.
     */
    private static final int SAVE_INFO = 1;

    /**
     * The whole bundle is kept so the same extras, including any booking data, can be handed on
     * after saving.
     */
    private Bundle bundle;
    private RemoteBean remoteBean;

    private EditText et_real_name;
    private RadioButton rb_man;
    private RadioButton rb_woman;
    private EditText et_card_id;
    private EditText et_mobile;
    private TextView tv_birthday;
    private EditText et_address;

    @Override
    protected int getContentView() {
        return R.layout.activity_improve_my_info;
    }

    @Override
    protected void initView(View view) {
        setTitle("完善个人资料");
        bundle = getIntent().getBundleExtra("bundle");
        if (bundle == null) {
            // A missing bundle is replaced with an empty one, so later reads such as
            // getBoolean("isAppoint") need no null checks.
            bundle = new Bundle();
        }
        remoteBean = (RemoteBean) bundle.getSerializable("remoteBean");
        if (remoteBean == null) {
            // Without prefilled data an empty RemoteBean is used, so the getters below can be
            // called without null checks.
            remoteBean = new RemoteBean();
        }

        et_real_name = (EditText) findViewById(R.id.et_real_name);
        rb_man = (RadioButton) findViewById(R.id.rb_man);
        rb_woman = (RadioButton) findViewById(R.id.rb_woman);
        et_card_id = (EditText) findViewById(R.id.et_card_id);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        et_address = (EditText) findViewById(R.id.et_address);
        Button btn_submit = (Button) findViewById(R.id.btn_submit);
        tv_birthday.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        et_real_name.setText(remoteBean.getRealName());
        // Sex 1 is man, anything else woman, as in the rest of the app.
        if (remoteBean.getSex() == 1) {
            rb_man.setChecked(true);
        } else {
            rb_woman.setChecked(true);
        }
        et_card_id.setText(remoteBean.getCardId());
        et_mobile.setText(remoteBean.getMobileNo());
        // This text is also what showBirthdayPicker parses to choose where the dialog opens.
        tv_birthday.setText(remoteBean.getBirthday());
        et_address.setText(remoteBean.getAddress());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_birthday:
                showBirthdayPicker();
                break;
            case R.id.btn_submit:
                submit();
                break;
            default:
                break;
        }
    }

    private void showBirthdayPicker() {
        Calendar calendar = Calendar.getInstance();
        // Without a readable birthday, the picker opens on January 1 of the year thirty years
        // before the current one; month is 0-based, as DatePickerDialog expects.
        int year = calendar.get(Calendar.YEAR) - 30;
        int month = 0;
        int day = 1;
        // Opens on the current birthday when it reads as yyyy-M-d.
        String birthday = tv_birthday.getText().toString();
        // Splitting on '-' must give exactly three parts; any other format keeps the defaults.
        String[] parts = birthday.split("-");
        if (parts.length == 3) {
            try {
                year = Integer.parseInt(parts[0].trim());
                month = Integer.parseInt(parts[1].trim()) - 1;
                // Anything after a space in the day part is dropped, so a day part like "20
                // 08:00:00" still gives day 20.
                day = Integer.parseInt(parts[2].trim().split(" ")[0]);
            } catch (NumberFormatException e) {
                // On a parse failure, the parts parsed before it keep their new values and the
                // rest keep the defaults.
                e.printStackTrace();
            }
        }
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The month is turned back to 1-based, and month and day are zero-padded; for
                // example, monthOfYear 4 and day 3 become -05-03 after the year.
                tv_birthday.setText(String.format(Locale.CHINA, "%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
            }
        }, year, month, day).show();
    }

    private void submit() {
        String realName = et_real_name.getText().toString().trim();
        String cardId = et_card_id.getText().toString().trim();
        String mobileNo = et_mobile.getText().toString().trim();
        String birthday = tv_birthday.getText().toString().trim();
        String address = et_address.getText().toString().trim();
        // Checks run in this order and stop at the first failure, each showing its own toast. The
        // address is never checked and may be sent empty.
        if (TextUtils.isEmpty(realName)) {
            showToast("请输入真实姓名");
        } else if (TextUtils.isEmpty(cardId)) {
            showToast("请输入身份证号");
        } else if (!ValidateUtil.validateIdCard(cardId)) {
            showToast(R.string.idcard_is_not_valid);
        } else if (TextUtils.isEmpty(mobileNo)) {
            showToast("请输入手机号码");
        } else if (!ValidateUtil.validateMobilePhone(mobileNo)) {
            showToast(R.string.mobilePhone_is_not_valid);
        } else if (TextUtils.isEmpty(birthday)) {
            showToast("请选择出生日期");
        } else if (ValidateUtil.validateDateBeforeToday(birthday)) {
            showToast("出生年月不能大于当前时间");
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("realName", realName);
                // The man button sends 1 and anything else sends 0, the same mapping used when
                // prefilling.
                jsonObject.put("sex", rb_man.isChecked() ? 1 : 0);
                jsonObject.put("cardId", cardId);
                jsonObject.put("mobileNo", mobileNo);
                jsonObject.put("birthday", birthday);
                jsonObject.put("address", address);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            postDialog("/mobile/v2/patient_baseInfo_save", jsonObject, SAVE_INFO);
        }
    }

    @Override
    protected void onStartRequest(int requestCode) {

    }

    @Override
    protected void onSuccess(String json, int requestCode) {
        ResultBean resultBean = ResultUtil.getResult(json, false);
        if (requestCode == SAVE_INFO) {
            if (resultBean.isSuccess()) {
                // Falls back to 资料已保存 when the server sends no message.
                showToast(TextUtils.isEmpty(resultBean.getMsg()) ? "资料已保存" : resultBean.getMsg());
                // The result is set before finish, so the calling screen receives RESULT_OK.
                setResult(Activity.RESULT_OK);
                // Coming from a doctor's time slot, the booking continues with the same bundle.
                if (bundle.getBoolean("isAppoint", false)) {
                    Intent intent = new Intent(this, AppointRegSubmitActivity.class);
                    // The whole bundle, with its "sid", "name" and "price", is passed on
                    // unchanged, so AppointRegSubmitActivity gets the same slot details.
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
                // This screen closes on both paths; on the booking path the submit screen takes
                // its place.
                finish();
            } else {
                // On failure the form stays open with the server's message, so the user can
                // correct it and submit again.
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
