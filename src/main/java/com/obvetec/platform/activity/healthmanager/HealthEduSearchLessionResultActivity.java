/*
 * Shows lecture search results by giving the "keyword" extra to a HealthLessonResultFragment
 * placed in the health_lession_search_result container. The activity sends no request and keeps no
 * list of its own, so its HTTP, click and pull callbacks are empty.
 */
package com.obvetec.platform.activity.healthmanager;

import android.view.View;

import com.obvetec.platform.R;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.fragment.healthmanager.HealthLessonResultFragment;
import com.obvetec.platform.widgets.xlistview.XListView;

import org.json.JSONException;

/**
 * 健康大讲堂搜索结果
 */
public class HealthEduSearchLessionResultActivity extends BaseHttpActivity implements XListView.IXListViewListener {
    private String keyword;
    private final int REFRESH =1;
    private final int LOADMORE =2;
    @Override
    protected int getContentView() {
        return R.layout.activity_health_search_lession_result;
    }

    @Override
    protected void initView(View view) throws Exception {
        setTitle("健康大讲堂搜索结果");
        // Passed on unchecked; if the extra is missing, the fragment receives null.
        keyword = getIntent().getStringExtra("keyword");
        HealthLessonResultFragment lessonFragment = new HealthLessonResultFragment();
        lessonFragment.setKeyword(keyword);
        // replace removes any fragment already in the container before adding this one.
        getSupportFragmentManager().beginTransaction().replace(R.id.health_lession_search_result,lessonFragment).commit();
    }

    @Override
    protected void onStartRequest(int requestCode) {

    }

    @Override
    protected void onSuccess(String json, int requestCode) throws JSONException {
    }

    @Override
    protected void onFailure(int requestCode) {

    }

    @Override
    protected void reLoad() {

    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Left empty because the list lives in the fragment, not in this activity.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
