/*
 * Shows one remote doctor's profile. The doctor id arrives as an Intent extra, and initView sends
 * it to the doctor-detail endpoint. onSuccess parses the reply into the shared doctor field, and
 * showInfo then fills the views and hides the services the doctor does not offer. onClick reads
 * the same field to pass the doctor's uuid on to the appointment, telephone or consultation
 * screens.
 */
package com.obvetec.platform.activity.netdoctor;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obvetec.platform.R;
import com.obvetec.platform.activity.illtreat.IllTreatDoctorIntroActivity;
import com.obvetec.platform.activity.illtreat.RemoteConsultSubmitActivity;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.DoctorDto;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.ResultUtil;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

/**
 * @Description:远程医生详情
 */
public class NetdoctorDetailActivity extends BaseHttpActivity {
	/**
	 * Read from the "doctorID" extra; 0 means the extra was absent, and then no request is sent.
	 */
	private int doctorID;// 医生id
	/**
	 * Null until a successful detail reply is parsed; onClick and showInfo both test it for null
	 * before using it.
	 */
	private DoctorDto doctor; // 医生详情
	private ImageView iv_doctor_img; // 头像
	private TextView tv_doctor_name; // 姓名
	private TextView tv_doctor_title;// 职称
	private TextView tv_doctor_dept; // 科室
	private TextView tv_doctor_hospital; // 医院
	private TextView tv_telPrice; // 远程医生电话咨询额费用
	private TextView tv_telTime; // 远程医生电话咨询时长
	private TextView tv_consultationPrice;// 专家会诊费用
	private TextView tv_consultationTime; // 专家会诊时长
	private TextView tv_expert; // 擅长
	private TextView tv_introduction; // 专家介绍
	private TextView btn_illtreat_appoint; // 线下门诊
	private TextView btn_tel;// 电话咨询
	private TextView btn_consultation;
	private TextView btn_onlinQA;
	/**
	 * Containers for the telephone and consultation sections, each hidden as a whole when the
	 * doctor lacks that service.
	 */
	private LinearLayout ll_tel, ll_consultation;

	@Override
	protected int getContentView() {
		return R.layout.activity_netdoctor_detail;
	}

	@Override
	protected void initView(View view) {
		// Shows the up arrow, whose android.R.id.home click is handled in onOptionsItemSelected.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		doctorID = getIntent().getIntExtra("doctorID", 0);
		// The request is sent before the views below are bound; showInfo, run from onSuccess,
		// writes into those fields.
		getDoctorDetail();

		iv_doctor_img = (ImageView) findViewById(R.id.iv_doctor_img);
		tv_doctor_name = (TextView) findViewById(R.id.tv_doctor_name);
		tv_doctor_title = (TextView) findViewById(R.id.tv_doctor_title);
		tv_doctor_dept = (TextView) findViewById(R.id.tv_doctor_dept);
		tv_doctor_hospital = (TextView) findViewById(R.id.tv_doctor_hospital);
		tv_telPrice = (TextView) findViewById(R.id.tv_telPrice);
		tv_telTime = (TextView) findViewById(R.id.tv_telTime);
		tv_consultationPrice = (TextView) findViewById(R.id.tv_consultationPrice);
		tv_consultationTime = (TextView) findViewById(R.id.tv_consultationTime);
		tv_expert = (TextView) findViewById(R.id.tv_expert);
		tv_introduction = (TextView) findViewById(R.id.tv_introduction);
		btn_illtreat_appoint = (TextView) findViewById(R.id.btn_illtreat_appoint);
		btn_tel = (TextView) findViewById(R.id.btn_tel);
		btn_consultation = (TextView) findViewById(R.id.btn_consultation);
		btn_onlinQA = (TextView) findViewById(R.id.btn_onlinQA);

		ll_tel = (LinearLayout) findViewById(R.id.ll_tel);
		ll_consultation = (LinearLayout) findViewById(R.id.ll_consultation);

		// The activity itself is the listener, so all four buttons route to onClick.
		btn_illtreat_appoint.setOnClickListener(this);
		btn_tel.setOnClickListener(this);
		btn_consultation.setOnClickListener(this);
		btn_onlinQA.setOnClickListener(this);
	}

