/*
 * Fetches the standard department list in a single request and hands it to
 * NetDoctorSearchFirstAdapter for display in a plain ListView. request() builds the body and posts
 * it, and onSuccess parses the "departments" array and replaces the adapter's list. There is no
 * paging, and the refresh and load-more callbacks this class implements are empty.
 */
package com.obvetec.platform.fragment.netdoctor;

import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvetec.platform.R;
import com.obvetec.platform.adapter.NetDoctorSearchFirstAdapter;
import com.obvetec.platform.base.BaseHttpFragment;
import com.obvetec.platform.model.DepartmentDTO;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.widgets.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 名 称：按科室搜索fragment
 * 文 件：NetDoctorSearchFirstFragment
 */

public class NetDoctorSearchFirstFragment extends BaseHttpFragment implements XListView.IXListViewListener {
    private ListView listView;
    private NetDoctorSearchFirstAdapter adapter;
    /**
     * Holds the last parsed department list, the one passed to the adapter.
     */
    private List<DepartmentDTO> departmentDTOList;

    @Override
    protected int getCreateView() {
        return R.layout.fragment_net_doctor_search_first;
    }

    @Override
    protected void initView(View view) {
        listView = (ListView)view.findViewById(R.id.special_listview);
        adapter = new NetDoctorSearchFirstAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    /**
     * An override of the base hook that this class never calls itself. The body carries only
     * format set to "tile".
     */
    @Override
    protected void request() {
        JSONObject json = new JSONObject();
        try {
            json.put("format", "tile");
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.post("/mobile/v2/standard_department_list", json);
    }

    /**
     * The request code is ignored, since this fragment sends only one kind of request. Any
     * exception while parsing, including one from Gson, is caught and printed, and the adapter
     * keeps its previous list.
     */
    @Override
    protected void onSuccess(String success, int code) {
        Gson gson = new Gson();
        ResultBean result = ResultUtil.getResult(success,false);
        if (result.isSuccess()) {
            try {
                JSONObject object = new JSONObject(result.getResult());
                JSONArray jsonArray = object.getJSONArray("departments");
                departmentDTOList = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<DepartmentDTO>>(){}.getType());
                adapter.replaceList(departmentDTOList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void reLoad() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
