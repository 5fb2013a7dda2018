/*
 * Lists DistrictModel entries for the area picker. Each row is the platform's simple_list_item_1
 * with the district name in text1, and recycled rows are rebound instead of re-inflated. The rows
 * come from the list given to the constructor through replaceList.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvetec.platform.base.CommonBaseAdapter;
import com.obvetec.platform.model.DistrictModel;

import java.util.List;

/**
 * 地区选择中的区县列表，每行显示名称。
 */
public class DistrictAdapter extends CommonBaseAdapter<DistrictModel> {

    public DistrictAdapter(Context context, List<DistrictModel> list) {
        super(context);
        replaceList(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing parent with attachToRoot false lets the row take the parent's layout params
            // without being attached twice.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView tvName = ViewHolder.get(convertView, android.R.id.text1);
        tvName.setText(mList.get(position).name);
        return convertView;
    }
}
