/*
 * Lists the member entries of one upgrade order, one row per MyMemberUpgradeOrderItem, and fills
 * each line from a string resource template. Unlike the other adapters here, it extends
 * BaseAdapter directly and keeps its own list, so the count, the item and the id all come from
 * that list.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.model.MyMemberUpgradeOrderItem;

import java.util.List;

/**
 * 我的--会员升级套餐Adapter(一个订单多个会员的数据显示)
 */
public class MyUpgradeDetailAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept by reference as given; it must not be null, because getCount calls size on it.
	 */
	private List<MyMemberUpgradeOrderItem> items;
	
	public MyUpgradeDetailAdapter(Context context, List<MyMemberUpgradeOrderItem> items) {
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The item is read before the row is inflated, so position must lie within the list or get
		// throws.
		final MyMemberUpgradeOrderItem item = items.get(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_upgrade_detail, null);
		}
		TextView tv_member_name = ViewHolder.get(convertView, R.id.tv_member_name);
		TextView tv_member_mobile = ViewHolder.get(convertView, R.id.tv_member_mobile);
		TextView tv_realname = ViewHolder.get(convertView, R.id.tv_realname);
		TextView tv_idcard = ViewHolder.get(convertView, R.id.tv_idcard);
		TextView tv_socialcard = ViewHolder.get(convertView, R.id.tv_socialcard);
		TextView tv_suite_name = ViewHolder.get(convertView, R.id.tv_suite_name);
		
		// Each resource string serves as a String.format template that receives one member field,
		// so the label wording stays in resources while the value changes per row.
		tv_member_name.setText(String.format(context.getString(R.string.text_member_name), item.memberAccount));
		tv_member_mobile.setText(String.format(context.getString(R.string.text_member_mobile), item.mobile));
		tv_realname.setText(String.format(context.getString(R.string.text_realname), item.realName));
        tv_idcard.setText(String.format(context.getString(R.string.text_upgrade_idcard), item.idCard));
        tv_socialcard.setText(String.format(context.getString(R.string.text_upgrade_socialcard), item.insuranceCardNumber));
		tv_suite_name.setText(String.format(context.getString(R.string.text_suite_name), item.itemName));
		
		return convertView;
	}
}
