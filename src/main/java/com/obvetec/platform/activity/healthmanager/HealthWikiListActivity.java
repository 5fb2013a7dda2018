/*
 * Shows a paged, pull-to-refresh list of articles for one health-wiki section, whose id arrives as
 * the intent extra "uuid". loadData resets the page to 1 and onLoadMore moves it forward. Both
 * build their body through getJsonObject, which reads the page, pageSize and key fields at call
 * time. onSuccess takes the first section of the reply and uses the request code to choose between
 * replacing and appending its articles. Success and failure both stop the XListView's refresh and
 * load-more indicators.
 */
package com.obvetec.platform.activity.healthmanager;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvetec.platform.R;
import com.obvetec.platform.adapter.HealthWikiItemListAdapter;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.HealthWikiList;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.widgets.xlistview.XListView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HealthWikiListActivity extends BaseHttpActivity implements XListView.IXListViewListener {

    /**
     * Holds the first section of the latest reply, and every reply overwrites it, load-more
     * included.
     */
    private HealthWikiList model;
    private String uuid;

    private TextView tv_wikitypename;
    private XListView listView;

    private HealthWikiItemListAdapter adapter;

    @Override
    protected int getContentView() {
        return R.layout.activity_health_wiki_list;
    }

    @Override
    protected void initView(View view) {
        // The section id, sent as "sections" in every list request.
        uuid = getIntent().getStringExtra("uuid");
        tv_wikitypename = (TextView) findViewById(R.id.tv_wikitypename);
        listView = (XListView) findViewById(R.id.listView);
        // Both pull gestures are enabled; this activity receives them as onRefresh and onLoadMore.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        adapter = new HealthWikiItemListAdapter(this);
        listView.setAdapter(adapter);
        loadData();
    }

    /**
     * These codes tell onSuccess whether to replace the list or append to it.
     */
    private final int LAODLIST = 1;
    private final int LOADMORE = 2;

    /**
     * One-based page number. getJsonObject reads it when it is called, so callers change it before
     * building the request.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Search text sent as "q"; nothing in this screen changes it from "".
     */
    private String key = "";

    private void loadData() {
        // The reset must come before getJsonObject, or a refresh would ask for the last loaded
        // page.
        page = 1;
        post("/mobile/v2/health_wiki_list", getJsonObject(), LAODLIST, true);
    }

    private JSONObject getJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sections", uuid);
            jsonObject.put("page", page);
            jsonObject.put("pageSize", pageSize);
            jsonObject.put("q", key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected void onStartRequest(int requestCode) {

    }

    @Override
    protected void onSuccess(String json, int requestCode) {
        Gson gson = new Gson();
        ResultBean resultBean = ResultUtil.getResult(json, false);
        if (resultBean.isSuccess()) {
            try {
                JSONObject jsonObject = new JSONObject(resultBean.getResult());
                JSONArray array = jsonObject.getJSONArray("sections");
                // For example, a reply of {"sections":[{...}]} gives a one-element list whose
                // first item becomes the model.
                List<HealthWikiList> lists = gson.fromJson(array.toString(), new TypeToken<List<HealthWikiList>>() {
                }.getType());
                // A null or empty section list changes nothing on screen, but the indicators are
                // still stopped below.
                if (null != lists && lists.size() != 0) {
                    model = lists.get(0);
                    if (requestCode == LAODLIST) {
                        showView();
                        if (null != model.getArticles()) {
                            // Video mode is on only when the section id is the string "-29". A
                            // null id throws here, and the catch below stops the update.
                            adapter.setVideo(model.getSid().equals("-29"));
                            adapter.replaceList(model.getArticles());
                        }
                    } else if (requestCode == LOADMORE) {
                        if (null != model.getArticles()) {
                            adapter.setVideo(model.getSid().equals("-29"));
                            adapter.addListAtEnd(model.getArticles());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showToast(resultBean.getMsg());
        }
        // Reached on every path, including errors and empty replies, so the pull indicators never
        // stay spinning.
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    private void showView() {
        tv_wikitypename.setText(model.getSname());
    }

    @Override
    protected void onFailure(int requestCode) {
        if (requestCode == LOADMORE) {
            // Only a failed load-more rolls the page back. For example, if page 3 fails the page
            // returns to 2, and the next load-more asks for page 3 again.
            page -= 1;
        }
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    @Override
    protected void reLoad() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_health_wiki_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onRefresh() {
        // Refresh reuses loadData, so it restarts at page 1 and replaces the list.
        loadData();
    }

    @Override
    public void onLoadMore() {
        // The page grows before the request and is rolled back in onFailure, but not on an empty
        // page. From page 1, two load-mores ask for page
        // 3.
        page += 1;
        // Uses the already incremented page together with the same section and search key as the
        // first load.
        post("/mobile/v2/health_wiki_list", getJsonObject(), LOADMORE, true);
    }
}
