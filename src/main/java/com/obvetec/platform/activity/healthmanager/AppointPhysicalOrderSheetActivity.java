/*
 * Drives the health-check booking form: it loads the form data for the package passed in the
 * intent, fills in the member's details and allowed visit cards, and lets the user choose a card,
 * a date and a headcount before submitting. Both server calls go through postDialog, and their
 * responses come back to onSuccess, where the request code tells them apart. The form response
 * must arrive before pricing, date checks and submission work, since they read
 * physicalOrderSheetModel and payType from it. After a successful submission the user goes either
 * to PaymentActivity or to MyPhsicalActivity, depending on payType, the price and the headcount.
 */
package com.obvetec.platform.activity.healthmanager;

import com.obvetec.platform.application.BlueOceanApplication;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obvetec.platform.R;
import com.obvetec.platform.activity.PaymentActivity;
import com.obvetec.platform.activity.WebActivity;
import com.obvetec.platform.activity.membercenter.ImproveMyInfoActivity;
import com.obvetec.platform.activity.membercenter.MyPhsicalActivity;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.AppointFormCardList;
import com.obvetec.platform.model.PhysicalOrderSheetModel;
import com.obvetec.platform.model.RemoteBean;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.model.SuiteModel;
import com.obvetec.platform.model.appconfig.AppConfigModel;
import com.obvetec.platform.pay.PaymentModel;
import com.obvetec.platform.utils.AppConfigHelper;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.utils.StringUtils;
import com.obvetec.platform.utils.ValidateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约体检提交界面
 */
@SuppressLint("ResourceAsColor")
public class AppointPhysicalOrderSheetActivity extends BaseHttpActivity implements DatePickerDialog.OnDateSetListener{
	private TextView appoint_reg_submit_username;
	private TextView appoint_reg_submit_phone;
	private TextView appoint_reg_submit_idcard;
	private TextView appoint_reg_submit_sex;
	private TextView appoint_reg_submit_date;
	private EditText appoint_reg_submit_number;
	private TextView appoint_reg_submit_price;
	private TextView appoint_alert_label;
	private TextView tv_voucher;
	private TextView tv_voucherType;
	private Button btn_submit;
	private LinearLayout voucher_laytout;
	private TextView tv_notice;
	private CheckBox cb_notice;
	private TextView vouchernum;
	private LinkedHashMap<String, String> formMap = new LinkedHashMap<String, String>();
	private int sex = -1;
	private String minDate = "";

	/**
	 * Request codes passed to postDialog and handed back in onSuccess, so that the form-load and
	 * submit responses can be handled separately.
	 */
	private static final int REQUEST_APPOINT_FORM = 0x0000;
	private static final int REQUEST_APPOINT_SUBMIT = 0x0001;
	private List<AppointFormCardList> forms = new ArrayList<AppointFormCardList>();
	/**
	 * Parsed from the form-load response and null until it arrives; the price display and the
	 * minDate check in submitAppointForm both read it.
	 */
	private PhysicalOrderSheetModel physicalOrderSheetModel;
	/**
	 * Package chosen on the previous screen, read from the "model" intent extra; its uuid and
	 * hospitalID identify the booking in both requests.
	 */
	private SuiteModel model;
	private DatePickerDialog datePickerDialog;
	/**
	 * Headcount parsed from the number field; when the text is not an integer, the parse fails and
	 * the previous value is kept.
	 */
	private int pNumber;
	private String personNumber;
	/**
	 * Upper bound for the headcount, taken from the app config; valid counts run from 1 to this
	 * value.
	 */
	private int limitNumber;
	/**
	 * Copied from the form response, sent as "pob" on submit, and checked against 2 in onSuccess
	 * to decide whether payment may follow.
	 */
	private int payType;
	
	@Override
	protected int getContentView() {
		return R.layout.activity_physical_reg_submit;
	}

	/**
	 * Request code for ImproveMyInfoActivity; when it returns RESULT_OK, the form is requested
	 * again.
	 */
	private static final int REQUEST_INFO_TAG = 1;

