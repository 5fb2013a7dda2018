/*
 * Binds HospitalDeptParams entries to rows that show the department name, a marker for special
 * departments, the number of doctors open for booking, and an optional description. The count,
 * item and id methods are overridden so that getItem returns null for positions outside the list
 * instead of throwing. getView sets every view in both branches, so reused rows show the current
 * department's state.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.base.CommonBaseAdapter;
import com.obvetec.platform.model.HospitalDeptParams;

/**
 * 医院下的科室列表：科室名称、可预约医生数、科室简介，特色科室带标记
 */
public class IllTreatHospitalOfficeAdapter extends CommonBaseAdapter<HospitalDeptParams> {

    public IllTreatHospitalOfficeAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        // The count is exactly the list size, with no extra header or footer rows.
        return mList.size();
    }

    /**
     * 超出范围（如列表头、加载更多的位置）时返回null
     */
    @Override
    public Object getItem(int position) {
        // For example, with three departments, positions 0 to 2 return an item, while -1 or 3
        // return null.
        if (position < 0 || position >= mList.size()) {
            return null;
        }
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Unlike getItem, this reads mList without a bounds check, so it is reached only for
        // positions below getCount.
        HospitalDeptParams dept = mList.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ill_treat_hospital_office, null);
        }
        TextView deptName = ViewHolder.get(convertView, R.id.tv_office_name);
        TextView special = ViewHolder.get(convertView, R.id.tv_office_special);
        TextView doctorCount = ViewHolder.get(convertView, R.id.tv_office_doctor_count);
        TextView deptDesc = ViewHolder.get(convertView, R.id.tv_office_desc);

        // A null entry in the list leaves the row's views unbound instead of throwing.
        if (dept != null) {
            deptName.setText(dept.name);
            // The marker is set to VISIBLE or GONE on every bind, because rows are reused between
            // departments.
            if (dept.special) {
                special.setVisibility(View.VISIBLE);
            } else {
                special.setVisibility(View.GONE);
            }
            // appointDoctorCount is text; null or empty shows as "0". For example, "" gives
            // "0位医生可预约" and "7" gives "7位医生可预约".
            doctorCount.setText((TextUtils.isEmpty(dept.appointDoctorCount) ? "0" : dept.appointDoctorCount) + "位医生可预约");
            // The description is hidden when empty and shown again when present, so a recycled row
            // does not keep the previous state.
            if (TextUtils.isEmpty(dept.desc)) {
                deptDesc.setVisibility(View.GONE);
            } else {
                deptDesc.setVisibility(View.VISIBLE);
                deptDesc.setText(dept.desc);
            }
        }
        return convertView;
    }
}
