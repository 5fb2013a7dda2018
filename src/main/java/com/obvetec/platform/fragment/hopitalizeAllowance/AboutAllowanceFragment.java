/*
 * Shows the hospitalisation-allowance notes page in a JavaScript-enabled WebView, plus a request
 * button. The button posts to the medical-check endpoint with no body. A successful reply opens
 * HADealActivity, and any other reply shows the server's message as a toast. request and reLoad
 * are empty, so the button is the only network call this fragment makes.
 */
package com.obvetec.platform.fragment.hopitalizeAllowance;

import com.obvetec.platform.application.BlueOceanApplication;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.obvetec.platform.R;
import com.obvetec.platform.activity.hospitalizeAllowance.HADealActivity;
import com.obvetec.platform.base.BaseHttpFragment;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.ResultUtil;

public class AboutAllowanceFragment extends BaseHttpFragment implements View.OnClickListener {
	private WebView webView ;
	@Override
	protected int getCreateView() {
		return R.layout.fragment_ha_about_allowance_web;
	}

	@Override
	protected void initView(View v) {
		webView = (WebView)v.findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// The page address is the application's webHost followed by a fixed page path.
		webView.loadUrl(BlueOceanApplication.getInstance().webHost + "/MedicalSubsidiesNotes.html");
		v.findViewById(R.id.ha_allowance_about_request_btn).setOnClickListener(this);
	}

	@Override
	protected void request() {
	}

	@Override
	protected void onSuccess(String json, int requestCode) {

		ResultBean resultBean = ResultUtil.getResult(json, false);
		if (resultBean.isSuccess()) {
			startActivity(new Intent(getActivity(), HADealActivity.class));
		} else {
			showToast(resultBean.getMsg());
		}
	}

	@Override
	protected void reLoad() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ha_allowance_about_request_btn:
			// No JSON body is sent; the reply arrives in onSuccess.
			this.post("/mobile/v2/medical_check", null, false);
			break;
		}
	}

}
