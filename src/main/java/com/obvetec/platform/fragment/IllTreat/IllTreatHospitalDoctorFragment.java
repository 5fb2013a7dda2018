/*
 * Lists the doctors of one hospital in a pull-to-refresh list. The list is filtered by a
 * department and an outpatient type that the user picks from dialogs. Every doctor request sends
 * the hospital id, page, page size and both current filters, and all three kinds of server reply
 * come back through onSuccess, told apart by their request tag. Department and type choices are
 * fetched on a tap while their map is empty, then kept in insertion-ordered maps and reused.
 * Refresh, load-more, filter picks and failure handling all share the page counter, so page 1
 * replaces the list and later pages append to it.
 */
package com.obvetec.platform.fragment.IllTreat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvetec.platform.R;
import com.obvetec.platform.activity.illtreat.IllTreatDoctorIntroActivity;
import com.obvetec.platform.adapter.IllTreatHospitalDoctorAdapter;
import com.obvetec.platform.base.BaseHttpFragment;
import com.obvetec.platform.model.AppointDoctorModel;
import com.obvetec.platform.model.DictionaryBean;
import com.obvetec.platform.model.HospitalDeptParams;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.utils.ToastUtil;
import com.obvetec.platform.widgets.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IllTreatHospitalDoctorFragment extends BaseHttpFragment implements XListView.IXListViewListener, View.OnClickListener {
    private XListView more_listview;
    private IllTreatHospitalDoctorAdapter illTreatHospitalDoctorAdapter;
    /**
     * Replaced in getCreateView by the "hospitalId" argument before any request is built.
     */
    private int hospitalId = -1;
    /**
     * One-based page number sent with every doctor request; onRefresh, onLoadMore, both dialogs
     * and onFailNet all change it.
     */
    private int page = 1;
    private TextView opTextView;
    private TextView deptTextView;
    /**
     * Department filter sent as "did"; it starts at -1, the same value the first entry of the
     * department dialog maps to.
     */
    private int did = -1;
    /**
     * Outpatient type filter sent as "opTypeCode"; it stays "-1" until a type is picked, because
     * the type dialog has no matching extra entry.
     */
    private String opTypeCode = "-1";
    /**
     * The three tags let onSuccess tell which request a reply belongs to.
     */
    private static final int REQUEST_DEPT_LIST_TAG = 1;
    private static final int REQUEST_OP_TYPE_TAG = 2;
    private static final int REQUEST_DOCTOR_LIST_TAG = 3;
    /**
     * Label-to-code maps that feed the dialogs: keys are shown in insertion order, and a repeated
     * label overwrites the earlier value but keeps the earlier slot.
     */
    private LinkedHashMap<String, String> opTypeMap = new LinkedHashMap<>();
    private LinkedHashMap<String, Integer> deptMap = new LinkedHashMap<>();

    @Override
    protected int getCreateView() {
        // Bundle.getInt returns 0 when the key is absent, so hospitalId becomes 0 rather than -1
        // in that case; getArguments() must not be null here.
        hospitalId = this.getArguments().getInt("hospitalId");
        return R.layout.fragment_ill_treat_hospital_doctor;
    }

    @Override
    protected void initView(View view) {
        opTextView = (TextView) view.findViewById(R.id.tv_op_list);
        deptTextView = (TextView) view.findViewById(R.id.tv_dept_list);
        opTextView.setOnClickListener(this);
        deptTextView.setOnClickListener(this);
        more_listview = (XListView) view.findViewById(R.id.ill_treat_doctor_more_listview);
        more_listview.setXListViewListener(this);
        illTreatHospitalDoctorAdapter = new IllTreatHospitalDoctorAdapter(getActivity());
        more_listview.setAdapter(illTreatHospitalDoctorAdapter);
        // Load-more stays off until a doctor reply with at least 10 rows turns it on.
        more_listview.setPullLoadEnable(false);
        more_listview.setPullLoadEnable(false);
        more_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is taken as one past the adapter index, so tapping position 1
                // opens adapter item 0; the uuid is appended to "" to pass it as a string extra.
                AppointDoctorModel appointDoctorModel = (AppointDoctorModel) illTreatHospitalDoctorAdapter.getItem(position - 1);
                Intent intent = new Intent(getActivity(), IllTreatDoctorIntroActivity.class);
                intent.putExtra("doctorId", appointDoctorModel.uuid + "");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void request() {
        // Built fresh from the fields on each call, so a chosen department, type or page carries
        // over to refresh, load-more and reLoad.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("hid", hospitalId);
            jsonObject.put("page", page);
            jsonObject.put("pageSize", limit);
            jsonObject.put("did", did);
            jsonObject.put("opTypeCode", opTypeCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply is handled in the REQUEST_DOCTOR_LIST_TAG case of onSuccess.
        post("/mobile/v2/appoint_doctor_list", jsonObject, REQUEST_DOCTOR_LIST_TAG, true);
    }

    @Override
    protected void onSuccess(String json, int flag) {
        // The reply is parsed once for all tags; each case checks isSuccess, and only a failed
        // doctor-list reply is routed to onFailNet.
        ResultBean result = ResultUtil.getResult(json, false);
        Gson gson = new Gson();
        switch (flag) {
            case REQUEST_DEPT_LIST_TAG:
                if (result.isSuccess()) {
                    try {
                        JSONObject jo = new JSONObject(result.getResult());
                        JSONArray jsonArray = jo.getJSONArray("departments");
                        ArrayList<HospitalDeptParams> tempParamses = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<HospitalDeptParams>>() {
                        }.getType());
                        // On an empty department list no entry is added and no dialog opens, so
                        // the map stays empty and the next tap asks the server again.
                        if (tempParamses.size() > 0) {
                            // The fixed "全部" entry goes in first with -1, matching did's starting
                            // value; each department name then maps to its uuid.
                            deptMap.put("全部", -1);
                            for (HospitalDeptParams hdp : tempParamses) {
                                deptMap.put(hdp.name, hdp.uuid);
                            }
                            showDeptOpDialog(deptMap);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case REQUEST_OP_TYPE_TAG:
                if (result.isSuccess()) {
                    try {
                        JSONObject jo = new JSONObject(result.getResult());
                        JSONArray jsonArray = jo.getJSONArray("types");
                        ArrayList<DictionaryBean> tempParamses = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<DictionaryBean>>() {
                        }.getType());
                        if (tempParamses.size() > 0) {
                            // Each type's value text becomes the dialog label, and its code is
                            // what gets sent as opTypeCode.
                            for (DictionaryBean hdp : tempParamses) {
                                opTypeMap.put(hdp.getValue(), hdp.getCode());
                            }
                            showOpDialog(opTypeMap);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case REQUEST_DOCTOR_LIST_TAG:
                if (result.isSuccess()) {
                    try {
                        JSONObject jo = new JSONObject(result.getResult());
                        JSONArray jsonArray = jo.getJSONArray("doctors");
                        ArrayList<AppointDoctorModel> tempParamses = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<AppointDoctorModel>>() {
                        }.getType());
                        if (tempParamses != null && tempParamses.size() > 0) {
                            // Page 1 comes from a refresh or a new filter, so it replaces the
                            // rows; any later page is appended.
                            if (page == 1) {
                                illTreatHospitalDoctorAdapter.replaceList(tempParamses);
                            } else {
                                illTreatHospitalDoctorAdapter.addListAtEnd(tempParamses);
                            }
                            more_listview.setPullRefreshEnable(true);
                            // A page of fewer than 10 rows is treated as the last one: 7 rows
                            // turns load-more off, while 10 rows keeps it on.
                            if (tempParamses.size() < 10) {
                                more_listview.setPullLoadEnable(false);
                            } else {
                                more_listview.setPullLoadEnable(true);
                            }
                        } else {
                            // An empty reply on a later page keeps the rows already shown and only
                            // shows a toast; on page 1 it clears the list.
                            if (page > 1) {
                                ToastUtil.show("没有更多数据了");
                            } else {
                                illTreatHospitalDoctorAdapter.removeAll();
                                ToastUtil.show("暂无数据");
                            }
                            more_listview.setPullLoadEnable(false);
                        }
                        // Both indicators are stopped whichever gesture started the request, and
                        // the refresh time label is set to now.
                        more_listview.stopLoadMore();
                        more_listview.stopRefresh();
                        more_listview.setRefreshTime(dateFormat.format(System.currentTimeMillis()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A reply that is not a success is handled like a network failure, which
                    // includes stepping the page back.
                    onFailNet();
                }
                break;
        }
    }

    @Override
    protected void onFailNet() {
        super.onFailNet();
        // Example: load-more raised page from 2 to 3 and the request failed, so page returns to 2
        // and the next pull asks for 3 again; page never drops below 1.
        if (page > 1) {
            page--;
        }
        more_listview.stopLoadMore();
        more_listview.stopRefresh();
    }

    @Override
    protected void reLoad() {
        request();
    }

    @Override
    public void onRefresh() {
        // Filters are kept; only the page resets, so the reply replaces the list.
        page = 1;
        request();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the reply arrives; a failed load steps it back.
        page++;
        request();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dept_list:
                // After the first non-empty fetch the cached map is reused, with no further
                // network call.
                if (deptMap.size() > 0) {
                    showDeptOpDialog(deptMap);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("hid", hospitalId);
                        // Page 1 with a pageSize of 1000 gets every department in one call.
                        jsonObject.put("page", 1);
                        jsonObject.put("pageSize", 1000);
                        jsonObject.put("target", -1);
                        jsonObject.put("type", -1);
                        post("/mobile/v2/hospital_department_list", jsonObject, REQUEST_DEPT_LIST_TAG, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.tv_op_list:
                if (opTypeMap.size() > 0) {
                    showOpDialog(opTypeMap);
                } else {
                    // The type list is requested with no body; its reply fills opTypeMap and opens
                    // the dialog.
                    post("/mobile/v2/outpatient_type_list", null, REQUEST_OP_TYPE_TAG, false);
                }
                break;
        }
    }

    /**
     * Dialog labels are the map keys in iteration order, which for the LinkedHashMap passed in is
     * server order. The pick is looked up in the opTypeMap field, not in the argument, so the two
     * must be the same map.
     */
    private void showOpDialog(HashMap<String, String> map) {
        LinkedList<String> list = new LinkedList<>();
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            list.add(entry.getKey());
        }
        final String[] names = list.toArray(new String[list.size()]);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("请选择门诊类型");
        builder.setItems(names, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Resetting the page makes the first page for the new type replace the list; the
                // department filter is kept.
                page = 1;
                opTextView.setText(names[which]);
                opTypeCode = opTypeMap.get(names[which]);
                request();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Works like showOpDialog for departments; the pick is looked up in the deptMap field, so
     * callers pass deptMap.
     */
    private void showDeptOpDialog(HashMap<String, Integer> map) {
        final Context context = getActivity();
        LinkedList<String> list = new LinkedList<>();
        Iterator<Map.Entry<String, Integer>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> entry = iterator.next();
            list.add(entry.getKey());
        }
        final String[] names = list.toArray(new String[list.size()]);

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("请选择科室");
        builder.setItems(names, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                page = 1;
                deptTextView.setText(names[which]);
                // The names come from deptMap's keys, so get finds an Integer to unbox into did.
                did = deptMap.get(names[which]);
                request();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
