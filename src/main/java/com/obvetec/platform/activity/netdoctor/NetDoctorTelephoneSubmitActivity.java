/*
 * Screen for booking a telephone consultation (serviceType 1) or a private-nursing visit
 * (serviceType 2) with one doctor; the doctor id and service type come from the launching Intent.
 * On start it posts consultation_form, and a successful reply is parsed with Gson into a
 * NetDoctorModel that setViewValue uses to fill the doctor card, the prices and the prefilled
 * patient data. The user then picks a time (a slot list for telephone, a date picker for nursing),
 * a birthday and a sex, and the submit button posts consultation_submit once validateData passes.
 * The submit reply's order number and price either open PaymentActivity or, when the price is not
 * positive, the user's order list. Both network replies arrive in onSuccess and are told apart by
 * request code.
 */
package com.obvetec.platform.activity.netdoctor;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvetec.platform.R;
import com.obvetec.platform.activity.PaymentActivity;
import com.obvetec.platform.activity.membercenter.MyNetDoctorActivity;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.NetDoctorModel;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.pay.PaymentModel;
import com.obvetec.platform.utils.CommonUtil;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.utils.ToastUtil;
import com.obvetec.platform.utils.ValidateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NetDoctorTelephoneSubmitActivity extends BaseHttpActivity {

    TextView tv_type_t;
    TextView tv_doctor_name_t;
    TextView tv_price_t;
    TextView tv_type;
    TextView net_doctory_telephone_submit_time_zone;
    TextView doctor_telephone_submit_birthday;
    EditText net_doctor_telephone_submit_telephone;
    EditText net_doctor_telephone_submit_content;
    RadioGroup net_doctor_telephone_submit_sex;
    Button net_doctor_telephone_submit_submit_button;
    TextView tv_content_title;
    TextView tv_doctor_name2;
    TextView tv_doctor_title;
    TextView tv_doctor_dept;
    TextView tv_doctor_hospital;
    TextView tv_price;
    private String id = "";
    private String title = "";
    private NetDoctorModel netDoctorModel;
    /**
     * Request codes passed to post and switched on in onSuccess, to tell the form load from the
     * order submit.
     */
    private static final int GET_CONSULATION_FORM = 0;
    /**
     * Date shared by both date pickers, with -1 marking a part not yet set. setBirthDay fills
     * unset parts with today and stores each picked birthday. showNurseTimeDialog fills unset
     * parts with the date two days ahead, so if the nurse picker opens before any birthday is set,
     * the birthday picker then starts two days after today.
     */
    private int year = -1, month = -1, date = -1;
    private static final int GET_CONSULATION_SUBMIT = 1;
    /**
     * Member price from the loaded model, assigned in setViewValue.
     */
    double price = 0.0;
    private TextView tv_servertime;
    private TextView tvNovipprice;
    private TextView tvVipprice;
    private TextView net_doctory_telephone_submit_totalPrice_zone;
    private TextView net_doctory_telephone_submit_userName_zone;
    /**
     * 1 for telephone consultation, 2 for private nursing; read from the Intent and sent with both
     * requests. Any other value leaves the title empty and the layout in its default labels.
     */
    private int serviceType;
    private LinearLayout ll_notice;
    private CheckBox cb_notice;
    private TextView tv_notice;
    /**
     * Created on first use and then reused, so reopening it shows the date last left in the
     * picker.
     */
    private DatePickerDialog nurseTimeDialog;

    @Override
    protected int getContentView() {
        return R.layout.activity_net_doctor_telephone_submit;
    }

    @Override
    public void initView(View view) {
        setActionBar();
        // A missing id extra becomes the string "-1", which is still sent as doctorId.
        id = getIntent().getIntExtra("id", -1) + "";
        serviceType = getIntent().getIntExtra("serviceType", 0);//1-电话咨询，2-私人护理
        // The form request goes out before the views below are looked up; its reply is handled in
        // onSuccess, where setViewValue fills these views.
        requestNetDoctorDetail();
        ll_notice = (LinearLayout) findViewById(R.id.ll_notice);
        cb_notice = (CheckBox) findViewById(R.id.cb_notice);
        tv_notice = (TextView) findViewById(R.id.tv_notice);
        tv_servertime = (TextView) findViewById(R.id.tv_servertime);
        tv_doctor_name_t = (TextView) findViewById(R.id.tv_doctor_name_t);
        tv_type_t = (TextView) findViewById(R.id.tv_type_t);
        tv_price_t = (TextView) findViewById(R.id.tv_price_t);
        tv_content_title = (TextView) findViewById(R.id.tv_content_title);
        tv_doctor_name2 = (TextView) findViewById(R.id.tv_doctor_name2);
        tv_doctor_title = (TextView) findViewById(R.id.tv_doctor_title);
        tv_doctor_dept = (TextView) findViewById(R.id.tv_doctor_dept);
        tv_doctor_hospital = (TextView) findViewById(R.id.tv_doctor_hospital);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_type = (TextView) findViewById(R.id.tv_type);

        net_doctory_telephone_submit_time_zone = (TextView) findViewById(R.id.net_doctory_telephone_submit_time_zone);
        net_doctory_telephone_submit_time_zone.setOnClickListener(this);
        doctor_telephone_submit_birthday = (TextView) findViewById(R.id.doctor_telephone_submit_birthday);
        doctor_telephone_submit_birthday.setOnClickListener(this);
        net_doctor_telephone_submit_telephone = (EditText) findViewById(R.id.net_doctor_telephone_submit_telephone);
        net_doctor_telephone_submit_telephone.setInputType(InputType.TYPE_CLASS_NUMBER);
        net_doctor_telephone_submit_content = (EditText) findViewById(R.id.net_doctor_telephone_submit_content);
        net_doctor_telephone_submit_sex = (RadioGroup) findViewById(R.id.net_doctor_telephone_submit_sex);
        net_doctor_telephone_submit_sex.check(R.id.net_doctro_telephone_submit_sex_man);
        net_doctor_telephone_submit_submit_button = (Button) findViewById(R.id.net_doctor_telephone_submit_submit_button);
        net_doctor_telephone_submit_submit_button.setOnClickListener(this);
        tv_notice.setOnClickListener(this);
        tvNovipprice = (TextView) findViewById(R.id.tv_novipprice);
        tvVipprice = (TextView) findViewById(R.id.tv_vipprice);
        net_doctory_telephone_submit_totalPrice_zone = (TextView) findViewById(R.id.net_doctory_telephone_submit_totalPrice_zone);
        net_doctory_telephone_submit_userName_zone = (TextView) findViewById(R.id.net_doctory_telephone_submit_userName_zone);
        // Nursing relabels the shared layout and shows the notice row with its checkbox; telephone
        // hides that row. The same title string is later used for the action bar, the booking
        // heading and the payment subject.
        if (serviceType == 1) {
            title = "电话咨询";
            ll_notice.setVisibility(View.GONE);
        } else if (serviceType == 2) {
            title = "私人护理";
            tv_doctor_name_t.setText("专家姓名：");
            tv_type_t.setText("服务范围：");
            tv_price_t.setText("服务价格：");
            tv_servertime.setText("服务日期：");
            ll_notice.setVisibility(View.VISIBLE);
        }
        // The submit button is enabled, with the normal background, only while the notice box is
        // checked; unchecking disables it and greys it out.
        cb_notice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    net_doctor_telephone_submit_submit_button.setEnabled(true);
                    net_doctor_telephone_submit_submit_button.setBackgroundResource(R.drawable.corner_button);
                } else {
                    net_doctor_telephone_submit_submit_button.setEnabled(false);
                    net_doctor_telephone_submit_submit_button.setBackgroundResource(R.drawable.corner_button_gray);
                }
            }
        });
        getSupportActionBar().setTitle(title);
    }

    /**
     * Asks the server for the doctor's consultation form for this service type; the reply comes
     * back in onSuccess under GET_CONSULATION_FORM.
     */
    private void requestNetDoctorDetail() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("serviceType", serviceType);//1-电话咨询，2-私人护理
            jsonObject.put("doctorId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post("/mobile/v2/consultation_form", jsonObject, GET_CONSULATION_FORM, true);
    }

    private void setActionBar() {
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_net_doctor_telephone_submit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed here and triggers nothing else.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void reLoad() {

    }

    public void request() {

    }

    /**
     * Checks the fields in a fixed order and toasts only the first problem: time, phone present,
     * phone format through ValidateUtil, content, then birthday. The second parameter receives the
     * selected time text from consultationSubmit. Returns true only when every check passes.
     */
    private boolean validateData(String telephone, String doctor_name, String tv_content, String birthday) {

        boolean isCanSubmit = false;
        if (TextUtils.isEmpty(doctor_name)) {
            ToastUtil.show(getString(R.string.mobile_time_can_not_be_empty));
        } else if (TextUtils.isEmpty(telephone)) {
            ToastUtil.show(getString(R.string.mobile_phone_can_not_be_empty));
        } else if (!ValidateUtil.validateMobilePhone(telephone)) {
            ToastUtil.show(getString(R.string.mobilePhone_is_not_valid));
        } else if (TextUtils.isEmpty(tv_content)) {
            ToastUtil.show(getString(R.string.mobile_content_can_not_be_empty));
        } else if (TextUtils.isEmpty(birthday)) {
            ToastUtil.show(getString(R.string.mobile_birthday_can_not_be_empty));
        } else {
            isCanSubmit = true;
        }

        return isCanSubmit;
    }


    @Override
    protected void onSuccess(String response, int requestCode) {
        // Both replies go through ResultUtil first; the switch then routes by request code.
        ResultBean resultBean = ResultUtil.getResult(response, false);
        Log.d("122", response);
        Gson gson = new Gson();
        switch (requestCode) {
            case GET_CONSULATION_FORM:
                if (resultBean.isSuccess()) {
                    // The result payload is mapped onto NetDoctorModel and rendered immediately.
                    netDoctorModel = gson.fromJson(resultBean.getResult(), NetDoctorModel.class);
                    setViewValue();
                    break;
                }
                // on failure, falls through to show the error message
            case GET_CONSULATION_SUBMIT:
                if (resultBean.isSuccess()) {
                    try {
                        // The local price read here is the order amount from the server, and it
                        // hides the field of the same name.
                        JSONObject jsonObject = new JSONObject(resultBean.getResult());
                        String orderNo = jsonObject.getString("orderNo");
                        double price = jsonObject.getDouble("price");
                        PaymentModel paymentModel = new PaymentModel();
                        // Telephone orders are paid as type 7, private nursing orders as type 33.
                        paymentModel.setType(serviceType == 2 ? 33 : 7);
                        paymentModel.setBody(title + "订单提交");
                        paymentModel.setOut_trade_no(orderNo);
                        paymentModel.setSubject(title + "订单提交");
                        paymentModel.setTotal_fee(price);
                        // A zero or negative price skips payment and goes straight to the user's
                        // order list: the telephone tab, or the private-doctor tab for nursing.
                        if (price > 0) {
                            Intent intent = new Intent(this, PaymentActivity.class);
                            intent.putExtra("PaymentModel", paymentModel);
                            startActivity(intent);
                        } else {
                            startActivity(new Intent(this, MyNetDoctorActivity.class).putExtra("currentItem", serviceType == 2 ? 1 : 0));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast(resultBean.getMsg());
                }
                break;
        }
    }

    @Override
    protected void onFailure(int requestCode) {

    }

    private void setViewValue() {
        // The heading reuses the title chosen in initView, so an unknown service type yields a
        // heading with an empty service name.
        tv_content_title.setText("您正在预约" + title + "服务");
        tv_doctor_name2.setText(netDoctorModel.getDoctorName());
        String doctorTitle = netDoctorModel.getDoctorTitle();
        // A missing title is shown as an empty string, which clears any text the layout held.
        if (doctorTitle == null) {
            tv_doctor_title.setText("");
        } else {
            tv_doctor_title.setText(doctorTitle);
        }
        tv_doctor_dept.setText(netDoctorModel.getDepartName());
        tv_doctor_hospital.setText(netDoctorModel.getHospitalName());
        price = netDoctorModel.getMemberPrice();
        String pString;
        try {
            pString = (int) price + "";
        } catch (Exception e) {
            pString = price + "";
        }
        // Each price is shown as its formatted amount followed by 元/次 when above zero, otherwise
        // as 免费.
        tvNovipprice.setText(Double.valueOf(netDoctorModel.getTelExperiencePrice()) > 0 ? CommonUtil.doubleTranstoStr(Double.valueOf(netDoctorModel.getTelExperiencePrice())) + "元/次" : "免费");
        tvVipprice.setText(Double.valueOf(netDoctorModel.getTelGoldPrice()) > 0 ? CommonUtil.doubleTranstoStr(Double.valueOf(netDoctorModel.getTelGoldPrice())) + "元/次" : "免费");
        // In experience mode the experience price becomes the total and the gold price is struck
        // through; otherwise the gold price is the total and the experience price is struck
        // through.
        if (netDoctorModel.isExperience()){
            // The strike-through is added to the existing paint flags rather than replacing
            // them.
            tvVipprice.setPaintFlags(tvVipprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            net_doctory_telephone_submit_totalPrice_zone.setText(Double.valueOf(netDoctorModel.getTelExperiencePrice())>0? CommonUtil.doubleTranstoStr(Double.valueOf(netDoctorModel.getTelExperiencePrice()))+"元":"免费");
        }else{
            net_doctory_telephone_submit_totalPrice_zone.setText(Double.valueOf(netDoctorModel.getTelGoldPrice())>0? CommonUtil.doubleTranstoStr(Double.valueOf(netDoctorModel.getTelGoldPrice()))+"元":"免费");
            tvNovipprice.setPaintFlags(tvNovipprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        }
        net_doctory_telephone_submit_userName_zone.setText(netDoctorModel.getRealName());
        // Telephone bookings preselect the first offered slot, and with none left only a hint is
        // shown. Nursing leaves the field empty with a prompt, so a date has to be picked before
        // submit.
        if (serviceType == 1) {
            if (netDoctorModel.getTimeList().size() != 0) {
                net_doctory_telephone_submit_time_zone.setText(netDoctorModel.getTimeList().get(0).getConsultationTimeStr());
            } else {
                net_doctory_telephone_submit_time_zone.setHint("没有可预约的时间");
            }
        } else if (serviceType == 2) {
            net_doctory_telephone_submit_time_zone.setHint("请选择预约时间");
        }
        net_doctor_telephone_submit_telephone.setText(netDoctorModel.getMobileNo());
        // A sex value of 1 selects male; any other value, including 0, selects female.
        int sex = netDoctorModel.getSex();
        if (sex == 1) {
            net_doctor_telephone_submit_sex.check(R.id.net_doctro_telephone_submit_sex_man);
        } else {
            net_doctor_telephone_submit_sex.check(R.id.net_doctro_telephone_submit_sex_woman);
        }
        doctor_telephone_submit_birthday.setText(netDoctorModel.getBirthday());
        tv_type.setText(netDoctorModel.getConsultingRange());
    }

    @Override
    protected void onStartRequest(int requestCode) {

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Dispatches on the clicked view id. The time field opens the slot list for telephone and
        // the date picker for nursing, and does nothing for other service types.
        switch (v.getId()) {
            case R.id.tv_notice:
                intent = new Intent(this, NetDoctorNurseNoticeActivity.class);
                startActivity(intent);
                break;
            case R.id.doctor_telephone_submit_birthday:
                setBirthDay();
                break;
            case R.id.net_doctory_telephone_submit_time_zone:
                if (serviceType == 1) {
                    showTimeZoneDialog();
                } else if (serviceType == 2) {
                    showNurseTimeDialog();
                }
                break;
            case R.id.net_doctor_telephone_submit_submit_button:
                consultationSubmit();
                break;
        }
    }

    /**
     * Reads the form as text, validates it and posts the order; if a check fails, nothing is
     * posted.
     */
    private void consultationSubmit() {
        String phone = net_doctor_telephone_submit_telephone.getText() + "";
        // With no slots the placeholder is only a hint, so the text stays empty and the time
        // check refuses it.
        String time = net_doctory_telephone_submit_time_zone.getText() + "";
        String content = net_doctor_telephone_submit_content.getText() + "";
        String birthday = doctor_telephone_submit_birthday.getText() + "";
        if (validateData(phone, time, content, birthday)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("doctorId", id);
                jsonObject.put("mobileNo", phone);
                jsonObject.put("content", content);
                jsonObject.put("birthday", birthday);
                jsonObject.put("serviceType", serviceType);//1-电话咨询，2-私人护理
                // The chosen time is sent as communicateTime for telephone and as serviceDate for
                // every other type.
                if (serviceType == 1) {
                    jsonObject.put("communicateTime", time);
                } else {
                    jsonObject.put("serviceDate", time);
                }
                // Male is sent as "1"; anything else, including no selection, is sent as "0".
                if (net_doctor_telephone_submit_sex.getCheckedRadioButtonId() == R.id.net_doctro_telephone_submit_sex_man) {
                    jsonObject.put("sex", "1");
                } else {
                    jsonObject.put("sex", "0");
                }
                jsonObject.put("dataSource", "4");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The reply is handled in onSuccess under GET_CONSULATION_SUBMIT, which starts payment
            // or opens the order list.
            post("/mobile/v2/consultation_submit", jsonObject, GET_CONSULATION_SUBMIT, false);

        }
    }

    private void showTimeZoneDialog() {
        // Does nothing until the form reply has created the model.
        if (netDoctorModel == null) {
            return;
        }
        // Slot labels are copied in server order, so the clicked index maps straight back to its
        // label.
        final String items[] = new String[netDoctorModel.getTimeList().size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = netDoctorModel.getTimeList().get(i).getConsultationTimeStr();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择电话咨询时间");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // The chosen label goes into the time field, and consultationSubmit later reads it
                // from there as communicateTime.
                net_doctory_telephone_submit_time_zone.setText(items[item]);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void showNurseTimeDialog() {
        // The picker opens at two days after today, and any later pick is checked against that
        // same two-day rule.
        if (nurseTimeDialog == null) {
            Calendar c = Calendar.getInstance();
            Date mDate = new Date();
            c.setTime(mDate);
            c.add(Calendar.DATE, 2);
            if (year == -1) {
                year = c.get(Calendar.YEAR);
            }
            if (month == -1) {
                month = c.get(Calendar.MONTH);
            }
            if (date == -1) {
                date = c.get(Calendar.DAY_OF_MONTH);
            }
            nurseTimeDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int yearchosen, int monthOfYear, int dayOfMonth) {
                    // DatePicker months start at 0, hence the +1. For example, month index 2 and
                    // day 9 give year-3-9, without zero padding.
                    String selectDateStr = yearchosen + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                    String selectDateTowDayAge = "";
                    // The picked date is parsed back, moved two days earlier and passed to
                    // ValidateUtil.isSmallToday. When that reports it as before today, the pick is
                    // refused with a toast and the field keeps its previous value.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyy-MM-dd");

                    try {
                        Date sDate = simpleDateFormat.parse(selectDateStr);
                        Calendar c = Calendar.getInstance();
                        c.setTime(sDate);
                        c.add(Calendar.DATE, -2);
                        selectDateTowDayAge = simpleDateFormat.format(c.getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (ValidateUtil.isSmallToday(selectDateTowDayAge)) {
                        showToast("预约日期必须在两日后");
                    } else {
                        net_doctory_telephone_submit_time_zone.setText(selectDateStr);
                    }
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        }
        nurseTimeDialog.show();
    }

    private void setBirthDay() {
        // Fills any unset part of the shared date with today, then opens a fresh picker at the
        // shared date. Each pick writes the birthday as year-month-day with a 1-based month and
        // stores the pick as the default for the next opening.
        Calendar c = Calendar.getInstance();
        Date mDate = new Date();
        c.setTime(mDate);
        if (year == -1) {
            year = c.get(Calendar.YEAR); // 获取当前年份
        }
        if (month == -1) {
            month = c.get(Calendar.MONTH);// 获取当前月份
        }
        if (date == -1) {
            date = c.get(Calendar.DAY_OF_MONTH);// 获取当日期
        }
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int yearchosen, int monthOfYear, int dayOfMonth) {
                doctor_telephone_submit_birthday.setText(yearchosen + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                year = yearchosen;
                month = monthOfYear;
                date = dayOfMonth;
            }
        }, year, month, date).show();
    }
}
