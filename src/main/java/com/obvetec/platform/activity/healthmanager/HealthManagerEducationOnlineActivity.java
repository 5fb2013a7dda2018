/*
 * Shows the detail page of one health course and lets the user move on to booking it. initView
 * reads the course id from the launching intent and posts it to the detail endpoint. On a
 * successful reply the result JSON is parsed with Gson into the shared model field, and showModel
 * renders it. showModel first runs hideView so that rows with empty values collapse, then fills
 * the text and price views. When the booking state is nonzero, the status view becomes a button
 * that hands the whole model to HealthManagerOrderSheetActivity.
 */
package com.obvetec.platform.activity.healthmanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvetec.platform.R;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.HealthCurriculumDetailBean;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.CommonUtil;
import com.obvetec.platform.utils.ResultUtil;

import org.json.JSONObject;

/**
 * Course detail screen; its layout and lifecycle hooks come from BaseHttpActivity, which calls
 * getContentView and initView and delivers request results to onSuccess.
 */
public class HealthManagerEducationOnlineActivity extends BaseHttpActivity {

    private ImageView img_hostpital;
    private TextView health_manager_education_online_header_title;
    private TextView health_manager_education_online_time;
    private TextView health_manager_education_online_leftperson;
    private TextView health_manager_education_online_residue;
    private TextView health_manager_education_online_teacher_introduction;
    private TextView health_manager_education_online_class_introduction;
    private TextView health_manager_education_online_order_type_content;
    private TextView health_manager_education_online_novipprice;
    private TextView health_manager_education_online_vipprice;
    private TextView health_manager_education_online_about_introduction;
    private TextView health_manager_education_online_address;
    private TextView health_manager_education_online_phone;

    private RelativeLayout health_manager_education_online_order_type_label;
    private RelativeLayout health_manager_education_online_teacher_introduction_label;
    private RelativeLayout health_manager_education_online_class_info_label;
    private RelativeLayout health_manager_education_online_class_introduction_label;

    /**
     * Null until a successful detail reply arrives; showModel, hideView and the booking click
     * listener all read it, so they may run only after onSuccess has assigned it.
     */
    private HealthCurriculumDetailBean model;

    @Override
    public int getContentView() {
        return R.layout.activity_health_manager_education_online;
    }

    @Override
    protected void initView(View view) {
        // All views are looked up before loadModel is called, because the reply handler writes
        // into them.
        img_hostpital = (ImageView) findViewById(R.id.img_hostpital);
        health_manager_education_online_header_title = (TextView) findViewById(R.id.health_manager_education_online_header_title);
        health_manager_education_online_time = (TextView) findViewById(R.id.health_manager_education_online_time);
        health_manager_education_online_leftperson = (TextView) findViewById(R.id.health_manager_education_online_leftperson);
        health_manager_education_online_residue = (TextView) findViewById(R.id.health_manager_education_online_residue);

        health_manager_education_online_order_type_content = (TextView) findViewById(R.id.health_manager_education_online_order_type_content);
        health_manager_education_online_teacher_introduction = (TextView) findViewById(R.id.health_manager_education_online_teacher_introduction);
        health_manager_education_online_class_introduction = (TextView) findViewById(R.id.health_manager_education_online_class_introduction);
        health_manager_education_online_about_introduction = (TextView) findViewById(R.id.health_manager_education_online_about_introduction);

        health_manager_education_online_novipprice = (TextView) findViewById(R.id.health_manager_education_online_novipprice);
        health_manager_education_online_vipprice = (TextView) findViewById(R.id.health_manager_education_online_vipprice);

        health_manager_education_online_order_type_label = (RelativeLayout) findViewById(R.id.health_manager_education_online_order_type_label);
        health_manager_education_online_teacher_introduction_label = (RelativeLayout) findViewById(R.id.health_manager_education_online_teacher_introduction_label);
        health_manager_education_online_class_introduction_label = (RelativeLayout) findViewById(R.id.health_manager_education_online_class_introduction_label);
        health_manager_education_online_class_info_label = (RelativeLayout) findViewById(R.id.health_manager_education_online_class_info_label);

        // The course id is passed by the opening screen under "uuid"; if it is absent this is
        // null.
        uuid = getIntent().getStringExtra("uuid");
        loadModel();
    }

    /**
     * Course id sent in the detail request; assigned once in initView.
     */
    private String uuid;//Id

