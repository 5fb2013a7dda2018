/*
 * Shows one doctor's profile, service prices and bookable time slots, and sends the service
 * buttons to their booking screens. request() posts the doctorId taken from the launching intent.
 * onSuccess parses the JSON result into model, including dated schedules that each hold booking
 * slots, and then calls setContentData. setContentData fills the text views, marks the scheduled
 * days on the calendar grid and shows the slots of the default calendar cell. Later taps on a
 * calendar cell swap the slot list for that day, and the service buttons are switched to visible
 * only in setContentData, after model has been filled.
 */
package com.obvetec.platform.activity.illtreat;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.activity.LoginActivity;
import com.obvetec.platform.activity.netdoctor.DoctorQAOnlineActivity;
import com.obvetec.platform.activity.netdoctor.NetDoctorTelephoneSubmitActivity;
import com.obvetec.platform.activity.netdoctor.PersonNurseIndexActivity;
import com.obvetec.platform.adapter.DoctorTimeAdapter;
import com.obvetec.platform.adapter.IllTreatHospitalDoctorTimeAdapter;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.DoctorScheduleBookListModel;
import com.obvetec.platform.model.DoctorScheduleModel;
import com.obvetec.platform.model.DoctorWithScheduleModel;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.CommonUtil;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.widgets.BImageView;
import com.obvetec.platform.widgets.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IllTreatDoctorIntroActivity extends BaseHttpActivity implements
        View.OnClickListener {

    private BImageView doctorAvatar; // 医生头像
    private ImageView doctorDetail;
    private TextView doctorName; // 医生姓名
    private TextView doctorTitle; // 医生职称
    private TextView doctorDept; // 医生科室
    private TextView doctorExpert; // 医生擅长
    private TextView doctorIntro; // 医生介绍
    private TextView tv_doctor_introduction; // 医生介绍

    private GridView gv_Calendar;

    private RelativeLayout telLayout;
    private RelativeLayout consultLayout;
    private RelativeLayout qaLayout;
    private RelativeLayout nurseLayout;

    private LinearLayout appoint_layout;

    private TextView tv_tel_price;
    private TextView tv_remote_price;
    private TextView tv_qa_price;
    private TextView tv_nurse_price;

    /**
     * Filled field by field in onSuccess; its schedules list is only appended to, so each parsed
     * reply adds its days after any earlier ones.
     */
    private DoctorWithScheduleModel model = new DoctorWithScheduleModel();

    private MyListView timeListView;
    private IllTreatHospitalDoctorTimeAdapter adapter;
    private TextView emptyView;
    private DoctorTimeAdapter doctorTimeAdapter;
    /**
     * Replaced in getContentView by whatever the intent carries, which is null when the extra is
     * absent; request() sends that value unchanged.
     */
    private String doctorId = "-1";
    private int deptId = -1;


    /**
     * Backing list handed to the slot adapter when it is created; the rows shown later are
     * replaced through adapter.changeData rather than by editing this list.
     */
    List<DoctorScheduleBookListModel> booklist = new ArrayList<DoctorScheduleBookListModel>();

    @Override
    protected int getContentView() {
        // The extras are read here rather than in initView, because initView ends by calling
        // request(), which needs doctorId already set.
        doctorId = getIntent().getStringExtra("doctorId");
        deptId = getIntent().getIntExtra("deptId", -1);
        return R.layout.activity_ill_treat_doctor_intro_new;
    }

    @Override
    protected void onStartRequest(int id) {

    }

    @Override
    protected void onSuccess(String response, int requestCode) {
        ResultBean resultBean = ResultUtil.getResult(response, false);
        // Only a successful result is parsed; otherwise the server message is shown as a toast and
        // the page stays unfilled.
        if (resultBean.isSuccess()) {
            try {
                // Every field is read with a strict getter, so a missing key or a wrong type
                // throws JSONException and jumps to the catch below. Fields already assigned stay
                // in model, setContentData is never reached, and the page keeps its empty layout.
                JSONObject object = new JSONObject(resultBean.getResult());
                model.uuid = object.getInt("uuid");
                model.bbsOpen = object.getBoolean("bbsOpen");
                model.canAppoint = object.getBoolean("canAppoint");
                model.canConsultation = object.getBoolean("canConsultation");
                model.canTel = object.getBoolean("canTel");
                model.canNurse = object.getBoolean("canNurse");
                model.consultationPrice = object.getString("remoteConsulPrice");
                model.department = object.getString("department");
                model.title = object.getString("title");
                model.expert = object.getString("expert");
                model.hospital = object.getString("hospital");
                model.imgUrl = object.getString("imgUrl");
                model.introduction = object.getString("introduction");
                model.name = object.getString("name");
                model.telPrice = object.getString("telPrice");
                model.nursePrice = object.getString("nursePrice");
                // Each schedule entry becomes one day, and every object in its booklist becomes
                // one slot attached to that day, kept in server order.
                JSONArray jsonArray = object.getJSONArray("schedule");
                for (int i = 0; i < jsonArray.length(); i++) {
                    DoctorScheduleModel doctorScheduleModel = new DoctorScheduleModel();
                    JSONObject scheduleObject = (JSONObject) jsonArray.get(i);
                    // The date is kept whole; only its part after the last '-' is later compared
                    // with calendar cell strings.
                    doctorScheduleModel.date = scheduleObject.getString("date");
                    JSONArray booklistObject = scheduleObject.getJSONArray("booklist");
                    for (int j = 0; j < booklistObject.length(); j++) {
                        DoctorScheduleBookListModel doctorScheduleBookListModel = new DoctorScheduleBookListModel();
                        JSONObject scheduleBooklistObject = (JSONObject) booklistObject.get(j);
                        doctorScheduleBookListModel.bookStatus = scheduleBooklistObject.getInt("bookStatus");
                        doctorScheduleBookListModel.startTime = scheduleBooklistObject.getString("startTime");
                        doctorScheduleBookListModel.endTime = scheduleBooklistObject.getString("endTime");
                        doctorScheduleBookListModel.opType = scheduleBooklistObject.getString("opType");
                        doctorScheduleBookListModel.period = scheduleBooklistObject.getString("period");
                        doctorScheduleBookListModel.uuid = scheduleBooklistObject.getString("uuid");
                        doctorScheduleBookListModel.price = scheduleBooklistObject.getString("price");
                        doctorScheduleModel.booklist.add(doctorScheduleBookListModel);
                    }
                    model.schedules.add(doctorScheduleModel);
                }
                // Called only after all schedules are collected, since it looks up the default day
                // in model.schedules.
                setContentData(model);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            showToast(resultBean.getMsg());
        }
    }

    @Override
    protected void onFailure(int id) {

    }

    @Override
    protected void reLoad() {

    }

    @Override
    protected void initView(View layout) {
        setTitle("医生介绍");
        doctorAvatar = (BImageView) findViewById(R.id.img_doctor_avatar);
        doctorDetail = (ImageView) findViewById(R.id.img_showDetail);
        doctorName = (TextView) findViewById(R.id.tv_doctor_name);
        doctorTitle = (TextView) findViewById(R.id.tv_doctor_title);
        doctorDept = (TextView) findViewById(R.id.tv_doctor_dept);
        doctorExpert = (TextView) findViewById(R.id.tv_doctor_expert);
        doctorIntro = (TextView) findViewById(R.id.tv_doctor_intro);
        tv_doctor_introduction = (TextView) findViewById(R.id.tv_doctor_introduction);
        emptyView = (TextView) findViewById(R.id.tv_emptyview);
        consultLayout = (RelativeLayout) findViewById(R.id.btn_illtreat_remote);
        qaLayout = (RelativeLayout) findViewById(R.id.btn_illtreat_qa);
        nurseLayout = (RelativeLayout) findViewById(R.id.btn_illtreat_nurse);
        telLayout = (RelativeLayout) findViewById(R.id.btn_illtreat_tel);
        appoint_layout = (LinearLayout) findViewById(R.id.appoint_layout);

        tv_remote_price = (TextView) findViewById(R.id.tv_remote_price);
        tv_tel_price = (TextView) findViewById(R.id.tv_tel_price);
        tv_qa_price = (TextView) findViewById(R.id.tv_qa_price);
        tv_nurse_price = (TextView) findViewById(R.id.tv_nurse_price);

        consultLayout.setOnClickListener(this);
        qaLayout.setOnClickListener(this);
        nurseLayout.setOnClickListener(this);
        telLayout.setOnClickListener(this);
        doctorIntro.setOnClickListener(this);
        doctorDetail.setOnClickListener(this);

        timeListView = (MyListView) findViewById(R.id.illtreat_appoint_time_listview);
        // Starts on the empty booklist; the rows shown come from whichever schedule day is matched
        // later.
        adapter = new IllTreatHospitalDoctorTimeAdapter(this, booklist);
        timeListView.setAdapter(adapter);
        // When the chosen day has no slots the list is empty and emptyView takes its place.
        timeListView.setEmptyView(emptyView);

        gv_Calendar = (GridView) findViewById(R.id.gv_calendar);
        doctorTimeAdapter = new DoctorTimeAdapter(this);
        gv_Calendar.setAdapter(doctorTimeAdapter);
        gv_Calendar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The slot list is cleared first, so a cell with no matching schedule day shows no
                // slots rather than the previous day's.
                adapter.changeData(new ArrayList<DoctorScheduleBookListModel>());
                doctorTimeAdapter.setmSelectedItemPosition(position);
                doctorTimeAdapter.notifyDataSetChanged();
                String selectedDay = (String) doctorTimeAdapter.getItem(position);
                if (model.schedules.size() > 0) {
                    for (int i = 0; i < model.schedules.size(); i++) {
                        // The day part is cut after the last '-' and one leading zero is dropped
                        // before it is compared with the tapped cell's string. A date ending in
                        // "-03" gives "03" and then "3", while "-10" stays "10". If several
                        // schedules share a day, the last match wins.
                        String day = model.schedules.get(i).date.substring(model.schedules.get(i).date.lastIndexOf("-") + 1);
                        if (day.startsWith("0")) {
                            day = model.schedules.get(i).date.substring(model.schedules.get(i).date.lastIndexOf("-") + 2);
                        }
                        if (day.equals(selectedDay)) {
                            adapter.changeData(model.schedules.get(i).booklist);
                        }
                    }
                }
            }


        });


        // Sent after both adapters exist, since the reply handling fills them.
        request();
    }

    private void request() {
        JSONObject object = new JSONObject();
        try {
            // A JSONException from put is only printed, and the request is posted anyway.
            object.put("uuid", doctorId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post("/mobile/v2/doctor_detail_with_scheduling", object);
    }

    private void setContentData(DoctorWithScheduleModel model) {
        setTitle(model.name);
        doctorAvatar.setURL(model.imgUrl);
        doctorName.setText(model.name);
        doctorTitle.setText(model.title);
        doctorDept.setText(model.department);
        doctorExpert.setText("擅长：" + model.expert);
        doctorIntro.setText("个人介绍：" + model.introduction);
        tv_doctor_introduction.setText("个人介绍：\n" + model.introduction);
        // Only an exactly empty introduction hides the detail icon; text made of spaces keeps it.
        if (model.introduction.equals("")) {
            doctorDetail.setVisibility(View.GONE);
        }
        tv_tel_price.setText(String.format(
                getString(R.string.text_doctor_phone_money), model.telPrice));
        tv_remote_price.setText(String.format(
                getString(R.string.text_doctor_remote_money), model.consultationPrice));
        tv_nurse_price.setText(String.format(
                getString(R.string.text_doctor_phone_money), model.nursePrice));
        adapter.setName(model.name);
        List<String> colorDays = new ArrayList<String>();
        //默认显示的
        String firstSchduleDay = (String) doctorTimeAdapter.getItem(7);
        if (model.schedules.size() > 0) {
            for (int i = 0; i < model.schedules.size(); i++) {
                // Same day extraction as in the click handler. Every schedule day goes into
                // colorDays, and the one equal to the default cell's string loads its slots.
                String day = model.schedules.get(i).date.substring(model.schedules.get(i).date.lastIndexOf("-") + 1);
                if (day.startsWith("0")) {
                    day = model.schedules.get(i).date.substring(model.schedules.get(i).date.lastIndexOf("-") + 2);
                }
                colorDays.add(day);
                if (firstSchduleDay.equals(day)) {
                    adapter.changeData(model.schedules.get(i).booklist);
                }
            }
            // With no schedules setColorDays is skipped, so the grid keeps whatever coloured days
            // it already had.
            doctorTimeAdapter.setColorDays(colorDays);
        }
        // The selection is set and the grid redrawn even when there are no schedules, so cell 7
        // always appears selected after a load.
        doctorTimeAdapter.setmSelectedItemPosition(7);
        doctorTimeAdapter.notifyDataSetChanged();

        // These flags only turn sections on; a false flag leaves a section in whatever visibility
        // the layout gave it.
        if (model.canConsultation) {
            consultLayout.setVisibility(View.VISIBLE);
        }

        if (model.bbsOpen) {
            qaLayout.setVisibility(View.VISIBLE);
        }

        if (model.canNurse) {
            nurseLayout.setVisibility(View.VISIBLE);
        }

        if (model.canTel) {
            telLayout.setVisibility(View.VISIBLE);
        }

        if (model.canAppoint) {
            appoint_layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            // The up arrow closes this screen; every other item goes to the superclass.
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_doctor_intro:
                // The body joins the two views' already prefixed texts with a blank line between
                // them, so the dialog repeats what the page displays.
                AlertDialog detailDialog = CommonUtil.createDetailDialog(this, "医生个人简介", doctorExpert.getText().toString() + "\n\n" + doctorIntro.getText().toString());
                detailDialog.show();
                TextView message = (TextView) detailDialog
                        .findViewById(android.R.id.message);
                // The message view is looked up after show(), since an AlertDialog builds its
                // content views when first shown; only then can its size be forced to 14.
                message.setTextSize(14);
                break;
            case R.id.img_showDetail:
                AlertDialog alertDialog = CommonUtil.createDetailDialog(this, "医生擅长", doctorExpert.getText().toString());
                alertDialog.show();
                TextView tv = (TextView) alertDialog
                        .findViewById(android.R.id.message);
                tv.setTextSize(14);
                break;
            case R.id.btn_illtreat_remote:
                // Remote consultation, Q&A and telephone check isLogin and send a logged-out user
                // to LoginActivity; the nurse button leaves that decision to mustLogin.
                if (BlueOceanApplication.getInstance().isLogin()) {
                    Intent remoteConsultIntent = new Intent(this,
                            RemoteConsultSubmitActivity.class);
                    // The doctor's uuid from the parsed reply goes under the key "dotId", together
                    // with the department id this screen was opened with.
                    remoteConsultIntent.putExtra("dotId", model.uuid);
                    remoteConsultIntent.putExtra("deptId", deptId);
                    startActivity(remoteConsultIntent);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.btn_illtreat_nurse:
                if (BlueOceanApplication.getInstance().mustLogin(this)) {
                    Intent Intent = new Intent(this, PersonNurseIndexActivity.class);
                    startActivity(Intent);
                }
                break;
            case R.id.btn_illtreat_qa:
                if (BlueOceanApplication.getInstance().isLogin()) {
                    Intent qaIntent = new Intent(this,
                            DoctorQAOnlineActivity.class);
                    startActivity(qaIntent);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.btn_illtreat_tel:
                if (BlueOceanApplication.getInstance().isLogin()) {
                    Intent telIntent = new Intent(this, NetDoctorTelephoneSubmitActivity.class);
                    // The fixed serviceType value and the doctor uuid under "id" are the extras
                    // given to the telephone screen.
                    telIntent.putExtra("serviceType", 1);
                    telIntent.putExtra("id", model.uuid);
                    startActivity(telIntent);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }
}
