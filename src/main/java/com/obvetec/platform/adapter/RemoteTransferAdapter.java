/*
 * Lists HospitalModel entries with an image, name, level and address. It shows the appointment,
 * remote consultation, referral and health-check buttons only for the services each hospital
 * offers. The appointment, remote and referral buttons each start HospitalIntrodutionActivity with
 * the hospital's uuid and name. The count, the item and the id are read straight from the base
 * class's mList, with the id being the position.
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
import com.obvetec.platform.activity.illtreat.HospitalIntrodutionActivity;
import com.obvetec.platform.base.CommonBaseAdapter;
import com.obvetec.platform.model.HospitalModel;

public class RemoteTransferAdapter extends CommonBaseAdapter<HospitalModel> {


    /**
     * The context, mList and finalBitmap used below all belong to CommonBaseAdapter, and this
     * class adds no fields of its own.
     */
    public RemoteTransferAdapter(Context context) {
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // The item is read first so that the click listeners below can capture it as a final
        // local.
        final HospitalModel hospital = mList.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ill_treat, null);
        }
        ImageView img_hostpital = ViewHolder.get(convertView, R.id.img_hostpital);
        TextView tv_doctor_name = ViewHolder.get(convertView, R.id.tv_doctor_name);
        TextView tv_doctor_title = ViewHolder.get(convertView, R.id.tv_doctor_title);
        TextView tv_doctor_dept = ViewHolder.get(convertView, R.id.tv_doctor_dept);
        TextView btn_illtreat_appoint = ViewHolder.get(convertView, R.id.btn_illtreat_appoint);
        TextView btn_illtreat_remote = ViewHolder.get(convertView, R.id.btn_illtreat_remote);
        TextView btn_illtreat_transfer = ViewHolder.get(convertView, R.id.btn_illtreat_transfer);
        TextView btn_illtreat_physical = ViewHolder.get(convertView, R.id.btn_illtreat_physical);



        // The listeners are set again on every bind, so a reused row opens the hospital it now
        // shows. Each listener reads the uuid and name only when it is tapped.
        btn_illtreat_appoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HospitalIntrodutionActivity.class);
                intent.putExtra("hospitalId", hospital.getUuid());
                intent.putExtra("hospitalName", hospital.getName());
                // The page extra differs by button: the appointment button sends 2, while the
                // remote and referral buttons both send 1 with otherwise identical extras.
                intent.putExtra("page", 2);
                startActivity(intent);
            }
        });
        btn_illtreat_remote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HospitalIntrodutionActivity.class);
                intent.putExtra("hospitalId", hospital.getUuid());
                intent.putExtra("hospitalName", hospital.getName());
                intent.putExtra("page", 1);
                startActivity(intent);


            }
        });
        btn_illtreat_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HospitalIntrodutionActivity.class);
                intent.putExtra("hospitalId", hospital.getUuid());
                intent.putExtra("hospitalName", hospital.getName());
                intent.putExtra("page", 1);
                startActivity(intent);

            }
        });

        //根据医院开通的服务来显示不同的功能按钮
        if (hospital != null) {
            // The image is loaded through the finalBitmap inherited from CommonBaseAdapter.
            finalBitmap.display(img_hostpital, hospital.getImgUrl());
            tv_doctor_name.setText(hospital.getName());
            tv_doctor_title.setText(hospital.getLevel());
            tv_doctor_dept.setText(hospital.getAddress());
            // Every button's visibility is set in both branches so that a reused row never keeps a
            // button from the hospital it showed before. GONE also frees the button's layout
            // space, so the remaining buttons close up.
            if (hospital.isCanAppoint()) {
                btn_illtreat_appoint.setVisibility(View.VISIBLE);
            } else {
                btn_illtreat_appoint.setVisibility(View.GONE);
            }
            if (hospital.isCanConsultation()) {
                btn_illtreat_remote.setVisibility(View.VISIBLE);
            } else {
                btn_illtreat_remote.setVisibility(View.GONE);
            }
            if (hospital.isCanReferral()) {
                btn_illtreat_transfer.setVisibility(View.VISIBLE);
            } else {
                btn_illtreat_transfer.setVisibility(View.GONE);
            }
            if (hospital.isCanHealthCheck()) {
                btn_illtreat_physical.setVisibility(View.VISIBLE);
            } else {
                btn_illtreat_physical.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

}
