/*
 * Holds the context, activity, wherefrom code and class name an upgrade payment needs, and turns a
 * server result into a PaymentModel for that payment. generateOrder reads a price from the
 * result's JSON, fills the payment model with fixed body and subject texts, the stored class name
 * and wherefrom, and moves on to paynow only when the price is positive. paynow puts the order
 * JSON into AjaxParams under the requestParams key. onCreate makes the dialog non-cancelable and
 * takes the shared FinalHttp client from the application.
 */
package com.obvetec.platform.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obvetec.platform.R;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.model.Doctor;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.pay.Payment;
import com.obvetec.platform.pay.PaymentModel;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberUpgradeTipsDialog extends Dialog implements
		android.view.View.OnClickListener {

	TextView nopay;
	TextView pay;

	private Context context;
	private Activity activity;
	private Payment payment;
	private FinalHttp finalHttp;
	private Doctor doctor;
	private Class<?> clazz;
	private int wherefrom;
	private String className;

	public MemberUpgradeTipsDialog(Context context, Activity activity,
			int wherefrom, String className) {
		super(context, R.style.ThemeResouce);
		this.context = context;
		this.activity = activity;
		this.wherefrom = wherefrom;
		this.className = className;

	}

	public void setAppointmentReg(Class<?> clazz, Doctor doctor) {
		this.clazz = clazz;
		this.doctor = doctor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		pay.setOnClickListener(this);
		nopay.setOnClickListener(this);
		// Back key and outside touches cannot close the dialog.
		setCancelable(false);
		finalHttp = BlueOceanApplication.getInstance().finalHttp;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}

	}

	private void submit() {

	}

	/**
	 * Gson fills these fields by name from the result JSON; a result such as
	 * {"orderNo":"A1","price":12.5} gives price 12.5.
	 */
	class OrderModel {
		String orderNo;
		double price;
	}

	private void generateOrder(ResultBean data) {

		Gson gson = new Gson();
		// data.getResult() is expected to hold the order JSON; getMsg() goes into the payment
		// model separately.
		OrderModel model = gson.fromJson(data.getResult(), OrderModel.class);
		PaymentModel paymentModel = new PaymentModel();
		paymentModel.setType(6);
		paymentModel.setResult(data.getMsg());
		paymentModel.setBody("体验会员升级");
		paymentModel.setSubject("体验会员升级");
		paymentModel.setClassName(className);
		paymentModel.setUpgradeWhereFrom(wherefrom);
		paymentModel.setTotal_fee(model.price);
		// A zero or negative price stops here with a toast; a result without a price also lands
		// here, since Gson leaves the double at 0.0.
		if (paymentModel.getTotal_fee() > 0) {
			try {
				JSONObject obj = new JSONObject();
				// The order number sent is the payment model's out_trade_no, put under the key
				// orderNo.
				obj.put("orderNo", paymentModel.getOut_trade_no());
				paynow(obj, paymentModel);
			} catch (JSONException e) {
				// A JSONException is only printed, and paynow is not reached.
				e.printStackTrace();
			}
		} else {
			Toast.makeText(context, "该订单异常!", Toast.LENGTH_LONG).show();
		}
	}

	private void paynow(JSONObject object, PaymentModel models) {
		AjaxParams params = new AjaxParams();
		// With a null object no requestParams entry is added.
		if (object != null) {
			params.put("requestParams", object.toString());
		}
	}
}
