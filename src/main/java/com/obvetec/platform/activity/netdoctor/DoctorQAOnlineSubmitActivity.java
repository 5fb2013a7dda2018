/*
 * Form for asking a new consultation question. On start it requests the form data: the section
 * list, plus a default sex and birthday. The user fills in title, content, birthday and section;
 * checkForm validates them in order, and BBSSubmit posts them. Success closes all activities and
 * opens the question list screen. formsMap maps section names to codes, and isClick lets a
 * category tap made before sections arrive open the dialog once they do. year/month/date hold the
 * date picker's starting date.
 */
package com.obvetec.platform.activity.netdoctor;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvetec.platform.R;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.BBSForm;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.utils.ToastUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络问诊提问界面
 * 
 */
public class DoctorQAOnlineSubmitActivity extends BaseHttpActivity {
	/**
	 * Request codes that onSuccess uses to tell the form-data response from the submit response.
	 */
	private static final int GET_BBS_FORM = 1; // 获取科室的标记
	private static final int GET_BBS_SUBMIT = 0; // 提交的标记

	private EditText doctor_qaonline_submit_content;// 病情描述
	private Button doctor_qaonline_submit_submit_button;// 提交按钮
	private TextView doctor_qaonline_submit_category;// 科室选择
	private TextView doctor_qaonline_submit_birthday;// 出生日期
	private EditText doctor_qaonline_submit_title; // 标题
	private RadioGroup doctor_qaonline_submit_sex; // 性别

