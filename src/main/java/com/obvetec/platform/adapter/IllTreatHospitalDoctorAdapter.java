/*
 * Shows a hospital's appointable doctors as rows with an avatar, name, title, department and
 * expertise, plus an appoint button shown only when the doctor can be booked. Records come from
 * mList, fields are read directly from the model's public members, and the row position serves as
 * the item id.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.base.CommonBaseAdapter;
import com.obvetec.platform.model.AppointDoctorModel;
import com.obvetec.platform.widgets.BImageView;

public class IllTreatHospitalDoctorAdapter extends CommonBaseAdapter<AppointDoctorModel> {

	public IllTreatHospitalDoctorAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The record is taken from mList before any inflation, so the position must be within the
		// list's bounds.
		AppointDoctorModel appointDoctorModel = mList.get(position);
		if (null == convertView) {
			// A new row is inflated without a parent only when no recycled view is passed in.
			convertView = LayoutInflater.from(
					context).inflate(R.layout.item_ill_treat_hospital_doctor, null);
		}

		BImageView doctorAvatar = (BImageView) ViewHolder
				.get(convertView, R.id.img_doctor_avatar);
		TextView doctorName = (TextView) ViewHolder.get(convertView, R.id.tv_doctor_name);
		TextView doctorTitle = (TextView) ViewHolder.get(convertView, R.id.tv_doctor_title);
		TextView doctorExpert = (TextView) ViewHolder.get(convertView, R.id.tv_doctor_expert);
		TextView appointBtn = (TextView) ViewHolder.get(convertView, R.id.btn_illtreat_appoint);
		TextView doctorDept = (TextView) ViewHolder.get(convertView, R.id.tv_doctor_dept);
		
		
		// The avatar URL is handed to BImageView together with the default_doctor_pic drawable
		// resource.
		doctorAvatar.setURL(appointDoctorModel.imgUrl, R.drawable.default_doctor_pic);
		doctorName.setText(appointDoctorModel.name);
		doctorTitle.setText(appointDoctorModel.title);
		doctorDept.setText(appointDoctorModel.department);
		doctorExpert.setText(appointDoctorModel.expert);
		
		// Visibility is set both ways on every bind, so a recycled row does not keep the previous
		// doctor's button state.
		if(appointDoctorModel.canAppoint){
			appointBtn.setVisibility(View.VISIBLE);
		}else{
			appointBtn.setVisibility(View.GONE);
		}
		return convertView;
	}
}
