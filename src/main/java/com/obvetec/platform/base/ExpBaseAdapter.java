/*
 * Accordion list adapter in which at most one row shows its detail cell at a time. getView binds
 * the title through initTitle, numbers each row from 1, and builds or rebinds a detail cell
 * through getChildView. A title click toggles selectPosition and redraws the list. Subclasses
 * supply both binding methods.
 */
package com.obvetec.platform.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetec.platform.R;

public abstract class ExpBaseAdapter<E> extends CommonBaseAdapter<E> {
	
	/**
	 * Index of the expanded row; -1 means every row is collapsed.
	 */
	private int selectPosition = -1;

	public ExpBaseAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		initTitle(viewHolder.titleTextView,viewHolder.dateTextView,viewHolder.stats,mList.get(position));
		viewHolder.num.setText((position + 1) + ".");
		// The detail cell is built once per row view by calling getChildView with null, then
		// reused by passing the existing cell back to be rebound.
		View cell = viewHolder.detailLayout.getChildAt(0);
		if(cell == null){
			cell = getChildView(cell,position,mList.get(position));
			viewHolder.detailLayout.addView(cell);
		}else{
			getChildView(cell,position,mList.get(position));
		}
		// Visibility and arrow icon are set on every bind, because recycled row views keep the
		// state of the row they showed before.
		if(selectPosition == position){
			cell.setVisibility(View.VISIBLE);
			viewHolder.image.setImageResource(R.drawable.list_drop_up_blue);
		}else{
			cell.setVisibility(View.GONE);
			viewHolder.image.setImageResource(R.drawable.list_drop_down_blue);
		}
		viewHolder.titleLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicking the open row collapses it, and clicking any other row moves the single
				// expansion there; notifyDataSetChanged redraws all rows.
				if(position == selectPosition){
					selectPosition = -1;
				}else{
					selectPosition = position;
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
	private class ViewHolder {
		private ImageView image;
		private TextView num;
		private TextView titleTextView;
		private TextView dateTextView;
		private TextView stats;
		private LinearLayout titleLayout;
		private LinearLayout detailLayout;
	}
	
	protected abstract View getChildView(View base,final int position,E e);
	
	protected abstract void initTitle(TextView tv,TextView date,TextView stats,E e);
	
	public interface ViewHolderClick<E> {
		void onViewClick(View view,E e,int position);
	}
}
