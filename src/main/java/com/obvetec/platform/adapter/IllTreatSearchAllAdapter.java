/*
 * Lays out combined search results as sections. Each HospitalAllSearchModel row shows its title
 * above a nested MyListView. That nested list is given a new IllTreatSearchSectionAdapter for the
 * section's SearchList items. Count, item and id come straight from mList by position.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.base.CommonBaseAdapter;
import com.obvetec.platform.model.HospitalAllSearchModel;
import com.obvetec.platform.model.SearchList;
import com.obvetec.platform.widgets.MyListView;

import java.util.ArrayList;

/**
 * 综合搜索结果：每一行是一个分组（科室、医院），标题下面用IllTreatSearchSectionAdapter列出该组的搜索结果
 */
public class IllTreatSearchAllAdapter extends CommonBaseAdapter<HospitalAllSearchModel> {

    public IllTreatSearchAllAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Read before inflating; the null check further down handles a null section.
        HospitalAllSearchModel section = mList.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_illtreat_search_section, null);
        }
        TextView title = ViewHolder.get(convertView, R.id.tv_section_title);
        // The nested list lives inside each row, so every section's results are laid out within
        // this row.
        MyListView items = ViewHolder.get(convertView, R.id.lv_section_items);

        // A null section skips binding instead of throwing.
        if (section != null) {
            title.setText(section.title);
            // 每次绑定都换上本组的结果，复用的行不会留下上一组的内容
            items.setAdapter(new IllTreatSearchSectionAdapter(context,
                    section.items == null ? new ArrayList<SearchList>() : section.items));
        }
        return convertView;
    }
}
