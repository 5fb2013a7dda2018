/*
 * Lists standard departments by name. Tapping a row opens the doctor search result screen, preset
 * to that department through intent extras.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.activity.netdoctor.NetDoctorSearchResultctivity;
import com.obvetec.platform.base.CommonBaseAdapter;
import com.obvetec.platform.model.DepartmentDTO;

/**
 * 按科室搜索：标准科室列表，点击科室查看该科室的医生
 */
public class NetDoctorSearchFirstAdapter extends CommonBaseAdapter<DepartmentDTO> {

    public NetDoctorSearchFirstAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_netdoctor_search_first, null);
        }
        TextView tv_dept_name = ViewHolder.get(convertView, R.id.tv_dept_name);

        // Declared final so the click listener below captures the department for this position.
        // The listener is replaced on every bind, so a recycled row never opens a stale
        // department.
        final DepartmentDTO department = mList.get(position);
        tv_dept_name.setText(department.getName());
        // 结果页按该科室筛选，且科室不可再更改
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NetDoctorSearchResultctivity.class);
                // The result screen receives the department code and name under stdDeptCode and
                // stdDeptName, plus the unableDepate flag. These key strings have to match the
                // ones the result activity reads.
                intent.putExtra("stdDeptCode", department.getCode());
                intent.putExtra("stdDeptName", department.getName());
                intent.putExtra("unableDepate", true);
                // Goes through the base adapter's startActivity, which adds FLAG_ACTIVITY_NEW_TASK
                // when the adapter's context is not an Activity.
                startActivity(intent);
            }
        });
        return convertView;
    }
}
