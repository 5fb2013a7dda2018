/*
 * Shows a dated health-record form (weight, blood sugar, systolic and diastolic pressure, pulse,
 * sleep) opened with a date and a flag saying whether a record exists. When the flag says one
 * exists, initView posts the date to load it, and onSuccess sends request code 0 to parserJson,
 * which stores a HealthManageDto and fills the fields. The action-bar submit text runs checkForm
 * and then submitHealthRecord. The reply to request code 1 broadcasts an intent and closes the
 * screen with RESULT_OK. The healthManageDto field is shared state: its uuid decides whether a
 * submit updates an existing record or creates one for the date.
 */
package com.obvetec.platform.activity.membercenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvetec.platform.R;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.HealthManageDto;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.utils.StringUtils;
import com.obvetec.platform.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MyHealthRecordSettingActivity extends BaseHttpActivity {
    /**
     * The field widgets are looked up in initView() and read by checkForm, submitHealthRecord and
     * setHealthManageDto. edt_temperature holds the weight value, which is sent as "weight".
     */
    private EditText edt_temperature, edt_blood_glucose, edt_blood_pressure_height, edt_blood_pressure_low, edt_pulse, edt_sleep;
    private TextView text_step;
    private Button btn_submit_health_record;
    /**
     * Starts as an empty DTO, so its uuid is null until parserJson replaces it with a loaded
     * record. A null uuid makes the submit send uuid 0 plus sdate.
     */
    private HealthManageDto healthManageDto = new HealthManageDto();

    String date = "";
    /**
     * Defaults to true, so an intent without this extra skips loading and only shows the no-record
     * toast.
     */
    boolean heathIndexIsNull = true;
    /**
     * Assigned in setActionBar from the custom action-bar view, so it is null until that method
     * runs.
     */
    TextView title;

    @Override
    protected int getContentView() {
        return R.layout.activity_my_health_record_setting;
    }

    @Override
    protected void initView(View view) {
        Intent intent = getIntent();
        date = intent.getStringExtra("date");
        heathIndexIsNull = intent.getBooleanExtra("heathIndexIsNull", true);
        // setActionBar must run before the title line below, because it is what assigns title.
        // initView() must run before any response can reach setData and touch the fields.
        setActionBar();
        title.setText("记录(" + date + ")");
        initView();
        //如果有记录
        if (!heathIndexIsNull) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("date", date);
                post("/mobile/getTotalRunningRecord", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.show("没有记录");
        }

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onStartRequest(int requestCode) {

    }

    private void initView() {
        edt_temperature = (EditText) findViewById(R.id.edt_temperature);
        edt_blood_glucose = (EditText) findViewById(R.id.edt_blood_glucose);
        edt_blood_pressure_height = (EditText) findViewById(R.id.edt_blood_pressure_height);
        edt_blood_pressure_low = (EditText) findViewById(R.id.edt_blood_pressure_low);
        edt_pulse = (EditText) findViewById(R.id.edt_pulse);
        edt_sleep = (EditText) findViewById(R.id.edt_sleep);
        text_step = (TextView) findViewById(R.id.text_step);
    }

    private void setActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);//关闭商标
        actionBar.setDisplayShowTitleEnabled(false);//CharSequence类型标题
        LayoutInflater inflaterl = LayoutInflater.from(this);
        View actionBarView = inflaterl.inflate(R.layout.coustom_member_my_health_settings, null);
        title = (TextView) actionBarView.findViewById(R.id.actionbar_title_text);

        // The submit text in the custom bar validates first. When checkForm returns false it has
        // already shown a toast, so nothing is posted.
        TextView member_index_submit = (TextView) actionBarView.findViewById(R.id.member_index_submit);
        member_index_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkForm()) {
                    submitHealthRecord();
                }

            }
        });
        // Enabling custom display afterwards makes this view take the place of the hidden logo and
        // title.
        actionBar.setCustomView(actionBarView);
        actionBar.setDisplayShowCustomEnabled(true);//设置是否自定义
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home closes the screen, while R.id.action_submit goes straight to
        // submitHealthRecord with no checkForm pass. Returning true marks every item as handled,
        // unknown ones included.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_submit:
                submitHealthRecord();
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Builds the update body from the raw field text and posts it behind a dialog with request
     * code 1; onSuccess case 1 handles the reply.
     */
    private void submitHealthRecord() {
        try {
            JSONObject jsonObject = new JSONObject();
            Integer uuid = healthManageDto.getUuid();
            // Example: before any record loads, getUuid() is null, so uuid is 0 and sdate carries
            // the screen's date. After a load that returned uuid 42, uuid is 42 and sdate is left
            // out.
            jsonObject.put("uuid", (uuid == null ? 0 : healthManageDto.getUuid()));
            if (uuid == null) {
                jsonObject.put("sdate", date);
            }
            jsonObject.put("systolic", edt_blood_pressure_height.getText().toString());
            jsonObject.put("diastolic", edt_blood_pressure_low.getText().toString());
            jsonObject.put("pulse", edt_pulse.getText().toString());
            // Weight is the only value converted to a number and is omitted when blank. The other
            // fields are sent as strings, so an empty one goes out as "".
            if (!TextUtils.isEmpty(edt_temperature.getText().toString()))
                jsonObject.put("weight", Float.valueOf(edt_temperature.getText().toString()));
            jsonObject.put("sackTime", edt_sleep.getText().toString());
            jsonObject.put("bloodSugar", edt_blood_glucose.getText().toString());
            postDialog("/mobile/updateRunningRecord", jsonObject, 1, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks the six fields in a fixed order and stops at the first bad one with a toast naming
     * it. Blank fields are skipped, but all six blank is rejected.
     */
    private boolean checkForm() {
        boolean format = true;
        //提取出控件内容
        String bloodGlucose = edt_blood_glucose.getText().toString();//血糖
        String temperature = edt_temperature.getText().toString();//体重
        String bloodPressureHeight = edt_blood_pressure_height.getText().toString();//收缩压
        String bloodPressureLow = edt_blood_pressure_low.getText().toString();//舒张压
        String pulse = edt_pulse.getText().toString();//脉搏
        String sleep = edt_sleep.getText().toString();//睡眠
        if ("".equals(temperature) && "".equals(bloodGlucose) && "".equals(bloodPressureHeight)
                && "".equals(bloodPressureLow) && "".equals(pulse) && "".equals(sleep)) {
            format = false;
            ToastUtil.show("请至少输入一个值");
        } else {
            if (!"".equals(temperature)) {
                // String.matches must match the whole text, so "72" and "72.5" pass while "-1",
                // ".5" and "72." fail. This format check runs before parseFloat, so parseFloat
                // only ever sees digits.
                if (!temperature.matches("\\d+|\\d+\\.\\d+")) {//体重
                    ToastUtil.show("体重输入格式错误");
                    return false;
                }
                if (Float.parseFloat(temperature) >= 0 && Float.parseFloat(temperature) <= 300) {
                } else {
                    ToastUtil.show("体重范围是0-300,请重新输入");
                    return false;
                }
            }
            if (!"".equals(bloodGlucose)) {
                if (!bloodGlucose.matches("\\d+|\\d+\\.\\d+")) {//血糖
                    ToastUtil.show("血糖输入格式错误");
                    return false;
                }
                // Blood sugar uses a narrower 2–33 range; for example, 1.5 passes the format check
                // but fails here.
                if (Float.parseFloat(bloodGlucose) >= 2 && Float.parseFloat(bloodGlucose) <= 33) {
                } else {
                    ToastUtil.show("血糖范围是2-33,请重新输入");
                    return false;
                }

            }
            if (!"".equals(bloodPressureHeight)) {
                if (!bloodPressureHeight.matches("\\d+|\\d+\\.\\d+")) {//收缩压
                    ToastUtil.show("收缩压输入格式错误");
                    return false;
                }
                if (Float.parseFloat(bloodPressureHeight) >= 0 && Float.parseFloat(bloodPressureHeight) <= 300) {
                } else {
                    ToastUtil.show("收缩压范围是0-300,请重新输入");
                    return false;
                }
            }
            if (!"".equals(bloodPressureLow)) {
                if (!bloodPressureLow.matches("\\d+|\\d+\\.\\d+")) {//舒张压
                    ToastUtil.show("舒张压输入格式错误");
                    return false;
                }
                if (Float.parseFloat(bloodPressureLow) >= 0 && Float.parseFloat(bloodPressureLow) <= 300) {
                } else {
                    ToastUtil.show("舒张压范围是0-300,请重新输入");
                    return false;
                }
            }
            if (!"".equals(pulse)) {
                if (!pulse.matches("\\d+|\\d+\\.\\d+")) {//脉搏
                    ToastUtil.show("脉搏输入格式错误");
                    return false;
                }
                // Pulse allows up to 350, unlike the 300 limit used for weight and blood pressure.
                if (Float.parseFloat(pulse) >= 0 && Float.parseFloat(pulse) <= 350) {
                } else {
                    ToastUtil.show("脉搏范围是0-350,请重新输入");
                    return false;
                }
            }
            if (!"".equals(sleep)) {//睡眠
                if (!sleep.matches("\\d+|\\d+\\.\\d+")) {
                    ToastUtil.show("睡眠输入格式错误");
                    return false;
                }
                // Sleep is hours in a day, so 24 is accepted and 24.5 is rejected.
                if (Float.parseFloat(sleep) >= 0 && Float.parseFloat(sleep) <= 24) {
                } else {
                    ToastUtil.show("睡眠时间不合理，请输入0-24的数值");
                    return false;
                }
            }


        }

        // Reaches here as false only when every field was blank; every other failure returned
        // early above.
        return format;
    }


    @Override
    protected void onSuccess(String json, int requestCode) {
        switch (requestCode) {
            case 0:
                parserJson(json);
                break;

            case 1:
                // A successful save broadcasts an intent with the "com.obvetec.platform.login"
                // action and then returns RESULT_OK to the caller. A failure keeps the screen open
                // and shows the server message.
                ResultBean resultBean = ResultUtil.getResult(json, false);
                if (resultBean.isSuccess()) {
                    Intent intent = new Intent("com.obvetec.platform.login");
                    sendBroadcast(intent);
                    startToCalendarActivity();
                } else {
                    ToastUtil.show(resultBean.getMsg());
                }
                break;
        }
    }

    @Override
    protected void onFailure(int requestCode) {

    }


    private void parserJson(String json) {
        ResultBean resultBean = ResultUtil.getResult(json, false);
        if (resultBean.isSuccess()) {
            Gson gson = new Gson();
            // Replaces the DTO wholesale, so the uuid used by later submits comes from this server
            // record.
            healthManageDto = gson.fromJson(resultBean.getResult(), HealthManageDto.class);
            setContentData(healthManageDto);
        } else {
            ToastUtil.show(resultBean.getMsg());
        }
    }

    /**
     * On success, copies the field text back into the DTO and shows the server message. On
     * failure, resets the fields from the DTO, discarding unsaved edits.
     */
    private void submitHealRecordResult(String json) {
        ResultBean resultBean = ResultUtil.getResult(json, false);
        if (resultBean.isSuccess()) {
            setHealthManageDto();
            ToastUtil.show(resultBean.getMsg());
        } else {
            setData(healthManageDto);
        }
    }

    private void setContentData(HealthManageDto healthManageDto) {
        // The form is filled only when validate returns false for the DTO.
        if (!validate(healthManageDto)) {
            setData(healthManageDto);
        }
    }

    /**
     * Overwrites all six fields from the DTO. Blood sugar passes through StringUtils.formatPrice
     * before it is displayed.
     */
    private void setData(HealthManageDto healthManageDto) {
        edt_temperature.setText("" + healthManageDto.getWeight());
        //设置光标所在位置
        edt_temperature.setSelection(healthManageDto.getWeight().length());
        edt_blood_glucose.setText(healthManageDto.getBloodSugar() == null ? "" : "" + StringUtils.formatPrice(healthManageDto.getBloodSugar()));
        edt_blood_pressure_height.setText(textOf(healthManageDto.getSystolic()));
        edt_blood_pressure_low.setText(textOf(healthManageDto.getDiastolic()));
        edt_pulse.setText(textOf(healthManageDto.getPulse()));
        edt_sleep.setText(textOf(healthManageDto.getSackTime()));
    }

    private String textOf(Object value) {
        return value == null ? "" : "" + value;
    }

    /**
     * Copies the current text of the fields into the DTO. Sleep is copied only when non-empty, so
     * a blank sleep field keeps the DTO's previous value.
     */
    private void setHealthManageDto() {
        healthManageDto.setTemperature(edt_temperature.getText().toString());
        healthManageDto.setBloodSugar(edt_blood_glucose.getText().toString());
        healthManageDto.setSystolic(edt_blood_pressure_height.getText().toString());
        healthManageDto.setDiastolic(edt_blood_pressure_low.getText().toString());
        healthManageDto.setPulse(edt_pulse.getText().toString());
        if (!"".equals(edt_sleep.getText().toString())) {
            healthManageDto.setSackTime(edt_sleep.getText().toString());
        }
    }

    @Override
    protected void reLoad() {

    }

    /**
     * The empty intent carries no data; the caller only learns that the result was RESULT_OK.
     */
    private void startToCalendarActivity() {
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
