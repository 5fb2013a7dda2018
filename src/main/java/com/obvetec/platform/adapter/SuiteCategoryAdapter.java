/*
 * Renders a two-column table of examination suite projects, with name and content per row. Row 0
 * is styled as the header by its background color.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.base.CommonBaseAdapter;
import com.obvetec.platform.model.SuiteProjectModel;

import java.util.List;

/**
 * 体检套餐项目表：每行两列，项目名称 | 项目内容；第一行是调用方插入的表头。
 */
public class SuiteCategoryAdapter extends CommonBaseAdapter<SuiteProjectModel> {

    public SuiteCategoryAdapter(Context context, List<SuiteProjectModel> list) {
        super(context);
        // The caller's list is copied header row included, so position 0 must hold the header
        // model for the styling below to line up.
        replaceList(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_suite_category, parent, false);
        }
        SuiteProjectModel model = mList.get(position);
        TextView tv_project_name = ViewHolder.get(convertView, R.id.tv_project_name);
        TextView tv_project_content = ViewHolder.get(convertView, R.id.tv_project_content);
        tv_project_name.setText(model.name);
        tv_project_content.setText(model.content);
        // 表头行用灰底区分
        convertView.setBackgroundColor(position == 0 ? 0xffeeeeee : 0xffffffff);
        return convertView;
    }
}