	/**
	 * Maps section display name to section code, keeping server order so the dialog lists sections
	 * in that order; a repeated name keeps only the last code.
	 */
	private LinkedHashMap<String,String> formsMap = new LinkedHashMap<String,String>();
	/**
	 * Set when the category is tapped before any sections have loaded; the next form response then
	 * opens the dialog and clears the flag.
	 */
	private boolean isClick;
	
 
	@Override
	protected int getContentView() {
		return R.layout.activity_doctor_qaonline_submit;
	}
	@Override
	public void initView(View v) {
		// 返回按钮
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
 
		doctor_qaonline_submit_submit_button = (Button) findViewById(R.id.doctor_qaonline_submit_submit_button);// 提交
		doctor_qaonline_submit_submit_button.setOnClickListener(this);

		doctor_qaonline_submit_category = (TextView) findViewById(R.id.doctor_qaonline_submit_category);// 科室
		doctor_qaonline_submit_category.setOnClickListener(this);

		doctor_qaonline_submit_birthday = (TextView) findViewById(R.id.doctor_qaonline_submit_birthday);// 出生日期
		doctor_qaonline_submit_birthday.setOnClickListener(this);

		doctor_qaonline_submit_content = (EditText) findViewById(R.id.doctor_qaonline_submit_content);// 病情

		doctor_qaonline_submit_title = (EditText) findViewById(R.id.doctor_qaonline_submit_title);// 标题

		doctor_qaonline_submit_sex = (RadioGroup) findViewById(R.id.doctor_qaonline_submit_sex);// 性别
		// EditText获取焦点清空hint
		doctor_qaonline_submit_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The long hint is removed while the field has focus and restored when it loses
				// focus.
				if (hasFocus) {
					doctor_qaonline_submit_content.setHint(null);
				} else {
					doctor_qaonline_submit_content.setHint("请尽可能详细的描述您的病情，症状以及身体状况，以便得到医生更好的解答。");
				}
			}
		});

		// Sections are requested up front, so a later category tap can usually open the dialog at
		// once.
		requestBBSSectionList();

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void reLoad() {
	}
	@Override
	protected void onFailure(int requestCode) {
	}
	public void request() {
	}
	@Override
	protected void onStartRequest(int requestCode) {
	}
	@Override
	public void onSuccess(String json, int requestCode) {
		ResultBean result = ResultUtil.getResult(json, false);
		Gson gson = new Gson();
		switch (requestCode) {
		case GET_BBS_SUBMIT:
			if (result.isSuccess()) {
				// 提交成功后关闭所有界面并打开网络问诊界面
				BlueOceanApplication.getInstance().closeAllActivity();
				Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(this,DoctorQAOnlineActivity.class);
				startActivity(intent);

			} else {
				Toast.makeText(DoctorQAOnlineSubmitActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
			}
			break;
		case GET_BBS_FORM:
			if (result.isSuccess()) {
				try {
					JSONObject jsonObject = new JSONObject(result.getResult());
					// "section" is required; if it is missing, the exception skips the sex,
					// birthday and section setup together.
					JSONArray replyJsonArray = jsonObject.getJSONArray("section");
					// 设置默认性别
					if (jsonObject.has("sex")) {
						// A value of 1 selects male; any other value selects female.
						if (jsonObject.getInt("sex") == 1) {
							doctor_qaonline_submit_sex.check(R.id.sex_man);
						} else {
							doctor_qaonline_submit_sex.check(R.id.sex_woman);
						}
					}
					// 设置生日
					if (jsonObject.has("birthday")) {
						String birthday = jsonObject.getString("birthday");
						// Expects yyyy-MM-dd, e.g. "1990-05-12" sets year 1990, month 4 (Calendar
						// months start at 0) and date 12 as the picker's starting date. If parsing
						// fails, the field and defaults are left unchanged.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						try {
							Date mDate = sdf.parse(birthday);
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(mDate);
							year = calendar.get(Calendar.YEAR);
							month = calendar.get(Calendar.MONTH);
							date = calendar.get(Calendar.DAY_OF_MONTH);
							doctor_qaonline_submit_birthday.setText(birthday);
						} catch (ParseException e) {
							e.printStackTrace();
						}

					}
					ArrayList<BBSForm> forms = gson.fromJson(replyJsonArray.toString(), new TypeToken<ArrayList<BBSForm>>() {
					}.getType());
					for (BBSForm bean : forms) {
						// Entries from each load are added to the same map, and a repeated name
						// overwrites the earlier code.
						formsMap.put(bean.getValue(), bean.getCode());
					}
					if (isClick) {
						showOfficesDialog(formsMap);	
						isClick = false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(DoctorQAOnlineSubmitActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
		
	}
	/**
	 * 显示科室选择
	 */
	private void showOfficesDialog(final HashMap<String,String> maps) {
		// Names are collected in the map's iteration order, which for formsMap is insertion order,
		// and their array positions match the dialog's which index.
		LinkedList<String> arrayList = new LinkedList<String>();
		for(Map.Entry<String, String> entry : maps.entrySet()){
			arrayList.add(entry.getKey());
		}
		String[] items = new String[arrayList.size()];
		final String[] result = arrayList.toArray(items); //LinkedList to array
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择专科分类");
		builder.setItems(result, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						doctor_qaonline_submit_category.setText(result[which]);
						// The visible text holds the name, while the tag holds the code that
						// BBSSubmit later sends as sectionId.
						doctor_qaonline_submit_category.setTag(maps.get(result[which]));
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.doctor_qaonline_submit_birthday:
			// 点击设置生日
			setBirthDay();
			break;
		case R.id.doctor_qaonline_submit_category:
			// 点击科室分类
			if(formsMap==null||formsMap.size()==0){
				isClick = true;
				requestBBSSectionList();					
			}else{
				showOfficesDialog(formsMap);		
			}
			break;
		case R.id.doctor_qaonline_submit_submit_button:
			// 点击提交:判断填写是否完整
			if(checkForm()){
				BBSSubmit();					
			}
			break;
		default:
			break;
		}
	}

	// 日期选择框的默认日期，-1 表示未设置
	private int year = -1;
	private int month = -1;
	private int date = -1;

	/**
	 * 设置出生日期
	 */
	private void setBirthDay() {
		// Only unset fields fall back to today, so a birthday from the form response stays as the
		// starting date. A date picked here changes only the text, not these fields.
		Calendar c = Calendar.getInstance();
		if (year == -1) {
			year = c.get(Calendar.YEAR);
		}
		if (month == -1) {
			month = c.get(Calendar.MONTH);
		}
		if (date == -1) {
			date = c.get(Calendar.DAY_OF_MONTH);
		}
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int yearchosen, int monthOfYear, int dayOfMonth) {
				// monthOfYear starts at 0, hence +1, and parts are not zero-padded: year 1990,
				// month index 4, day 5 gives "1990-5-5".
				doctor_qaonline_submit_birthday.setText(yearchosen + "-" +(monthOfYear + 1) + "-" +dayOfMonth);
			}
		}, year, month, date);
		dialog.show();
	}

	/**
	 * 请求网络问诊题目和科室
	 */
	private void requestBBSSectionList() {
		// Sent without parameters; the response is handled as GET_BBS_FORM.
		post("/mobile/v2/bbs_form", null, GET_BBS_FORM, true);
	}

	/**
	 * 提交网络问诊内容
	 */
	private void BBSSubmit() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("content", doctor_qaonline_submit_content.getText() + "");
			jsonObject.put("title", doctor_qaonline_submit_title.getText() + "");
			// Male is sent as "1"; female or no selection is sent as "0", both as strings.
			if (doctor_qaonline_submit_sex.getCheckedRadioButtonId() == R.id.sex_man) {
				jsonObject.put("sex", 1 + "");
			} else {
				jsonObject.put("sex", 0 + "");
			}
			jsonObject.put("birthday", doctor_qaonline_submit_birthday.getText() + "");
			// The tag is the section code stored by the selection dialog.
			jsonObject.put("sectionId", doctor_qaonline_submit_category.getTag() + "");
			jsonObject.put("sectionName", doctor_qaonline_submit_category.getText() + "");
			jsonObject.put("dataSource", "4");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post("/mobile/v2/bbs_submit", jsonObject, GET_BBS_SUBMIT, true);
	}
	
	/**
	 * 检查表单是否都已填写完整
	 */
	private boolean checkForm(){
		// Checks title, content, birthday, a future birthday and then section in that order; the
		// first failure shows its toast and false is returned.
		boolean flag = false;
		String title =  (doctor_qaonline_submit_title.getText() + "");
		String content = (doctor_qaonline_submit_content.getText() + "");
		String birthday = (doctor_qaonline_submit_birthday.getText() + "");
		String sectionName = (doctor_qaonline_submit_category.getText() + "");
		if ("".equals(title)) {
			ToastUtil.show("请输入标题");
		} else if ("".equals(content)) {
			ToastUtil.show("请输入病情");
		} else if ("".equals(birthday)) {
			ToastUtil.show("请输入生日");
		} else {
			//如果日期大于当天的日期不能输入
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			Date dt1 ;
			try {
				dt1 = df.parse(birthday);
				Date dt2 = new Date();
				// The comparison is against the current moment, so a birthday later than right now
				// is rejected.
				if (dt1.getTime() > dt2.getTime()) {
					ToastUtil.show("不能输入大于当天的生日");
					return flag;
				}

			} catch (Exception exception) {
				exception.printStackTrace();
			}
			if ("".equals(sectionName)) {
				ToastUtil.show("请选择专科类别");
			}else{
				flag = true;
			}
		}
		return flag;
	}
}