	/**
	 * Shows the allowed cards as a list of names. Picking one stores its cardType in tv_voucher's
	 * tag and shows or hides the card-number row.
	 */
	@SuppressLint("ResourceAsColor")
	private void showCardTypeDialog() {
		// 将所有就诊卡放入map集合中
		final Map<String, Map<Integer, String>> map = new HashMap<String, Map<Integer, String>>();
		// Keyed by cardName, so two cards with the same name collapse into the last one; each
		// inner map holds exactly one cardType to cardNo pair.
		for (AppointFormCardList appointFormCardList : forms) {
			Map<Integer, String> map2 = new HashMap<Integer, String>();
			map2.put(appointFormCardList.cardType, appointFormCardList.cardNo);
			map.put(appointFormCardList.cardName, map2);
		}
		// 取出map集合中所有就诊卡的名字，标识，以备生成对话框时使用
		LinkedList<String> list = new LinkedList<String>();
		// HashMap iteration order decides the dialog order, so it can differ from the order of the
		// forms list.
		for (Map.Entry<String, Map<Integer, String>> entry : map.entrySet()) {
			list.add(entry.getKey());
		}
		String[] array = new String[list.size()];
		final String[] result = list.toArray(array);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择就诊凭证");
		builder.setItems(result, new DialogInterface.OnClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onClick(DialogInterface dialog, int which) {
				tv_voucher.setText(result[which]);
				Map<Integer, String> map2 = (Map<Integer, String>) map
						.get(result[which]);
				// The inner map has a single entry, so this loop runs once and sets the tag and
				// the row visibility for the chosen card.
				for (Map.Entry<Integer, String> cardName : map2.entrySet()) {
					tv_voucher.setTag(cardName.getKey());
					// For type 9 the number row is hidden, and submitAppointForm then sends the ID
					// number shown on screen instead of vouchernum.
					if (cardName.getKey() != 9) {
						voucher_laytout.setVisibility(LinearLayout.VISIBLE);
						vouchernum.setText(cardName.getValue());
					} else {
						voucher_laytout.setVisibility(LinearLayout.GONE);
					}
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Asks the server for the form data of this package at this hospital; the reply is handled
	 * under REQUEST_APPOINT_FORM in onSuccess.
	 */
	private void requestAppointForm() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("suiteId", model.uuid);
			jsonObject.put("hosId", model.hospitalID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postDialog("/mobile/v2/health_suite_form", jsonObject,
				REQUEST_APPOINT_FORM);
	}

	/**
	 * Builds the submit payload from the selected card, date and payType, then posts it only if
	 * the date check passes.
	 */
	private void submitAppointForm() {
		
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("hosId", model.hospitalID);
			jsonObject.put("suiteId", model.uuid);
			jsonObject.put("date", appoint_reg_submit_date.getText().toString());
			jsonObject.put("pob", payType);
			// The tag is an Integer set from cardType, so concatenating it with an empty string
			// gives its decimal text, for example "9".
			jsonObject.put("vtp", "" + tv_voucher.getTag());
			if ("9".equals("" + tv_voucher.getTag())) {
				jsonObject.put("crdo", "" + appoint_reg_submit_idcard.getText()); // crdo 证件号
			} else {
				jsonObject.put("crdo", "" + vouchernum.getText()); // crdo 证件号
			}
			jsonObject.put("source", "4"); //安卓 客户端来源为4
			// The count is sent only when it is within 1..limitNumber; otherwise the key is left
			// out of the payload.
			if (!TextUtils.isEmpty(personNumber) && pNumber > 0 && pNumber <= limitNumber) {
				jsonObject.put("reservationCount", pNumber);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (physicalOrderSheetModel == null) {
			return;
		}
		String time=appoint_reg_submit_date.getText().toString();
		// When ValidateUtil returns true for the chosen date against minDate, nothing is posted
		// and a toast names minDate as the earliest allowed date.
		boolean isEqualOrBetweenTime = ValidateUtil.isEqualBetweenDateAndDate(time,physicalOrderSheetModel.minDate);
		if (!isEqualOrBetweenTime) {
			postDialog("/mobile/v2/health_suite_submit", jsonObject,
					REQUEST_APPOINT_SUBMIT);
		} else {
			showToast("选择日期不能小于" + physicalOrderSheetModel.minDate);
		}
	}

	/**
	 * Binds the views and click listeners, reads the headcount limit and the package, then starts
	 * the form request; the text fields stay empty until that response fills them.
	 */
	@Override
	public void initView(View v) {
		setTitle("预约体检");
		AppConfigModel appConfigModel = AppConfigHelper.getInstance().getAppConfigModel();
		//体检人数限制
		limitNumber = Integer.valueOf(appConfigModel.model_examination.examination_count_limit);
		Log.d("dd", "" + limitNumber);
		model = (SuiteModel) getIntent().getSerializableExtra("model");
		appoint_alert_label = (TextView)this.findViewById(R.id.appoint_alert_label);
		tv_voucher = (TextView) this.findViewById(R.id.tv_voucher);
		vouchernum = (TextView) this.findViewById(R.id.vouchernum);
		btn_submit = (Button) this.findViewById(R.id.btn_submit);
		tv_voucherType = (TextView) this.findViewById(R.id.tv_voucherType);
		tv_voucher.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		appoint_alert_label.setText("您正在预约"+model.hospital+model.name);

		appoint_reg_submit_username = (TextView) this.findViewById(R.id.appoint_reg_submit_username);
		appoint_reg_submit_phone = (TextView) this.findViewById(R.id.appoint_reg_submit_phone);
		appoint_reg_submit_idcard = (TextView) this.findViewById(R.id.appoint_reg_submit_idcard);
		appoint_reg_submit_sex = (TextView) this.findViewById(R.id.appoint_reg_submit_sex);
		appoint_reg_submit_date = (TextView) this.findViewById(R.id.appoint_reg_submit_date);
		appoint_reg_submit_date.setOnClickListener(this);
		voucher_laytout = (LinearLayout) this.findViewById(R.id.voucher_laytout);
		appoint_reg_submit_number = (EditText) this.findViewById(R.id.appoint_reg_submit_number);
		appoint_reg_submit_price = (TextView) this.findViewById(R.id.appoint_reg_submit_price);
		tv_notice = (TextView) this.findViewById(R.id.tv_notice);
		tv_notice.setOnClickListener(this);
		cb_notice = (CheckBox) this.findViewById(R.id.cb_notice);
		// Ticking the notice box enables the submit button and unticking disables it; the
		// headcount watcher sets the same enabled state, so whichever runs last decides it.
		cb_notice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					btn_submit.setEnabled(true);
					btn_submit.setBackgroundResource(R.drawable.corner_button);//蓝色
				}else{
					btn_submit.setEnabled(false);
					btn_submit.setBackgroundResource(R.drawable.corner_button_gray);
				}
			}
		});
		//默认一个人的价格
		personNumber = appoint_reg_submit_number.getText().toString().trim();
		// This is the only request made when the screen starts; everything else waits for its
		// response in onSuccess.
		requestAppointForm();
	}
	
	/**
	 * Re-reads the current headcount, then attaches a watcher that reprices and validates on every
	 * edit.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		personNumber = appoint_reg_submit_number.getText().toString().trim();
		try {
			pNumber = Integer.valueOf(personNumber);
		} catch (NumberFormatException e) {
			Log.d("pNumber", "pNumber="+pNumber+"  ,limitNumber="+limitNumber);
		}
		appoint_reg_submit_number.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				personNumber = appoint_reg_submit_number.getText().toString().trim();
				try {
					pNumber = Integer.valueOf(personNumber);
				} catch (NumberFormatException e) {
					Log.d("pNumber", "pNumber="+pNumber+"  ,limitNumber="+limitNumber);

				}
				// A count of 1 shows memberPrice, while larger counts show Price times the count;
				// for example, a count of 3 with Price 200 shows formatPrice(600) followed by 元.
				if (!TextUtils.isEmpty(personNumber) && pNumber > 0 && pNumber <= limitNumber) {
					if (physicalOrderSheetModel == null) {
						// 表单数据尚未加载，暂不显示价格
					} else if (pNumber == 1) {
						appoint_reg_submit_price.setText(StringUtils.formatPrice(physicalOrderSheetModel.memberPrice) + "元");//单人体检价格
					}else{
						appoint_reg_submit_price.setText(StringUtils.formatPrice(physicalOrderSheetModel.Price * pNumber) + "元");//输入单位为多人的整数体检价格
					}
					btn_submit.setEnabled(true);//提交按钮可用
					btn_submit.setBackgroundResource(R.drawable.corner_button);//蓝色
				} else {
					// Out-of-range or empty input flags the field and disables submit until a
					// valid count is entered.
					appoint_reg_submit_number.setError("请输入1~" + limitNumber + "之间的整数!");
					btn_submit.setEnabled(false);
					btn_submit.setBackgroundResource(R.drawable.corner_button_gray);
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStartRequest(int requestType) {

	}

	/**
	 * Routes clicks for the card picker, the submit button, the notice link and the date field.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_voucher:
			showCardTypeDialog();
			break;
		case R.id.btn_submit:
			// A visible number row with an empty number blocks submission before the headcount is
			// checked.
			if (voucher_laytout.getVisibility() == LinearLayout.VISIBLE
					&& TextUtils.isEmpty(vouchernum.getText().toString())) {
				showToast("就诊卡号不能为空");
			} else {
				// The headcount is checked again here because the submit button can also be
				// enabled by the notice checkbox.
				if (TextUtils.isEmpty(personNumber) || personNumber == "") {
					showToast("预约体检人数必须是1~" + limitNumber +"之间.");
				}else if (parsePersonNumber(personNumber)<1 || parsePersonNumber(personNumber)>limitNumber) {
					showToast("预约体检人数必须是1~" + limitNumber +"之间.");
				}else{
					submitAppointForm();
				}
			}
			break;
		case R.id.tv_notice:
			showProtocol();//体检服务须知
			break;
		case R.id.appoint_reg_submit_date:
			createDatePickerDialog();
			break;
		}
	}

	private int parsePersonNumber(String text) {
		try {
			return Integer.valueOf(text);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/*
	 * 打开网页，显示服务须知
	 */
	private void showProtocol() {
		Intent intent = new Intent(AppointPhysicalOrderSheetActivity.this,
				WebActivity.class);
		intent.putExtra("title", "体检服务须知");
		intent.putExtra("url", BlueOceanApplication.getInstance().webHost + "/CheckupServiceNotes.html");
		startActivity(intent);
	}

	@Override
	protected void reLoad() {

	}

	/**
	 * Handles the return from ImproveMyInfoActivity; after a RESULT_OK return, the form is loaded
	 * again to pick up the updated details.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_INFO_TAG:
			if (resultCode == RESULT_OK) {
				requestAppointForm();
			}
			break;
		}
	}

	/**
	 * Parses the response envelope and handles it by request code. Form data fills the screen; a
	 * submit result leads to payment or to the bookings list.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	protected void onSuccess(String s, int requestCode) {
		ResultBean result = ResultUtil.getResult(s, false);
		Gson gson = new Gson();
		switch (requestCode) {
		case REQUEST_APPOINT_FORM:
			if (result.isSuccess()) {
				physicalOrderSheetModel = gson.fromJson(result.getResult(),
						PhysicalOrderSheetModel.class);
				// allowCardList replaces the list used by showCardTypeDialog, so the picker shows
				// only cards from the latest response.
				forms = physicalOrderSheetModel.allowCardList;
				appoint_reg_submit_username
						.setText(physicalOrderSheetModel.realName);
				if (physicalOrderSheetModel.sex == 1) {
					appoint_reg_submit_sex.setText("男");
				} else {
					appoint_reg_submit_sex.setText("女");
				}
				payType = physicalOrderSheetModel.payType;//记录收费标准
				appoint_reg_submit_phone.setText(physicalOrderSheetModel.mobileNo);
				appoint_reg_submit_idcard.setText(physicalOrderSheetModel.cardId);
				appoint_reg_submit_date.setText(physicalOrderSheetModel.minDate);
				appoint_reg_submit_price.setText(StringUtils.formatPrice(physicalOrderSheetModel.memberPrice) + "元");//单人会员的价格
				// Preselects the first card; if that card is type 9, the number row stays hidden.
				if (forms != null && forms.size() > 0) {
					tv_voucher.setText(forms.get(0).cardName);
					tv_voucher.setTag(forms.get(0).cardType);
					//cardId 身份证 cardNo 就诊卡的实质数据
					if(forms.get(0).cardType != 9){
						voucher_laytout.setVisibility(LinearLayout.VISIBLE);
						vouchernum.setText(forms.get(0).cardNo);
					}
					
				}
			} else {
				// Result code 203 makes this screen open ImproveMyInfoActivity with the response's
				// data object, wrapped as "remoteBean" in a bundle; any other failure shows the
				// server message.
				if(result.getCode() == 203){
					try {
						JSONObject object = new JSONObject(s);
						Object tmpData = object.getJSONObject("data");
						RemoteBean remoteBean = gson.fromJson(tmpData.toString(), RemoteBean.class);
						Intent intent = new Intent(AppointPhysicalOrderSheetActivity.this,
								ImproveMyInfoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("remoteBean", remoteBean);
						intent.putExtra("bundle", bundle);
						startActivityForResult(intent, REQUEST_INFO_TAG);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(AppointPhysicalOrderSheetActivity.this,result.getMsg(), Toast.LENGTH_SHORT).show();
				}
				
			}
			break;
		case REQUEST_APPOINT_SUBMIT:
			if (result.isSuccess()) {
				showToast(result.getMsg());
				try {
					// Payment is offered only when payType is 2, the returned totalPrice is above
					// 0 and exactly one person is booked; every other case opens MyPhsicalActivity
					// and closes this screen.
					if (payType == 2) {
						JSONObject jsonObject = new JSONObject(result.getResult());
						String orderNo = jsonObject.getString("orderNo");
						double price = jsonObject.getDouble("totalPrice");
						PaymentModel paymentModel = new PaymentModel();
						paymentModel.setType(2);
						paymentModel.setBody(model.content);
						paymentModel.setOut_trade_no(orderNo);// 订单号
						paymentModel.setSubject(model.content);// 标题
						paymentModel.setTotal_fee(price);// 支付价格
						// The headcount is parsed again from the field here, rather than taken
						// from pNumber, so the current text decides the branch.
						if (price > 0 && parsePersonNumber(appoint_reg_submit_number.getText().toString().trim()) == 1) {
							Intent intent = new Intent(
									AppointPhysicalOrderSheetActivity.this,
									PaymentActivity.class);
							intent.putExtra("PaymentModel",
									paymentModel);
							startActivity(intent);
						}else {
							Intent intent = new Intent(
									AppointPhysicalOrderSheetActivity.this,
									MyPhsicalActivity.class);
							startActivity(intent);
							finish();
						}
					}else {
						Intent intent = new Intent(
								AppointPhysicalOrderSheetActivity.this,
								MyPhsicalActivity.class);
						startActivity(intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(AppointPhysicalOrderSheetActivity.this,result.getMsg(), Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	@Override
	protected void onFailure(int requestCode) {

	}
	
	/**
	 * The dialog is built once, with today's date, and reused, so reopening it starts from the
	 * last date that was picked.
	 */
	private void createDatePickerDialog() {
		Calendar calendar = Calendar.getInstance();
		if (datePickerDialog == null)
			datePickerDialog = new DatePickerDialog(this, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show();
	}
	
	/**
	 * monthOfYear starts at zero and is shifted by one, with no zero padding: month index 2 and
	 * day 5 give a value ending in "-3-5".
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		appoint_reg_submit_date.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
	}

}
