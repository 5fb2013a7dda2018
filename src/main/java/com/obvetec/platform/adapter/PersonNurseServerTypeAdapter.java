/*
 * Lists the personal care service types held by CommonBaseAdapter, showing each type's name,
 * starting price and description in a reusable row.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.base.CommonBaseAdapter;
import com.obvetec.platform.model.PersonalCareTypeResp;

public class PersonNurseServerTypeAdapter extends CommonBaseAdapter<PersonalCareTypeResp> {

	private Context context;

	public PersonNurseServerTypeAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_person_nurse_servertype, null);
		}
		TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
		TextView tv_price = ViewHolder.get(convertView, R.id.tv_price);
		TextView tv_content = ViewHolder.get(convertView, R.id.tv_content);

		PersonalCareTypeResp model = (PersonalCareTypeResp) getItem(position);
		tv_title.setText(model.getName());
		// The price is followed by "元起 " with a trailing space, so a price of 200 is shown as
		// "200元起 ".
		tv_price.setText(model.getPrice() + "元起 ");
		tv_content.setText(model.getDescription());
		return convertView;
	}

}
