/*
 * Shows recommended doctors from the recommend_doctor_list_new endpoint, nine per page, laid out
 * in rows of three. beginRequest resets page to 1 and posts with code 0; onLoadMore posts the next
 * page with code 1. onSuccess groups each page into rows with convertDoctorDTO, then replaces or
 * appends them depending on that code. Afterwards it shows an empty view whenever the adapter
 * reports no items. Pull-to-refresh is on from the start; load-more turns on only after a full
 * page.
 */
package com.obvetec.platform.fragment.netdoctor;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvetec.platform.R;
import com.obvetec.platform.adapter.NetDoctorSearchSecondAdapter;
import com.obvetec.platform.base.BaseHttpFragment;
import com.obvetec.platform.model.DoctorDto;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.widgets.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名 称：按专长搜索Fragment
 * 文 件：NetDoctorSearchSecondFragment
 */

public class NetDoctorSearchSecondFragment extends BaseHttpFragment implements XListView.IXListViewListener{

    private XListView listView;
    private NetDoctorSearchSecondAdapter listAdapter;
    /**
     * The page whose rows were last added. It advances only when a load-more response is handled.
     */
    private int page = 1;
    private RelativeLayout empty_relative;

    @Override
    protected int getCreateView() {
        return R.layout.fragment_net_doctor_search_second;
    }

    @Override
    protected void initView(View view) {
        listView = (XListView) view.findViewById(R.id.listView);
        listAdapter = new NetDoctorSearchSecondAdapter(getActivity());
        listView.setAdapter(listAdapter);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        empty_relative = (RelativeLayout) view.findViewById(R.id.empty_relative);
        beginRequest();

    }
    private void beginRequest() {
        page = 1;
        post("/mobile/v2/recommend_doctor_list_new",getJSON(),0);

    }
    private JSONObject getJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("page", page);
            // A page of 9 fills exactly three rows of three, so only a final, short page leaves a
            // partial row.
            json.put("pageSize", 9);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void request() {

    }

    @Override
    protected void onSuccess(String success, int code) {
        Gson gson = new Gson();
        ResultBean resultBean =ResultUtil.getResult(success,false);
        // Code 0 replaces the rows, and code 1 appends them and moves page on. Example: 9 doctors
        // become 3 rows and keep load-more on, while 5 doctors become 2 rows and switch it off.
        if (resultBean.isSuccess()&&code == 0)
        {
            try {
                JSONObject jsonObject = new JSONObject(resultBean.getResult());
                JSONArray jsonArray = jsonObject.getJSONArray("doctors");
                ArrayList<DoctorDto> list = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<DoctorDto>>(){}.getType());
                List<List<DoctorDto>> listList = convertDoctorDTO(list);
                listAdapter.replaceList(listList);
                listView.setPullLoadEnable(list.size() >= 9);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(resultBean.isSuccess()&&code == 1)
        {
            try {
                JSONObject jsonObject = new JSONObject(resultBean.getResult());
                JSONArray jsonArray = jsonObject.getJSONArray("doctors");
                ArrayList<DoctorDto> list = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<DoctorDto>>(){}.getType());
                List<List<DoctorDto>> listList = convertDoctorDTO(list);
                listAdapter.addListAtEnd(listList);
                // Example: after a refresh page is 1, load-more asks for 2, and this line makes
                // page 2 so the following pull asks for 3.
                page ++;
                listView.setPullLoadEnable(list.size() >= 9);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The empty view is shown while the adapter holds no rows and hidden once data
        // arrives. Load-more is turned off only when the adapter holds no rows.
        if (listAdapter.getCount() == 0){
            listView.setPullLoadEnable(false);
            empty_relative.setVisibility(View.VISIBLE);
        } else {
            empty_relative.setVisibility(View.GONE);
        }
        // The indicators are stopped on every response, failed ones included.
        listView.stopLoadMore();
        listView.stopRefresh();
        listView.setRefreshTime(dateFormat.format(System.currentTimeMillis()));
    }
    /**
     * 将List<DoctorDTO> 转换为 List<List<DoctorDTO>>
     */
    private List<List<DoctorDto>> convertDoctorDTO(List<DoctorDto> doctorDTOList) {
        // Groups the flat list in order, three per inner list, with a shorter last group when the
        // size is not a multiple of three. Example with 7 doctors: indexes 0, 3 and 6 open new
        // groups, indexes 2 and 5 close full ones, and index 6 is also the last index, giving
        // groups of 3, 3 and 1. An empty input returns an empty list.
        List<List<DoctorDto>> result = new ArrayList<List<DoctorDto>>();
        List<DoctorDto> doctorDTOS = new ArrayList<DoctorDto>();
        for (int i = 0; i < doctorDTOList.size(); i++) {
            if (i % 3 == 0) {
                doctorDTOS = new ArrayList<DoctorDto>();
            }
            doctorDTOS.add(doctorDTOList.get(i));
            //每3个为一组，然后每组再添加到最终数据List列表中
            if (i % 3 == 2 || i == doctorDTOList.size() - 1) {
                // The last-index check closes a short final group that the i % 3 == 2 test would
                // never reach.
                result.add(doctorDTOS);
            }
        }
        return result;
    }
    /**
     * Left empty, so this hook sends no request.
     */
    @Override
    protected void reLoad() {

    }

    @Override
    public void onRefresh() {
        beginRequest();
    }

    @Override
    public void onLoadMore() {
        // The next page is requested, and the counter only advances once that page has loaded.
        page ++;
        // getJSON reads the incremented page here. A failed request leaves page where it was, so
        // the next pull asks for the same page again.
        post("/mobile/v2/recommend_doctor_list_new",getJSON(),1);
        page --;

    }
}
