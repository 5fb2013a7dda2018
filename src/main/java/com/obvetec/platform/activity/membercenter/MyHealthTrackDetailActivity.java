/*
 * Fetches one health-tracking entry by the uuid passed in the intent and shows its detail text and
 * date in two text views. The single request is posted from initView and answered in onSuccess.
 */
package com.obvetec.platform.activity.membercenter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvetec.platform.R;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.HealthTrackingBean;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.ResultUtil;

import org.json.JSONObject;

public class MyHealthTrackDetailActivity extends BaseHttpActivity {

	private TextView my_content, my_time;
	private HealthTrackingBean model;
	/**
	 * Read from the "uuid" intent extra; it is 0 when the extra is missing and is sent as is.
	 */
	private int uuid;

	@Override
	protected int getContentView() {
		return R.layout.activity_myhealthtrackdetail;
	}

	@Override
	protected void initView(View view) {
		Intent intent = getIntent();
		uuid = intent.getIntExtra("uuid", 0);

		my_content = (TextView) findViewById(R.id.my_content);
		my_time = (TextView) findViewById(R.id.my_time);
		loadMyData();
	}

	private void loadMyData() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uuid", uuid);
		} catch (Exception e) {
			e.printStackTrace();
		}

		post("/mobile/healthTrackingDetail", jsonObject, 1, true);
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	protected void onStartRequest(int requestCode) {

	}

	@Override
	protected void onSuccess(String json, int requestCode) {
		Gson gson = new Gson();
		ResultBean resultBean = ResultUtil.getResult(json, false);
		// The views change only on success. A failed result or a network failure leaves them as
		// the layout set them.
		if (resultBean.isSuccess()) {
			model = gson.fromJson(resultBean.getResult(),
					HealthTrackingBean.class);
			my_content.setText(model.getDetail());
			my_time.setText(model.getDate());
		}
	}

	@Override
	protected void onFailure(int requestCode) {

	}

	@Override
	protected void reLoad() {

	}
}
