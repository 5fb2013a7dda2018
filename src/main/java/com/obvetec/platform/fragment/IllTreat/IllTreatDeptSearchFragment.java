/*
 * Shows paged search results for the department catalog in a pull-to-refresh list. A broadcast
 * with action IllTreatHomeSearchActivity and catalog "department" supplies the keyword and
 * restarts at page 1. request() posts the keyword, catalog, page and page size, and onSuccess
 * parses the returned searchlist array into SearchList rows. Page 1 replaces the adapter's rows
 * and later pages are appended. The start field is shared by refresh, load-more, the receiver and
 * the failure path that steps it back. The receiver is registered in onResume and removed in
 * onPause, so keyword changes only arrive while the fragment is resumed.
 */
package com.obvetec.platform.fragment.IllTreat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvetec.platform.R;
import com.obvetec.platform.adapter.IllTreatSearchAdapter;
import com.obvetec.platform.base.BaseHttpFragment;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.model.SearchList;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.widgets.xlistview.XListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IllTreatDeptSearchFragment extends BaseHttpFragment implements
        XListView.IXListViewListener {
    private XListView deptListview;
    /**
     * One-based page number sent as "page"; refresh and the receiver reset it to 1, load-more
     * raises it, and onFailNet lowers it again after a failed later page.
     */
    private int start = 1;
    /**
     * Search text sent as "q"; it stays empty until a matching broadcast arrives, because nothing
     * else assigns it.
     */
    private String keyword = "";
    private IllTreatSearchAdapter adapter;
    private View noDataView;


    @Override
    protected int getCreateView() {
        return R.layout.fragment_ill_treat_doctor_search;
    }

    @Override
    protected void initView(View mView) {
        noDataView = mView.findViewById(R.id.nodataview);
        deptListview = (XListView) mView.findViewById(R.id.hospital_search_listview);
        deptListview.setEmptyView(noDataView);
        // Both pull gestures start off and are only switched on once a response returns at least
        // one row.
        deptListview.setPullLoadEnable(false);
        deptListview.setPullRefreshEnable(false);
        deptListview.setXListViewListener(this);
        adapter = new IllTreatSearchAdapter(getActivity(), false);
        deptListview.setAdapter(adapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        //动态注册一个广播接收器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("IllTreatHomeSearchActivity");
        getActivity().registerReceiver(myBroadcastReceiver, intentFilter);

    }
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is registered only while the
        // fragment is resumed.
        getActivity().unregisterReceiver(myBroadcastReceiver);
    }



    @Override
    protected void request() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("q", keyword);
            obj.put("catalog", "department");
            obj.put("page", start);
            obj.put("pageSize", limit);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        post("/mobile/v2/search_list", obj);
    }

    @Override
    protected void onSuccess(String str, int type) {
        ResultBean bean = ResultUtil.getResult(str, false);
        Gson gson = new Gson();
        if (bean.isSuccess()) {
            try {
                JSONObject js = new JSONObject(bean.getResult());
                JSONArray array = js.getJSONArray("searchlist");
                ArrayList<SearchList> Models = gson.fromJson(array.toString(),
                        new TypeToken<ArrayList<SearchList>>() {
                        }.getType());
                if (Models.size() > 0) {
                    deptListview.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);

                    // Example: a refresh sets start to 1 and replaces the rows; a following
                    // load-more sends page 2 and appends its rows after them.
                    if (start == 1) {
                        adapter.replaceList(Models);
                    } else {
                        adapter.addListAtEnd(Models);
                    }
                    deptListview.setPullRefreshEnable(true);
                    deptListview.setPullLoadEnable(true);

                } else {

                    // An empty later page keeps the rows; an empty first page shows the no-data view
                    if (start == 1) {
                        adapter.removeAll();
                        deptListview.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                    }
                    deptListview.setPullLoadEnable(false);
                }
                // Both spinners stop on every parsed response, whether it came from a refresh or a
                // load-more.
                deptListview.stopLoadMore();
                deptListview.stopRefresh();
                deptListview.setRefreshTime(dateFormat.format(System
                        .currentTimeMillis()));

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // A server-side failure is handled like a network failure, so a later page is stepped
            // back too.
            onFailNet();
        }
    }

    @Override
    protected void onFailNet() {
        // A failed request steps the page back and ends the spinners.
        super.onFailNet();
        if (start > 1) {
            start--;
        }
        deptListview.stopLoadMore();
        deptListview.stopRefresh();
    }

    @Override
    protected void reLoad() {
        // Repeats the last query with the current keyword and page.
        request();
    }

    @Override
    public void onRefresh() {
        start = 1;
        request();
    }

    @Override
    public void onLoadMore() {
        // start is incremented before the request; a failed load steps it back.
        start++;
        request();
    }

    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("IllTreatHomeSearchActivity")) {
                // The local keyword shadows the field, hence the qualified assignment below.
                String keyword = intent.getExtras().getString("keyword");
                String catalog = intent.getExtras().getString("catalog");
                // Broadcasts for other catalogs are ignored, so this list only follows department
                // searches.
                if (catalog.equals("department")) {
                    IllTreatDeptSearchFragment.this.keyword = keyword;
                    IllTreatDeptSearchFragment.this.start = 1;
                    IllTreatDeptSearchFragment.this.request();
                }

            }
        }
    };

}
