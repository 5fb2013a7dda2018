/*
 * Binds each physical-exam order in the inherited list to a row of item_my_phsical, showing exam
 * name, hospital, date, exam type and either a status label or a pay button. Pay-button taps go to
 * the base adapter's holderClick callback with the row's item and position, so the owning screen
 * decides what paying does. getItem returns the list entry and getItemId uses the position as the
 * id.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.base.CommonBaseAdapter;
import com.obvetec.platform.model.Phsical;

public class MyPhsicalAdapter extends CommonBaseAdapter<Phsical> {

    public MyPhsicalAdapter(Context context) {
        super(context);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when no recycled view is supplied; otherwise the old row
            // is rebound, so every field below is set again on each call.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_phsical, null);
        }
        final TextView my_phsical_type = ViewHolder.get(convertView, R.id.my_phsical_type);
        final TextView my_phsical_order_status = ViewHolder.get(convertView, R.id.my_phsical_order_status);
        final TextView my_phsical_order_pay_button = ViewHolder.get(convertView, R.id.my_phsical_order_pay_button);
        final TextView my_phsical_order_hospital = ViewHolder.get(convertView, R.id.my_phsical_order_hospital);
        final TextView my_phsical_order_time = ViewHolder.get(convertView, R.id.my_phsical_order_time);
        final TextView my_phsical_order_pay_type = ViewHolder.get(convertView, R.id.my_phsical_order_pay_type);

        my_phsical_order_hospital.setText(mList.get(position).hospitalName);


        final TextView my_phsical_order_physical_type = ViewHolder.get(convertView, R.id.my_phsical_order_physical_type);
        my_phsical_type.setText(mList.get(position).medicalName);
        // delayTime wins when it is non-empty: with delayTime "" the row shows medicalTime, and
        // with any non-empty delayTime it shows delayTime instead.
        my_phsical_order_time.setText("体检日期：" + (!TextUtils.isEmpty(mList.get(position).delayTime) ? mList.get(position).delayTime : mList.get(position).medicalTime));
        // The listener is replaced on every bind and captures the final position, so a tap reports
        // the entry this row was last bound to.
        my_phsical_order_pay_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (holderClick != null) {
                    holderClick.onViewClick(v, mList.get(position), position);
                }
            }
        });
        // showPay true hides the status text and shows the pay button; otherwise the status string
        // is shown, and only buttonStatus 2 (blue) or 1 (orange) changes its color.
        if (mList.get(position).showPay) {
            my_phsical_order_status.setVisibility(View.GONE);
            my_phsical_order_pay_button.setVisibility(View.VISIBLE);
        } else {
            my_phsical_order_status.setVisibility(View.VISIBLE);
            my_phsical_order_pay_button.setVisibility(View.GONE);
            my_phsical_order_status.setText(mList.get(position).status);
            if (mList.get(position).buttonStatus == 2) {
                my_phsical_order_status.setTextColor(context.getResources().getColor(R.color.color_blue_text));
            } else if (mList.get(position).buttonStatus == 1) {
                my_phsical_order_status.setTextColor(context.getResources().getColor(R.color.color_orange_text));
            }
        }

        Log.d("reservationCount","reservationCount="+mList.get(position).reservationCount);

        my_phsical_order_hospital.setText("预约医院：" + mList.get(position).hospitalName);
        // A reservationCount above 1 marks a group exam (团体体检) and hides the payment line; a count
        // of 1 or 0 gives an individual exam (个人体检) with the payment method visible.
        my_phsical_order_physical_type.setText("体检类型：" + (mList.get(position).reservationCount > 1 ? "团体体检" : "个人体检"));
        my_phsical_order_pay_type.setVisibility(mList.get(position).reservationCount > 1 ? View.GONE : View.VISIBLE);
        my_phsical_order_pay_type.setText("支付方式：" + mList.get(position).payType);
        return convertView;
    }

}
