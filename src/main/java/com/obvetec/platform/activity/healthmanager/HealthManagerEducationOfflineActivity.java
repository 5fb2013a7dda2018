/*
 * Shows the details of an offline health course, fetched by its uuid. initView binds the views,
 * reads the "uuid" extra, and calls loadModel, which posts the uuid to
 * /mobile/healthCurriculumDetil with request code LOADMODEL. On a successful reply, onSuccess
 * unwraps it with ResultUtil and parses it with Gson into model. showModel then hides the views
 * whose fields are blank and fills in the rest. While booking is open, the status button passes
 * model on to HealthManagerOrderSheetActivity; the other callbacks are empty.
 */
package com.obvetec.platform.activity.healthmanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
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

public class HealthManagerEducationOfflineActivity extends BaseHttpActivity {

    /**
     * Request code that links the detail request in loadModel to its branch in onSuccess.
     */
    private final int LOADMODEL = 1;
    private String uuid;
    /**
     * Assigned only by a successful detail reply; showModel and hideView read it, so they must run
     * after it is set.
     */
    private HealthCurriculumDetailBean model;


    private TextView health_manager_education_offline_header_title;
    private ImageView img_hostpital;
    private TextView health_manager_education_offline_time;
    private TextView health_manager_education_offline_address;
    private TextView health_manager_education_offline_residue;
    private TextView health_manager_education_offline_teacher_introduction;
    private TextView health_manager_education_offline_class_introduction;
    private TextView health_manager_education_offline_about_introduction;

    private TextView health_manager_education_online_residue;

    private TextView health_manager_education_offline_novipprice;
    private TextView health_manager_education_offline_vipprice;
    private RelativeLayout health_manager_education_offline_teacher_introduction_label;
    private RelativeLayout health_manager_education_offline_hospitol_address_label;
    private RelativeLayout health_manager_education_offline_class_introduction_label;
    private RelativeLayout health_manager_education_offline_class_info_label;

    @Override
    protected int getContentView() {
        return R.layout.activity_health_manager_education_offline;
    }

    @Override
    protected void initView(View view) {

        health_manager_education_offline_header_title = (TextView) findViewById(R.id.health_manager_education_offline_header_title);
        img_hostpital = (ImageView) findViewById(R.id.img_hostpital);
        health_manager_education_offline_time = (TextView) findViewById(R.id.health_manager_education_offline_time);

        health_manager_education_offline_address = (TextView) findViewById(R.id.health_manager_education_offline_address);
        health_manager_education_offline_residue = (TextView) findViewById(R.id.health_manager_education_offline_residue);
        health_manager_education_offline_teacher_introduction = (TextView) findViewById(R.id.health_manager_education_offline_teacher_introduction);
        health_manager_education_offline_class_introduction = (TextView) findViewById(R.id.health_manager_education_offline_class_introduction);
        health_manager_education_offline_about_introduction = (TextView) findViewById(R.id.health_manager_education_offline_about_introduction);
        health_manager_education_online_residue = (TextView) findViewById(R.id.health_manager_education_online_residue);
        health_manager_education_offline_novipprice = (TextView) findViewById(R.id.health_manager_education_offline_novipprice);
        health_manager_education_offline_vipprice = (TextView) findViewById(R.id.health_manager_education_offline_vipprice);
        health_manager_education_offline_teacher_introduction_label = (RelativeLayout) findViewById(R.id.health_manager_education_offline_teacher_introduction_label);
        health_manager_education_offline_hospitol_address_label = (RelativeLayout) findViewById(R.id.health_manager_education_offline_hospitol_address_label);
        health_manager_education_offline_class_introduction_label = (RelativeLayout) findViewById(R.id.health_manager_education_offline_class_introduction_label);
        health_manager_education_offline_class_info_label = (RelativeLayout) findViewById(R.id.health_manager_education_offline_class_info_label);


        // getStringExtra returns null when the caller passes no uuid.
        uuid = getIntent().getStringExtra("uuid");
        loadModel();
    }

