/*
 * Payment prompt dialog built from a PaymentModel. onCreate binds the views and creates the
 * Payment helper and the HTTP client, so it must run before buttonOnClick. The submit button
 * either closes the dialog or hands off to another screen. The pay button posts the order number
 * to the server's check endpoint and starts payment only when the reply reports success.
 */
package com.obvetec.platform.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetec.platform.R;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.pay.Payment;
import com.obvetec.platform.pay.PaymentModel;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.utils.ToastUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentDialog extends Dialog {
	TextView tipsTextView;
	Button submit, payNow;
	private Payment payment;
	private int type;
	private Activity context;

	private PaymentModel paymentModel;
	private FinalHttp finalHttp;


	public PaymentDialog(Activity context,
			PaymentModel paymentModel) {
		super(context, R.style.ThemeResouce);
		this.context = context;
		this.paymentModel = paymentModel;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		tipsTextView = (TextView) findViewById(R.id.tv_message);
		submit = (Button) findViewById(R.id.btn_submit);
		payNow = (Button) findViewById(R.id.pay_now);
		type = paymentModel.getType();
		payment = new Payment(context, paymentModel);
		finalHttp = BlueOceanApplication.getInstance().finalHttp;
	}

	/**
	 * Dispatches by view id; a positive upgradeWhereFrom only closes the dialog, otherwise Payment
	 * opens the screen that matches the model's type.
	 */
	public void buttonOnClick(View view) {
		switch (view.getId()) {
		case R.id.btn_submit:
			if(paymentModel.getUpgradeWhereFrom()>0){
				dismiss();
			}else{
				payment.startToOtherActivity(type);
			}
			break;

		case R.id.pay_now:
			// A fee of zero or less never reaches the server, and the user sees a toast instead;
			// if building the JSON throws, the trace is printed and nothing is sent.
			if (paymentModel.getTotal_fee()>0) {
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("orderNo", paymentModel.getOut_trade_no());
					toPay(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(context, "订单价格不能为0.", Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Sends the JSON as one form field named requestParams; a null object means the post goes out
	 * with no fields.
	 */
	private void toPay(JSONObject jsonObject) {
		AjaxParams params = new AjaxParams();
		if (jsonObject != null)
			params.put("requestParams", jsonObject.toString());
		finalHttp.post(BlueOceanApplication.getInstance().host + "/mobile/checkPay", params,
				new AjaxCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String t) {
						ResultBean resultBean = ResultUtil.getResult(t, false);
						// On a refusal the dialog stays open and shows the server's message, so
						// the pay button can be pressed again.
						if (resultBean.isSuccess()) {
							payment.payNow();
							dismiss();
						} else {
							Toast.makeText(context, resultBean.getMsg(),
									Toast.LENGTH_LONG).show();
						}

					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						super.onFailure(t, strMsg);
						// A network failure only shows a toast and leaves the dialog open.
						ToastUtil.show(context.getString(R.string.no_network));
					}

				});

	}

}
