/*
 * A booking form for a private-care order. initView hides the form and keeps submit disabled until
 * the agreement box is ticked, then loads the dictionary for the intent's "uuid". onSuccess tells
 * the two replies apart by request code. A successful LOADDATA reply fills the model and shows the
 * form. Code 203 sends the user to ImproveMyInfoActivity, and a RESULT_OK from there reloads. A
 * successful SUBMIT reply goes to payment, or to MyNetDoctorActivity when the price is not
 * positive. The city and district pickers store their codes in view tags, and proSubmit sends
 * those codes.
 */
package com.obvetec.platform.activity.netdoctor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.activity.PaymentActivity;
import com.obvetec.platform.activity.membercenter.ImproveMyInfoActivity;
import com.obvetec.platform.activity.membercenter.MyNetDoctorActivity;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.CityFModel;
import com.obvetec.platform.model.District;
import com.obvetec.platform.model.NurseSubmitPageModel;
import com.obvetec.platform.model.PaymentOrderModel;
import com.obvetec.platform.model.RemoteBean;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.pay.PaymentModel;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.utils.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NetDoctorNurseSubmitActivity extends BaseHttpActivity {

	/**
	 * Request code for the profile screen; it shares the value 1 with LOADDATA, but it only ever
	 * reaches onActivityResult.
	 */
	private static final int REQUEST_INFO_TAG = 1;

	private LinearLayout contentview;
	private TextView tv_title;
	private TextView tv_name;
	private TextView tv_sex;
	private TextView tv_birthday;
	private TextView tv_tel;
	private TextView tv_idcard;

	private TextView tv_city;
	private TextView tv_district;
	private EditText et_address;

	private EditText et_paintinfo;

	private TextView tv_start_end_date;
	private TextView tv_price;
	private CheckBox cb_agree;
	private TextView tv_notice;
	private Button btn_submit;

	private NurseSubmitPageModel model;			//!< 页面的数据模型

	/**
	 * Read from the intent in initView, 0 if absent, and sent as the only field of the load
	 * request.
	 */
	private int uuid;

	/**
	 * Both dialogs are built on first tap and then reused; districtDialog is set back to null when
	 * the city changes so its items are rebuilt.
	 */
	private AlertDialog cityDialog;
	private AlertDialog districtDialog;

	/**
	 * Request codes passed to postDialog; they come back in onSuccess to pick which reply is being
	 * handled.
	 */
	private final int LOADDATA = 1;
	private final int SUBMIT = 2;

	@Override
	protected int getContentView() {
		return R.layout.activity_net_doctor_nurse_submit;
	}

	@Override
	protected void initView(View view) throws Exception {
		contentview = (LinearLayout) view.findViewById(R.id.contentview);
		// Stays hidden until showViews runs after a successful load, and again while a reload is
		// running.
		contentview.setVisibility(View.GONE);

		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_sex = (TextView) view.findViewById(R.id.tv_sex);
		tv_birthday = (TextView) view.findViewById(R.id.tv_birthday);
		tv_tel = (TextView) view.findViewById(R.id.tv_tel);
		tv_idcard = (TextView) view.findViewById(R.id.tv_idcard);

		tv_city = (TextView) view.findViewById(R.id.tv_city);
		tv_district = (TextView) view.findViewById(R.id.tv_district);
		et_address = (EditText) view.findViewById(R.id.et_address);

		et_paintinfo = (EditText) view.findViewById(R.id.et_paintinfo);

		tv_start_end_date = (TextView) view.findViewById(R.id.tv_start_end_date);
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		cb_agree = (CheckBox) view.findViewById(R.id.cb_agree);
		tv_notice = (TextView) view.findViewById(R.id.tv_notice);
		btn_submit = (Button) view.findViewById(R.id.btn_submit);

		tv_notice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(NetDoctorNurseSubmitActivity.this, NetDoctorNurseNoticeActivity.class));
			}
		});

		// 按钮颜色置灰
		btn_submit.setEnabled(false);
		btn_submit.setBackgroundResource(R.drawable.corner_button_gray);

		// 监听协议复选框選中事件
		cb_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					btn_submit.setEnabled(true);
					btn_submit.setBackgroundResource(R.drawable.corner_button);
				} else {
					btn_submit.setEnabled(false);
					btn_submit.setBackgroundResource(R.drawable.corner_button_gray);
				}
			}
		});

		// loadData runs last, after the checkbox listener is in place and uuid is set.
		uuid = getIntent().getIntExtra("uuid", 0);
		loadData();
	}

	/**
	 * 获取相关数据
	 */
	private void loadData() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uuid", uuid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The reply arrives in onSuccess with requestCode LOADDATA.
		postDialog("/mobile/v2/get_personal_care_dictionary", jsonObject, LOADDATA, true);
	}

	@Override
	protected void onStartRequest(int requestCode) {

	}

	@Override
	protected void onSuccess(String json, int requestCode) {
		ResultBean resultBean = ResultUtil.getResult(json, false);
		if (requestCode == LOADDATA) {
			if (resultBean.isSuccess()) {
				// The whole page state comes from this model; the dialogs and proSubmit read it,
				// and they are only wired up in showViews after this point.
				model = toObject(resultBean.getResult(), NurseSubmitPageModel.class);
				showViews();
			} else if (resultBean.getCode() == 203) {
				JSONObject object;
				try {
					object = new JSONObject(json);
					model = toObject(object.getString("data"), NurseSubmitPageModel.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				showToast(resultBean.getMsg());
				toInproveMyInfo();
			} else {
				showToast(resultBean.getMsg());
			}
		} else if (requestCode == SUBMIT) {
			if (resultBean.isSuccess()) {
				PaymentOrderModel paymentOrderModel = toObject(resultBean.getResult(), PaymentOrderModel.class);
				PaymentModel paymentModel = new PaymentModel();
				paymentModel.setType(33);
				paymentModel.setBody("私人护理订单提交");
				paymentModel.setOut_trade_no(paymentOrderModel.getOrderNo());
				paymentModel.setSubject("私人护理订单提交");
				// The payment total is the order price returned by the server, not the price shown
				// on the form.
				paymentModel.setTotal_fee(paymentOrderModel.getPrice());

				// A price of 0 or less skips payment and opens MyNetDoctorActivity on item 1.
				if (paymentOrderModel.getPrice() > 0) {
					Intent intent = new Intent(this, PaymentActivity.class);
					intent.putExtra("PaymentModel", paymentModel);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, MyNetDoctorActivity.class);
					intent.putExtra("currentItem", 1);
					startActivity(intent);
				}
			} else {
				showToast(resultBean.getMsg());
			}
		}

	}

	/**
	 * 跳转至完善信息界面
	 */
	private void toInproveMyInfo() {
		RemoteBean remoteBean = new RemoteBean();
		// Fields are copied only when patient info exists; otherwise an empty RemoteBean is sent.
		if (model.getPatientInfo() != null) {
			remoteBean.setBirthday(model.getPatientInfo().getBirthday());
			remoteBean.setCardId(model.getPatientInfo().getCardId());
			remoteBean.setMobileNo(model.getPatientInfo().getMobileNo());
			remoteBean.setRealName(model.getPatientInfo().getRealName());
			remoteBean.setSex(model.getPatientInfo().getSex());
		}

		Intent intent = new Intent(this, ImproveMyInfoActivity.class);
		Bundle bundle = new Bundle();
		// The receiver must read the Bundle under "bundle" and then the bean under "remoteBean".
		bundle.putSerializable("remoteBean", remoteBean);
		intent.putExtra("bundle", bundle);
		// A RESULT_OK from this request makes onActivityResult hide the form and load the data
		// again.
		startActivityForResult(intent, REQUEST_INFO_TAG);
	}

	/**
	 * 显示页面
	 */
	private void showViews() {

		contentview.setVisibility(View.VISIBLE);
		tv_title.setText("您正在预约 “" + model.getPersonalCareTypeResp().getName() + "” 私人医生服务：");
		tv_name.setText("姓        名：" + model.getPatientInfo().getRealName());
		// A sex value of 1 shows the male label; any other value shows the female label.
		tv_sex.setText("性        别：" + (model.getPatientInfo().getSex() == 1 ? "男" : "女"));
		tv_birthday.setText("出生日期：" + model.getPatientInfo().getBirthday());
		tv_tel.setText("联系电话：" + model.getPatientInfo().getMobileNo());
		tv_idcard.setText("身份证号：" + model.getPatientInfo().getCardId());

		tv_start_end_date.setText("服务有效期：" + model.getPersonalCareTypeResp().getBeginDate() + "至" + model.getPersonalCareTypeResp().getEndDate());
		// The form displays the discount price, while proSubmit sends getPrice.
		String priceStr = StringUtils.formatPrice(model.getPersonalCareTypeResp().getDiscountPrice());
		tv_price.setText(Html.fromHtml("订单金额总计：" + "<font color='#ff6600'>" + priceStr + "元" + "</font>"));

		// The first city and its first district are the defaults; the null checks cover null
		// elements only, and an empty list throws from get(0).
		CityFModel firstCity = model.getCities().get(0);
		if (firstCity != null) {
			tv_city.setText(firstCity.getName());
			// The code is kept in the view tag; proSubmit sends it as addressCity, and the
			// district tag is sent as addressArea.
			tv_city.setTag(firstCity.getCode());

			District firstDistrict = firstCity.getDistricts().get(0);
			if (firstDistrict != null) {
				tv_district.setText(firstDistrict.getName());
				tv_district.setTag(firstDistrict.getCode());
			}
		}

		// These listeners are attached only here, so the pickers and submit do nothing before the
		// first successful load.
		tv_city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showCityDialog();
			}
		});

		tv_district.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDistrictDialog();
			}
		});

		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				proSubmit();
			}
		});
	}

	/**
	 * 数据验证+提交
	 */
	private void proSubmit() {
		// Checks run in order: address, then condition text, then agreement; the first failure
		// shows a toast and nothing is sent.
		if (TextUtils.isEmpty(et_address.getText().toString())) {
			showToast("请输入详细地址");
		} else if (TextUtils.isEmpty(et_paintinfo.getText().toString())) {
			showToast("请输入病情信息");
		} else if (!cb_agree.isChecked()) {
			showToast("请阅读并同意《私人医生服务须知》");
		} else {
			JSONObject jsonObject = new JSONObject();
			try {
				// The order is tied to the care type's uuid from the loaded model, not to the uuid
				// extra.
				jsonObject.put("personalCareId", model.getPersonalCareTypeResp().getUuid());
				jsonObject.put("price", model.getPersonalCareTypeResp().getPrice());
				jsonObject.put("patientCondition", et_paintinfo.getText().toString());
				jsonObject.put("address", et_address.getText().toString());
				// The tags hold whatever codes the default selection or the pickers last set.
				jsonObject.put("addressCity", tv_city.getTag().toString());
				jsonObject.put("addressArea", tv_district.getTag().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The reply arrives in onSuccess with requestCode SUBMIT.
			postDialog("/mobile/v2/add_personal_care_order", jsonObject, SUBMIT, true);
		}
	}

	/**
	 * 地区选择
	 */
	private void showDistrictDialog() {
		if (districtDialog == null) {
			// The district list is rebuilt from the currently selected city code the first time
			// after each city change.
			String cityCode = tv_city.getTag().toString();
			CityFModel currentCity = new CityFModel();
			// The loop keeps the last city whose code matches; with no match, currentCity stays a
			// new empty CityFModel.
			for (CityFModel cityFModel : model.getCities()) {
				if (cityFModel.getCode().equals(cityCode)) {
					currentCity = cityFModel;
				}
			}
			final List<District> currentDistricts = currentCity.getDistricts();
			String[] items = new String[currentDistricts.size()];

			for (int i = 0; i < items.length; i++) {
				items[i] = currentDistricts.get(i).getName();
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(NetDoctorNurseSubmitActivity.this);
			builder.setTitle("请选择地区").setItems(items, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					tv_district.setText(currentDistricts.get(which).getName());
					tv_district.setTag(currentDistricts.get(which).getCode());
				}
			});
			districtDialog = builder.create();
		}
		districtDialog.show();

	}

	/**
	 * 城市选择
	 */
	private void showCityDialog() {
		if (cityDialog == null) {
			String[] items = new String[model.getCities().size()];

			for (int i = 0; i < items.length; i++) {
				items[i] = model.getCities().get(i).getName();
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(NetDoctorNurseSubmitActivity.this);
			builder.setTitle("请选择城市").setItems(items, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					CityFModel cityFModel = model.getCities().get(which);
					tv_city.setText(cityFModel.getName());
					tv_city.setTag(cityFModel.getCode());
					// Picking a city also resets the district to that city's first district, so
					// the district never belongs to an old city.
					tv_district.setText(model.getCities().get(which).getDistricts().get(0).getName());
					tv_district.setTag(model.getCities().get(which).getDistricts().get(0).getCode());
					// 城市变化后地区列表需重新生成
					districtDialog = null;
				}
			});
			cityDialog = builder.create();
		}
		cityDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a completed profile reloads; backing out of it would only get 203 and the info
		// screen again.
		if (requestCode == REQUEST_INFO_TAG && resultCode == RESULT_OK) {
			// The form is hidden while the profile data is fetched again, and showViews shows it
			// once the reply succeeds.
			contentview.setVisibility(View.GONE);
			loadData();
		}
	}

	@Override
	protected void reLoad() {
		// Runs the same load request as initView, with the same uuid.
		loadData();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onFailure(int requestCode) {

	}

}
