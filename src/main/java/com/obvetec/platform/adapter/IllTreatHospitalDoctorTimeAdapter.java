/*
 * Lists a doctor's bookable time slots, one row per DoctorScheduleBookListModel, showing period,
 * time range, visit type, price in yuan and a booking button whose label, background and enabled
 * state follow bookStatus. Tapping the button of a logged-in user posts the slot's uuid to the
 * appoint_form endpoint through the application-wide FinalHttp client while an IphoneDialog is
 * shown. The reply then chooses one of three outcomes: success opens AppointRegSubmitActivity with
 * the returned form, code 203 opens ImproveMyInfoActivity with the reply's data, and any other
 * result shows the server message. Users who are not logged in are sent to LoginActivity instead.
 * setName should be called before any click, because mName is read only when a slot is tapped.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obvetec.platform.R;
import com.obvetec.platform.activity.LoginActivity;
import com.obvetec.platform.activity.illtreat.AppointRegSubmitActivity;
import com.obvetec.platform.activity.membercenter.ImproveMyInfoActivity;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.model.AppointFormModel;
import com.obvetec.platform.model.DoctorScheduleBookListModel;
import com.obvetec.platform.model.RemoteBean;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.IphoneDialog;
import com.obvetec.platform.utils.ResultUtil;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <b>类描述: </b>选择就诊时间适配器<br>
 *
 */
public class IllTreatHospitalDoctorTimeAdapter extends BaseAdapter{
	
	private Context context;
	private List<DoctorScheduleBookListModel> models;
	/**
	 * Read when a slot is tapped and passed on as the "name" extra; it stays null until setName is
	 * called.
	 */
	private String mName;
	private String mDate;
	/**
	 * Shared client taken from the application singleton, so every request from this adapter goes
	 * through that instance.
	 */
	private FinalHttp finalHttp;
	
	public IllTreatHospitalDoctorTimeAdapter(Context context, List<DoctorScheduleBookListModel> models){
		this.context=context;
		this.models=models;
		finalHttp=BlueOceanApplication.getInstance().finalHttp;
	}
	
	public void setName(String name){
		this.mName=name;
	}
	
	public void setDate(String date){
		this.mDate=date;
	}

	@Override
	public int getCount() {
		// models must not be null; changeData can swap in a new list later.
		return models.size();
	}

