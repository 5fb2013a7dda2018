/*
 * Binds member-upgrade orders to list rows. Each row shows the package name, creation date, order
 * number and yearly price, plus either a status text or a pay button. A row is inflated only when
 * no recycled view comes in, and its views are found through ViewHolder.get. Pay-button clicks are
 * passed to the inherited holderClick with the order and its position.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.base.CommonBaseAdapter;
import com.obvetec.platform.model.MyMemberUpgradeOrder;
import com.obvetec.platform.utils.CommonUtil;

public class MyMemberUpgradeAdapter extends CommonBaseAdapter<MyMemberUpgradeOrder> {

    public MyMemberUpgradeAdapter(Context context) {
        super(context);
    }

    @Override
    public MyMemberUpgradeOrder getItem(int position) {
        // The return type is narrowed to the model type, so callers need no cast. A position out
        // of range throws as List.get does.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_member_upgrade, null);
        }

        TextView
                suite_name,
                time,
                order_status,
                order_pay_button,
                order_num,
                price;

        suite_name = ViewHolder.get(convertView, R.id.tv_suiteName);
        time = ViewHolder.get(convertView, R.id.tv_time);
        order_status = ViewHolder.get(convertView, R.id.order_status);
        order_pay_button = ViewHolder.get(convertView, R.id.order_pay_button);
        order_num = ViewHolder.get(convertView, R.id.order_num);
        price = ViewHolder.get(convertView, R.id.tv_price);

        // Both views get orderStatusStr, so the pay button and the status show the same text and
        // differ only in which one is visible.
        order_status.setText(mList.get(position).orderStatusStr);
        order_pay_button.setText(mList.get(position).orderStatusStr);
        suite_name.setText(mList.get(position).packName);
        time.setText(mList.get(position).createDate);
        // An order awaiting payment (orderStatus 1) shows the pay button carrying the status text;
        // any other status shows the read-only status.
        if (mList.get(position).orderStatus != 1) {
            order_status.setVisibility(View.VISIBLE);
            order_pay_button.setVisibility(View.GONE);
        } else {
            order_status.setVisibility(View.GONE);
            order_pay_button.setVisibility(View.VISIBLE);
        }
        // The listener is rebound on every bind so a recycled button reports the current order. It
        // does nothing while holderClick is null.
        order_pay_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (holderClick != null) {
                    holderClick.onViewClick(v, mList.get(position), position);
                }
            }
        });
        // The order number follows a fixed label with no formatting.
        order_num.setText("订单编号：" + mList.get(position).orderNo);
        // The amount is formatted by CommonUtil.doubleTranstoStr and given a per-year suffix.
        price.setText(CommonUtil.doubleTranstoStr(mList.get(position).amount)+ "元/年");
        return convertView;
    }

}
