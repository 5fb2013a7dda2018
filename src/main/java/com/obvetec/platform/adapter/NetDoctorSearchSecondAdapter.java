/*
 * Fills one list row with up to three doctor cards from a List<DoctorDto> item, showing each
 * doctor's image, name and department. A slot with no doctor is hidden. Tapping a shown card opens
 * IllTreatDoctorIntroActivity with that doctor's uuid as the "doctorId" extra. Images load through
 * the inherited finalBitmap, and the activity is started through the inherited startActivity.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.activity.illtreat.IllTreatDoctorIntroActivity;
import com.obvetec.platform.base.CommonBaseAdapter;
import com.obvetec.platform.model.DoctorDto;

import java.util.List;

public class NetDoctorSearchSecondAdapter extends CommonBaseAdapter<List<DoctorDto>> {
	/**
	 * Kept both for inflating rows and for building the Intent inside the click listeners.
	 */
	private Context context;
	
	public NetDoctorSearchSecondAdapter(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, but every slot below is either rebound or hidden, so
		// nothing from the row's previous item stays visible.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_netdoctor_second_search, null);
		}
		
		final ImageView iv_doctor_img1 = ViewHolder.get(convertView, R.id.iv_doctor_img1);
		final ImageView iv_doctor_img2 = ViewHolder.get(convertView, R.id.iv_doctor_img2);
		final ImageView iv_doctor_img3 = ViewHolder.get(convertView, R.id.iv_doctor_img3);
		
		final TextView doctorName1 = ViewHolder.get(convertView, R.id.tv_doctor_name1);
		final TextView doctorName2 = ViewHolder.get(convertView, R.id.tv_doctor_name2);
		final TextView doctorName3 = ViewHolder.get(convertView, R.id.tv_doctor_name3);
		
		final TextView tv_doctor_dept1 = ViewHolder.get(convertView, R.id.tv_doctor_dept1);
		final TextView tv_doctor_dept2 = ViewHolder.get(convertView, R.id.tv_doctor_dept2);
		final TextView tv_doctor_dept3 = ViewHolder.get(convertView, R.id.tv_doctor_dept3);
		
		final LinearLayout ll_doctor1 = ViewHolder.get(convertView, R.id.ll_doctor1);
		final LinearLayout ll_doctor2 = ViewHolder.get(convertView, R.id.ll_doctor2);
		final LinearLayout ll_doctor3 = ViewHolder.get(convertView, R.id.ll_doctor3);
		
		// Each adapter item is a whole row of doctors, and only indices 0 to 2 are read, so a list
		// of five shows just the first three.
		List<DoctorDto> doctors = (List<DoctorDto>) getItem(position);
		// Slot visibility follows the list size: with two doctors, slots 1 and 2 are shown and
		// slot 3 is set GONE. This also hides a third card left over from a recycled row.
		if (doctors.size() >= 1) {
			final DoctorDto doctor1 = doctors.get(0);
			finalBitmap.display(iv_doctor_img1, doctor1.getImgUrl());
			doctorName1.setText(doctor1.getName());
			tv_doctor_dept1.setText(doctor1.getDepartment());
			// The uuid is copied into a final local so the anonymous listener keeps the value from
			// this binding.
			final int doctor1Uuid = doctor1.getUuid();
			ll_doctor1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, IllTreatDoctorIntroActivity.class);
					// The id is passed as a string, so uuid 42 is sent as "42".
					intent.putExtra("doctorId", "" + doctor1Uuid);
					startActivity(intent);
				}
			});
			
			ll_doctor1.setVisibility(View.VISIBLE);
		}else {
			ll_doctor1.setVisibility(View.GONE);
		}
		
		if (doctors.size() >= 2) {
			final DoctorDto doctor2 = doctors.get(1);
			finalBitmap.display(iv_doctor_img2, doctor2.getImgUrl());
			doctorName2.setText(doctor2.getName());
			tv_doctor_dept2.setText(doctor2.getDepartment());
			
			final int doctor2Uuid = doctor2.getUuid();
			ll_doctor2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, IllTreatDoctorIntroActivity.class);
					intent.putExtra("doctorId", "" + doctor2Uuid);
					startActivity(intent);
				}
			});
			
			ll_doctor2.setVisibility(View.VISIBLE);
		}else {
			ll_doctor2.setVisibility(View.GONE);
		}
		
		if (doctors.size() >= 3) {
			final DoctorDto doctor3 = doctors.get(2);
			finalBitmap.display(iv_doctor_img3, doctor3.getImgUrl());
			doctorName3.setText(doctor3.getName());
			tv_doctor_dept3.setText(doctor3.getDepartment());
			
			final int doctor3Uuid = doctor3.getUuid();
			ll_doctor3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, IllTreatDoctorIntroActivity.class);
					intent.putExtra("doctorId", "" + doctor3Uuid);
					startActivity(intent);
				}
			});
			
			ll_doctor3.setVisibility(View.VISIBLE);
		}else {
			ll_doctor3.setVisibility(View.GONE);
		}
		
		return convertView;
	}
}
