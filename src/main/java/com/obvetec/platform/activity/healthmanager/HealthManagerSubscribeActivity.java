/*
 * Shows a grid of subscribable sections under a custom action bar whose submit view closes the
 * screen. initView installs the action bar, attaches an empty adapter to the grid, and posts an
 * empty JSON object to the subscribe list endpoint. On success the "sections" array of the result
 * is parsed with Gson into HealthWikiItem objects that replace the adapter's contents. A parse
 * error is only printed and leaves the grid as it was, while a failed reply shows the server
 * message.
 */
package com.obvetec.platform.activity.healthmanager;

import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvetec.platform.R;
import com.obvetec.platform.adapter.HealthManagerSubscribeAdapter;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.HealthWikiItem;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.ResultUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HealthManagerSubscribeActivity extends BaseHttpActivity {

    /**
     * Grid view despite its name; its contents come only from the adapter.
     */
    GridView health_manager_subscribe_listview;
    HealthManagerSubscribeAdapter adapter;

    @Override
    public int getContentView() {
        return R.layout.activity_health_manager_subscribe;
    }

    @Override
    protected void initView(View view) {
        // getSupportActionBar is dereferenced directly inside, so the activity's theme must
        // provide an action bar.
        setActionBar();
        health_manager_subscribe_listview = (GridView) findViewById(R.id.health_manager_subscribe_listview);
        adapter = new HealthManagerSubscribeAdapter(this);
        health_manager_subscribe_listview.setAdapter(adapter);
        getSubscribeItems();
    }

    /**
     * Request code for the list request; onSuccess does not check it and treats every successful
     * reply as the section list.
     */
    private final int GETITEMS = 1;

    private void getSubscribeItems() {
        JSONObject json = new JSONObject();
        // The list request carries no parameters, only an empty JSON object.
        post("/mobile/v2/subscribe_list", json, GETITEMS, true);
    }

    @Override
    public void reLoad() {

    }

    @Override
    public void onSuccess(String json, int requestCode) {
        Gson gson = new Gson();
        ResultBean resultBean = ResultUtil.getResult(json, false);
        if (resultBean.isSuccess()) {
            try {
                // The result must be a JSON object holding a "sections" array; if it is missing,
                // getJSONArray throws and the catch below keeps the old grid contents.
                JSONObject jsonObject = new JSONObject(resultBean.getResult());
                JSONArray array = jsonObject.getJSONArray("sections");
                List<HealthWikiItem> items = gson.fromJson(array.toString(), new TypeToken<List<HealthWikiItem>>() {
                }.getType());
                // The whole list is replaced, not appended, so a repeated reply never duplicates
                // items.
                adapter.replaceList(items);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            showToast(resultBean.getMsg());
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        View actionBarView = LayoutInflater.from(this).inflate(R.layout.custom_health_manager_subscribe_actionbar, null);
        // The custom view's submit view closes the screen; there is no other save step here.
        TextView submit = (TextView) actionBarView.findViewById(R.id.submit);
        actionBar.setCustomView(actionBarView);
        actionBar.setDisplayShowCustomEnabled(true);//自定义
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onFailure(int requestCode) {

    }

    public void request() {

    }

    @Override
    protected void onStartRequest(int requestCode) {

    }

    public void onFailure() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Returning true marks the settings item as handled here, so the base class never sees
            // it.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
