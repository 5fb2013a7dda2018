/*
 * Edits the user's profile: on setup it requests the current info from "/mobile/userInfo" and
 * fills the form from the reply. Name and ID card are locked when they are filled in and the
 * server marks them as not editable; the phone field is always read-only. Gender taps and the date
 * picker change userBean and the birthday label. Saving checks the birthday, ID card and phone,
 * then posts the form to "/mobile/editUserInfo". On success it stores the user name, hands
 * userBean back to the caller with RESULT_OK and closes. userBean stays null until the first reply
 * arrives.
 */
package com.obvetec.platform.activity.membercenter;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvetec.platform.R;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.model.UserBean;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.utils.ToastUtil;
import com.obvetec.platform.utils.ValidateUtil;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息编辑页面
 */
public class PersonalInfoEditActivity extends BaseHttpActivity {
    /**
     * Sex codes that the server uses in UserBean: "1" for man and "0" for woman.
     */
    private static final String MAN = "1";
    private static final String WOMAN = "0";
    private EditText teleNum;//电话号码
    private TextView personal_info_birthday; // 出生日期
    private EditText name, nick, idcard, email, introduce;
    private ImageView man, woman;
    /**
     * Tappable rows that select man (ll) or woman (ll1).
     */
    private View ll, ll1;
    /**
     * Set from the GET_INFO_TAG reply; the gender taps and submitData are skipped while it is
     * null.
     */
    private UserBean userBean;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll:
                // Swaps the two radio-style images and writes the code into userBean, which is
                // where submitData reads the sex from.
                man.setImageResource(R.drawable.pay_btn_click);
                woman.setImageResource(R.drawable.pay_btn_white);
                if (userBean != null) userBean.setSex("1");
                break;
            case R.id.ll1:
                woman.setImageResource(R.drawable.pay_btn_click);
                man.setImageResource(R.drawable.pay_btn_white);
                if (userBean != null) userBean.setSex("0");
                break;
            case R.id.birthday:
                setBirthDay();
                break;
            case R.id.image_rule:
                submitData();
                break;
        }

    }

    /**
     * -1 means not yet seeded; the first picker opens on today's date.
     */
    private int year = -1, month = -1, date = -1;
    private DatePickerDialog datePickerDialog;

    /**
     * 设置出生日期
     */
    private void setBirthDay() {
        Calendar c = Calendar.getInstance();
        // These fields are only seeded here and never updated from the picker, so the dialog
        // reopens at the seeded date and not at the last chosen one.
        if (year == -1) {
            year = c.get(Calendar.YEAR);
        }

        if (month == -1) {
            month = c.get(Calendar.MONTH);

        }

        if (date == -1) {
            date = c.get(Calendar.DATE);
        }

        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int yearchosen, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so 1 is added; picking month index 2, day 5 of year Y
                // gives the text "Y-3-5", with no zero padding.
                personal_info_birthday.setText(yearchosen + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
            }
        }, year, month, date).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_person_info_edit;
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // 设置是否显示Home图标
        actionBar.setDisplayShowHomeEnabled(false);
        // 设置是否显示标题
        actionBar.setDisplayShowTitleEnabled(false);

        // 自定义ActionBar的View并获取按钮等的事件
        View actionBarView = LayoutInflater.from(this).inflate(R.layout.coustom_personal_info_edit, null);
        TextView actionbar_title_text = (TextView) actionBarView.findViewById(R.id.actionbar_title_text);
        // The custom action bar shows the title "编辑", and its save text runs submitData.
        actionbar_title_text.setText("编辑");

        TextView actionbar_save = (TextView) actionBarView.findViewById(R.id.actionbar_save);
        actionbar_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitData();
            }
        });

        actionBar.setCustomView(actionBarView);
        // 设置是否显示自定义ActionBarView
        actionBar.setDisplayShowCustomEnabled(true);

    }

    /**
     * 提交个人信息修改到服务器
     */
    private void submitData() {
        if (userBean == null) {
            return;
        }
        // Checks run in order and the first failure shows a toast and stops the save. The birthday
        // error is shown when validateDateBeforeToday returns true.
        if (ValidateUtil.validateDateBeforeToday(personal_info_birthday.getText().toString())) {
            showToast("出生年月不能大于当前时间");
        } else if (idcard.isEnabled() && !idcard.getText().toString().equals("") && !ValidateUtil
                .validateIdCard(idcard.getText().toString())) {
            ToastUtil.show(getString(R.string.idcard_is_not_valid));
        } else if (!TextUtils.isEmpty(teleNum.getText().toString()) && (
                !ValidateUtil.validateMobilePhone(teleNum.getText().toString()))) {
            ToastUtil.show(getString(R.string.mobilePhone_is_not_valid));
        } else {

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("nickname", nick.getText().toString());
                jsonObject.put("name", name.getText().toString());
                // The sex comes from userBean, which the gender taps update, not from the images.
                jsonObject.put("sex", userBean.getSex());
                jsonObject.put("mobile", teleNum.getText().toString());
                jsonObject.put("birthday", personal_info_birthday.getText().toString());
                jsonObject.put("address", introduce.getText().toString());
                jsonObject.put("uuid", userBean.getUuid());
                jsonObject.put("idcard", idcard.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The reply comes back to onSuccess under UPDATE_INFO_TAG.
            postDialog("/mobile/editUserInfo", jsonObject, UPDATE_INFO_TAG);
        }
    }

    /**
     * Request tags that onSuccess uses to tell the load reply from the save reply.
     */
    private static final int GET_INFO_TAG = 1;
    private static final int UPDATE_INFO_TAG = 2;

    @Override
    protected void initView(View view) {

        setActionBar();
        TextView nick_label = (TextView) findViewById(R.id.nick_label);
        // Gives focus to a label, so no EditText holds focus when the screen opens.
        nick_label.requestFocus();
        nick = (EditText) findViewById(R.id.nick);
        name = (EditText) findViewById(R.id.name);
        personal_info_birthday = (TextView) findViewById(R.id.birthday);
        personal_info_birthday.setOnClickListener(this);
        teleNum = (EditText) findViewById(R.id.teleNum);
        email = (EditText) findViewById(R.id.email);
        idcard = (EditText) findViewById(R.id.idcard);
        introduce = (EditText) findViewById(R.id.introduce);

        ll = findViewById(R.id.ll);
        man = (ImageView) findViewById(R.id.man);
        ll.setOnClickListener(this);
        ll1 = findViewById(R.id.ll1);
        woman = (ImageView) findViewById(R.id.woman);
        ll1.setOnClickListener(this);
        setRightView();
        // Loads the current profile with no request body; the form stays empty until the
        // GET_INFO_TAG reply arrives.
        post("/mobile/userInfo", null, GET_INFO_TAG);
    }

    private void setContenData(UserBean about) {
        // Locks a field only when the server says it cannot be updated and the field already has a
        // value; for example, an empty ID card stays editable so it can be filled in once.
        if (!about.isCanUpdate()) {
            if (!TextUtils.isEmpty(about.getName())) {
                name.setEnabled(false);
                name.setBackgroundResource(0);
            }
            if (!TextUtils.isEmpty(about.getIdcard())) {
                idcard.setEnabled(false);
                idcard.setBackgroundResource(0);
            }
        }

        // The phone number can never be edited here; when it is empty, a hint tells the user to
        // fill it in on the website instead.
        teleNum.setEnabled(false);
        teleNum.setBackgroundResource(0);
        if (TextUtils.isEmpty(about.getMobile())) {
            teleNum.setHint("请前往网站填写手机号");

        }
        // The nickname field shows userName, and submitData sends it back as "nickname".
        nick.setText(about.getUserName());
        name.setText(about.getName());
        personal_info_birthday.setText(about.getBirthday());
        teleNum.setText(about.getMobile());
        email.setText(about.getEmail());
        introduce.setText(about.getAddress());
        idcard.setText(about.getIdcard());
        // Matches exactly against the one-character constants, so "1" selects man and "0"
        // selects woman; any other code leaves both images as the layout set them.
        if (MAN.equals(about.getSex())) {
            man.setImageResource(R.drawable.pay_btn_click);
            woman.setImageResource(R.drawable.pay_btn_white);
        } else if (WOMAN.equals(about.getSex())) {
            woman.setImageResource(R.drawable.pay_btn_click);
            man.setImageResource(R.drawable.pay_btn_white);
        }
    }

    @Override
    protected void onSuccess(String json, int requestCode) {
        // The envelope is parsed once for both tags; a failed reply of either kind falls through
        // to the toast below.
        ResultBean resultBean = ResultUtil.getResult(json, false);
        Gson gson = new Gson();
        switch (requestCode) {
            case GET_INFO_TAG:
                if (resultBean.isSuccess()) {
                    // The TypeToken gives Gson the UserBean type; the result replaces userBean,
                    // which the later taps and the save depend on.
                    userBean = gson.fromJson(resultBean.getResult(), new TypeToken<UserBean>() {
                    }.getType());
                    setContenData(userBean);
                }
                break;
            case UPDATE_INFO_TAG:
                if (resultBean.isSuccess()) {
                    Intent intent = new Intent();
                    // Stores the edited nickname as the app's user name and returns the bean itself
                    // as the "info" extra with RESULT_OK.
                    userBean.setUserName(nick.getText().toString());
                    BlueOceanApplication.getInstance().setUserName(userBean.getUserName());
                    intent.putExtra("info", userBean);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
        // Any failed reply shows the server's message and leaves the screen open.
        if (!resultBean.isSuccess()) {
            showToast(resultBean.getMsg());
        }
    }

    @Override
    protected void reLoad() {

    }

    @Override
    public void onStartRequest(int requestCode) {

    }

    /**
     * 设置保存按钮视图
     */
    private void setRightView() {
        View view = View.inflate(this, R.layout.view_appoint_reg_rule, null);
        ImageView image_rule = (ImageView) view.findViewById(R.id.image_rule);
        image_rule.setImageResource(R.drawable.icon_save_selector);

        image_rule.setOnClickListener(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.LEFT_OF, R.id.actionbar_save);
        ((RelativeLayout) getSupportActionBar().getCustomView()).addView(view, params);
    }

    @Override
    public void onFailure(int requestCode) {

    }

}
