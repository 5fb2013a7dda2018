/*
 * Builds the personal-care home page. One request to the personal-care list endpoint returns both
 * the service types and the doctors, which onSuccess stores in the model field and showViews loads
 * into two list adapters. Because the lists are MyListView instances, their heights are recomputed
 * from their rows after each refill. Tapping a service type opens the booking form with that
 * type's uuid through the application's login gate, and a custom action-bar item opens the notice
 * page.
 */
package com.obvetec.platform.activity.netdoctor;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvetec.platform.R;
import com.obvetec.platform.adapter.PersonNurseDoctorRespAdapter;
import com.obvetec.platform.adapter.PersonNurseServerTypeAdapter;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.PersonNurseIndexModel;
import com.obvetec.platform.model.PersonalCareTypeResp;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.CommonUtil;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.widgets.MyListView;

import org.json.JSONException;

public class PersonNurseIndexActivity extends BaseHttpActivity {
	private MyListView lv_server, lv_doctor;
	private PersonNurseIndexModel model;
	private PersonNurseServerTypeAdapter personNurseServerTypeAdapter;
	private PersonNurseDoctorRespAdapter personNurseDoctorRespAdapter;
	/**
	 * Shows the discount state text taken from the model.
	 */
	private TextView tv_tip;

	@Override
	protected int getContentView() {
		return R.layout.activity_person_nurse_index;
	}

	@Override
	protected void initView(View view) throws Exception {
		lv_server = (MyListView) findViewById(R.id.lv_server);
		lv_doctor = (MyListView) findViewById(R.id.lv_doctor);
		tv_tip = (TextView) findViewById(R.id.tv_tip);

		// Both adapters start empty and are filled by replaceList once the reply arrives.
		personNurseServerTypeAdapter = new PersonNurseServerTypeAdapter(this);
		lv_server.setAdapter(personNurseServerTypeAdapter);
		personNurseDoctorRespAdapter = new PersonNurseDoctorRespAdapter(this);
		lv_doctor.setAdapter(personNurseDoctorRespAdapter);

		lv_server.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PersonalCareTypeResp childBean = (PersonalCareTypeResp) personNurseServerTypeAdapter
						.getItem(position);
				// The type's uuid is the only extra the booking form receives.
				int uuid = childBean.getUuid();
				/**
				 * 预约服务界面
				 */
				final Intent intent = new Intent(PersonNurseIndexActivity.this,
						NetDoctorNurseSubmitActivity.class);
				intent.putExtra("uuid", uuid);

				// Stored as the post-login destination only when a login comes first, so booking
				// resumes after signing in and no later login opens it again.
				if (!BlueOceanApplication.getInstance().isLogin()) {
					BlueOceanApplication.getInstance().setLoginNextIntent(intent);
				}
				// The same intent that may have been stored above is handed to the login gate.
				BlueOceanApplication.getInstance().startMustLoginActivity(
						PersonNurseIndexActivity.this, intent);
			}
		});
		setActionBar();
		loadData();
	}

	/**
	 * 设置ActionBar
	 * */
	private void setActionBar() {
		ActionBar actionBar = getSupportActionBar();
		// Home icon and default title are turned off so the inflated custom view is the action
		// bar's whole content.
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		View actionBarView = LayoutInflater.from(this).inflate(
				R.layout.coustom_personnurseindex, null);
		TextView tv_item1 = (TextView) actionBarView
				.findViewById(R.id.tv_item1);
		tv_item1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the notice page through the base class's startActivity(Class) helper.
				startActivity(PersonNurseNoitceActivity.class);
			}
		});
		actionBar.setCustomView(actionBarView);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	/**
	 * 加载首页数据
	 */
	private void loadData() {
		// Sends no request body; the null argument is passed through as is.
		postDialog("/mobile/v2/get_personal_care_type_doctor_list",
				null, true);
	}

	@Override
	protected void onStartRequest(int requestCode) {

	}

	@Override
	protected void onSuccess(String result, int requestCode)
			throws JSONException {
		Gson gson = new Gson();
		ResultBean resultBean = ResultUtil.getResult(result, false);
		if (resultBean.isSuccess()) {
			model = gson.fromJson(resultBean.getResult(),
					PersonNurseIndexModel.class);
			showViews();
		} else {
			// On a failed result the server message is toasted and both lists stay empty.
			showToast(resultBean.getMsg());
		}
	}

	/**
	 * 填充View
	 */
	private void showViews() {
		// Relies on model being set; only onSuccess calls this, right after assigning it.
		tv_tip.setText(model.getPersonalCareDiscountState());
		personNurseServerTypeAdapter
				.replaceList(model.getPersonalCareTypeResps());
		personNurseDoctorRespAdapter.replaceList(model.getDoctorResps());
		// Heights are measured after replaceList so they fit the new rows.
		CommonUtil.setListViewHeightBasedOnChildren(lv_server);
		CommonUtil.setListViewHeightBasedOnChildren(lv_doctor);
	}

	@Override
	protected void onFailure(int requestCode) {

	}

	@Override
	protected void reLoad() {

	}

	@Override
	public void onClick(View v) {

	}

}
