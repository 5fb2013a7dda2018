/*
 * Renders DoctorResp items held by CommonBaseAdapter as rows with a doctor photo, name,
 * department, title, hospital and a "服务范围：" line built from the consulting range. Row views are
 * reused through convertView. The photo is loaded with the finalBitmap inherited from the base
 * class, using the DOCTOR photo type.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.base.CommonBaseAdapter;
import com.obvetec.platform.model.DoctorResp;
import com.obvetec.platform.model.sysenum.PhotoType;

public class PersonNurseDoctorRespAdapter extends CommonBaseAdapter<DoctorResp> {

    private Context context;

    public PersonNurseDoctorRespAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_person_nurse_doctors, null);
        }
        ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_photo);
        TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
        TextView tv_department = ViewHolder.get(convertView, R.id.tv_department);
        TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
        TextView tv_hospital = ViewHolder.get(convertView, R.id.tv_hospital);
        TextView tv_service_intro = ViewHolder.get(convertView, R.id.tv_service_intro);

        // getItem comes from CommonBaseAdapter and is cast here to DoctorResp.
        DoctorResp model = (DoctorResp) getItem(position);
        finalBitmap.displayPhoto(iv_photo, model.getImgUrl(), PhotoType.DOCTOR);
        tv_name.setText(model.getName());
        tv_department.setText(model.getDepartment());
        tv_title.setText(model.getTitle());
        tv_hospital.setText(model.getHospital());
        // The label and the consulting range are joined by string concatenation, so a range of "X"
        // is shown as "服务范围：X".
        tv_service_intro.setText("服务范围：" + model.getConsultingRange());
        return convertView;
    }

}
