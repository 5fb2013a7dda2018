/*
 * 我的健康档案（今日健康）：显示今天记录的健康指标（/mobile/getTotalRunningRecord {date}），
 * 并进入档案的各部分：记录今日健康（MyHealthRecordSettingActivity）、健康日历（MyCalendarActivity）、
 * 指标曲线（MyStepStatisticsTableActivity，"type" 2血糖 3血压 4脉搏 5睡眠 6运动 7体重）和穿戴设备。
 */
package com.obvetec.platform.activity.membercenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvetec.platform.R;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.HealthManageDto;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * todayRecord alone decides what the six value fields show and whether the record screen opens as
 * having no saved record. onSuccess and onFailure both replace it before calling showTodayRecord.
 */
public class MyHealthDocumentActivity extends BaseHttpActivity {

    private static final int GET_TODAY_RECORD = 1;
    private static final int REQUEST_RECORD = 2;

    /**
     * Chart names and the "type" MyStepStatisticsTableActivity takes for each.
     */
    private static final String[] CHART_NAMES = {"血糖曲线", "血压曲线", "脉搏曲线", "睡眠曲线", "运动曲线", "体重曲线"};
    /**
     * CHART_TYPES is indexed in step with CHART_NAMES: the dialog's which picks the same position
     * in both arrays. The two must therefore keep the same length and order.
     */
    private static final int[] CHART_TYPES = {2, 3, 4, 5, 6, 7};

    /**
     * today is set in onResume and read by the record button, so both always refer to the same
     * day.
     */
    private String today;
    private HealthManageDto todayRecord;

    private TextView tv_today_date;
    private TextView tv_doc_weight;
    private TextView tv_doc_blood_sugar;
    private TextView tv_doc_blood_press;
    private TextView tv_doc_pulse;
    private TextView tv_doc_sleep;
    private TextView tv_doc_sports;

    @Override
    protected int getContentView() {
        return R.layout.activity_my_health_document;
    }

    @Override
    protected void initView(View view) {
        setTitle("我的健康档案");
        tv_today_date = (TextView) findViewById(R.id.tv_today_date);
        tv_doc_weight = (TextView) findViewById(R.id.tv_doc_weight);
        tv_doc_blood_sugar = (TextView) findViewById(R.id.tv_doc_blood_sugar);
        tv_doc_blood_press = (TextView) findViewById(R.id.tv_doc_blood_press);
        tv_doc_pulse = (TextView) findViewById(R.id.tv_doc_pulse);
        tv_doc_sleep = (TextView) findViewById(R.id.tv_doc_sleep);
        tv_doc_sports = (TextView) findViewById(R.id.tv_doc_sports);
        findViewById(R.id.ll_doc_record).setOnClickListener(this);
        findViewById(R.id.ll_doc_calendar).setOnClickListener(this);
        findViewById(R.id.ll_doc_chart).setOnClickListener(this);
        findViewById(R.id.ll_doc_wearable).setOnClickListener(this);
    }

