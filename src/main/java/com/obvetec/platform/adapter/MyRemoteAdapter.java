/*
 * Binds remote-referral orders to rows of item_my_remote, filling in hospital, expected date,
 * referral type and price, and choosing between a status label and a pay button. Pay-button taps
 * go to the base adapter's holderClick callback with the row's bean and position, and only when a
 * callback is set.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.base.CommonBaseAdapter;
import com.obvetec.platform.model.MemberReferralBean;

public class MyRemoteAdapter extends CommonBaseAdapter<MemberReferralBean> {

	/**
	 * Holds the same Context that is passed to the superclass constructor; it is used for
	 * inflation and color lookup.
	 */
	private Context context;
	
	public MyRemoteAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_remote, null);
		}
		TextView my_order_status = ViewHolder.get(convertView, R.id.my_order_status);
		TextView tv_dept = ViewHolder.get(convertView, R.id.tv_dept);
		TextView tv_remote_date = ViewHolder.get(convertView, R.id.tv_remote_date);
		TextView tv_remote_type = ViewHolder.get(convertView, R.id.tv_remote_type);
		TextView my_hospital = ViewHolder.get(convertView, R.id.my_hospital);
		TextView my_phsical_order_pay_button = ViewHolder.get(convertView, R.id.my_phsical_order_pay_button);
		TextView tv_remote_price = ViewHolder.get(convertView, R.id.tv_remote_price);
		
		MemberReferralBean referralBean = (MemberReferralBean)getItem(position);
		my_order_status.setText(referralBean.getState());
		tv_dept.setText("转诊医院：" + referralBean.getHospital());
		tv_remote_date.setText("期望转诊日期：" + referralBean.getDiagnoseDate());
		tv_remote_type.setText("转诊类型：" + referralBean.getReferralType());
		my_hospital.setText("远程转诊");
		// A positive total fee prints the value followed by 元, and a fee of 0 or below prints 免费
		// (free) instead.
		tv_remote_price.setText("价格：" + (referralBean.getTotalFee() > 0 ? String.valueOf(referralBean.getTotalFee()) + "元" : "免费"));
		
		my_phsical_order_pay_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (holderClick != null) {
					holderClick.onViewClick(v, mList.get(position), position);
				}
			}
		});
		// showPay only switches which of the two views is visible; the status text is already set
		// either way.
		if (mList.get(position).isShowPay()) {
			my_order_status.setVisibility(View.GONE);
			my_phsical_order_pay_button.setVisibility(View.VISIBLE);
		} else {
			my_order_status.setVisibility(View.VISIBLE);
			my_phsical_order_pay_button.setVisibility(View.GONE);
		}
		// The color is applied even while the status label is hidden, and only buttonStatus 2
		// (blue) and 1 (orange) change it.
		if (referralBean.getButtonStatus() == 2) {
			my_order_status.setTextColor(context.getResources().getColor(R.color.color_blue_text));
		} else if (referralBean.getButtonStatus() == 1) {
			my_order_status.setTextColor(context.getResources().getColor(R.color.color_orange_text));
		}
		return convertView;
	}

}