	@Override
	public Object getItem(int index) {
		return models.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The row position doubles as the id, so ids are not stable across calls to changeData.
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final DoctorScheduleBookListModel model=models.get(position);

		if (convertView == null) {
			// Inflated with a null parent only when no recycled row is offered; a recycled row
			// keeps its views and is rebound below.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_illtreat_doctor, null);
		}
		
		TextView period=ViewHolder.get(convertView, R.id.tv_period);
		TextView time=ViewHolder.get(convertView, R.id.tv_time);
		TextView opType=ViewHolder.get(convertView, R.id.tv_opType);
		TextView price=ViewHolder.get(convertView, R.id.tv_price);
		TextView state=ViewHolder.get(convertView, R.id.tv_state);

		// A null entry skips both binding and the click listener, so the row is returned as it was
		// inflated or recycled.
		if(model!=null){
			period.setText(model.period);
			// For example, startTime "08:00" and endTime "09:00" display as "08:00-09:00".
			time.setText(model.startTime+"-"+model.endTime);
			opType.setText(model.opType);
			price.setText(model.price+"元");
			// Status 1 means bookable, 0 means full and -1 means the clinic is suspended; a
			// disabled view does not deliver clicks, so only status 1 rows reach the listener
			// below.
			if(model.bookStatus==1){
				state.setEnabled(true);
				state.setText("预约");
				state.setBackgroundResource(R.drawable.corner_ill_btn);
			}else if(model.bookStatus==0){
				state.setEnabled(false);
				state.setText("已满");
				state.setBackgroundResource(R.drawable.corner_button_gray);
			}else if(model.bookStatus==-1){
				state.setEnabled(false);
				state.setText("停诊");
				state.setBackgroundResource(R.drawable.corner_button_gray);
			}
			
			// A new listener is set on every bind, replacing the one a recycled row held, so it
			// captures this position's model.
			state.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(BlueOceanApplication.getInstance().isLogin()){
						Intent intent = new Intent(context, AppointRegSubmitActivity.class);
						intent.putExtra("sid", model.uuid);
						intent.putExtra("name", mName);
						intent.putExtra("time", mDate+model.period);
						intent.putExtra("price", model.price);
						// Navigation happens only after the network reply arrives, inside
						// startToAppointRegSubmit.
						startToAppointRegSubmit(model);
					}else{
						context.startActivity(new Intent(context, LoginActivity.class));
					}
				}
			});
		}

		return convertView;
	}
	
	/**
	 * 
	 * <b>函数描述: </b>刷新数据<br>
	 *
	 * @param models
	 *
	 */
	public void changeData(List<DoctorScheduleBookListModel> models){
		// The adapter switches to the new list reference, and notifyDataSetChanged makes the list
		// redraw every row from it.
		this.models=models;
		notifyDataSetChanged();
	}
	
	/**
	 * 
	 * <b>函数描述: </b>转到预约挂号提交界面<br>
	 *
	 * @param model
	 *
	 */
	private void startToAppointRegSubmit(final DoctorScheduleBookListModel model){
		// The dialog is shown in onStart and cancelled in both onSuccess and onFailure, so it
		// covers the whole request.
		final IphoneDialog iphoneDialog=new IphoneDialog(context);
		String url=BlueOceanApplication.getInstance().host.concat("/mobile/v2/appoint_form");
		AjaxParams params=new AjaxParams();
		// The body is one form field, requestParams, holding JSON such as {"sId":"<slot
		// uuid>","hosId":0}.
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("sId", model.uuid);
			jsonObject.put("hosId", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("requestParams", jsonObject.toString());
		finalHttp.post(url, params, new AjaxCallBack<String>() {
			
            @Override
            public void onStart() {
                super.onStart();
                iphoneDialog.show();
            }

            @Override
            public void onSuccess(String t) throws JSONException {
                super.onSuccess(t);
                iphoneDialog.cancel();
                ResultBean resultBean = ResultUtil.getResult(t, false);
                Gson gson = new Gson();
                // On success the result payload is parsed into an AppointFormModel and handed on
                // with the slot's id, name and price.
                if (resultBean.isSuccess()) {
                	AppointFormModel appointFormModel = gson.fromJson(resultBean.getResult(), AppointFormModel.class);
                	Intent intent = new Intent(context, AppointRegSubmitActivity.class);
                	// Extras are wrapped in a Bundle stored under the key "bundle" rather than
                	// placed directly on the intent.
                	Bundle bundle = new Bundle();
                	bundle.putString("sid", model.uuid);
					bundle.putString("name", mName);
					bundle.putString("price", model.price);
					bundle.putSerializable("model", appointFormModel);
                	intent.putExtra("bundle", bundle);
                	context.startActivity(intent);
                }else if(resultBean.getCode() == 203){
                	try {
						// The raw response is parsed again to take its "data" object; any parse
						// error is caught and printed, and no screen is opened.
						RemoteBean remoteBean = gson.fromJson(new JSONObject(t.toString()).getJSONObject("data").toString(), RemoteBean.class);
						Intent intent = new Intent(context,ImproveMyInfoActivity.class);
                		Bundle bundle=new Bundle();
                		bundle.putSerializable("remoteBean", remoteBean);
                    	bundle.putString("sid", model.uuid);
    					bundle.putString("name", mName);
    					bundle.putString("price", model.price);
    					// Marks the profile screen as entered from an appointment flow.
    					bundle.putBoolean("isAppoint", true);
                    	intent.putExtra("bundle", bundle);
                		context.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					} 
                }else{
                	Toast.makeText(context, resultBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                // A failed request only closes the dialog; the user sees no message.
                iphoneDialog.cancel();
            }

        });
	}
	
}