    /**
     * Builds {"uuid": uuid} and posts it. A JSONException from put is only printed, and the
     * request is still sent with whatever the object holds.
     */
    private void loadModel() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uuid", uuid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        post("/mobile/healthCurriculumDetil", jsonObject, LOADMODEL, true);
    }

    @Override
    public void reLoad() {

    }

    /**
     * Request code that tags the detail request; onSuccess ignores replies carrying any other
     * code.
     */
    private final int LOADMODEL = 1;

    @Override
    public void onSuccess(String json, int requestCode) {

        Gson gson = new Gson();
        Log.d("json", json);
        // The raw reply is wrapped in a ResultBean; isSuccess chooses between rendering the course
        // and showing the server's message as a toast.
        ResultBean resultBean = ResultUtil.getResult(json, false);
        if (requestCode == LOADMODEL) {
            if (resultBean.isSuccess()) {
                // getResult holds the course as a JSON string, and Gson maps it onto
                // HealthCurriculumDetailBean. The model must be assigned before showModel, which
                // dereferences it.
                model = gson.fromJson(resultBean.getResult(), HealthCurriculumDetailBean.class);
                showModel();
            } else
                showToast(resultBean.getMsg());
        }
    }

    /**
     * Runs hideView first so that empty fields are collapsed before any text is set. For example,
     * a price of "30" fills the non-member price row with the prefix,
     * CommonUtil.doubleTranstoStr(30.0) and the yuan suffix, while an empty price leaves that row
     * hidden and unparsed.
     */
    private void showModel() {
        hideView();
        // The image is loaded into img_hostpital from the model's URL through the base class's
        // finalBitmap loader.
        finalBitmap.display(img_hostpital, model.getImgUrl());
        health_manager_education_online_header_title.setText(model.getTitle());
        if (TextUtils.isEmpty(model.getStarTime())) {
            health_manager_education_online_time.setVisibility(View.GONE);
        } else {
            health_manager_education_online_time.setText("时间：" + model.getStarTime());
        }
        health_manager_education_online_teacher_introduction.setText(model.getSpeciality());
        health_manager_education_online_class_introduction.setText(model.getIntro());
        health_manager_education_online_order_type_content.setText(model.getParticipationWay());
        health_manager_education_online_about_introduction.setText(model.getResume());
        if (TextUtils.isEmpty(model.getRemaining())) {
            health_manager_education_online_leftperson.setVisibility(View.GONE);
        } else {
            health_manager_education_online_leftperson.setText("剩余名额：" + model.getRemaining());
        }
        // The status view shows the state text and also serves as the booking button below.
        health_manager_education_online_residue.setText(model.getState());//状态
        // Double.valueOf throws on a non-numeric price; an empty price is skipped because hideView
        // already hid its row. A price of 0 or below shows as free.
        if (!checkContentIsEmpty(model.getPrice()))
            health_manager_education_online_novipprice.setText(Double.valueOf(model.getPrice()) > 0 ? "价格：" + CommonUtil.doubleTranstoStr(Double.valueOf(model.getPrice())) + "元" : "价格：免费");
        // The member price follows the same rules as the price above: an empty or whitespace value
        // is skipped, and 0 or less shows as free.
        if (!checkContentIsEmpty(model.getMemberPrice()))
            health_manager_education_online_vipprice.setText(Double.valueOf(model.getMemberPrice()) > 0 ? "付费会员价：" + CommonUtil.doubleTranstoStr(Double.valueOf(model.getMemberPrice())) + "元" : "付费会员价：免费");
        // Only a nonzero bookingState attaches a click listener; with 0 the view gets the grey
        // background and no listener is set here.
        if (model.getBookingState() == 0) {
            health_manager_education_online_residue.setBackgroundResource(R.drawable.corner_button_gray);
        } else {
            health_manager_education_online_residue.setBackgroundResource(R.drawable.btn_blue_common_selector);
            health_manager_education_online_residue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HealthManagerEducationOnlineActivity.this, HealthManagerOrderSheetActivity.class);
                    Bundle bundle = new Bundle();
                    // The whole model is passed as a Serializable under "model", which
                    // HealthManagerOrderSheetActivity reads back with getSerializableExtra.
                    bundle.putSerializable("model", model);
                    intent.putExtras(bundle);
                    // The launch goes through the application singleton's startMustLoginActivity
                    // instead of a plain startActivity call.
                    BlueOceanApplication.getInstance().startMustLoginActivity(HealthManagerEducationOnlineActivity.this, intent);
                }
            });
        }
    }

    //判断内容是否为空
    private void hideView() {
        // Each empty field hides its own view or label row; these calls only ever set GONE, so a
        // row is never shown again by this method.
        if (checkContentIsEmpty(model.getTitle())) {
            health_manager_education_online_header_title.setVisibility(View.GONE);
        }
        if (checkContentIsEmpty(model.getStarTime()))
            health_manager_education_online_time.setVisibility(View.GONE);
        if (checkContentIsEmpty(model.getRemaining()))
            health_manager_education_online_leftperson.setVisibility(View.GONE);
        if (checkContentIsEmpty(model.getPrice()))
            health_manager_education_online_novipprice.setVisibility(View.GONE);
        if (checkContentIsEmpty(model.getMemberPrice()))
            health_manager_education_online_vipprice.setVisibility(View.GONE);
        if (checkContentIsEmpty(model.getSpeciality()))
            health_manager_education_online_teacher_introduction_label.setVisibility(View.GONE);
        if (checkContentIsEmpty(model.getIntro()))
            health_manager_education_online_class_introduction_label.setVisibility(View.GONE);
        if (checkContentIsEmpty(model.getParticipationWay()))
            health_manager_education_online_order_type_label.setVisibility(View.GONE);
        // The class-info row is the one row set both ways, to GONE when the resume is empty and to
        // VISIBLE otherwise.
        health_manager_education_online_class_info_label.setVisibility(checkContentIsEmpty(model.getResume()) ? View.GONE : View.VISIBLE);
    }

    /**
     * True for null, "" and whitespace-only text such as "  ". The same check decides both whether
     * a row is hidden and whether a price string is parsed.
     */
    private boolean checkContentIsEmpty(String str) {
        return str == null || TextUtils.isEmpty(str.trim());
    }

    @Override
    protected void onFailure(int requestCode) {

    }

    public void request() {

    }

    @Override
    protected void onStartRequest(int requestCode) {

    }

    public void onFailure() {

    }

    @Override
    public void onClick(View v) {

    }
}
