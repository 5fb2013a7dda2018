/*
 * Lists health-check packages with the name, content, price and a sex/target-group line. Tapping a
 * package opens the hospital category screen for it. A private holder kept through setTag means
 * each inflated row looks up its child views only once.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.activity.healthmanager.PhysicalHospitalCategoryHomeActivity;
import com.obvetec.platform.base.CommonBaseAdapter;
import com.obvetec.platform.model.SuiteModel;

public class CheckHealthListAdapter extends CommonBaseAdapter<SuiteModel> {
    public CheckHealthListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_check_health_list, null);
            viewHolder.tv_checkhealthname = (TextView) convertView.findViewById(R.id.tv_checkhealthname);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.tv_sex = (TextView) convertView.findViewById(R.id.tv_sex);
            viewHolder.tv_vipprice = (TextView) convertView.findViewById(R.id.tv_vipprice);
            viewHolder.v_borderline = convertView.findViewById(R.id.v_borderline);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final SuiteModel checkHealthyBean = (SuiteModel) getItem(position);
        viewHolder.tv_checkhealthname.setText(checkHealthyBean.name);
        viewHolder.tv_content.setText(checkHealthyBean.content);
        // The price value goes in front of the unit with no formatting.
        viewHolder.tv_price.setText(checkHealthyBean.price + "元");
        // The sex and the target group are combined, so sex "M" and suitable "X" give "性别:M(X)".
        viewHolder.tv_sex.setText("性别:" + checkHealthyBean.sex + "(" + (checkHealthyBean.suitable) + ")");
        // The divider is hidden only on the first row. It is shown again on other rows because
        // rows are reused.
        if (position == 0) {
            viewHolder.v_borderline.setVisibility(View.GONE);
        } else {
            viewHolder.v_borderline.setVisibility(View.VISIBLE);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,PhysicalHospitalCategoryHomeActivity.class);
                // The target screen gets the package uuid and a title made of the hospital and the
                // package name joined by one space, so "H" and "P" give "H P".
                intent.putExtra("uuid", checkHealthyBean.uuid);
                intent.putExtra("suiteTitle",checkHealthyBean.hospital+" "+checkHealthyBean.name);
                startActivity(intent);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        public TextView tv_checkhealthname, tv_content, tv_price, tv_vipprice, tv_sex;
        public View v_borderline;
    }
}
