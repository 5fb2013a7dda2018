/*
 * Shows a combined search result grouped into a department section and a hospital section. A
 * broadcast with action IllTreatHomeSearchActivity sets the keyword and catalog, resets the page
 * to 1 and posts a request with a fixed page size of 15. onSuccess splits the returned SearchList
 * items by their catalog into two reused lists. It then hands the adapter two
 * HospitalAllSearchModel sections, replacing whatever it showed before. Load-more is never
 * switched on in this class, so each response replaces the display rather than extending it. The
 * receiver is live only between onResume and onPause.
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
import com.obvetec.platform.adapter.IllTreatSearchAllAdapter;
import com.obvetec.platform.base.BaseHttpFragment;
import com.obvetec.platform.model.HospitalAllSearchModel;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.model.SearchList;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.widgets.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IllTreatDoctorAndDeptSearchFragment extends BaseHttpFragment implements
        XListView.IXListViewListener {
    private XListView more_listview;
    private int start = 1;
    private String keyword = "";
    /**
     * Catalog sent with the request; it is taken unchanged from each broadcast.
     */
    private String catalog = "";
    private static final String MSG = "com.obvetec.platform.fragment.IllTreat";
    /**
     * Reused buffers: both are cleared and refilled on each non-empty response, and these same
     * list objects are handed to the section models.
     */
    private List<SearchList> hospitalLists = new ArrayList<SearchList>();
    private List<SearchList> deptLists = new ArrayList<SearchList>();
    /**
     * Holds the two sections passed to the adapter; it is rebuilt on each non-empty response.
     */
    private ArrayList<HospitalAllSearchModel> allModels = new ArrayList<HospitalAllSearchModel>();
    private View noDataView;
    private IllTreatSearchAllAdapter adapter;


    @Override
    protected int getCreateView() {
        return R.layout.fragment_ill_treat_doctor_search;
    }

    @Override
    protected void initView(View mView) {
        noDataView = mView.findViewById(R.id.nodataview);
        more_listview = (XListView) mView.findViewById(R.id.hospital_search_listview);
        more_listview.setEmptyView(noDataView);
        more_listview.setXListViewListener(this);
        adapter = new IllTreatSearchAllAdapter(getActivity());
        more_listview.setAdapter(adapter);
        // Pull gestures start disabled; a non-empty response enables refresh only.
        more_listview.setPullLoadEnable(false);
        more_listview.setPullRefreshEnable(false);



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
        getActivity().unregisterReceiver(myBroadcastReceiver);
    }




    @Override
    protected void request() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("q", keyword);
            obj.put("catalog", catalog);
            obj.put("page", start);
            // The page size is fixed at 15 here rather than read from a field.
            obj.put("pageSize", 15);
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
                    more_listview.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);

                    // Clearing before regrouping keeps items from an earlier response out of the
                    // new sections.
                    hospitalLists.clear();
                    deptLists.clear();
                    allModels.clear();

                    // Items whose catalog is neither value are dropped. Example: catalogs
                    // hospital, department and doctor give one department item and one hospital
                    // item, and the doctor item is discarded.
                    for (SearchList list : Models) {
                        if (list.catalog.equals("hospital")) {
                            hospitalLists.add(list);
                        }
                        if (list.catalog.equals("department")) {
                            deptLists.add(list);
                        }

                    }
                    // The department section always comes first and the hospital section second,
                    // even when one of them is empty.
                    HospitalAllSearchModel model1 = new HospitalAllSearchModel();
                    model1.title = "科室";
                    model1.items = deptLists;

                    HospitalAllSearchModel model2 = new HospitalAllSearchModel();
                    model2.title = "医院";
                    model2.items = hospitalLists;

                    allModels.add(model1);
                    allModels.add(model2);
                    adapter.replaceList(allModels);
                    more_listview.setPullRefreshEnable(true);
                    // Load-more stays off, so only the first page of results is ever shown.
                    more_listview.setPullLoadEnable(false);
                } else {
                    more_listview.setPullLoadEnable(false);
                    // The adapter is not cleared here; the list is hidden and the no-data view is
                    // shown instead.
                    more_listview.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
                more_listview.stopLoadMore();
                more_listview.stopRefresh();
                more_listview.setRefreshTime(dateFormat.format(System
                        .currentTimeMillis()));

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // An unsuccessful result takes the failure path, which only stops the spinners.
            onFailNet();
        }
    }

    @Override
    protected void onFailNet() {
        // A failed request ends the spinners; load-more stays off here, so there is no page to
        // step back.
        super.onFailNet();
        more_listview.stopLoadMore();
        more_listview.stopRefresh();
    }

    @Override
    protected void reLoad() {
        request();
    }

    @Override
    public void onRefresh() {
        // Resets to the first page so the refresh repeats the current query from the start.
        start = 1;
        request();
    }

    @Override
    public void onLoadMore() {
        start++;
        request();
    }

    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("IllTreatHomeSearchActivity")) {
                String keyword = intent.getExtras().getString("keyword");
                String catalog = intent.getExtras().getString("catalog");
                // Every catalog value is accepted; the locals shadow the fields, hence the
                // qualified assignments.
                IllTreatDoctorAndDeptSearchFragment.this.keyword = keyword;
                IllTreatDoctorAndDeptSearchFragment.this.catalog = catalog;
                IllTreatDoctorAndDeptSearchFragment.this.start = 1;
                // Only the two grouping buffers are cleared; the adapter keeps its sections until
                // the next non-empty response replaces them.
                IllTreatDoctorAndDeptSearchFragment.this.hospitalLists.clear();
                IllTreatDoctorAndDeptSearchFragment.this.deptLists.clear();
                IllTreatDoctorAndDeptSearchFragment.this.request();

            }
        }
    };

}
