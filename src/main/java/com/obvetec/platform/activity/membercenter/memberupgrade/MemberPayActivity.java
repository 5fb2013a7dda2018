/*
 * Lets the user pay for an upgrade package with a membership card number and password. Text
 * watchers copy each field into cardNum and cardPwd on every edit. requestData checks both values
 * and then posts them to the card-payment endpoint, together with packId and orderNo from the
 * launching intent. The pay-now button sends pass=true. A 902 reply opens a confirm dialog that
 * resends the request with pass=false. A successful reply, the back key and "pay later" all lead
 * to MyMemberUpgradeActivity.
 */
package com.obvetec.platform.activity.membercenter.memberupgrade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.activity.membercenter.MyMemberUpgradeActivity;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.ResultUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** 会员卡支付界面 */
public class MemberPayActivity extends BaseHttpActivity {
	private EditText etMemberNumber;
	private EditText etMemberPassword;
	private TextView tv_paynow, tv_paylater;
	/**
	 * cardNum stays null until the field is first edited, so requestData treats an untouched field
	 * the same as an empty one.
	 */
	private String cardNum;//会员卡号
	private String cardPwd;//会员卡密码
	/**
	 * Holds -1 when the launching intent has no "packId" extra, and that value is still sent to
	 * the server.
	 */
	private int packId;
	/**
	 * Read in getContentView rather than initView. It is null if the intent has no "orderNo"
	 * extra.
	 */
	private String orderNo;

	private void findViews() {
		etMemberNumber = (EditText) findViewById(R.id.et_member_number);
		etMemberPassword = (EditText) findViewById(R.id.et_member_password);
		tv_paynow = (TextView) findViewById(R.id.tv_paynow);
		tv_paylater = (TextView) findViewById(R.id.tv_paylater);
		// Clicks on both buttons go to this activity's onClick, which tells them apart by view id.
		tv_paynow.setOnClickListener(this);
		tv_paylater.setOnClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The home button opens MyMemberUpgradeActivity but does not finish this screen, unlike
		// onBackPressed. The method returns true for every menu item, so it consumes all of them.
		if (id == android.R.id.home) {
			Intent intent = new Intent(this, MyMemberUpgradeActivity.class);
			startActivity(intent);
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back starts MyMemberUpgradeActivity instead of returning to the previous screen, and
		// then finishes this one.
		Intent intent = new Intent(this, MyMemberUpgradeActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected int getContentView() {
		orderNo = getIntent().getStringExtra("orderNo");
		return R.layout.activity_member_pay;
	}

	@Override
	protected void initView(View view) {
		setTitle("会员支付");
		packId = getIntent().getIntExtra("packId", -1);
		findViews();
		etMemberNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Rereads the whole field after each change, so cardNum always matches the current
				// text.
				cardNum = etMemberNumber.getText().toString();
			}
		});
		etMemberPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				cardPwd = etMemberPassword.getText().toString();
			}
		});
	}

	/**
	 * pass is true when called from pay-now and false when called from the 902 confirm dialog.
	 * Nothing else about the request changes.
	 */
	private void requestData(boolean pass) {
		// For example, if the number is filled but the password was never typed, cardPwd is null,
		// the second toast appears and nothing is posted.
		if (TextUtils.isEmpty(cardNum)) {
			showToast("会员卡号不能为空");
			return;
		}
		if (TextUtils.isEmpty(cardPwd)) {
			showToast("会员卡密码不能为空");
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("packId", packId);
			jsonObject.put("cardCode", cardNum);
			jsonObject.put("cardPwd", cardPwd);
			jsonObject.put("orderNo", orderNo);
			jsonObject.put("pass", pass);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The reply arrives in onSuccess.
		postDialog("/mobile/v2/upgrade_pay_with_card", jsonObject);
	}

	@Override
	protected void onStartRequest(int requestCode) {

	}

	@Override
	protected void onSuccess(String json, int requestCode) throws JSONException {
		ResultBean resultBean = ResultUtil.getResult(json, false);
		if(resultBean.isSuccess()){
			showToast(resultBean.getMsg());
			startActivity(new Intent(this, MyMemberUpgradeActivity.class));
			finish();
		} else {
			// Only code 902 asks the user to confirm. Code 903 and every other failure code just
			// show the server's message.
			if(resultBean.getCode() == 903){
				showToast(resultBean.getMsg());
			} else if(resultBean.getCode() == 902){
				showConfirmDialog(resultBean.getMsg());
			} else {
				showToast(resultBean.getMsg());
			}
		}
	}

	private void showConfirmDialog(String msg) {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Resends using the current cardNum and cardPwd, so any edits made while
						// the dialog was open are included. Cancel only closes the dialog.
						requestData(false);
					}
				})
				.setNegativeButton("取消", null)
				.show();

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
		case R.id.tv_paynow:
			requestData(true);
			break;
		case R.id.tv_paylater:
			// "Pay later" reuses the back logic, so it also opens MyMemberUpgradeActivity and
			// finishes this screen.
			onBackPressed();
			break;
		}
	}

}
