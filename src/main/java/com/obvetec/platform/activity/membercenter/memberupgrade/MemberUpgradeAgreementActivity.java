/*
 * Shows the membership service agreement in a WebView loaded from the app's web host. When the
 * user taps agree, the screen returns the MyOrder it was launched with to the caller as an OK
 * result and finishes. No HTTP request is made, so the request callbacks are empty.
 */
package com.obvetec.platform.activity.membercenter.memberupgrade;

import com.obvetec.platform.application.BlueOceanApplication;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.MyOrder;

import org.json.JSONException;

/** 会员升级，购买套餐前，会员服务协议界面 */
public class MemberUpgradeAgreementActivity extends BaseHttpActivity implements View.OnClickListener{
	private WebView webView;
	private TextView tv_agree;
	private MyOrder order;

	@Override
	protected int getContentView() {
		setTitle("会员服务协议");
		return R.layout.activity_member_upgrade_agreement;
	}

	@Override
	protected void initView(View view) throws Exception {
		// The order is null if the intent has no "order" extra, and it is passed back unchanged
		// either way.
		order = (MyOrder) getIntent().getSerializableExtra("order");
		webView = (WebView) findViewById(R.id.webView);
		// JavaScript is turned on because the agreement page is a web page and may need scripts to
		// display.
		webView.getSettings().setJavaScriptEnabled(true);//支持js
		webView.loadUrl(BlueOceanApplication.getInstance().webHost + "/ServiceAgreement.html");

		tv_agree = (TextView) findViewById(R.id.tv_agree);
		tv_agree.setOnClickListener(this);
	}

	@Override
	protected void onStartRequest(int requestCode) {

	}

	@Override
	protected void onSuccess(String json, int requestCode) throws JSONException {
	}

	@Override
	protected void onFailure(int requestCode) {

	}

	@Override
	protected void reLoad() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_agree:
			// This intent is never started. It only carries the "order" extra as result data for
			// the caller's onActivityResult.
			Intent intent = new Intent(this, MemberUpgradeConfirmPayActivity.class);
			intent.putExtra("order", order);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		}
	}

}
