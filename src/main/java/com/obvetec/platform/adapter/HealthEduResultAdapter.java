/*
 * Shows health-education results as rows with a title and a video marker icon.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.base.CommonBaseAdapter;
import com.obvetec.platform.model.HealthEduItem;

/**
 * 健康教育结果
 */
public class HealthEduResultAdapter extends CommonBaseAdapter<HealthEduItem> {

    public HealthEduResultAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is read from mList before the row view is prepared, so the position must be
        // within the list.
        HealthEduItem item = mList.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_healthedu_result, null, false);
        }
        TextView title = ViewHolder.get(convertView, R.id.tv_title);
        ImageView videoImg = ViewHolder.get(convertView, R.id.img_video);

        title.setText(item.title);
        // The video icon is set to visible or gone on every bind, so a reused row never keeps the
        // marker of its earlier item.
        if (item.isVideo) {
            videoImg.setVisibility(View.VISIBLE);
        } else {
            videoImg.setVisibility(View.GONE);
        }

        return convertView;
    }
}
