/*
 * Binds health-education course orders from the inherited mList to list rows. getView inflates a
 * row only when no recycled view is passed in. It then fills the title, venue, start time and a
 * course-type tag, and uses isPay() to choose between a pay button and a status text. Pay-button
 * clicks go to the inherited holderClick with the row's item and position. The status colour comes
 * from getButtonStatus(), and defaultStatusColors keeps the layout's own colours so a reused row
 * can drop a colour it was given earlier.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.base.CommonBaseAdapter;
import com.obvetec.platform.model.MyHealthEducation;

public class MyHealthEducationAdapter extends CommonBaseAdapter<MyHealthEducation>{

	/**
	 * Holds the status view's text colours as the layout defines them. They are read once, from
	 * the first inflated row, before any code changes that view's colour. The field stays null
	 * until the first inflation.
	 */
	private ColorStateList defaultStatusColors;


	public MyHealthEducationAdapter(Context context) {
		super(context);
	}

	@Override
	public Object getItem(int position) {
		// Returns the list element itself, and a position outside mList throws as List.get does.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions, so an item's id changes when items before it are inserted
		// or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_health_education, null);
			if (defaultStatusColors == null) {
				// This is read straight after inflation, so none of the setTextColor calls below
				// have touched this view yet.
				defaultStatusColors = ((TextView) convertView.findViewById(R.id.my_health_education_order_status)).getTextColors();
			}
		}
		TextView 
				my_health_education_class_title,
				my_health_education_lesson_type,
				my_health_education_class_time,
				my_health_education_class_address,
				my_health_education_order_status,
				my_health_education_order_pay_button;
		
		my_health_education_class_title = ViewHolder.get(convertView, R.id.my_health_education_class_title);
		my_health_education_lesson_type = ViewHolder.get(convertView, R.id.my_health_education_lesson_type);
		my_health_education_class_time = ViewHolder.get(convertView, R.id.my_health_education_class_time);
		my_health_education_class_address = ViewHolder.get(convertView, R.id.my_health_education_class_address);
		my_health_education_order_status = ViewHolder.get(convertView, R.id.my_health_education_order_status);
		my_health_education_order_pay_button = ViewHolder.get(convertView, R.id.my_health_education_order_pay_button);
		
		my_health_education_class_title.setText(mList.get(position).getTitle());
		my_health_education_class_address.setText("开课地址："+(mList.get(position).getVenue()));
		my_health_education_class_time.setText("开课时间："+(mList.get(position).getStarTime()));
		// Only the exact literal "线上" gets the first tag. Null or any other value gets the second
		// tag.
		if("线上".equals(mList.get(position).getOnOffline())){
			my_health_education_lesson_type.setText("【线上课程】");
		} else {
			my_health_education_lesson_type.setText("【线下课程】");
		}
		// A new listener replaces the old one on every bind, so a recycled row's button reports
		// this row's item and position. Nothing is sent while holderClick is null.
		my_health_education_order_pay_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (holderClick != null) {
					holderClick.onViewClick(v, mList.get(position), position);
				}
			}
		});
		// When isPay() is true only the pay button shows. When it is false the button is hidden
		// and the state text from getState() is shown in its place.
		if (mList.get(position).isPay()) {
			my_health_education_order_status.setVisibility(View.GONE);
			my_health_education_order_pay_button.setVisibility(View.VISIBLE);
		} else {
			my_health_education_order_status.setVisibility(View.VISIBLE);
			my_health_education_order_pay_button.setVisibility(View.GONE);
			my_health_education_order_status.setText(mList.get(position).getState());
			// Status codes 2 and 1 get their own colour. Any other code gets the layout's
			// default colour.
			if (mList.get(position).getButtonStatus()==2) {
				my_health_education_order_status.setTextColor(context.getResources().getColor(R.color.color_blue_text));
			} else if (mList.get(position).getButtonStatus()==1) {
				my_health_education_order_status.setTextColor(context.getResources().getColor(R.color.color_orange_text));
			} else if (defaultStatusColors != null) {
				my_health_education_order_status.setTextColor(defaultStatusColors);
			}
		}
		return convertView;
	}

}
