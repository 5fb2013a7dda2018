/*
 * Provides the fixed set of check-up categories for the health center's "more check-ups" list. The
 * constructor loads them itself from ITEMS, so callers pass only a Context. Each row shows a
 * category title and its description.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.base.CommonBaseAdapter;

import java.util.Arrays;

/**
 * 保健中心首页“更多体检”下的固定列表：常见体检类别及说明（不需要传入数据）。
 */
public class HealthManagerCenterAdapter extends CommonBaseAdapter<String[]> {

    /**
     * Each entry is a {title, description} pair; getView reads index 0 as the title and index 1 as
     * the description.
     */
    private static final String[][] ITEMS = {
            {"入职体检", "适合新入职人员的常规体检项目"},
            {"中老年体检", "心脑血管、骨密度等中老年专项检查"},
            {"女性体检", "妇科及乳腺专项检查"},
            {"儿童体检", "生长发育及儿童常规检查"}
    };

    public HealthManagerCenterAdapter(Context context) {
        super(context);
        // Arrays.asList wraps the four pairs in ITEMS as the initial rows.
        replaceList(Arrays.asList(ITEMS));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_health_manager_center, parent, false);
        }
        String[] item = mList.get(position);
        TextView tv_center_title = ViewHolder.get(convertView, R.id.tv_center_title);
        TextView tv_center_content = ViewHolder.get(convertView, R.id.tv_center_content);
        tv_center_title.setText(item[0]);
        // A pair with fewer than two strings would fail at item[1], so entries in ITEMS must keep
        // both parts.
        tv_center_content.setText(item[1]);
        return convertView;
    }
}
