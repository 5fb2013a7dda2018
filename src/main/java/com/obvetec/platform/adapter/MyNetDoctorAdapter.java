/*
 * Binds net-doctor orders to rows, choosing labels and fields by the order type string. Every row
 * shows the submit time and either a price or a free label. Orders of type "remote", "tel" and
 * "pc" also get their own type, doctor, time and address lines. isShowPay() picks between a pay
 * button and a coloured status text. Pay clicks go to the inherited holderClick with the order and
 * its position.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.base.CommonBaseAdapter;
import com.obvetec.platform.model.NetDoctor;
import com.obvetec.platform.utils.CommonUtil;

public class MyNetDoctorAdapter extends CommonBaseAdapter<NetDoctor> {

	public MyNetDoctorAdapter(Context context) {
		super(context);
	}

	@Override
	public Object getItem(int position) {
		return 0;
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_net_doctor, null);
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
		
		my_net_doctor_order_time.setText(mList.get(position).getSubmitTime());
		// A positive price is formatted by CommonUtil.doubleTranstoStr and followed by the
		// per-visit suffix, so 50 gives the formatted 50 plus "元/次". A price of 0 or below shows
		// "免费" instead.
		my_net_doctor_order_price.setText(mList.get(position).getPrice()>0?CommonUtil.doubleTranstoStr(mList.get(position).getPrice())+"元/次":"免费");
		// The comparisons start from the literal, so a null order type matches no branch instead
		// of throwing.
		if ("remote".equals(mList.get(position).getOrderType())) {
			my_net_doctor_order_type.setText("远程会诊");
			
			// A null or empty doctor name falls back to the department, under a different label.
			if (mList.get(position).getDoctor() == null || "".equals(mList.get(position).getDoctor()))

			{
				my_net_doctor_order_doctor.setText("会诊科室：" + mList.get(position).getDepartment());
			} else {
				my_net_doctor_order_doctor.setText("会诊医生：" + mList.get(position).getDoctor());
			}

			my_net_doctor_order_work_time.setText("会诊时间：" + mList.get(position).getBookTime());
			my_net_doctor_order_address.setText("会诊地址："+mList.get(position).getAddress());
		} else if ("tel".equals(mList.get(position).getOrderType())) {
			my_net_doctor_order_type.setText("电话咨询");
			my_net_doctor_order_doctor.setText("预约医生："+mList.get(position).getDoctor());
			my_net_doctor_order_work_time.setText("预约时段：" + mList.get(position).getBookTime());
			my_net_doctor_order_address.setText("订单编号："+mList.get(position).getOrderNo());
		} else if ("pc".equals(mList.get(position).getOrderType())) {
			my_net_doctor_order_type.setText("私人护理");
			my_net_doctor_order_doctor.setText("专家姓名：" + mList.get(position).getDoctor());
			my_net_doctor_order_work_time.setText("服务日期：" + mList.get(position).getBookTime());
			my_net_doctor_order_address.setText("订单编号：" + mList.get(position).getOrderNo());
		}
		
		// When isShowPay() is true only the pay button shows. When it is false the status text
		// from getStatus() is shown instead.
		if (mList.get(position).isShowPay()) {
			my_net_doctor_order_status.setVisibility(View.GONE);
			my_net_doctor_order_pay_button.setVisibility(View.VISIBLE);
		} else {
			my_net_doctor_order_status.setVisibility(View.VISIBLE);
			my_net_doctor_order_pay_button.setVisibility(View.GONE);
			my_net_doctor_order_status.setText(mList.get(position).getStatus());
			// Button status 2 gives blue text and 1 gives orange. Other codes make no colour call
			// here.
			if (mList.get(position).getButtonStatus()==2) {
				my_net_doctor_order_status.setTextColor(context.getResources().getColor(R.color.color_blue_text));
			} else if (mList.get(position).getButtonStatus()==1) {
				my_net_doctor_order_status.setTextColor(context.getResources().getColor(R.color.color_orange_text));
			}
		}
		// The listener is replaced on every bind, so a recycled button reports this row's order.
		// It does nothing while holderClick is null.
		my_net_doctor_order_pay_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (holderClick != null) {
					holderClick.onViewClick(v, mList.get(position), position);
				}
			}
		});
		return convertView;
	}

}
