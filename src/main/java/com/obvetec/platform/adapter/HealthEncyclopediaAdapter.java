/*
 * Shows wiki categories. Each row holds a clickable title and a nested list of that category's
 * articles. The title opens the category's article list by its sid. A new sub-adapter is built for
 * the nested list on every bind.
 */
package com.obvetec.platform.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.activity.healthmanager.HealthWikiListActivity;
import com.obvetec.platform.base.CommonBaseAdapter;
import com.obvetec.platform.model.HealthWikiList;
import com.obvetec.platform.widgets.MyListView;

/**
 * @description：健康百科主适配器
 */

public class HealthEncyclopediaAdapter extends CommonBaseAdapter<HealthWikiList> {

    private Context context;

    public HealthEncyclopediaAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_health_encyclopedia_introduce, parent, false);
        }

        final HealthWikiList model = (HealthWikiList) getItem(position);
        TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
        MyListView subListView = ViewHolder.get(convertView, R.id.subListView);

        tv_title.setText(model.getSname());
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, HealthWikiListActivity.class);
                // The category sid is passed in the uuid extra.
                intent.putExtra("uuid", model.getSid());
                startActivity(intent);
            }
        });

        HealthWikiSubAdapter subAdapter = new HealthWikiSubAdapter(context);
        // A sid of "-29" switches the sub-adapter into video mode. The sid must not be null,
        // because equals is called on it.
        subAdapter.setVideo(model.getSid().equals("-29")); // 视频子栏目
        subListView.setAdapter(subAdapter);

        // The articles go to the sub-adapter only when the list is not null. When it is null, the
        // new sub-adapter is left as it was created.
        if (model.getArticles() != null) {
            subAdapter.replaceList(model.getArticles());
        }

        return convertView;
    }
}