	/**
	 * 获取远程医生详情
	 */
	private void getDoctorDetail() {
		// Zero is the getIntExtra default, so a launch without the extra only shows a toast and
		// leaves doctor null.
		if (doctorID != 0) {
			JSONObject jsonObject = new JSONObject();
			try {
				// The server takes the doctor id under the key "uuid".
				jsonObject.put("uuid", doctorID);
			} catch (Exception e) {
				e.printStackTrace();
			}
			post("/mobile/v2/doctor_detail", jsonObject, true);
		} else {
			Toast.makeText(NetdoctorDetailActivity.this, "未指定医生", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onStartRequest(int requestCode) {

	}

	@Override
	protected void onSuccess(String result, int requestCode) {
		Gson gson = new Gson();
		ResultBean resultBean = ResultUtil.getResult(result, false);
		// On a failed result nothing is shown and doctor stays null, so the appointment, telephone
		// and consultation buttons stay inert.
		if (resultBean.isSuccess()) {
			// The result payload is mapped straight onto DoctorDto.
			doctor = gson.fromJson(resultBean.getResult(), DoctorDto.class);
			showInfo();
		}
	}

	@Override
	protected void onFailure(int requestCode) {

	}

	@Override
	protected void reLoad() {

	}

	/**
	 * 设置的各元素值
	 */
	private void showInfo() {
		if (doctor != null) {
			// The title joins the doctor's name and department with a single space.
			setTitle(doctor.getName() + " " + doctor.getDepartment());
			FinalBitmap finalBitmap = FinalBitmap.create(this);
			finalBitmap.display(iv_doctor_img, doctor.getImgUrl());
			tv_doctor_name.setText(doctor.getName());
			tv_doctor_title.setText(doctor.getTitle());
			tv_doctor_dept.setText(doctor.getDepartment());
			tv_doctor_hospital.setText(doctor.getHospital());

			// 是否可以挂号
			if (!doctor.getCanAppoint()) {
				// Only hides the button; no branch here makes it visible again.
				btn_illtreat_appoint.setVisibility(View.GONE);
			}

			// 是否可以电话咨询
			if (doctor.getCanTel()) {
				// Price and duration are rendered with String.valueOf, so a price of 50 shows as
				// "50" with no unit or formatting added.
				tv_telPrice.setText(String.valueOf(doctor.getTelPrice()));
				tv_telTime.setText(String.valueOf(doctor.getTelDuration()));
			} else {
				ll_tel.setVisibility(View.GONE);
			}

			// 是否可以会诊
			if (doctor.getCanConsultation()) {
				tv_consultationPrice.setText(String
						.valueOf(doctor.getConsultationPrice()));
			} else {
				ll_consultation.setVisibility(View.GONE);
			}

			// Expert and introduction text are each substituted into their format strings,
			// R.string.expert and R.string.introduction.
			tv_expert.setText(String.format(getString(R.string.expert),
					doctor.getExpert()));
			tv_introduction.setText(String.format(
					getString(R.string.introduction), doctor.getIntroduction()));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean success = false;
		switch (item.getItemId()) {
		// The up arrow closes this screen and reports the item as handled.
		case android.R.id.home:
			finish();
			success = true;
			break;
		default:
			success = super.onOptionsItemSelected(item);
			break;
		}
		return success;
	}

	@Override
	public void onClick(View v) {
		// Until a successful reply sets doctor, it is null and the appointment, telephone and
		// consultation buttons do nothing.
		if (doctor == null && v.getId() != R.id.btn_onlinQA) {
			return;
		}
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_illtreat_appoint: // 线下挂号
			intent = new Intent(NetdoctorDetailActivity.this,
					IllTreatDoctorIntroActivity.class);
			// Each target screen reads the uuid under its own key: as a String under "doctorId"
			// here, and as the raw value under "id" and "dotId" below.
			intent.putExtra("doctorId", String.valueOf(doctor.getUuid()));
			startActivity(intent);
			break;
		case R.id.btn_tel: // 电话咨询
			// The telephone and consultation screens open only when mustLogin returns true; the
			// appointment and online Q&A buttons skip that check.
			if (BlueOceanApplication.getInstance().mustLogin(this)) {
				intent = new Intent(NetdoctorDetailActivity.this,
						NetDoctorTelephoneSubmitActivity.class);
				intent.putExtra("id", doctor.getUuid());
				// serviceType 1 is sent along with the uuid to the telephone form.
				intent.putExtra("serviceType", 1);
				startActivity(intent);
			}
			break;
		case R.id.btn_consultation: // 专家会诊
			if (BlueOceanApplication.getInstance().mustLogin(this)) {
				intent = new Intent(NetdoctorDetailActivity.this,
						RemoteConsultSubmitActivity.class);
				intent.putExtra("dotId", doctor.getUuid());
				startActivity(intent);
			}
			break;
		case R.id.btn_onlinQA:
			// Opens without any doctor extra, so this button works even before the detail reply
			// arrives.
			intent = new Intent(this, DoctorQAOnlineActivity.class);
			startActivity(intent);
			break;
		}
	}
}
