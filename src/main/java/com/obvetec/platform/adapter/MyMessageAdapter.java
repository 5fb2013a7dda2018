/*
 * Binds MyMessage items to message rows that show the notice title, the raw creation time and a
 * checkbox. The checkbox is visible only when the item's showed flag is set. Its state is written
 * back to the item's chosen flag, so the selection is held by the list items rather than the views
 * and survives row recycling.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.base.CommonBaseAdapter;
import com.obvetec.platform.model.MyMessage;

public class MyMessageAdapter extends CommonBaseAdapter<MyMessage> {

	public MyMessageAdapter(Context context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_message, null);
		}
		CheckBox my_message_checkbox;
		
		TextView
			my_message_notice,
			my_net_doctor_order_work_time;
		
		my_message_checkbox = ViewHolder.get(convertView, R.id.my_message_checkbox);
		my_message_notice = ViewHolder.get(convertView, R.id.my_message_notice);
		my_net_doctor_order_work_time = ViewHolder.get(convertView, R.id.my_net_doctor_order_work_time);

		// The creation time is shown unchanged, unlike the track-item adapter, which keeps only
		// the date part.
		my_net_doctor_order_work_time.setText(mList.get(position).getCreateTime());
		my_message_notice.setText(mList.get(position).getTitle());
		if (mList.get(position).isShowed()) {
			my_message_checkbox.setVisibility(View.VISIBLE);
		} else {
			my_message_checkbox.setVisibility(View.GONE);
		}
		// The listener is detached before setChecked. Otherwise restoring this row's state would
		// be written into the item a recycled checkbox showed before.
		my_message_checkbox.setOnCheckedChangeListener(null);
		my_message_checkbox.setChecked(mList.get(position).isChosen());
		my_message_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// position is captured as final, so the flag changes on the item this row was
				// bound to.
				if (isChecked) {
					mList.get(position).setChosen(true);
				} else {
					mList.get(position).setChosen(false);
				}
			}
		});
		return convertView;
	}
	
	@SuppressWarnings("unused")
	private void setData(ViewHolder holder, int position) {
		
	}
}
