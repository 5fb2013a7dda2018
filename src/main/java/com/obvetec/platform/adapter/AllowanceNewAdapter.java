/*
 * Binds each allowance entry from the inherited list to a reusable row, showing its title,
 * summary, creation time and a remote image. The list reuses rows, so every field is set again on
 * each bind and no value from an earlier item stays.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.base.CommonBaseAdapter;
import com.obvetec.platform.model.AllowanceNew;
import com.obvetec.platform.widgets.BImageView;

/**
 * @description：福利补贴列表信息
 */
public class AllowanceNewAdapter extends CommonBaseAdapter<AllowanceNew> {

    private Context context;

    public AllowanceNewAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false gives the row the parent's
            // layout parameters but does not add the row to it. The list adds the row itself.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_ha_allowance_new, parent, false);
        }

        AllowanceNew model = (AllowanceNew) getItem(position);
        TextView tvTitle = ViewHolder.get(convertView,
                R.id.item_ha_allowance_new_title);
        TextView tvSummary = ViewHolder.get(convertView,
                R.id.item_ha_allowance_new_summary);
        BImageView ivImage = ViewHolder.get(convertView,
                R.id.item_ha_allowance_new_image);
        TextView tvTime = ViewHolder.get(convertView,
                R.id.item_ha_allowance_new_time);

        tvTitle.setText(model.getTitle());
        tvSummary.setText(model.getSummary());
        tvTime.setText(model.getCreatedTime());
        // The image is loaded from the model's URL through the widget's own setURL.
        ivImage.setURL(model.getImgUrl());

        return convertView;
    }
}
