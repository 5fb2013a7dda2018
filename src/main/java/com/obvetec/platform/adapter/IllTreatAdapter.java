/*
 * Shows hospitals as rows with an image, name, level and formatted doctor count, plus four service
 * buttons. Their visibility follows the hospital's appoint, consultation, referral and
 * health-check flags. The appoint, remote and transfer buttons open HospitalIntrodutionActivity
 * with the hospital id and name and a per-button "page" extra, and the appoint button also sends
 * "target". Count, item and id lookups go straight to mList.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.activity.illtreat.HospitalIntrodutionActivity;
import com.obvetec.platform.base.CommonBaseAdapter;
import com.obvetec.platform.model.HospitalModel;

public class IllTreatAdapter extends CommonBaseAdapter<HospitalModel> {

	public IllTreatAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		// An empty mList gives zero rows.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so ids follow list order rather than the hospital.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// hospital is final, so the click listeners below capture this row's record.
		final HospitalModel hospital = mList.get(position);
		if (null == convertView) {
			// Inflated without a parent only when no recycled row is available.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ill_treat, null);
		}
		ImageView imgHospital = (ImageView) ViewHolder
				.get(convertView, R.id.img_hostpital);
		TextView hospitalName = (TextView) ViewHolder.get(convertView, R.id.tv_doctor_name);
		TextView hospitalLevel = (TextView) ViewHolder.get(convertView, R.id.tv_doctor_title);
		TextView doctorNum = (TextView) ViewHolder.get(convertView, R.id.tv_doctor_dept);
		TextView appointButton = (TextView) ViewHolder.get(convertView, R.id.btn_illtreat_appoint);
		TextView remoteButton = (TextView) ViewHolder.get(convertView, R.id.btn_illtreat_remote);
		TextView transferButton = (TextView) ViewHolder.get(convertView, R.id.btn_illtreat_transfer);
		TextView physicalButton = (TextView) ViewHolder.get(convertView, R.id.btn_illtreat_physical);
		
		// Appointment opens page 2 and also passes target 1.
		appointButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, HospitalIntrodutionActivity.class);
				intent.putExtra("hospitalId", hospital.getUuid());
				intent.putExtra("hospitalName", hospital.getName());
				intent.putExtra("page", 2);
				intent.putExtra("target", 1);
				startActivity(intent);
			}
		});
		
		// Remote consultation opens page 1 without a target extra, the same as the transfer button
		// below.
		remoteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, HospitalIntrodutionActivity.class);
				intent.putExtra("hospitalId", hospital.getUuid());
				intent.putExtra("hospitalName", hospital.getName());
				intent.putExtra("page", 1);
				startActivity(intent);
			}
		});
		
		transferButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, HospitalIntrodutionActivity.class);
				intent.putExtra("hospitalId", hospital.getUuid());
				intent.putExtra("hospitalName", hospital.getName());
				intent.putExtra("page", 1);
				startActivity(intent);
			}
		});

		if (hospital != null) {
			finalBitmap.display(imgHospital, hospital.getImgUrl());
			hospitalName.setText(hospital.getName());
			hospitalLevel.setText(hospital.getLevel());
			// The string resource serves as a format pattern that takes the appoint doctor count
			// as its single argument.
			doctorNum.setText(String.format(
					context.getString(R.string.text_number_of_doctor),
					hospital.getAppointDoctorCount()));
			
			// Each of the four flags sets its button's visibility in both directions, so a
			// recycled row never keeps buttons from the previous hospital.
			if(hospital.isCanAppoint()){
				appointButton.setVisibility(View.VISIBLE);
			}else{
				appointButton.setVisibility(View.GONE);
			}
			
			if(hospital.isCanConsultation()){
				remoteButton.setVisibility(View.VISIBLE);
			}else{
				remoteButton.setVisibility(View.GONE);
			}
			
			if(hospital.isCanReferral()){
				transferButton.setVisibility(View.VISIBLE);
			}else{
				transferButton.setVisibility(View.GONE);
			}
			
			if(hospital.isCanHealthCheck()){
				physicalButton.setVisibility(View.VISIBLE);
			}else{
				physicalButton.setVisibility(View.GONE);
			}
			
		}
		return convertView;
	}
}
