/*
 * Fills search-result rows for remote doctors from DoctorDto entries and wires three service
 * buttons plus a row tap. The remote-consultation, phone and nurse buttons are each shown only
 * when the matching can flag is true, and each asks mustLogin before it starts its screen. Phone
 * and nurse both open NetDoctorTelephoneSubmitActivity and differ only in the serviceType extra, 1
 * or 2. The row itself opens IllTreatDoctorIntroActivity with the uuid as a string.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.activity.illtreat.IllTreatDoctorIntroActivity;
import com.obvetec.platform.activity.illtreat.RemoteConsultSubmitActivity;
import com.obvetec.platform.activity.netdoctor.NetDoctorTelephoneSubmitActivity;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.base.CommonBaseAdapter;
import com.obvetec.platform.model.DoctorDto;
import com.obvetec.platform.model.sysenum.PhotoType;

/**
 * 远程诊疗搜索结果列表
 */
public class NetDoctorSearchResultAdapter extends CommonBaseAdapter<DoctorDto> {

	/**
	 * Holds the same Context given to the superclass; it is used for inflation, login checks and
	 * intents.
	 */
	private Context context;
	
	public NetDoctorSearchResultAdapter(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing row is inflated; recycled rows are rebound in full below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_netdoctor_search_result, null);
		}
		
		ImageView iv_doctor_img = ViewHolder.get(convertView, R.id.iv_doctor_img);
		TextView tv_doctor_name = ViewHolder.get(convertView, R.id.tv_doctor_name);
		TextView tv_doctor_title = ViewHolder.get(convertView, R.id.tv_doctor_title);
		TextView tv_doctor_dept = ViewHolder.get(convertView, R.id.tv_doctor_dept);
		TextView tv_doctor_hospital = ViewHolder.get(convertView, R.id.tv_doctor_hospital);
		TextView tv_doctor_consult = ViewHolder.get(convertView, R.id.tv_doctor_consult);
		TextView btn_illtreat_remote = ViewHolder.get(convertView, R.id.btn_illtreat_remote);
		TextView btn_illtreat_phone = ViewHolder.get(convertView, R.id.btn_illtreat_phone);
		TextView btn_illtreat_nurse = ViewHolder.get(convertView, R.id.btn_illtreat_nurse);
		
		// Declared final so that the click listeners created during this bind capture this row's
		// doctor.
		final DoctorDto doctorDto = (DoctorDto)getItem(position);
		
		// Uses the inherited finalBitmap field instead of creating a loader on each bind.
		finalBitmap.displayPhoto(iv_doctor_img, doctorDto.getImgUrl(), PhotoType.DOCTOR);
		tv_doctor_name.setText(doctorDto.getName());
		tv_doctor_title.setText(doctorDto.getTitle());
		tv_doctor_dept.setText(doctorDto.getDepartment());
		tv_doctor_hospital.setText(doctorDto.getHospital());
		tv_doctor_consult.setText(doctorDto.getExpert());
		
		// Visibility is set both ways for every flag, so with canConsultation true, canTel false
		// and canNurse true, a recycled row shows exactly the remote and nurse buttons.
		if (!doctorDto.getCanConsultation()) {
			btn_illtreat_remote.setVisibility(View.GONE);
		} else {
			btn_illtreat_remote.setVisibility(View.VISIBLE);
		}
		if (!doctorDto.getCanTel()) {
			btn_illtreat_phone.setVisibility(View.GONE);
		} else {
			btn_illtreat_phone.setVisibility(View.VISIBLE);
		}
		if (!doctorDto.getCanNurse()) {
			btn_illtreat_nurse.setVisibility(View.GONE);
		} else {
			btn_illtreat_nurse.setVisibility(View.VISIBLE);
		}
		
		// Listeners are reassigned on every bind, so a recycled row never keeps the click target
		// of the doctor it showed before.
		btn_illtreat_remote.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                if (BlueOceanApplication.getInstance().mustLogin(context)) {
                    Intent intent = new Intent(context, RemoteConsultSubmitActivity.class);
                    intent.putExtra("dotId", doctorDto.getUuid());
                    startActivity(intent);
                }
            }
        });
		
		btn_illtreat_phone.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                if (BlueOceanApplication.getInstance().mustLogin(context)) {
                    Intent intent = new Intent(context, NetDoctorTelephoneSubmitActivity.class);
                    intent.putExtra("id", doctorDto.getUuid());
                    intent.putExtra("serviceType", 1);
                    startActivity(intent);
                }
            }
        });
		
		btn_illtreat_nurse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BlueOceanApplication.getInstance().mustLogin(context)) {
                    Intent intent = new Intent(context, NetDoctorTelephoneSubmitActivity.class);
                    intent.putExtra("id", doctorDto.getUuid());
                    // serviceType 2 selects the nurse service on the shared telephone submit
                    // screen, while the phone button above sends 1.
                    intent.putExtra("serviceType", 2);
                    startActivity(intent);
                }
            }
        });
		
		// The row tap skips the login check and passes the uuid under doctorId.
		convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, IllTreatDoctorIntroActivity.class);
                intent.putExtra("doctorId", "" + doctorDto.getUuid()); 
                startActivity(intent);
            }
        });
		return convertView;
	}

}
