/*
 * Runs the hospitalization-allowance application form. On every resume it posts a dictionary
 * request. The reply either sends the user to ImproveMyInfoActivity (code 203) or fills three
 * picker lists: relationship, applicant status and how documents are received. The first
 * successful reply also prefills name and sex. Each picker stores the chosen entry's code and
 * shows its value, and choosing code "yj" swaps in the express-delivery section. Submit runs
 * checkData, which stops at the first failing field, then submitData posts the application. A
 * reply with code 200 opens a non-cancelable dialog whose button leads to MyAllowanceActivity.
 */
package com.obvetec.platform.activity.hospitalizeAllowance;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvetec.platform.R;
import com.obvetec.platform.activity.membercenter.ImproveMyInfoActivity;
import com.obvetec.platform.activity.membercenter.MyAllowanceActivity;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.Classify;
import com.obvetec.platform.model.MedicalApply;
import com.obvetec.platform.model.RemoteBean;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.utils.StringUtils;
import com.obvetec.platform.utils.ValidateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 住院补贴
 */

public class HAApplyFormActivity extends BaseHttpActivity {
    /**
     * Request codes passed to postDialog and matched in onSuccess to tell the dictionary reply
     * from the application reply.
     */
    private static final int GET_SUBSIDY_DICTIONARY = 1;
    private static final int MEDICAL_APPLY = 2;
    private EditText etApplyerName, etTroubleAddress, etTroubleStatus,etHospital, etInstancyManName, etInstancyManPhone, etExpressReceiver, etExpressAddress, etExpressCode, etExpressPhone;
    private TextView tvGetInfoType, tvApplyerStatus, tvConnection, tvSubmit, tvDate;
    private RadioButton rbMale, rbFemale;
    private View mGetInfoOfExpress, mGetInfoOfSelf;

    private MedicalApply mMedicalApply = new MedicalApply();
    private ArrayList<Classify> mApplyerConnections = new ArrayList<>();
    private ArrayList<Classify> mApplyerStatus = new ArrayList<>();
    private ArrayList<Classify> mGetInfoTypes = new ArrayList<>();
    /**
     * Codes of the chosen picker entries, null until the user picks one. Android's JSONObject.put
     * drops a key whose value is null, so unpicked codes are left out of the submitted body.
     */
    private String mApplyerStatusCode, mGetInfoTypeCode, mApplyerConnectionCode;
    /**
     * mProfileRequested records that ImproveMyInfoActivity has been launched. mBaseDataLoaded
     * makes the name and sex prefill run only once across repeated dictionary loads.
     */
    private boolean mProfileRequested, mBaseDataLoaded;

    @Override
    protected int getContentView() {
        return R.layout.activity_haapply_form;
    }

    @Override
    protected void initView(View view) {
        tvGetInfoType = (TextView) view.findViewById(R.id.ha_apply_form_apply_info_get_type_tv);
        mGetInfoOfExpress = view.findViewById(R.id.ha_apply_form_handle_module_express);
        mGetInfoOfSelf = view.findViewById(R.id.ha_apply_form_handle_module_other);
        etApplyerName = (EditText) view.findViewById(R.id.ha_apply_form_name_et);
        etTroubleAddress = (EditText) view.findViewById(R.id.ha_apply_form_trouble_address_et);
        etTroubleStatus = (EditText) view.findViewById(R.id.ha_apply_form_trouble_case_et);
        etHospital = (EditText) view.findViewById(R.id.ha_apply_form_hospital_et);
        tvApplyerStatus = (TextView) view.findViewById(R.id.ha_apply_form_proposer_status_tv);
        etInstancyManName = (EditText) view.findViewById(R.id.ha_apply_form_instancy_man_et);
        etInstancyManPhone = (EditText) findViewById(R.id.ha_apply_form_instancy_man_phone_et);
        tvConnection = (TextView) findViewById(R.id.ha_apply_form_connection_tv);
        etExpressReceiver = (EditText) findViewById(R.id.ha_apply_form_recevicer_name_et);
        etExpressAddress = (EditText) findViewById(R.id.ha_apply_form_recevicer_address_et);
        etExpressCode = (EditText) findViewById(R.id.ha_apply_form_recevicer_code_et);
        etExpressPhone = (EditText) findViewById(R.id.ha_apply_form_recevicer_phone_et);
        tvSubmit = (TextView) findViewById(R.id.ha_apply_form_submit_btn);
        tvDate = (TextView) findViewById(R.id.ha_apply_form_trouble_date_tv);
        rbMale = (RadioButton) findViewById(R.id.rb_male);
        rbFemale = (RadioButton) findViewById(R.id.rb_female);


        // Each of these views routes its click to onClick below, which switches on the view id.
        tvDate.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvConnection.setOnClickListener(this);
        tvApplyerStatus.setOnClickListener(this);
        tvGetInfoType.setOnClickListener(this);

    }

