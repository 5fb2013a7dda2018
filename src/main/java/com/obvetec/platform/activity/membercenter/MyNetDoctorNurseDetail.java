/*
 * Shows one private-care order fetched from the server by the "uuid" intent extra and lets the
 * user pay for it, cancel it or request a refund. initView binds the views and starts the detail
 * request; onSuccess stores the response in model and calls showView, which fills the text and
 * shows only the action buttons the order allows. Cancel and refund each open a cached reason
 * dialog and then post the reason. onSuccess tells responses apart by their flag, and a successful
 * cancel or refund returns RESULT_OK and closes the screen.
 */
package com.obvetec.platform.activity.membercenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.MyNurseModel;
import com.obvetec.platform.model.PersonalCareRecord;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.pay.Payment;
import com.obvetec.platform.pay.PaymentModel;
import com.obvetec.platform.utils.ResultUtil;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class MyNetDoctorNurseDetail extends BaseHttpActivity{
	private TextView tv_servicename,tv_time,tv_price,tv_times,tv_servicerecode,tv_name,tv_sex,
	tv_age,tv_tel,tv_idcard,tv_addr,tv_patientinfo,tv_orderno,tv_state;
	private TextView tv_refund,tv_cancel,tv_pay,tv_more_info;
	private LinearLayout label4;
	/**
	 * Request flags passed to postDialog and handed back to onSuccess; CANCELORDER and REFUNDORDER
	 * equal the literals 98 and 99 tested there.
	 */
	private final  int LOADDATA = 96,PAYORDER=97,CANCELORDER=98,REFUNDORDER=99;
	private Payment payment;
	private int uuid;
	private MyNurseModel model;
	private AlertDialog cancelDialog;
	private AlertDialog refundDialog;
	
	@Override
	protected int getContentView() {
		return R.layout.activity_my_net_doctor_nurse_detail;
	}

	@Override
	protected void initView(View parentView) throws Exception {
		setTitle("我的私人医生");
		tv_servicename = (TextView) parentView.findViewById(R.id.tv_servicename);
		tv_time = (TextView) parentView.findViewById(R.id.tv_time);
		tv_price = (TextView) parentView.findViewById(R.id.tv_price);
		tv_times =  (TextView) parentView.findViewById(R.id.tv_times);
		
		tv_servicerecode =  (TextView) parentView.findViewById(R.id.tv_servicerecode);
		// Collapsed to four lines at first; the more-info link expands it to 1000 lines and then
		// hides itself.
		tv_servicerecode.setMaxLines(4);
		tv_name =  (TextView) parentView.findViewById(R.id.tv_name);
		tv_sex =  (TextView) parentView.findViewById(R.id.tv_sex);
		
		tv_age = (TextView) parentView.findViewById(R.id.tv_age);
		tv_tel = (TextView) parentView.findViewById(R.id.tv_tel);
		tv_idcard = (TextView) parentView.findViewById(R.id.tv_idcard);
		tv_addr = (TextView) parentView.findViewById(R.id.tv_addr);
		
		tv_patientinfo = (TextView) parentView.findViewById(R.id.tv_patientinfo);
		tv_orderno = (TextView) parentView.findViewById(R.id.tv_orderno);
		tv_state = (TextView) parentView.findViewById(R.id.tv_state);
		tv_more_info = (TextView)parentView.findViewById(R.id.tv_more_info);
		tv_more_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv_more_info.setVisibility(View.GONE);
				tv_servicerecode.setMaxLines(1000);
			}
		});
		label4= (LinearLayout) parentView.findViewById(R.id.label4);
		tv_refund = (TextView) parentView.findViewById(R.id.tv_refund);
		tv_cancel = (TextView) parentView.findViewById(R.id.tv_cancel);
		tv_pay= (TextView) parentView.findViewById(R.id.tv_pay);
		uuid = getIntent().getIntExtra("uuid", 0);
		// Runs after all views are bound, because showView writes to them when the response
		// arrives.
		loadData();
	}
	
	private void loadData() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uuid", uuid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postDialog("/mobile/v2/my_dersonal_care_order_detail", obj, LOADDATA, true);
		
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void onStartRequest(int flag) {
		
		
	}

	@Override
	protected void onSuccess(String sResult, int flag) throws JSONException {
		ResultBean bean = ResultUtil.getResult(sResult, false);
		if (bean.isSuccess()) {
			if (flag == LOADDATA) {
				// model is set only here. The pay, cancel and refund buttons get their listeners
				// only in showView, so those actions always see a loaded model.
				model = this.toObject(bean.getResult(),MyNurseModel.class);
				showView();
			}
			// For a successful response with flag 4097, builds a PaymentModel from the loaded
			// order and starts payment; Double.valueOf throws if the price string is not numeric.
			if (flag==4097) {
				PaymentModel payModel = new PaymentModel();
				payModel.setType(33);
				payModel.setBody("私人护理订单");
				payModel.setOut_trade_no(model.getOrderNo());
				payModel.setSubject("私人护理订单");
				payModel.setTotal_fee(Double.valueOf(model.getPrice()));
				payment = new Payment(this,payModel);
				payment.payNow();
			}

			if (flag==98) {
				showToast(bean.getMsg());
				// -1 is Activity.RESULT_OK, so the launching screen receives a success result
				// before this one finishes.
				setResult(-1);
				finish();
			}

			if (flag==99) {
				showToast(bean.getMsg());
				setResult(-1);
				finish();
			}
		}else {
			// Any failed result, whatever its flag, only shows the server message and leaves the
			// screen as it was.
			showToast(bean.getMsg());
		}
	}

	private void showView() {
		tv_servicename.setText("套餐名称："+model.getOrderTyp());
		tv_time.setText("服务有效期："+model.getBegin()+"至"+model.getEnd());
		// The price string is parsed to decide the label: "120" gives "120元", while "0" or "0.00"
		// gives "免费". A non-numeric price throws NumberFormatException.
		tv_price.setText("订单金额："+(Double.parseDouble(model.getPrice())>0?(model.getPrice()+"元") :"免费"));
		tv_times.setText("已服务次数："+model.getServicedTimes()+"次");
		
		String records="";
		// Each record adds its date, two spaces, the doctor name and a newline; a null record list
		// would throw a NullPointerException here.
		for (PersonalCareRecord record : model.getPersonalCareRecords() ) {
			records += record.getServiceDate()+"  "+record.getDoctorName()+"\n";
		}
		// With the four-line limit, the header line plus three records fit exactly, so the link
		// appears only when a fourth record would be cut off.
		tv_more_info.setVisibility(model.getPersonalCareRecords().size()>3?View.VISIBLE:View.GONE);
		tv_servicerecode.setText("服务记录： \n"+records);

		tv_name.setText("姓      名："+model.getUserName());
		tv_sex.setText("性      别："+model.getSex());
		
		tv_age.setText("年      龄："+model.getAge());
		tv_tel.setText("联系电话："+model.getMobile());
		tv_idcard.setText("身份证号："+model.getCardId());
		tv_addr.setText("家庭住址："+model.getAddress());
		
		tv_patientinfo.setText("病情信息："+model.getPatientCondition());
		tv_orderno.setText("订单编号："+model.getOrderNo());
		tv_state.setText("订单状态："+model.getStatus());
		
		// The action row is hidden only when none of the three actions is allowed; otherwise each
		// button below is shown or hidden on its own.
		if (!model.isCanPay()&&!model.isCanCancel()&&!model.isCanRefund()) {
			label4.setVisibility(View.GONE);
		}else {
			label4.setVisibility(View.VISIBLE);
		}
		
		if (model.isCanPay()) {
			tv_pay.setVisibility(View.VISIBLE);
		}else {
			tv_pay.setVisibility(View.GONE);
		}
		if (model.isCanRefund()) {
			tv_refund.setVisibility(View.VISIBLE);
		}else {
			tv_refund.setVisibility(View.GONE);
		}
		if (model.isCanCancel()) {
			tv_cancel.setVisibility(View.VISIBLE);
		}else {
			tv_cancel.setVisibility(View.GONE);
		}
		// Listeners are set again each time showView runs and replace the earlier ones; they are
		// harmless on hidden buttons.
		tv_pay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				pay();
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				cancel();
			}
		});
		tv_refund.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				refund();
			}
		});
	}

	private void pay() {
		toPay(Double.parseDouble(model.getPrice()),model.getOrderNo());
	}

	private void refund() {
		// The dialog is built once and cached, so a later call shows the same instance, and the
		// text entered before is still in the field.
		if (refundDialog==null) {
			LayoutInflater factory = LayoutInflater.from(this);
	        final View textEntryView = factory.inflate(R.layout.dialog_view_reason, null);
	        final EditText edtInput = (EditText)textEntryView.findViewById(R.id.edtInput);
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle("温馨提示").setView(textEntryView).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					
		          @Override
		          public void onClick(DialogInterface dialog, int whichButton) {
					try {
						if (edtInput.getText()!=null&&!"".equals(edtInput.getText().toString())) {
							// mShowing is declared on the Dialog superclass, hence getSuperclass.
							// The button click dismisses the dialog afterwards, so the flag set
							// here decides whether that dismiss closes it. Any reflection
							// exception is caught and printed.
							Field field = dialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							// 将mShowing变量设为true，使对话框可以正常关闭
							field.set(dialog, true);
							// Whitespace-only input passes the emptiness check above and is sent
							// as the reason.
							refundPost(edtInput.getText()==null?"":edtInput.getText().toString()); 
						}else {
							edtInput.setError("请输入退款原因");
							Field field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						// 将mShowing变量设为false，使对话框以为已关闭而保持显示
						field.set(dialog, false);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					} 
		          }
				})
		          .setNegativeButton("取消",new DialogInterface.OnClickListener() {
		            @Override
					public void onClick(DialogInterface dialog, int whichButton) {
		              try {
						Field field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						// 将mShowing变量设为true，使对话框可以正常关闭
						field.set(dialog, true);
						// Restores mShowing to true before dismissing, since an earlier empty
						// submit may have left it false, which would keep the dialog from closing.
						dialog.dismiss();
					} catch (Exception ex) {
						ex.printStackTrace();
					} 
		            }
		          });
	        refundDialog = builder.create();
		}
        
        refundDialog.show();
	}

	private void refundPost(String content) {
		JSONObject obj = new JSONObject();
		try {
			// Uses the uuid reported in the loaded model rather than the intent value.
			obj.put("uuid", model.getUuid());
			obj.put("reason", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The reply arrives with flag 99 and, on success, closes the screen with RESULT_OK.
		postDialog("/mobile/v2/refund_myPersonal_care_order", obj, REFUNDORDER, true);
	}

	private void cancel() {
		
		// Mirrors refund with its own cached dialog, error text and endpoint; the two dialogs keep
		// separate input fields.
		if (cancelDialog==null) {
			LayoutInflater factory = LayoutInflater.from(this);
	        final View textEntryView = factory.inflate(R.layout.dialog_view_reason, null);
	        final EditText edtInput = (EditText)textEntryView.findViewById(R.id.edtInput);
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle("温馨提示").setView(textEntryView).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					
		          @Override
		          public void onClick(DialogInterface dialog, int whichButton) {
					try {
						if (edtInput.getText()!=null&&!"".equals(edtInput.getText().toString())) {
							Field field = dialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							// 将mShowing变量设为true，使对话框可以正常关闭
							field.set(dialog, true);
							cancelPost(edtInput.getText()==null?"":edtInput.getText().toString()); 
						}else {
							edtInput.setError("请输入取消原因");
							Field field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						// 将mShowing变量设为false，使对话框以为已关闭而保持显示
						field.set(dialog, false);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					} 
		          }
				})
		          .setNegativeButton("取消",new DialogInterface.OnClickListener() {
		            @Override
					public void onClick(DialogInterface dialog, int whichButton) {
		              try {
						Field field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						// 将mShowing变量设为true，使对话框可以正常关闭
						field.set(dialog, true);
						dialog.dismiss();
					} catch (Exception ex) {
						ex.printStackTrace();
					} 
		            }
		          });
	        cancelDialog = builder.create();
		}
        
        cancelDialog.show();		
		
	}

	private void cancelPost(String content) {
		JSONObject obj = new JSONObject();
		try {
			// Same body as the refund request: the order's uuid plus the entered reason.
			obj.put("uuid", model.getUuid());
			obj.put("reason", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The reply arrives with flag 98 and is handled like a successful refund.
		postDialog("/mobile/v2/cancel_my_personal_care_order", obj, CANCELORDER, true);
	}

	@Override
	protected void onFailure(int flag) {
		
		
	}

	@Override
	protected void reLoad() {
		
		
	}

}