    /**
     * Today's values are fetched on every resume, so a record saved elsewhere shows on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The date is recomputed on every resume, so coming back on a later day queries that day.
        today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        tv_today_date.setText("今日健康（" + today + "）");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("date", today);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post("/mobile/getTotalRunningRecord", jsonObject, GET_TODAY_RECORD, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_doc_record:
                Intent intent = new Intent(this, MyHealthRecordSettingActivity.class);
                intent.putExtra("date", today);
                // The record screen is told there is no saved record when nothing loaded or the
                // loaded record has no uuid. MyCalendarActivity instead only checks whether the
                // day has an entry.
                intent.putExtra("heathIndexIsNull", todayRecord == null || todayRecord.getUuid() == null);
                startActivityForResult(intent, REQUEST_RECORD);
                break;
            case R.id.ll_doc_calendar:
                startActivity(new Intent(this, MyCalendarActivity.class));
                break;
            case R.id.ll_doc_chart:
                new AlertDialog.Builder(this)
                        .setTitle("指标曲线")
                        .setItems(CHART_NAMES, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent chart = new Intent(MyHealthDocumentActivity.this, MyStepStatisticsTableActivity.class);
                                // For example, picking 血压曲线 (which 1) sends type 3.
                                chart.putExtra("type", CHART_TYPES[which]);
                                startActivity(chart);
                            }
                        })
                        .show();
                break;
            case R.id.ll_doc_wearable:
                startActivity(new Intent(this, MyWearableActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResultCallBack(int requestCode, int resultCode, Intent data) {
        // onResume reloads today's values after the record screen closes.
        if (requestCode == REQUEST_RECORD && resultCode == Activity.RESULT_OK) {
            showToast("今日健康记录已保存");
        }
    }

    @Override
    protected void onStartRequest(int requestCode) {

    }

    @Override
    protected void onSuccess(String json, int requestCode) {
        ResultBean resultBean = ResultUtil.getResult(json, false);
        if (requestCode == GET_TODAY_RECORD) {
            // todayRecord is cleared first, so an unsuccessful, empty or unparsable reply shows
            // 未记录 in every field instead of the previous values.
            todayRecord = null;
            if (resultBean.isSuccess() && !TextUtils.isEmpty(resultBean.getResult())) {
                try {
                    todayRecord = new Gson().fromJson(resultBean.getResult(), HealthManageDto.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            showTodayRecord();
        }
    }

    private void showTodayRecord() {
        // With no record, all six fields show valueText's placeholder.
        if (todayRecord == null) {
            tv_doc_weight.setText(valueText(null, "kg"));
            tv_doc_blood_sugar.setText(valueText(null, "mmol/L"));
            tv_doc_blood_press.setText(valueText(null, "mmHg"));
            tv_doc_pulse.setText(valueText(null, "次/分钟"));
            tv_doc_sleep.setText(valueText(null, "小时"));
            tv_doc_sports.setText(valueText(null, "卡"));
            return;
        }
        tv_doc_weight.setText(valueText(todayRecord.getWeight(), "kg"));
        String bloodSugar = todayRecord.getBloodSugar();
        // Blood sugar goes through StringUtils.formatPrice only when present. An empty value
        // passes null, which valueText turns into 未记录.
        tv_doc_blood_sugar.setText(valueText(TextUtils.isEmpty(bloodSugar) ? null : StringUtils.formatPrice(bloodSugar), "mmol/L"));
        // Blood pressure counts as unrecorded only when both halves are empty. With just one
        // present, the other shows as 0: systolic "120" with no diastolic gives "120/0 mmHg".
        if (TextUtils.isEmpty(todayRecord.getSystolic()) && TextUtils.isEmpty(todayRecord.getDiastolic())) {
            tv_doc_blood_press.setText(valueText(null, "mmHg"));
        } else {
            tv_doc_blood_press.setText(valueText(nullToZero(todayRecord.getSystolic()) + "/"
                    + nullToZero(todayRecord.getDiastolic()), "mmHg"));
        }
        tv_doc_pulse.setText(valueText(todayRecord.getPulse(), "次/分钟"));
        tv_doc_sleep.setText(valueText(todayRecord.getSackTime(), "小时"));
        tv_doc_sports.setText(valueText(todayRecord.getCalories(), "卡"));
    }

    private static String nullToZero(String value) {
        return TextUtils.isEmpty(value) ? "0" : value;
    }

    /**
     * "未记录" when there is no value, otherwise the value with its unit.
     */
    private static String valueText(String value, String unit) {
        // For example, "65" with unit "kg" gives "65 kg", while null or "" gives 未记录.
        return TextUtils.isEmpty(value) ? "未记录" : value + " " + unit;
    }

    @Override
    protected void onFailure(int requestCode) {
        // A failed request also clears todayRecord, so the record button then opens the screen as
        // having no saved record.
        todayRecord = null;
        showTodayRecord();
    }

    @Override
    protected void reLoad() {

    }
}
