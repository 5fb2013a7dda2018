/*
 * Binds health course records to list rows in which two alternate layouts share one row, and the
 * record's online/offline field picks which layout is shown and filled. Either way the row shows a
 * doctor photo, title, lecturer, price, total and remaining head counts, and a button whose text
 * is the record's state and whose background follows its booking state. Tapping the button or the
 * visible layout opens the matching offline or online detail activity, passing the record's uuid
 * as the "uuid" extra.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.activity.healthmanager.HealthManagerEducationOfflineActivity;
import com.obvetec.platform.activity.healthmanager.HealthManagerEducationOnlineActivity;
import com.obvetec.platform.base.CommonBaseAdapter;
import com.obvetec.platform.model.HealthCurriculumBean;
import com.obvetec.platform.model.sysenum.PhotoType;
import com.obvetec.platform.utils.CommonUtil;

public class HealthLessonAdapter extends CommonBaseAdapter<HealthCurriculumBean> {

	private Context context;

	public HealthLessonAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is available, so the layout is inflated against
		// the parent without attaching it. Otherwise an earlier row's views are reused, so every
		// field below has to be set again.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_health_lesson, parent, false);
		}
		final HealthCurriculumBean model = (HealthCurriculumBean) getItem(position);
		ImageView iv_doctor_img = ViewHolder.get(convertView,
				R.id.iv_doctor_img);
		// The photo is loaded through finalBitmap, with PhotoType.DOCTOR passed along as the kind
		// of image.
		finalBitmap.displayPhoto(iv_doctor_img, model.getImgUrl(),
				PhotoType.DOCTOR);

		LinearLayout ll_outline = ViewHolder.get(convertView, R.id.ll_outline);
		LinearLayout ll_online = ViewHolder.get(convertView, R.id.ll_online);

		// Only the exact value "线下" takes this branch, which leads to the offline activity, and
		// "线上" takes the online branch below. Any other value fills neither layout.
		if (model.getOnOffline().equals("线下")) {
			TextView tv_outline_title = ViewHolder.get(convertView,
					R.id.tv_outline_title);
			TextView tv_outline_lecturer = ViewHolder.get(convertView,
					R.id.tv_outline_lecturer);
			TextView tv_outline_price = ViewHolder.get(convertView,
					R.id.tv_outline_price);
			TextView tv_outline_totalperson = ViewHolder.get(convertView,
					R.id.tv_outline_totalperson);
			TextView tv_outline_leftperson = ViewHolder.get(convertView,
					R.id.tv_outline_leftperson);
			Button btn_onlinlessonorder = ViewHolder.get(convertView,
					R.id.btn_onlinlessonorder);
			// A booking state of 0 gives the gray background and any other value the blue
			// selector, so the button's look is set on every bind.
			if (model.getBookingState() == 0) {
				btn_onlinlessonorder
						.setBackgroundResource(R.drawable.corner_button_gray);
			} else {
				btn_onlinlessonorder
						.setBackgroundResource(R.drawable.btn_blue_common_selector);
			}
			// One layout is shown and the other hidden on every bind, because a recycled row may
			// have last shown the other kind.
			ll_outline.setVisibility(View.VISIBLE);
			ll_online.setVisibility(View.GONE);

			tv_outline_title.setText(model.getTitle());
			tv_outline_lecturer.setText(model.getLecturer());
			btn_onlinlessonorder.setText(model.getState());
			// The price must be either the exact "免费" marker, shown as is, or a numeric string.
			// For example, "12.5" is parsed to 12.5, formatted by CommonUtil.doubleTranstoStr and
			// followed by 元. Non-numeric text makes Double.valueOf throw NumberFormatException.
			if (model.getPrice().equals("免费")) {
				tv_outline_price.setText(model.getPrice());
			} else {
				tv_outline_price.setText(CommonUtil.doubleTranstoStr(Double
						.valueOf(model.getPrice()).doubleValue())
						+ "元");
			}
			// Counts are shown with 人 appended, so a total of 30 shows as "30人".
			tv_outline_totalperson.setText(model.getTotal() + "人");
			tv_outline_leftperson.setText(model.getRemaining() + "人");
			// model is final, so both listeners capture the record bound in this call. A later
			// rebind of the row replaces them.
			btn_onlinlessonorder.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context,
							HealthManagerEducationOfflineActivity.class);
					intent.putExtra("uuid", model.getUuid());
					startActivity(intent);
				}
			});
			// A tap anywhere on the offline layout opens the same offline activity as the button.
			ll_outline.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context,
							HealthManagerEducationOfflineActivity.class);
					intent.putExtra("uuid", model.getUuid());
					startActivity(intent);
				}
			});

		} else if (model.getOnOffline().equals("线上")) {
			TextView tv_online_title = ViewHolder.get(convertView,
					R.id.tv_online_title);
			TextView tv_online_lecturer = ViewHolder.get(convertView,
					R.id.tv_online_lecturer);
			Button btn_outlinlessonorder = ViewHolder.get(convertView,
					R.id.btn_outlinlessonorder);
			TextView tv_online_price = ViewHolder.get(convertView,
					R.id.tv_online_price);
			TextView tv_online_totalperson = ViewHolder.get(convertView,
					R.id.tv_online_totalperson);
			TextView tv_online_leftperson = ViewHolder.get(convertView,
					R.id.tv_online_leftperson);
			// Same rule as the offline branch: state 0 gives gray and anything else gives the blue
			// selector.
			if (model.getBookingState() == 0) {
				btn_outlinlessonorder
						.setBackgroundResource(R.drawable.corner_button_gray);
			} else {
				btn_outlinlessonorder
						.setBackgroundResource(R.drawable.btn_blue_common_selector);
			}
			ll_outline.setVisibility(View.GONE);
			ll_online.setVisibility(View.VISIBLE);

			tv_online_title.setText(model.getTitle());
			tv_online_lecturer.setText(model.getLecturer());
			btn_outlinlessonorder.setText(model.getState());
			if (model.getPrice().equals("免费")) {
				tv_online_price.setText(model.getPrice());
			} else {
				// Unlike the offline branch, the price string is neither parsed nor formatted
				// here. "12.5" shows as "12.5元", and non-numeric text is shown unchanged with 元
				// added.
				tv_online_price.setText(model.getPrice() + "元");
			}
			tv_online_totalperson.setText(model.getTotal() + "人");
			tv_online_leftperson.setText(model.getRemaining() + "人");
			// The button and the whole online layout both open the online activity with this
			// record's uuid.
			btn_outlinlessonorder.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							HealthManagerEducationOnlineActivity.class);
					intent.putExtra("uuid", model.getUuid());
					startActivity(intent);
				}
			});
			ll_online.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							HealthManagerEducationOnlineActivity.class);
					intent.putExtra("uuid", model.getUuid());
					startActivity(intent);
				}
			});

		}
		return convertView;
	}
}
