/*
 * Shows a paged list of doctors from the net_doctor_list endpoint under a fixed header row that
 * opens PersonNurseIndexActivity. initView turns off both pull gestures and sends the first page
 * with request code 0, and onRefresh does the same again. onLoadMore sends the next page with code
 * 1. onSuccess uses that code to either replace the adapter's rows (0) or append them (1), then
 * turns pulling back on once data arrives. The page field is shared by all these paths and only
 * advances after an appended page has been received.
 */
package com.obvetec.platform.fragment.netdoctor;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvetec.platform.R;
import com.obvetec.platform.activity.netdoctor.PersonNurseIndexActivity;
import com.obvetec.platform.adapter.NetDoctorIndexAdapter;
import com.obvetec.platform.base.BaseHttpFragment;
import com.obvetec.platform.model.DoctorDto;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.widgets.xlistview.XListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名 称：国医名专fragment
 * 文 件：IndexNetDoctorFragment
 */
public class IndexNetDoctorFragment extends BaseHttpFragment implements XListView.IXListViewListener {
    //分页查询页码
    private int page = 1;
    //分页查询页容量
    private int pageSize = 10;
    private XListView listView;
    private NetDoctorIndexAdapter netDoctorIndexAdapter;
    @Override
    protected int getCreateView() {
        return R.layout.fragment_index_net_doctor;
    }

    @Override
    protected void initView(View view) {
        listView = (XListView) view.findViewById(R.id.listView);

        listView.setXListViewListener(this);
        netDoctorIndexAdapter = new NetDoctorIndexAdapter(getActivity());
        listView.setAdapter(netDoctorIndexAdapter);
        //首次加载
        listView.setPullLoadEnable(false);
        // Both gestures stay off until the first response arrives. onSuccess then turns refresh
        // back on, and turns load-more on only after a full page.
        listView.setPullRefreshEnable(false);
        beginRequest();


        // The header row and its apply button start the same activity, so a tap anywhere on the
        // header has the same effect as the button.
        View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.item_netdoctor_list_header,null);
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IndexNetDoctorFragment.this.startActivity(new Intent(getActivity(), PersonNurseIndexActivity.class));
            }
        });
        view1.findViewById(R.id.btn_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IndexNetDoctorFragment.this.startActivity(new Intent(getActivity(), PersonNurseIndexActivity.class));
            }
        });

        listView.addHeaderView(view1);
    }

    /**
     * Left empty. The first page is sent from initView through beginRequest instead.
     */
    @Override
    protected void request() {

    }
    /**
     * Builds the paging body from the page and pageSize fields as they are at call time, so page
     * must already hold the page to ask for; onLoadMore relies on this by changing page around the
     * call. A JSONException from put is only printed.
     */
    private JSONObject getJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("page", page);
            json.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Parses the "doctors" array of the result into DoctorDto objects. Example: a refresh that
     * returns 7 doctors, fewer than pageSize 10, leaves load-more off, while one that returns 10
     * turns it on. A failed result, any other code, or a missing "doctors" key changes no rows,
     * but the indicators at the end are still stopped.
     */
    @Override
    protected void onSuccess(String success, int code) {
        Gson gson = new Gson();
        ResultBean resultBean =ResultUtil.getResult(success,false);
        if (resultBean.isSuccess()&&code == 0)
        {
            try {
                JSONObject jsonObject = new JSONObject(resultBean.getResult());
                JSONArray jsonArray = jsonObject.getJSONArray("doctors");
                ArrayList<DoctorDto> list = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<DoctorDto>>(){}.getType());
                netDoctorIndexAdapter.replaceList(list);
                // A page shorter than pageSize is taken as the end of the list, so load-more is
                // switched off; refresh is enabled in both branches.
                if(list.size()<pageSize){
                    listView.setPullLoadEnable(false);
                    listView.setPullRefreshEnable(true);
                }else{
                    listView.setPullLoadEnable(true);
                    listView.setPullRefreshEnable(true);
                }
                listView.setRefreshTime(dateFormat.format(System.currentTimeMillis()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(resultBean.isSuccess()&&code == 1)
        {
            try {
                JSONObject jsonObject = new JSONObject(resultBean.getResult());
                JSONArray jsonArray = jsonObject.getJSONArray("doctors");
                ArrayList<DoctorDto> list = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<DoctorDto>>(){}.getType());
                netDoctorIndexAdapter.addListAtEnd(list);
                // Only here does page catch up with the page just received: after a refresh page
                // is 1, load-more asks for 2, and this line makes it 2.
                page ++;
                if(list.size()<pageSize){
                    listView.setPullLoadEnable(false);
                    listView.setPullRefreshEnable(true);
                }else{
                    listView.setPullLoadEnable(true);
                    listView.setPullRefreshEnable(true);
                }
                listView.setRefreshTime(dateFormat.format(System.currentTimeMillis()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs on every response, failed ones included, so neither pull indicator stays spinning.
        listView.stopLoadMore();
        listView.stopRefresh();

    }



    /**
     * Left empty, so this hook repeats no request.
     */
    @Override
    protected void reLoad() {

    }

    /**
     * Stops both indicators after the base handling of a network failure; page needs no change
     * because onLoadMore already put it back.
     */
    @Override
    protected void onFailNet() {
        super.onFailNet();
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    /**
     * 开始请求列表数据
     */
    private void beginRequest() {
        // Resetting to 1 makes a refresh start over, and its code 0 response replaces any pages
        // appended before.
        page = 1;
        post("/mobile/v2/net_doctor_list",getJSON(),0,true);
    }

    @Override
    public void onRefresh() {
        beginRequest();
    }

    @Override
    public void onLoadMore() {
        // The next page is requested, but the counter only moves on once that page has arrived,
        // so a failed load-more asks for the same page again on the next try.
        page ++;
        // With page at 3, this sends page 4, and the next line puts the field back to 3.
        post("/mobile/v2/net_doctor_list",getJSON(),1);
        page --;

    }
}