    private void loadModel() {
        JSONObject jsonObject = new JSONObject();
        // JSONObject.put declares a checked exception, so it is caught here; the post below runs
        // either way.
        try {
            jsonObject.put("uuid", uuid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        post("/mobile/healthCurriculumDetil", jsonObject, LOADMODEL, true);
    }

    @Override
    protected void onStartRequest(int requestCode) {

    }

    @Override
    protected void onSuccess(String json, int requestCode) {
        Gson gson = new Gson();
        Log.d("json", json);
        // The reply wrapper is parsed before the request code is checked; request codes other than
        // LOADMODEL are ignored.
        ResultBean resultBean = ResultUtil.getResult(json, false);
        if (requestCode == LOADMODEL) {
            if (resultBean.isSuccess()) {
                // The result text of the wrapper is what Gson maps onto
                // HealthCurriculumDetailBean.
                model = gson.fromJson(resultBean.getResult(),
                        HealthCurriculumDetailBean.class);
                showModel();
            } else {
                // On a failed result the server message is shown as a toast and the views keep
                // their layout defaults.
                showToast(resultBean.getMsg());
            }
        }
    }

    private void showModel() {

        // Runs before any text is set; it only ever sets views to GONE and never back to VISIBLE.
        hideView();

        health_manager_education_offline_header_title.setText(model.getTitle());

        finalBitmap.display(img_hostpital, model.getImgUrl());

        health_manager_education_offline_time.setText("时间：" + model.getStarTime());

        health_manager_education_offline_address.setText(model.getVenue());

        health_manager_education_offline_residue.setText("剩余名额：" + model.getRemaining());

        health_manager_education_offline_teacher_introduction.setText(model.getSpeciality());

        health_manager_education_offline_class_introduction.setText(model.getIntro());

        health_manager_education_offline_about_introduction.setText(model.getResume());

        // The status text is shown whatever bookingState is; only its background and click
        // handling depend on it.
        health_manager_education_online_residue.setText(model.getState());
        // A bookingState of 0 greys the button and adds no listener here; any other value makes it
        // a blue button whose tap starts booking.
        if (model.getBookingState() == 0) {
            health_manager_education_online_residue.setBackgroundResource(R.drawable.corner_button_gray);
        } else {

            health_manager_education_online_residue.setBackgroundResource(R.drawable.btn_blue_common_selector);
            health_manager_education_online_residue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(HealthManagerEducationOfflineActivity.this, HealthManagerOrderSheetActivity.class);
                    // The whole course object goes to the order sheet as a Serializable extra
                    // under "model".
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("model", model);
                    intent.putExtras(bundle);
                    BlueOceanApplication.getInstance().startMustLoginActivity(HealthManagerEducationOfflineActivity.this, intent);
                }
            });

        }

        // The empty check short-circuits, so Double.valueOf only sees non-blank text. For example,
        // a price of "0" parses to 0.0, which is not above 0.00, so the line reads "价格：免费". A
        // positive price is formatted by CommonUtil.doubleTranstoStr and followed by "元". A blank
        // price also gets the free text, but hideView has already hidden that line.
        health_manager_education_offline_novipprice.setText(!checkContentIsEmpty(model.getPrice()) && Double.valueOf(model.getPrice()) > 0.00 ? "价格：" + CommonUtil.doubleTranstoStr(Double.valueOf(model.getPrice())) + "元" : "价格：免费");

        // The member price follows the same rule: zero or below reads 免费, and a blank value leaves
        // the line hidden by hideView.
        health_manager_education_offline_vipprice.setText(!checkContentIsEmpty(model.getMemberPrice()) && Double.valueOf(model.getMemberPrice()) > 0.00 ? "付费会员价：" + CommonUtil.doubleTranstoStr(Double.valueOf(model.getMemberPrice())) + "元" : "付费会员价：免费");

    }


    /**
     * Each check hides either the text view or the whole label row holding that field, so a course
     * with, say, no venue loses its address row instead of showing an empty line.
     */
    private void hideView() {
        if (checkContentIsEmpty(model.getTitle())) {
            health_manager_education_offline_header_title.setVisibility(View.GONE);
        }

        if (checkContentIsEmpty(model.getStarTime())) {
            health_manager_education_offline_time.setVisibility(View.GONE);
        }

        if (checkContentIsEmpty(model.getRemaining())) {

            health_manager_education_offline_residue.setVisibility(View.GONE);
        }

        // Each price line depends on its own price field and is hidden when that field is empty.
        if (checkContentIsEmpty(model.getPrice())) {
            health_manager_education_offline_novipprice.setVisibility(View.GONE);
        }
        if (checkContentIsEmpty(model.getMemberPrice())) {
            health_manager_education_offline_vipprice.setVisibility(View.GONE);
        }
        // For the teacher, course and about texts and the venue, the enclosing label layout is
        // hidden rather than just the text view.
        if (checkContentIsEmpty(model.getSpeciality())) {
            health_manager_education_offline_teacher_introduction_label.setVisibility(View.GONE);
        }

        if (checkContentIsEmpty(model.getIntro())) {

            health_manager_education_offline_class_introduction_label.setVisibility(View.GONE);
        }

        if (checkContentIsEmpty(model.getResume())) {
            health_manager_education_offline_class_info_label.setVisibility(View.GONE);
        }
        if (checkContentIsEmpty(model.getVenue())) {
            health_manager_education_offline_hospitol_address_label.setVisibility(View.GONE);
        }
    }

    /**
     * Treats null and whitespace-only text as empty: "  " trims to "" and counts as empty, while "
     * a " does not.
     */
    private boolean checkContentIsEmpty(String str) {
        return str == null || TextUtils.isEmpty(str.trim());
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onFailure(int requestCode) {

    }

    @Override
    protected void reLoad() {

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_health_manager_education_offline, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action; any other item goes to the base class.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
