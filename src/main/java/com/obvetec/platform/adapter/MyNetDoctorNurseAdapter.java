/*
 * Binds private-doctor package orders (MyNurseModel) to rows, using the same view ids as the
 * net-doctor order rows. Each row shows the creation date, a price or free label, a fixed type
 * label, the package name, the validity range, the order number and the status. isCanPay() chooses
 * between the pay button and the status text. Pay clicks pass the captured model and position to
 * holderClick.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.base.CommonBaseAdapter;
import com.obvetec.platform.model.MyNurseModel;

public class MyNetDoctorNurseAdapter extends CommonBaseAdapter<MyNurseModel> {

    /**
     * A copy of the context given to the base constructor, used for inflating rows.
     */
    private Context context;

    public MyNetDoctorNurseAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_nurse, null);
        }

        TextView
                my_net_doctor_order_type,
                my_net_doctor_order_time,
                my_net_doctor_order_status,
                my_net_doctor_order_doctor,
                my_net_doctor_order_work_time,
                my_net_doctor_order_address,
                my_net_doctor_order_price,
                my_net_doctor_order_pay_button;

        my_net_doctor_order_type = ViewHolder.get(convertView, R.id.my_net_doctor_order_type);
        my_net_doctor_order_time = ViewHolder.get(convertView, R.id.my_net_doctor_order_time);
        my_net_doctor_order_status = ViewHolder.get(convertView, R.id.my_net_doctor_order_status);
        my_net_doctor_order_doctor = ViewHolder.get(convertView, R.id.my_net_doctor_order_doctor);
        my_net_doctor_order_work_time = ViewHolder.get(convertView, R.id.my_net_doctor_order_work_time);
        my_net_doctor_order_address = ViewHolder.get(convertView, R.id.my_net_doctor_order_address);
        my_net_doctor_order_price = ViewHolder.get(convertView, R.id.my_net_doctor_order_price);
        my_net_doctor_order_pay_button = ViewHolder.get(convertView, R.id.my_net_doctor_order_pay_button);

        // The item is fetched once through the inherited getItem and made final, so the click
        // listener below sends the same model this row shows.
        final MyNurseModel myNurseModel = (MyNurseModel) getItem(position);

        my_net_doctor_order_time.setText(myNurseModel.getCreateDate());
        // The price must be a numeric string, since Double.parseDouble throws on null or
        // non-numeric text. For example, "0" shows "价格：免费" and "300" shows "价格：300元", with the
        // original string kept rather than reformatted.
        my_net_doctor_order_price.setText("价格：" + (Double.parseDouble(myNurseModel.getPrice()) > 0 ? myNurseModel.getPrice() + "元" : "免费"));

        my_net_doctor_order_type.setText("私人医生");
        my_net_doctor_order_doctor.setText("套餐名称：" + myNurseModel.getOrderTyp());

        // The validity line joins the begin and end values with "至" between them.
        my_net_doctor_order_work_time.setText("服务有效期：" + myNurseModel.getBegin() + "至" + myNurseModel.getEnd());
        my_net_doctor_order_address.setText("订单编号：" + myNurseModel.getOrderNo());
        // The status text is set on every bind, whether or not the status view ends up visible.
        my_net_doctor_order_status.setText (myNurseModel.getStatus());

        // When isCanPay() is true only the pay button shows. Otherwise only the status text shows.
        if (myNurseModel.isCanPay()) {
            my_net_doctor_order_status.setVisibility(View.GONE);
            my_net_doctor_order_pay_button.setVisibility(View.VISIBLE);
        } else {
            my_net_doctor_order_status.setVisibility(View.VISIBLE);
            my_net_doctor_order_pay_button.setVisibility(View.GONE);
        }
        my_net_doctor_order_pay_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (holderClick != null) {
                    holderClick.onViewClick(v, myNurseModel, position);
                }
            }
        });
        return convertView;
    }

}
