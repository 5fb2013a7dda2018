/*
 * Shows membership upgrade packages as cards with an image, a name, a formatted price, a service
 * description and the package contents. The buy button does not act by itself: it forwards the
 * view, the package and its position to a WidgetClick callback registered with setClick, leaving
 * the purchase to the caller.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.model.UpgradePackageCommonModel;
import com.obvetec.platform.utils.CommonUtil;
import com.obvetec.platform.widgets.BImageView;

import java.util.List;

public class MemberUpgradeCardAdapter extends BaseAdapter{

	private Context context;
	private List<UpgradePackageCommonModel> list;
	/**
	 * Must be set through setClick before any buy button is tapped, because onClick calls it
	 * without a null check.
	 */
	private WidgetClick click;
	
	/**
	 * The caller receives the tapped view, the package and its row position.
	 */
	public interface WidgetClick {
		public void viewOnClick(View view, UpgradePackageCommonModel model, int position);
	}
	
	public void setClick(WidgetClick click) {
		this.click = click;
	}
	
	public MemberUpgradeCardAdapter(Context context, List<UpgradePackageCommonModel> list){
		this.context=context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int index) {
		return list.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		
		// Declared final so the buy listener can capture this row's package together with its
		// position.
		final UpgradePackageCommonModel model = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_member_upgrade_card, null);
		}
		
		BImageView cardImage=ViewHolder.get(convertView, R.id.cardImage);
		TextView cardName=ViewHolder.get(convertView, R.id.tv_cardName);
		TextView price=ViewHolder.get(convertView, R.id.tv_price);
		TextView desc=ViewHolder.get(convertView, R.id.tv_desc);
		TextView buyNow=ViewHolder.get(convertView, R.id.tv_buynow);
		TextView serviceIntro=ViewHolder.get(convertView, R.id.tv_service_intro);
		
		// Image loading is left to BImageView.setURL, given the package's picUrl.
		cardImage.setURL(model.picUrl);
		cardName.setText(model.packName);
		// The price double is first turned into a string by CommonUtil.doubleTranstoStr and then
		// placed into the text_favor_price format string.
		price.setText(String.format(context.getString(R.string.text_favor_price),CommonUtil.doubleTranstoStr(model.price)));
		desc.setText(model.serviceDesc);
		serviceIntro.setText(String.format(context.getString(R.string.text_card_content), model.packDesc));
		// Replaced on every bind, so a recycled card reports its current package and position.
		buyNow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				click.viewOnClick(v, model, position);
			}
		});
		return convertView;
	}

}
