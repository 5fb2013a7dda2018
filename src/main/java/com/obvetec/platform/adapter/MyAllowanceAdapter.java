/*
 * Shows each hospital allowance application as one row: applicant, creation time, accident date,
 * place, hospital and accident status. Every value passes through a null guard, so a missing field
 * shows only its label.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.base.CommonBaseAdapter;
import com.obvetec.platform.model.AllowanceModel;

/**
 * 我的住院补贴申请记录
 */
public class MyAllowanceAdapter extends CommonBaseAdapter<AllowanceModel> {

    public MyAllowanceAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against parent with attachToRoot false keeps the row layout's own size
            // settings and leaves attaching the row to the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_allowance, parent, false);
        }
        AllowanceModel model = mList.get(position);
        TextView tvName = ViewHolder.get(convertView, R.id.tv_name);
        TextView tvCreateTime = ViewHolder.get(convertView, R.id.tv_create_time);
        TextView tvAccidentTime = ViewHolder.get(convertView, R.id.tv_accident_time);
        TextView tvAccidentAddress = ViewHolder.get(convertView, R.id.tv_accident_address);
        TextView tvHospital = ViewHolder.get(convertView, R.id.tv_hospital);
        TextView tvAccidentStatus = ViewHolder.get(convertView, R.id.tv_accident_status);

        // The labels are fixed prefixes. The creation time alone has no label, so when it is null
        // that text view is left empty.
        tvName.setText("申请人：" + getText(model.getName()));
        tvCreateTime.setText(getText(model.getCreateTimeStr()));
        tvAccidentTime.setText("事故日期：" + getText(model.getAccidentTimeStr()));
        tvAccidentAddress.setText("事故地点：" + getText(model.getAccidentAddress()));
        tvHospital.setText("就诊医院：" + getText(model.getVisHospital()));
        tvAccidentStatus.setText("事故情况：" + getText(model.getAccidentStatus()));
        return convertView;
    }

    /**
     * Maps null to an empty string so that concatenation shows just the label instead of the word
     * null. Empty strings pass through unchanged.
     */
    private String getText(String value) {
        return value == null ? "" : value;
    }
}
