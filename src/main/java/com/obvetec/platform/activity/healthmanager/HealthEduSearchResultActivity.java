/*
 * Posts the "keyword" extra to /mobile/v2/query_health_wiki one page at a time and lists the
 * matching wiki items in an XListView. Tapping an item opens the video player or the article
 * detail screen. The page field is shared state: onRefresh resets it to 1, onLoadMore increments
 * it, and onSuccess reads it to choose between replacing and appending, then steps it back when
 * the server reports failure. Pull-to-refresh and load-more both start disabled and are turned on
 * only after a page with items arrives.
 */
package com.obvetec.platform.activity.healthmanager;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvetec.platform.R;
import com.obvetec.platform.adapter.HealthEduResultAdapter;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.HealthEduItem;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.utils.ToastUtil;
import com.obvetec.platform.widgets.xlistview.XListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康百科搜索结果
 */
public class HealthEduSearchResultActivity extends BaseHttpActivity implements XListView.IXListViewListener {
    private XListView searchListView;
    private HealthEduResultAdapter adapter;
    /**
     * Numbering starts at 1; onSuccess treats page 1 as the first page, which replaces the list.
     */
    private int page = 1;
    /**
     * A page with fewer than this many items is taken as the last one and turns load-more off.
     */
    private int pageSize = 15;
    private String keyword;
    private RelativeLayout empty_relative;

    /**
     * Sent as "type" in every request and never changed in this class.
     */
    private int type = 0;

    @Override
    protected int getContentView() {
        return R.layout.activity_appoint_physical_search_result;
    }

    @Override
    protected void initView(View view) {
        setTitle("健康百科搜索结果");
        keyword = getIntent().getStringExtra("keyword");
        searchListView = (XListView) findViewById(R.id.lv_result);
        adapter = new HealthEduResultAdapter(this);
        searchListView.setAdapter(adapter);
        // Both pull gestures stay off until the first non-empty page, so the user cannot page
        // through an empty list.
        searchListView.setPullLoadEnable(false);
        searchListView.setPullRefreshEnable(false);
        searchListView.setXListViewListener(this);
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is shifted by one to skip the list's header row, so the first item
                // is at position 1 and maps to index 0.
                HealthEduItem item = (HealthEduItem) adapter.getItem(position - 1);
                if(item.isVideo) {
                    Intent intent = new Intent(HealthEduSearchResultActivity.this,VideoPlayerActivity.class);
                    intent.putExtra("uuid",""+item.uuid);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(HealthEduSearchResultActivity.this,HealthWikiDetail2Activity.class);
                    intent.putExtra("uuid",""+item.uuid);
                    startActivity(intent);
                }
            }
        });
        empty_relative = (RelativeLayout) findViewById(R.id.empty_relative);
        // The first page is requested as soon as the views are wired up.
        requestData();
    }

    private void requestData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            jsonObject.put("pageSize", pageSize);
            jsonObject.put("q", keyword);
            jsonObject.put("type",type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post("/mobile/v2/query_health_wiki", jsonObject, true);
    }

    @Override
    protected void onStartRequest(int requestCode) {

    }

    @Override
    protected void onSuccess(String json, int requestCode) throws JSONException {
        ResultBean resultBean = ResultUtil.getResult(json, false);
        Gson gson = new Gson();
        // A failed result stops the loading indicators and steps a load-more page back.
        if (resultBean.isSuccess()) {
            // The anonymous TypeToken keeps the generic element type, so Gson builds HealthEduItem
            // objects rather than plain maps.
            ArrayList<HealthEduItem> items = gson.fromJson(resultBean.getResult(), new TypeToken<ArrayList<HealthEduItem>>() {
            }.getType());
            // Example: page 1 with 15 items replaces the list and enables load-more; page 2 with 7
            // items is appended and disables it.
            if (items.size() > 0) {
                searchListView.setVisibility(View.VISIBLE);
                if (page == 1) {
                    adapter.replaceList(items);
                } else {
                    adapter.addListAtEnd(items);
                }
                searchListView.setPullRefreshEnable(true);
                if (items.size() < pageSize) {
                    searchListView.setPullLoadEnable(false);
                } else {
                    searchListView.setPullLoadEnable(true);
                }
            } else {
                // An empty later page keeps the rows already shown, while an empty first page
                // clears the adapter.
                if (page > 1) {
                    ToastUtil.show("没有更多数据了");
                } else {
                    adapter.removeAll();
                    ToastUtil.show("暂无数据");
                }
                searchListView.setPullLoadEnable(false);
            }
            // The empty layout appears only for an empty first page; an empty later page leaves
            // the list visible.
            if (items.size() == 0 && page == 1) {
                empty_relative.setVisibility(View.VISIBLE);
                searchListView.setVisibility(View.GONE);
            } else {
                empty_relative.setVisibility(View.GONE);
                searchListView.setVisibility(View.VISIBLE);
            }
            searchListView.stopLoadMore();
            searchListView.stopRefresh();
            searchListView.setRefreshTime(dateFormat.format(System.currentTimeMillis()));
        } else {
            // Steps back so the next load-more asks for the same page again, e.g. a failed page 3
            // sets page to 2, and the next onLoadMore requests 3.
            if (page > 1) {
                page = page - 1;
            }
            ToastUtil.show("加载失败");
            searchListView.stopLoadMore();
            searchListView.stopRefresh();
        }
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

    @Override
    public void onRefresh() {
        // onSuccess then sees page 1 and replaces the list instead of appending.
        page = 1;
        requestData();
    }

    @Override
    public void onLoadMore() {
        page = page + 1;
        requestData();
    }
}
