/*
 * Shows one physical-exam booking, passed in the launching Intent, and lets the user pay, cancel,
 * delay or request a refund for it. initView fills the labels from the booking and shows only the
 * action buttons its flags allow. Cancel, delay and refund each confirm in a dialog and post a
 * JSON request through postDialog, tagged with a request code. onSuccess matches that code to
 * toast the server message and, on success, return RESULT_OK and finish. The delay and refund
 * dialogs stay open while their input is invalid.
 */
package com.obvetec.platform.activity.membercenter;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obvetec.platform.R;
import com.obvetec.platform.adapter.MyPhsicalAdapter;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.Phsical;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.pay.Payment;
import com.obvetec.platform.pay.PaymentModel;
import com.obvetec.platform.utils.CommonUtil;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.widgets.xlistview.XListView;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPhsicalDetailActivity extends BaseHttpActivity implements XListView.IXListViewListener {
	private MyPhsicalAdapter myPhsicalAdapter;
	private Phsical phsical;
	private XListView my_phsical_listview;
	private LinearLayout label4;
	private LinearLayout my_phsical_detail_delay_date_label;
	private TextView my_phsical_detail_pay;
	private TextView my_phsical_detail_refund;
	private TextView my_phsical_detail_work_date;
	private TextView my_phsical_detail_delay_date;
	private TextView my_phsical_detail_hospital_department;
	private TextView my_phsical_detail_order_sex;
	private TextView my_phsical_detail_order_type;
	private TextView my_phsical_detail_pay_type;
	private TextView my_phsical_detail_idnumber;
	private TextView my_phsical_detail_price;
	private TextView my_phsical_detail_customer;
	private TextView my_phsical_detail_mobile;
	private TextView my_phsical_detail_vouch_type;
	private TextView my_phsical_detail_order_phsical_type;
	private TextView my_phsical_detail_order_people_number;
	private TextView my_phsical_detail_order_date;
	private TextView my_phsical_detail_order_no;
	private TextView my_phsical_detail_cancel;
	private LinearLayout ll_order_detail_pay_type;
	private LinearLayout ll_order_detail_people_number;
	private TextView my_phsical_detail_delay;
	private int page = 1;
	private static final int pageSize = 10;
	private boolean isLoadMore = false;
	/**
	 * Request codes passed to postDialog and matched in onSuccess to tell which action a response
	 * belongs to.
	 */
	private static final int CANCEL_PHSICAL_ORDER = 0;
	private static final int CANCEL_PHSICAL = 1;
	private static final int DELAY_PHSICAL = 2;
	/**
	 * Start values for the delay date picker, with -1 meaning not yet set; setBirthDay seeds them
	 * once from the booking's medical date.
	 */
	private int year=-1;
	private int month=-1;
	private int date=-1;
	@Override
	public void initView(View localView) {
		// The booking comes from the "Phsical" extra; if it is null, every label keeps its layout
		// default and no action button is made visible.
		phsical = (Phsical) getIntent().getSerializableExtra("Phsical");
		label4 = (LinearLayout) findViewById(R.id.label4);
		my_phsical_detail_delay_date_label=(LinearLayout)findViewById(R.id.my_phsical_detail_delay_date_label);
		my_phsical_detail_pay = (TextView) findViewById(R.id.my_phsical_detail_pay);
		my_phsical_detail_cancel = (TextView) findViewById(R.id.my_phsical_detail_cancel);
		my_phsical_detail_delay = (TextView) findViewById(R.id.my_phsical_detail_delay);
		my_phsical_detail_refund = (TextView) findViewById(R.id.my_phsical_detail_refund);
		my_phsical_detail_work_date = (TextView) findViewById(R.id.my_phsical_detail_work_date);
		my_phsical_detail_delay_date = (TextView) findViewById(R.id.my_phsical_detail_delay_date);
		my_phsical_detail_order_type = (TextView) findViewById(R.id.my_phsical_detail_order_type);
		my_phsical_detail_pay_type = (TextView) findViewById(R.id.my_phsical_detail_pay_type);
		my_phsical_detail_hospital_department = (TextView) findViewById(R.id.my_phsical_detail_hospital_department);
		my_phsical_detail_order_sex = (TextView) findViewById(R.id.my_phsical_detail_order_sex);
		my_phsical_detail_price = (TextView) findViewById(R.id.my_phsical_detail_price);
		my_phsical_detail_customer = (TextView) findViewById(R.id.my_phsical_detail_customer);
		my_phsical_detail_mobile = (TextView) findViewById(R.id.my_phsical_detail_mobile);
		my_phsical_detail_vouch_type = (TextView) findViewById(R.id.my_phsical_detail_vouch_type);
		my_phsical_detail_order_date = (TextView) findViewById(R.id.my_phsical_detail_order_date);
		my_phsical_detail_order_no = (TextView) findViewById(R.id.my_phsical_detail_order_no);
		my_phsical_detail_cancel.setOnClickListener(this);
		my_phsical_detail_pay.setOnClickListener(this);
		my_phsical_detail_refund.setOnClickListener(this);
		my_phsical_detail_delay.setOnClickListener(this);
		my_phsical_detail_order_phsical_type = (TextView) findViewById(R.id.my_phsical_detail_order_phsical_type);
		ll_order_detail_pay_type = (LinearLayout) findViewById(R.id.ll_order_detail_pay_type);
		ll_order_detail_people_number = (LinearLayout) findViewById(R.id.ll_order_detail_people_number);
		my_phsical_detail_order_people_number = (TextView) findViewById(R.id.my_phsical_detail_order_people_number);
		my_phsical_detail_idnumber=(TextView) findViewById(R.id.my_phsical_detail_idnumber);
		if (phsical != null) {
			String delayTime="";
			// A non-empty delayTime adds a red HTML suffix to the exam date, which Html.fromHtml
			// turns into styled text on the next line.
			if(!TextUtils.isEmpty(phsical.delayTime)){
				delayTime="<font color='red'>(延期至"+phsical.delayTime+")</font>";
			}
			Spanned workdatestr=Html.fromHtml(phsical.medicalTime+delayTime);
			my_phsical_detail_work_date.setText(workdatestr);
			my_phsical_detail_order_type.setText("定点体检");
			my_phsical_detail_pay_type.setText(phsical.payType);
			my_phsical_detail_hospital_department.setText(phsical.hospitalName);
			my_phsical_detail_order_sex.setText(phsical.usePeople);
			if("免费".equals((phsical.price)+"")){
				my_phsical_detail_price.setText((phsical.price) + "");
			}else{
				my_phsical_detail_price.setText((phsical.price) + "元");
			}

			// This last setText decides what is shown: a positive price is formatted by
			// CommonUtil.doubleTranstoStr with a currency suffix, and zero or less shows the free
			// label.
			my_phsical_detail_price.setText(phsical.price>0?(CommonUtil.doubleTranstoStr(phsical.price) + "元"):"免费");
			my_phsical_detail_customer.setText(phsical.name);
			my_phsical_detail_mobile.setText(phsical.mobile);
			my_phsical_detail_vouch_type.setText(phsical.voucherType);
			my_phsical_detail_order_date.setText(phsical.submitTime);
			my_phsical_detail_order_no.setText(phsical.orderNo);
			// Each flag reveals its own button, and any flag also reveals the label4 container
			// that holds them, so label4 stays in its layout default only when no action is
			// allowed.
			if(phsical.showPay){
			label4.setVisibility(View.VISIBLE);
			my_phsical_detail_pay.setVisibility(View.VISIBLE);
			}
			if(phsical.showCanel){
			label4.setVisibility(View.VISIBLE);
			my_phsical_detail_cancel.setVisibility(View.VISIBLE);
			}
			if(phsical.showDelay){
			label4.setVisibility(View.VISIBLE);
			my_phsical_detail_delay.setVisibility(View.VISIBLE);
			}
			if(phsical.showRefund){
			label4.setVisibility(View.VISIBLE);
			my_phsical_detail_refund.setVisibility(View.VISIBLE);
			}
			// More than one reservation counts as a group booking, which hides the pay-type row
			// and shows the head-count row; for example, reservationCount 3 shows the group label
			// and "3人", while 1 shows the individual label and the pay type.
			my_phsical_detail_order_phsical_type.setText(phsical.reservationCount > 1 ? "团体体检" : "个人体检");
			ll_order_detail_pay_type.setVisibility(phsical.reservationCount > 1 ? View.GONE : View.VISIBLE);
			my_phsical_detail_pay_type.setText(phsical.payType);
			ll_order_detail_people_number.setVisibility(phsical.reservationCount > 1 ? View.VISIBLE : View.GONE);
			my_phsical_detail_order_people_number.setText(phsical.reservationCount + "人");
			my_phsical_detail_idnumber.setText(phsical.craID);
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_my_phsical_detail;
	}

	@Override
	protected void onStartRequest(int mark) {
	}





	/**
	 * Returns true without adding any items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {


		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {


		int id = item.getItemId();




		// The settings item is consumed with no action.
		if (id == R.id.action_settings) {

			return true;

		}

		return super.onOptionsItemSelected(item);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel asks for confirmation first; only the positive button sends the cancel request.
		case R.id.my_phsical_detail_cancel:
			AlertDialog.Builder cancelBuilder = new AlertDialog.Builder(MyPhsicalDetailActivity.this);
			cancelBuilder.setTitle("温馨提示");   
			cancelBuilder.setMessage(getString(R.string.submit_if_cancel));
			cancelBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					cancelMyPhsicalOrder();
				}
			});
			cancelBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				  
                @Override  
                public void onClick(DialogInterface dialog, int which) {  
                    dialog.dismiss();  
                }  
            });  
			cancelBuilder.show();
			break;
		case R.id.my_phsical_detail_delay:
			LayoutInflater factorydelay = LayoutInflater.from(MyPhsicalDetailActivity.this);
			final View delayTextEntryView = factorydelay.inflate(R.layout.dialog_view_reason_and_date, null);
			final EditText delayEdtInput = (EditText)delayTextEntryView.findViewById(R.id.edtInput);
			final TextView dateInput = (TextView)delayTextEntryView.findViewById(R.id.dateInput);
			// The date field is made TYPE_NULL and the keyboard is hidden so that tapping it opens
			// the date picker instead of accepting typed text.
			final InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(dateInput.getWindowToken(), 0);
			dateInput.setInputType(InputType.TYPE_NULL);
			dateInput.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setBirthDay(dateInput);
				}
			});
			AlertDialog.Builder delayBuilder=new AlertDialog.Builder(MyPhsicalDetailActivity.this)
			.setTitle("申请延期").setView(delayTextEntryView).setPositiveButton("确定", new DialogInterface.OnClickListener() 
					{

				public void onClick(DialogInterface dialog, int whichButton) 
				{

					
					// Checks run in this order: a date is given, it is after the booked medical
					// date, it is after now, and a reason is given; the request is sent only after
					// all four pass, and any exception, such as an unparseable medicalTime, is
					// only printed.
					try {
						if (dateInput.getText() == null ||"".equals( dateInput.getText().toString())) {
							dateInput.setError("请输入申请延期日期");
							// Setting Dialog's private mShowing field to false makes the dismiss
							// that follows a button click treat the dialog as already hidden, so
							// it stays open and the user can correct the input.
							Field field = dialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							field.set(dialog, false);
							return;
						}
						DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
						Date dt1 = df.parse(dateInput.getText().toString());
						Date dt2 = df.parse(phsical.medicalTime);

						// Both dates parse with the same pattern at midnight, so picking the
						// booked day itself is rejected because the values are equal.
						if (dt1.getTime() <= dt2.getTime()) {

							dateInput.setError("延期日期必须大于原定就诊日期");
							Field field = dialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							field.set(dialog, false);
						}else{
							DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
							Date dt11 = df1.parse(dateInput.getText().toString());
							// The current moment includes the time of day, so choosing today's
							// date always fails this check.
							Date dt21 = new Date();
							if( dt11.getTime() <= dt21.getTime()){
								dateInput.setError("延期日期必须大于当前日期");
								Field field = dialog.getClass().getSuperclass()
										.getDeclaredField("mShowing");
								field.setAccessible(true);
								field.set(dialog, false);
							}else{
								if(delayEdtInput.getText()==null||"".equals(delayEdtInput.getText().toString())){
									delayEdtInput.requestFocus();
									delayEdtInput.setError("请输入申请延期原因");
									Field field = dialog.getClass().getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, false);
									return;
								}
								// mShowing is set back to true before submitting so the click's
								// dismiss closes the dialog.
								Field field = dialog.getClass().getSuperclass()
										.getDeclaredField("mShowing");
								field.setAccessible(true);
								field.set(dialog, true);
								delayMyPhsical(delayEdtInput.getText()==null?"":delayEdtInput.getText().toString(),dateInput.getText()==null?"":dateInput.getText().toString());
								
							}
						
						}
					} catch (Exception e) 
					{
						e.printStackTrace();
					}

				
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					try {
						// Restoring mShowing first is needed because an earlier failed check may
						// have left it false, in which case dismiss would leave the dialog on
						// screen.
						Field field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						field.set(dialog, true);
						dialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			delayBuilder.show();
			break;
		case R.id.my_phsical_detail_refund:
			LayoutInflater factoryinput = LayoutInflater.from(MyPhsicalDetailActivity.this);
			final View textEntryView = factoryinput.inflate(R.layout.dialog_view_reason, null);
			final EditText edtInput = (EditText)textEntryView.findViewById(R.id.edtInput);
			AlertDialog.Builder refundBuilder=new AlertDialog.Builder(MyPhsicalDetailActivity.this)
			.setTitle("温馨提示").setView(textEntryView).setMessage(getString(R.string.submit_if_refund_and_reason)).setPositiveButton("确定", new DialogInterface.OnClickListener() 
					{

				public void onClick(DialogInterface dialog, int whichButton) 
				{

					
					try {
						// The refund reason is required; an empty reason keeps the dialog open
						// with an error on the field.
						if(edtInput.getText() == null
								||"".equals( edtInput.getText().toString())){
							edtInput.setError("请输入申请退款原因");
							Field field = dialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							field.set(dialog, false);
							return;
						}
						Field field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						field.set(dialog, true);
						// A refund is sent as a cancel-physical request carrying the reason,
						// answered under CANCEL_PHSICAL.
						cancelMyPhsical(edtInput.getText()==null?"":edtInput.getText().toString());
					} catch (Exception e) {
						e.printStackTrace();
					}


				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					try {
						Field field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						field.set(dialog, true);
						dialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			refundBuilder.show();
			break;
		case R.id.my_phsical_detail_pay:
			toPay(phsical.price, phsical.orderNo);


			break;
		default:
			break;
		}
	}

	@Override
	protected void onSuccess(String result, int typeCode) {
		// The three booking actions share one outcome: toast the server message and, only on
		// success, return RESULT_OK to the caller and close.
		ResultBean resultBean = ResultUtil.getResult(result, false);
		Gson gson = new Gson();
		switch (typeCode) {
		case CANCEL_PHSICAL_ORDER:
			Toast.makeText(this, resultBean.getMsg(), Toast.LENGTH_SHORT).show();
			if(resultBean.isSuccess()){
				setResult(RESULT_OK);
				finish();
			}
			
			break;
		case CANCEL_PHSICAL:
			Toast.makeText(this, resultBean.getMsg(), Toast.LENGTH_SHORT).show();
			if(resultBean.isSuccess()){
				setResult(RESULT_OK);
				finish();
			}
			
			break;
		case DELAY_PHSICAL:
			Toast.makeText(this, resultBean.getMsg(), Toast.LENGTH_SHORT).show();
			if(resultBean.isSuccess()){
				setResult(RESULT_OK);
				finish();
			}
			break;
		// On success for code 4097, a PaymentModel of type 2 is built from this booking's order
		// number and price, and Payment.payNow starts payment; otherwise only the message is
		// shown.
		case 4097:
			if(resultBean.isSuccess()){
	        	PaymentModel paymentModel = new PaymentModel();
				paymentModel.setType(2);
				paymentModel.setBody("预约体检订单提交");
				paymentModel.setOut_trade_no(phsical.orderNo);
				paymentModel.setSubject("预约体检订单提交");
				paymentModel.setTotal_fee(phsical.price);
				Payment payment = new Payment(MyPhsicalDetailActivity.this, paymentModel);
				payment.payNow();
			}else{
				showToast(resultBean.getMsg());
			}
			
			
			break;
		default:
			break;
		}
	}


	/**
	 * Failures get no handling here, so a failed request leaves the screen unchanged.
	 */
	@Override
	protected void onFailure(int type) {

	}

	@Override
	protected void reLoad() {

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}
	
	private void cancelMyPhsicalOrder(){
		JSONObject jsonObject = new JSONObject();
		try {
			// The key here is spelled uuId, while the other two requests send uuid.
			jsonObject.put("uuId", phsical.uuid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postDialog("/mobile/v2/health_suite_cancel" , jsonObject, CANCEL_PHSICAL_ORDER, true);
	}
	
	private void cancelMyPhsical(String reason){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uuid", phsical.uuid);
			jsonObject.put("reason", reason);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postDialog("/mobile/cancelPhysical" , jsonObject, CANCEL_PHSICAL, true);
	}
	private void delayMyPhsical(String  reason,String delayDate){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uuid", phsical.uuid);
			jsonObject.put("reason", reason);
			jsonObject.put("delayDate", delayDate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postDialog("/mobile/delayPhysical" , jsonObject, DELAY_PHSICAL, true);
	}
	
	/**
	 * Opens a date picker for the delay date; the start values are filled only while still -1, so
	 * every opening begins at the booked medical date.
	 */
	private void setBirthDay(final TextView delay_date){
		try{

			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			Date d = df.parse(phsical.medicalTime);
			Calendar c = Calendar.getInstance();
			c.setTime(d);
    	
			if(year==-1)
				year=c.get(Calendar.YEAR);
			if(month==-1)
				month=c.get(Calendar.MONTH);
			if(date==-1)
				date=c.get(Calendar.DATE);
		} catch(Exception e1){

		}
		new DatePickerDialog(MyPhsicalDetailActivity.this,  
				new DatePickerDialog.OnDateSetListener()
				{
					
					@Override
					public void onDateSet(DatePicker view, int yearchosen,
							int monthOfYear, int dayOfMonth) {
						// Choosing a date clears any earlier validation error on the field before
						// the new text is set.
						delay_date.setError(null,null);
						// The picker's month is zero-based, so monthOfYear 2 is written as 3; day
						// and month are not zero-padded, and the lenient yyyy-MM-dd parse in the
						// delay dialog still reads the result.
						delay_date.setText(yearchosen+"-"+(monthOfYear+1)+"-"+dayOfMonth);
					}
				}

				

				
				, year, month ,date).show();
	}  
}
