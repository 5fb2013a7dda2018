/*
 * Binds outpatient appointment orders to rows showing the doctor, appointment date, visit date,
 * hospital and payment method, plus either a status or a pay button. Rows are inflated only when
 * no recycled view comes in, and their views are found through ViewHolder.get. A getIsPay() value
 * of "1" shows the pay button, whose clicks go to holderClick with the appointment and its
 * position. Any other value shows a status text coloured by getButtonStatus().
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.base.CommonBaseAdapter;
import com.obvetec.platform.model.OutpatientAppointment;

public class MyOutpatientAppointmentAdapter extends CommonBaseAdapter<OutpatientAppointment>{


	public MyOutpatientAppointmentAdapter(Context context) {
		super(context);
	}

	@Override
	public Object getItem(int position) {
		return 0;
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_outpatient_appointment, null);
		}
		TextView 
			my_outpatient_appointment_doctor,
			my_outpatient_appointment_order_time,
			my_outpatient_appointment_order_status,
			my_outpatient_appointment_order_pay_button,
			my_outpatient_appointment_visit_time,
			my_outpatient_appointment_order_hospital,
			my_outpatient_appointment_order_pay_type;
		
		my_outpatient_appointment_doctor = ViewHolder.get(convertView, R.id.my_outpatient_appointment_doctor);
		my_outpatient_appointment_order_time = ViewHolder.get(convertView, R.id.my_outpatient_appointment_order_time);
		my_outpatient_appointment_order_status = ViewHolder.get(convertView, R.id.my_outpatient_appointment_order_status);
		my_outpatient_appointment_order_pay_button = ViewHolder.get(convertView, R.id.my_outpatient_appointment_order_pay_button);
		my_outpatient_appointment_visit_time = ViewHolder.get(convertView, R.id.my_outpatient_appointment_visit_time);
		my_outpatient_appointment_order_hospital = ViewHolder.get(convertView, R.id.my_outpatient_appointment_order_hospital);
		my_outpatient_appointment_order_pay_type = ViewHolder.get(convertView, R.id.my_outpatient_appointment_order_pay_type);
		
		// The doctor name is followed by a fixed suffix. String concatenation turns a null name
		// into the text "null".
		my_outpatient_appointment_doctor.setText(mList.get(position).getDoctor()+"医生");
		// Only values longer than 10 characters are cut to their first 10, which keeps a
		// date-time's date part. Shorter values are shown as they are, and null shows empty.
		if (mList.get(position).getAppointmentDate()!=null
				&&mList.get(position).getAppointmentDate().length()>10) {
			// For example, a 19-character value of a date, a space and a time keeps only its first
			// 10 characters.
			my_outpatient_appointment_order_time.setText(mList.get(position).getAppointmentDate().substring(0, 10));
		} else {
			my_outpatient_appointment_order_time.setText(mList.get(position).getAppointmentDate());
		}
		// The listener is rebound on every bind so a recycled button reports this row's
		// appointment. Nothing is sent while holderClick is null.
		my_outpatient_appointment_order_pay_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (holderClick != null) {
					holderClick.onViewClick(v, mList.get(position), position);
				}
			}
		});
		
		// The comparison starts from the literal, so null or any value other than "1" takes the
		// status branch.
		if ("1".equals(mList.get(position).getIsPay())) {
			my_outpatient_appointment_order_status.setVisibility(View.GONE);
			my_outpatient_appointment_order_pay_button.setVisibility(View.VISIBLE);
		} else {
			my_outpatient_appointment_order_status.setVisibility(View.VISIBLE);
			my_outpatient_appointment_order_pay_button.setVisibility(View.GONE);
			// The status text comes from getState() and is set only when the status view is the
			// one shown.
			my_outpatient_appointment_order_status.setText(mList.get(position).getState());
			// Button status 2 gives blue text and 1 gives orange. Other codes leave the colour as
			// it is.
			if (mList.get(position).getButtonStatus()==2) {
				my_outpatient_appointment_order_status.setTextColor(context.getResources().getColor(R.color.color_blue_text));
			} else if (mList.get(position).getButtonStatus()==1) {
				my_outpatient_appointment_order_status.setTextColor(context.getResources().getColor(R.color.color_orange_text));
			}
		}
		// These three lines are set on every bind, each after a fixed label. A null value shows as
		// "null" through concatenation.
		my_outpatient_appointment_visit_time.setText("就诊日期："+mList.get(position).getDiagnoseDate());
		my_outpatient_appointment_order_hospital.setText("就诊医院："+mList.get(position).getHospital());
		my_outpatient_appointment_order_pay_type.setText("支付方式："+mList.get(position).getPaymentOfBooking());
		return convertView;
	}

}
