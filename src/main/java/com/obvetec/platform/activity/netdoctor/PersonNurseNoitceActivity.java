/*
 * Displays the static activity_person_nurse_noitce layout, opened from the personal-care page's
 * action bar; every request and click callback is empty, so it loads nothing and reacts to
 * nothing.
 */
package com.obvetec.platform.activity.netdoctor;

import android.view.View;

import com.obvetec.platform.R;
import com.obvetec.platform.base.BaseHttpActivity;

import org.json.JSONException;

public class PersonNurseNoitceActivity extends BaseHttpActivity {
	@Override
	protected int getContentView() {
		return R.layout.activity_person_nurse_noitce;
	}

	@Override
	protected void initView(View view) throws Exception {

	}

	@Override
	protected void onStartRequest(int requestCode) {

	}

	@Override
	protected void onSuccess(String result, int requestCode)
			throws JSONException {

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
