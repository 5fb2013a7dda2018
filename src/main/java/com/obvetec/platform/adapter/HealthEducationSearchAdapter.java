/*
 * Shows the saved search keywords for health education, one string per row of
 * item_health_education_search. The strings come straight from mList, and rows handed back by the
 * list are reused.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.base.CommonBaseAdapter;

/**
 * 健康教育搜索历史关键字列表，每行显示一个关键字。
 */
public class HealthEducationSearchAdapter extends CommonBaseAdapter<String> {

    public HealthEducationSearchAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_health_education_search, parent, false);
        }
        TextView tv_search_key = ViewHolder.get(convertView, R.id.tv_search_key);
        // The keyword string itself is the row text, with no formatting.
        tv_search_key.setText(mList.get(position));
        return convertView;
    }
}
