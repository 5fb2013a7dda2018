/*
 * Builds the expert rows on the remote-consultation home list from DoctorDto entries. A private
 * ViewHolder stored in the row tag means child views are looked up only when a row is first
 * inflated. Each bind fills in name, title, department, hospital, service range and photo, then
 * shows the consultation and phone buttons according to the doctor's flags. Both buttons need
 * mustLogin to pass before they open their submit screens, while a tap anywhere else on the row
 * opens the doctor intro screen without that check.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.content.Intent;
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

import net.tsz.afinal.FinalBitmap;

/**
 * 远程咨询--首页专家Adapter
 */
public class NetDoctorIndexAdapter extends CommonBaseAdapter<DoctorDto> {

    /**
     * Holds the same Context passed to the superclass; the listeners below use it and the
     * inherited context interchangeably.
     */
    private Context mContext;

    public NetDoctorIndexAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        final DoctorDto doctor;
        // A fresh row has its views found once and cached in the tag; a recycled row reuses the
        // holder from getTag, which relies on every row having come through this branch.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_net_doctor_index, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_doctor_level = (TextView) convertView.findViewById(R.id.tv_doctor_level);
            viewHolder.tv_doctor_type = (TextView) convertView.findViewById(R.id.tv_doctor_type);
            viewHolder.tv_hospital = (TextView) convertView.findViewById(R.id.tv_hospital);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.tv_apply_consultation = (TextView) convertView.findViewById(R.id.tv_apply_consultation);
            viewHolder.tv_apply_call = (TextView) convertView.findViewById(R.id.tv_apply_call);
            viewHolder.ariv_photo = (ImageView) convertView.findViewById(R.id.ariv_photo);
            viewHolder.v_borderline = convertView.findViewById(R.id.v_borderline);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        doctor = (DoctorDto)getItem(position);
        viewHolder.tv_name.setText(doctor.getName());
        viewHolder.tv_doctor_level.setText(doctor.getTitle());
        viewHolder.tv_doctor_type.setText(doctor.getDepartment());
        viewHolder.tv_hospital.setText(doctor.getHospital());
        String crStr = "";
        // Null is mapped to an empty string because concatenation would otherwise show the literal
        // text null after the 服务范围 (service range) label.
        if (doctor.getConsultingRange() == null) {
            crStr = "";
        } else {
            crStr = doctor.getConsultingRange();
        }
        viewHolder.tv_content.setText("服务范围：" + crStr);
        // A FinalBitmap instance is obtained on every bind and loads the doctor's image into the
        // photo view.
        FinalBitmap finalBitmap = FinalBitmap.create(context);
        finalBitmap.displayPhoto(viewHolder.ariv_photo, doctor.getImgUrl(), PhotoType.DOCTOR);
        
        // Visibility is set in both branches, so a recycled row takes this doctor's button state
        // and not the previous one's.
        if (!doctor.getCanConsultation()) {
            viewHolder.tv_apply_consultation.setVisibility(View.GONE);
        } else {
            viewHolder.tv_apply_consultation.setVisibility(View.VISIBLE);
        }
        viewHolder.tv_apply_consultation.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The consultation screen opens only when mustLogin returns true, and it receives
                // the doctor uuid under the key dotId.
                if (BlueOceanApplication.getInstance().mustLogin(context)) {
                    Intent intent = new Intent(context, RemoteConsultSubmitActivity.class);
                    intent.putExtra("dotId", doctor.getUuid());
                    startActivity(intent);
                }
            }
        });
        
        if (!doctor.getCanTel()) {
            viewHolder.tv_apply_call.setVisibility(View.GONE);
        } else {
            viewHolder.tv_apply_call.setVisibility(View.VISIBLE);
        }
        viewHolder.tv_apply_call.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (BlueOceanApplication.getInstance().mustLogin(context)) {
                    // The phone-consult screen takes the uuid as id plus serviceType 1; the
                    // search-result adapter sends 2 to the same screen for the nurse service.
                    Intent intent = new Intent(mContext, NetDoctorTelephoneSubmitActivity.class);
                    intent.putExtra("id", doctor.getUuid());
                    intent.putExtra("serviceType", 1);
                    startActivity(intent);
                }
            }
        });
        
        convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, IllTreatDoctorIntroActivity.class);
                // Prefixing an empty string turns the uuid into a String extra, whatever its type.
                intent.putExtra("doctorId", "" + doctor.getUuid());
                startActivity(intent);
            }
        });
        
        return convertView;
    }
    
    /**
     * Private holder for this adapter's rows; inside this class the name ViewHolder refers to it
     * rather than to the ViewHolder.get helper that the other adapters call.
     */
    private class ViewHolder {
        
        public TextView tv_name;
        public TextView tv_doctor_level;
        public TextView tv_doctor_type;
        public TextView tv_hospital;
        public TextView tv_content;
        public TextView tv_apply_consultation;
        public TextView tv_apply_call;
        public ImageView ariv_photo;
        public View v_borderline;
    }
}
