/*
 * Shows DeptDoctorParam entries as doctor rows with an avatar loaded by FinalBitmap, the name,
 * title and expertise text, and an appointment button that appears only when the entry allows
 * booking. A row view passed in by the list is reused, and a new one is inflated only when none is
 * given.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.model.DeptDoctorParam;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class OfficesIntroductionAdapter extends BaseAdapter {
    private List<DeptDoctorParam> deptDoctorParams;
    private Context context;
    private FinalBitmap finalBitmap;
    public OfficesIntroductionAdapter(Context context,List<DeptDoctorParam> deptDoctorParams) {
        this.context=context;
        this.deptDoctorParams=deptDoctorParams;
        // One FinalBitmap is created with the adapter and reused for every row's avatar load.
        finalBitmap=FinalBitmap.create(context);
    }

    @Override
    public int getCount() {
        return deptDoctorParams.size();
    }

    @Override
    public Object getItem(int position) {
        return deptDoctorParams.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        DeptDoctorParam deptDoctorParam=deptDoctorParams.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ill_treat_offices_introduction, null);
        }
        ImageView doctorAvatar = ViewHolder.get(convertView, R.id.img_doctor_avatar);
        TextView doctorName=ViewHolder.get(convertView,R.id.tv_doctor_name);
        TextView doctorTitle=ViewHolder.get(convertView,R.id.tv_doctor_title);
        TextView doctorSpecial=ViewHolder.get(convertView,R.id.tv_doctor_expert);
        TextView btn_illtreat_appoint=ViewHolder.get(convertView,R.id.btn_illtreat_appoint);

        if(deptDoctorParam!=null){
            // The entry's public fields are read directly, with no getters involved.
            finalBitmap.display(doctorAvatar,deptDoctorParam.imgUrl);
            doctorName.setText(deptDoctorParam.name);
            doctorTitle.setText(deptDoctorParam.title);
            doctorSpecial.setText(deptDoctorParam.expert);
            // Visibility is set in both branches because a reused row may still carry the previous
            // entry's button state. GONE also removes the button's space from the row layout.
            if(deptDoctorParam.canAppoint){
                btn_illtreat_appoint.setVisibility(View.VISIBLE);
            }else{
                btn_illtreat_appoint.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
}
