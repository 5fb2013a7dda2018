/*
 * Binds MyMessage items to health-tracking rows and keeps the row views in a private ViewHolder
 * stored as the row's tag. Each row shows a title, a shortened creation date and an optional
 * checkbox. The checkbox state lives in the item's chosen flag rather than in the view. Tapping a
 * row builds an Intent for MyHealthTrackDetailActivity that carries the item's uuid as the "uuid"
 * extra.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.activity.membercenter.MyHealthTrackDetailActivity;
import com.obvetec.platform.base.CommonBaseAdapter;
import com.obvetec.platform.model.MyMessage;

public class MyHealthTrackItemAdapter extends CommonBaseAdapter<MyMessage> {

	/**
	 * A copy of the context given to the base constructor, used here for inflating rows and for
	 * building the detail Intent.
	 */
	private Context context;

	public MyHealthTrackItemAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A holder is created only for a newly inflated view and stored as its tag, so a recycled
		// view reuses its holder and skips the findViewById calls.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_my_message, null);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.my_message_notice);
			viewHolder.date = (TextView) convertView
					.findViewById(R.id.my_net_doctor_order_work_time);
			viewHolder.my_message_checkbox = (CheckBox) convertView
					.findViewById(R.id.my_message_checkbox);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final MyMessage itemBean = (MyMessage) getItem(position);
		viewHolder.title.setText(itemBean.getTitle());
		// Only the part before the first space is shown, with dashes turned into dots. For
		// example, "yyyy-MM-dd HH:mm" is shown as "yyyy.MM.dd". An empty time clears the date text.
		if (!TextUtils.isEmpty(itemBean.getCreateTime())) {
			// A time with no space splits into a single part, so the whole string is shown with
			// its dashes replaced.
			String[] date = itemBean.getCreateTime().split(" ");
			viewHolder.date.setText(date[0].replace("-", "."));
		} else {
			viewHolder.date.setText("");
		}
		// isShowed() decides whether the checkbox appears at all. Its checked state is restored
		// either way.
		if (mList.get(position).isShowed()) {
			viewHolder.my_message_checkbox.setVisibility(View.VISIBLE);
		} else {
			viewHolder.my_message_checkbox.setVisibility(View.GONE);
		}
		// The old listener is removed before setChecked. Otherwise a recycled checkbox would write
		// this row's state into the item it showed before.
		viewHolder.my_message_checkbox.setOnCheckedChangeListener(null);
		viewHolder.my_message_checkbox.setChecked(mList.get(position)
				.isChosen());
		viewHolder.my_message_checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Only the flag on the item at the captured position changes, and no
						// redraw is requested.
						if (isChecked) {
							mList.get(position).setChosen(true);
						} else {
							mList.get(position).setChosen(false);
						}
					}
				});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到详情界面
				Intent intent = new Intent(context,
						MyHealthTrackDetailActivity.class);
				// itemBean was captured as final for this bind, so the click sends the uuid of the
				// item currently shown in this row.
				intent.putExtra("uuid", itemBean.getUuid());
				startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Holds the row views of one inflated layout, looked up once and reused for as long as that
	 * view is recycled.
	 */
	private class ViewHolder {
		private TextView date;
		private CheckBox my_message_checkbox;
		private TextView title;
	}
}
