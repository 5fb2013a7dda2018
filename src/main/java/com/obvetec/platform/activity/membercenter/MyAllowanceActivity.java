/*
 * Lists the user's hospital-allowance applications page by page in a pull-to-refresh XListView.
 * requestData resets to page 1 for the first load, for pull-down and for reLoad; onLoadMore
 * advances page and asks for the next one. Both requests go to /mobile/v2/my_medical_apply with
 * page and pageSize. onSuccess replaces the list for page 1 and appends for later pages. The
 * shared page counter is rolled back when a load-more fails, so the next pull-up asks for the same
 * page again.
 */
package com.obvetec.platform.activity.membercenter;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvetec.platform.R;
import com.obvetec.platform.adapter.MyAllowanceAdapter;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.AllowanceModel;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.utils.ToastUtil;
import com.obvetec.platform.widgets.xlistview.XListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的住院补贴申请记录
 */
public class MyAllowanceActivity extends BaseHttpActivity implements XListView.IXListViewListener {

    private static final int REFRESH = 1;
    private static final int LOADMORE = 2;

    private XListView listView;
    private MyAllowanceAdapter adapter;

    private int page = 1;
    /**
     * Page size sent to the server; it is also the test for a full page that may have more after
     * it.
     */
    private int pageSize = 10;

    @Override
    protected int getContentView() {
        return R.layout.activity_my_allowance;
    }

    @Override
    protected void initView(View view) {
        setTitle("我的补贴申请");
        listView = (XListView) findViewById(R.id.listView);
        adapter = new MyAllowanceAdapter(this);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        // Load-more starts off and is turned on only after a full page arrives.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        requestData();
    }

    private void requestData() {
        page = 1;
        // The last argument is true only while the list is empty, that is, on the first load or
        // after an empty result.
        post("/mobile/v2/my_medical_apply", getRequestJsonObject(), REFRESH, adapter.getCount() == 0);
    }

    private JSONObject getRequestJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            jsonObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected void onStartRequest(int requestCode) {

    }

    @Override
    protected void onSuccess(String json, int requestCode) throws JSONException {
        ResultBean resultBean = ResultUtil.getResult(json, false);
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(dateFormat.format(System.currentTimeMillis()));
        // For example, after page 2, a failed load-more moves page from 3 back to 2.
        if (!resultBean.isSuccess()) {
            if (requestCode == LOADMORE) {
                page--;
            }
            showToast(resultBean.getMsg());
            return;
        }
        List<AllowanceModel> models = new Gson().fromJson(resultBean.getResult(),
                new TypeToken<List<AllowanceModel>>() {
                }.getType());
        if (models != null && models.size() > 0) {
            hideTip();
            if (page == 1) {
                adapter.replaceList(models);
            } else {
                adapter.addListAtEnd(models);
            }
            // Pull-up stays on only for a full page: 10 rows enable it, and 7 rows disable it.
            listView.setPullLoadEnable(models.size() >= pageSize);
        } else {
            // An empty first page clears the old rows and shows the empty tip; an empty later page
            // keeps the rows and only shows a toast.
            if (page == 1) {
                adapter.removeAll();
                showTip("暂无补贴申请记录");
            } else {
                ToastUtil.show("没有更多数据了");
            }
            listView.setPullLoadEnable(false);
        }
    }

    @Override
    protected void onFailure(int requestCode) {
        listView.stopRefresh();
        listView.stopLoadMore();
        // Refresh failures need no rollback, because requestData has already reset page to 1.
        if (requestCode == LOADMORE) {
            page--;
        }
    }

    @Override
    protected void reLoad() {
        requestData();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        requestData();
    }

    @Override
    public void onLoadMore() {
        page++;
        post("/mobile/v2/my_medical_apply", getRequestJsonObject(), LOADMORE, false);
    }
}