    /**
     * The dictionary is refetched on every resume, so returning from ImproveMyInfoActivity reloads
     * the pickers; name and sex are prefilled only on the first successful load.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getSubsidyDictionary();
    }

    @Override
    protected void onStartRequest(int requestCode) {

    }

    @Override
    protected void onSuccess(String response, int requestCode) throws JSONException {
        ResultBean result = ResultUtil.getResult(response, false);
        switch (requestCode) {
            case GET_SUBSIDY_DICTIONARY:
                // Code 203 means the member profile is incomplete: the patientInfo under data is
                // handed to ImproveMyInfoActivity instead of filling this form. A second 203 after
                // that screen was shown closes this form.
                if (result.getCode() == 203) {
                    // The raw response is parsed again because patientInfo is read from the
                    // top-level data object rather than from the ResultBean.
                    JSONObject jsonObject = new JSONObject(response);
                    if (mProfileRequested) {
                        finish();
                    } else if (jsonObject.has("data")) {
                        String json = jsonObject.getJSONObject("data").getString("patientInfo");
                        Gson gson = new Gson();
                        RemoteBean remoteBean = gson.fromJson(json, RemoteBean.class);
                        Intent intent = new Intent(this, ImproveMyInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("remoteBean", remoteBean);
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                        mProfileRequested = true;
                    } else {
                        showToast("接口返回异常");
                    }
                } else if (!result.isSuccess()) {
                    showToast(result.getMsg());
                } else {
                    // If the result lacks the expected keys the lists keep their previous contents.
                    initDictionary(result);
                    if (!mBaseDataLoaded) {
                        mBaseDataLoaded = true;
                        initBaseData(result);
                    }
                }
                break;
            case MEDICAL_APPLY:
                if (result.getCode() == 200) {
                    // Only code 200 counts as an accepted application; any other code shows the
                    // server message as a toast and keeps the form open.
                    showDialog(result.getMsg());
                } else {
                    showToast(result.getMsg());
                }
                break;
        }
    }

    /**
     * The dialog cannot be cancelled, so its back button is the only way out. That button opens
     * MyAllowanceActivity and finishes this form.
     */
    private void showDialog(String text) {
        View view = LayoutInflater.from(this).inflate(R.layout.white_dialog, null);
        Dialog dialog = new AlertDialog.Builder(this).setView(view).create();
        dialog.setCancelable(false);
        TextView tv = (TextView) view.findViewById(R.id.text);
        tv.setText(text);
        view.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HAApplyFormActivity.this, MyAllowanceActivity.class));
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Reads patientInfo from the result payload. If realName is missing, getString throws before
     * either radio button is touched, and the exception is only logged.
     */
    private void initBaseData(ResultBean result) {
        try {
            JSONObject jsonObject = new JSONObject(result.getResult());
            if (jsonObject.has("patientInfo")) {
                JSONObject obj = jsonObject.getJSONObject("patientInfo");
                etApplyerName.setText(obj.getString("realName"));
                // A sex of 0 checks female and 1 checks male; any other value leaves both buttons
                // unchecked.
                rbFemale.setChecked(obj.getInt("sex") == 0 ? true : false);
                rbMale.setChecked(obj.getInt("sex") == 1 ? true : false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each of the three dictionary keys replaces its whole list with a freshly parsed one. A key
     * that is absent leaves that list as it was, so a picker keeps entries from an earlier load.
     */
    private void initDictionary(ResultBean result) {
        try {
            Gson gson = new Gson();
            // Parse failures in the payload are caught below and logged, so a malformed payload
            // leaves all three lists unchanged.
            JSONObject jsonObject = new JSONObject(result.getResult().toString());
            if (jsonObject.has("subsidyDic")) {
                JSONObject subsidyDic = jsonObject.getJSONObject("subsidyDic");
                if (subsidyDic.has("SQRGX")) {
                    mApplyerConnections = gson.fromJson(subsidyDic.getString("SQRGX"), new TypeToken<List<Classify>>() {
                    }.getType());
                }

                if (subsidyDic.has("SQRZK")) {
                    mApplyerStatus = gson.fromJson(subsidyDic.getString("SQRZK"), new TypeToken<List<Classify>>() {
                    }.getType());
                }

                if (subsidyDic.has("SQZLHQFS")) {
                    mGetInfoTypes = gson.fromJson(subsidyDic.getString("SQZLHQFS"), new TypeToken<List<Classify>>() {
                    }.getType());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onFailure(int requestCode) {

    }

    @Override
    protected void reLoad() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ha_apply_form_trouble_date_tv:
                showDate();
                break;
            case R.id.ha_apply_form_proposer_status_tv:
                showPopup(PopType.ApplyerStatus);
                break;
            case R.id.ha_apply_form_connection_tv:
                showPopup(PopType.ApplyerConnection);
                break;
            case R.id.ha_apply_form_apply_info_get_type_tv:
                showPopup(PopType.GetInfoTypes);
                break;
            case R.id.ha_apply_form_submit_btn:
                checkData();
                break;
        }
    }

    /**
     * Builds the item labels from the chosen list in list order, so the index the dialog reports
     * maps back to the same Classify in that list. Before the dictionary has loaded, the lists are
     * empty and the dialog shows no items.
     */
    private void showPopup(PopType popType) {
        String title = null;
        ArrayList<Classify> arrayList = null;
        switch (popType) {
            case ApplyerConnection:
                title = "请选择与申请人的关系";
                arrayList = mApplyerConnections;
                break;
            case ApplyerStatus:
                arrayList = mApplyerStatus;
                title = "请选择申请人现状";
                break;
            case GetInfoTypes:
                arrayList = mGetInfoTypes;
                title = "请选择资料获取方式";
                break;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(title);
        String[] values = new String[arrayList.size()];
        for (int i = 0; i < arrayList.size(); i++) {
            values[i] = arrayList.get(i).value;
        }
        dialogBuilder.setItems(values, onClickListenerForType(popType));
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * The listener captures popType and reads the matching list when an item is clicked, using the
     * dialog's item index as the list position.
     */
    private DialogInterface.OnClickListener onClickListenerForType(final PopType popType) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (popType) {
                    case ApplyerConnection:
                        tvConnection.setText(mApplyerConnections.get(which).value);
                        mApplyerConnectionCode = mApplyerConnections.get(which).code;
                        break;
                    case ApplyerStatus:
                        tvApplyerStatus.setText(mApplyerStatus.get(which).value);
                        mApplyerStatusCode = mApplyerStatus.get(which).code;
                        break;
                    case GetInfoTypes:
                        mGetInfoTypeCode = mGetInfoTypes.get(which).code;
                        tvGetInfoType.setText(mGetInfoTypes.get(which).value);
                        // Code "yj" shows the express-delivery section and hides the
                        // self-collection section; every other code does the reverse. The receiver
                        // phone is only required in checkData when this code is chosen.
                        if (mGetInfoTypes.get(which).code.equals("yj")) {
                            mGetInfoOfSelf.setVisibility(View.GONE);
                            mGetInfoOfExpress.setVisibility(View.VISIBLE);
                        } else {
                            mGetInfoOfSelf.setVisibility(View.VISIBLE);
                            mGetInfoOfExpress.setVisibility(View.GONE);
                        }
                }
            }
        };
    }

    enum PopType {
        ApplyerConnection,
        ApplyerStatus,
        GetInfoTypes
    }

    /**
     * The picker opens on today's date. Today's values are captured once here and used both as the
     * initial selection and as the comparison date.
     */
    private void showDate() {
        Calendar calendar = Calendar.getInstance();
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int selectedYear, int monthOfYear, int selectedDay) {
                // Calendar months are zero-based, so 1 is added, and no zero padding is applied.
                // For example, month index 2 and day 5 become "-3-5".
                String da = year + "-" + (month + 1) + "-" + dayOfMonth;
                String db = selectedYear + "-" + (monthOfYear + 1) + "-" + selectedDay;
                Log.i("da", db);
                // The picked date and today's date are passed to ValidateUtil in that order. When
                // the check fails, a toast is shown and the label keeps its previous text.
                if (!TextUtils.isEmpty(db) && ValidateUtil.validateBetweenDateAndDate(db, da)) { //事故日期不能晚于当前日期
                    tvDate.setText(db);
                } else {
                    showToast("事故日期不能晚于当前日期");
                }
            }
        }, year, month, dayOfMonth);
        datePickerDialog.show();
    }

    /**
     * Checks run in a fixed order, and the first failure shows its toast and stops. Nothing is
     * posted unless every check passes.
     */
    private void checkData() {
        if (StringUtils.isEmpty(etApplyerName.getText().toString())) {
            showToast("请输入申请人姓名");
        } else if (StringUtils.isEmpty(tvDate.getText().toString())) {
            showToast("请选择事故时间");
        } else if (StringUtils.isEmpty(etTroubleAddress.getText().toString())) {
            showToast("请输入事故地址");
        } else if (StringUtils.isEmpty(etTroubleStatus.getText().toString())) {
            showToast("请输入事故情况");
        } else if (etTroubleStatus.getText().length() < 15) {
            showToast("事故情况不能少于15字");
        } else if (StringUtils.isNotEmpty(etInstancyManPhone.getText().toString()) && (!ValidateUtil.validateMobilePhone(etInstancyManPhone.getText().toString())) && !ValidateUtil.isPhone(etInstancyManPhone.getText().toString())) {
            showToast("请输入正确的紧急联系人电话号码");
        } else {
            // When the method code is "yj", the receiver phone must be filled in and must pass the
            // mobile or phone check. These errors show before the hospital and status checks
            // below.
            if ("yj".equals(mGetInfoTypeCode)) {
                if (!StringUtils.isNotEmpty(etExpressPhone.getText().toString())) {
                    showToast("请输入收件人电话号码");
                    return;
                }
                if (!ValidateUtil.validateMobilePhone(etExpressPhone.getText().toString()) && !ValidateUtil.isPhone(etExpressPhone.getText().toString())) {
                    showToast("请输入正确的收件人电话号码");
                    return;
                }
            }
            if (StringUtils.isEmpty(etHospital.getText().toString())) {
                showToast("请输入就诊医院");
            } else if (StringUtils.isEmpty(tvApplyerStatus.getText().toString())) {
                showToast("请输入申请人现状");
            } else {
                submitData();
            }
        }

    }

    /**
     * Sends every field, including the express receiver fields, whatever receive method was
     * chosen. A JSONException is only logged, and the request is still posted with the keys added
     * before it.
     */
    private void submitData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", etApplyerName.getText());
            jsonObject.put("sex", rbMale.isChecked() ? "1" : "0");
            jsonObject.put("accidentTimeStr", tvDate.getText());
            jsonObject.put("accidentAddress", etTroubleAddress.getText());
            jsonObject.put("accidentStatus", etTroubleStatus.getText());
            jsonObject.put("visHospital", etHospital.getText());
            jsonObject.put("urgentContactPeople", etInstancyManName.getText());
            jsonObject.put("urgentContactPhone", etInstancyManPhone.getText());
            jsonObject.put("applicantStatus", mApplyerStatusCode);
            jsonObject.put("relationship", mApplyerConnectionCode);
            jsonObject.put("applicantMethod", mGetInfoTypeCode);
            jsonObject.put("reciever", etExpressReceiver.getText());
            jsonObject.put("recieveAddress", etExpressAddress.getText());
            jsonObject.put("phoneNum", etExpressPhone.getText());
            jsonObject.put("zipCode", etExpressCode.getText());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The literal 2 equals MEDICAL_APPLY, so the reply is handled by that branch in onSuccess.
        postDialog("/mobile/v2/medical_apply", jsonObject, 2);
    }

    /**
     * Posts an empty body. The reply drives the profile redirect, the picker lists and the
     * one-time prefill in onSuccess.
     */
    private void getSubsidyDictionary() {
        JSONObject jsonObject = new JSONObject();
        postDialog("/mobile/v2/get_subsidy_dictionary", jsonObject, GET_SUBSIDY_DICTIONARY);
    }
}
