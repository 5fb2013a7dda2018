/*
 * Shows a package's details and the buyer's identity on a confirm-pay screen. Tapping pay opens a
 * payment-method dialog pinned to the bottom of the screen. findViews binds every text view, but
 * initView sets no text on them, and the screen sends no request, so the HTTP callbacks stay
 * empty.
 */
package com.obvetec.platform.activity.membercenter.memberupgrade;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.base.BaseHttpActivity;

import org.json.JSONException;

public class MemberUpgradeConfirmPayActivity extends BaseHttpActivity {
	private TextView tvSuiteName, tvAgerange, tvYear, tvPrice, tvIntro, tvServiceIntro, tvDetail;//套餐名称，适应范围，服务年限，服务价格，套餐介绍，套餐服务，套餐明细
	private TextView tvUsername, tvIdcard, tvSocialcard, tvRealname;//用户昵称，身份证，社保卡，真实姓名
	private TextView tvModify, tvPay;//修改，支付

	private void findViews() {
		tvSuiteName = (TextView) findViewById(R.id.tv_suite_name);
		tvAgerange = (TextView) findViewById(R.id.tv_agerange);
		tvYear = (TextView) findViewById(R.id.tv_year);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		tvIntro = (TextView) findViewById(R.id.tv_intro);
		tvServiceIntro = (TextView) findViewById(R.id.tv_service_intro);
		tvDetail = (TextView) findViewById(R.id.tv_detail);
		tvUsername = (TextView) findViewById(R.id.tv_username);
		tvIdcard = (TextView) findViewById(R.id.tv_idcard);
		tvSocialcard = (TextView) findViewById(R.id.tv_socialcard);
		tvRealname = (TextView) findViewById(R.id.tv_realname);
		tvPay = (TextView) findViewById(R.id.tv_pay);
		// Of the two buttons, only tvPay is given this activity as its click listener, and onClick
		// turns that click into showPayDialog.
		tvPay.setOnClickListener(this);
		tvModify = (TextView) findViewById(R.id.tv_modify);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_member_upgrade_comfirmpay;
	}

	@Override
	protected void initView(View view) {
		findViews();
		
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_pay:
			showPayDialog();
			break;
		}
	}
	
	private void showPayDialog(){
		// The layout is inflated with a null parent because AlertDialog.Builder.setView supplies
		// the container. As a result, the root's layout_* attributes have no effect at inflation
		// time.
		View dailogView = LayoutInflater.from(this).inflate(R.layout.pay_dialog_from_bottom, null);
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setView(dailogView);
		// layoutAlipay, layoutCard and tvCancel are looked up inside the inflated dialog view, not
		// the activity layout.
		View layoutAlipay = dailogView.findViewById(R.id.layout_alipay);
		View layoutCard = dailogView.findViewById(R.id.layout_card);
		TextView tvCancel = (TextView) dailogView.findViewById(R.id.tv_cancel);
		// The dialog is created first so that its window exists and can take the gravity before
		// show is called.
		AlertDialog dialog = alertDialog.create();
		// Bottom gravity anchors the dialog to the bottom edge of the screen instead of the
		// default centre.
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
		
	}

}
