/*
 * Lists question-and-answer posts page by page, filtered by a category and a reply status that the
 * user picks from dialogs. Each filter TextView keeps its current code in its tag, starting at -1.
 * requestBBSList reads both tags together with page and pageSize to post the list request.
 * Category and status options are fetched on the first tap and cached in insertion-ordered maps
 * from display text to code. Refresh resets page to 1 and load-more increments it; the reply
 * handlers then replace the list, append to it or roll the page back. Pulling stays disabled until
 * the first successful list reply.
 */
package com.obvetec.platform.activity.netdoctor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvetec.platform.R;
import com.obvetec.platform.adapter.DoctorQAOnlineAdapter;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.BBSForm;
import com.obvetec.platform.model.BBSList;
import com.obvetec.platform.model.BBSStatusList;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.widgets.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorQAOnlineActivity extends BaseHttpActivity implements XListView.IXListViewListener {

    XListView more_listview;

    TextView activity_doctor_qaonline_category;
    TextView activity_doctor_qaonline_status;

    DoctorQAOnlineAdapter myDoctorQAOnlineAdapter;

    /**
     * True while a load-more request is pending; the handlers use it to undo the page increment
     * when that request fails or returns nothing.
     */
    private boolean isLoadMore = false;
    /**
     * One-based page number sent with every list request; reset to 1 by refresh and by a filter
     * change.
     */
    private int page = 1;
    private int pageSize = 10;

    /**
     * Display text mapped to code; insertion order keeps the dialog items in the order the server
     * sent them.
     */
    private LinkedHashMap<String, String> formsMap = new LinkedHashMap<>();
    private LinkedHashMap<String, String> statusMap = new LinkedHashMap<>();

    private static final int GET_BBS_SECTION_LIST = 1;

    private static final int GET_BBS_STATUS_LIST = 2;

    private static final int GET_BBS_LIST = 3;

    @Override
    protected int getContentView() {
        return R.layout.activity_doctor_qaonline;
    }

    @Override
    public void initView(View view) {
        more_listview = (XListView) findViewById(R.id.doctor_qa_online_more_listview);
        activity_doctor_qaonline_category = (TextView) findViewById(R.id.activity_doctor_qaonline_category);
        activity_doctor_qaonline_status = (TextView) findViewById(R.id.activity_doctor_qaonline_status);

        // Both filters are sent as -1 until the user picks an entry from a dialog.
        activity_doctor_qaonline_category.setTag(-1);
        activity_doctor_qaonline_status.setTag(-1);

        myDoctorQAOnlineAdapter = new DoctorQAOnlineAdapter(this);
        more_listview.setAdapter(myDoctorQAOnlineAdapter);

        // Pulling is off until a list reply succeeds and onSuccess enables it.
        more_listview.setPullRefreshEnable(false);
        more_listview.setPullLoadEnable(false);

        more_listview.setXListViewListener(this);

        more_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Opens the detail screen with the post's uuid as the string extra "id" and its
                // memberId.
                startActivity(new Intent(DoctorQAOnlineActivity.this, DoctorQAOnlineDetailActivity.class).putExtra("id", myDoctorQAOnlineAdapter.getList().get(arg2 - 1).getUuid() + "").putExtra("memberId",myDoctorQAOnlineAdapter.getList().get(arg2 - 1).getMemberId()));
            }
        });

        activity_doctor_qaonline_category.setOnClickListener(this);
        activity_doctor_qaonline_status.setOnClickListener(this);
        setActionBar();
        // The first request goes out with page 1 and both filters at -1.
        requestBBSList();
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        View actionBarView = LayoutInflater.from(this).inflate(R.layout.coustom_net_doctor_qaonline, null);

        ((TextView) actionBarView.findViewById(R.id.actionbar_title_text)).setText("轻问诊");

        TextView actionbar_subscribe = (TextView) actionBarView.findViewById(R.id.actionbar_subscribe);

        actionbar_subscribe.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The submit screen opens only when mustLogin returns true.
                if (BlueOceanApplication.getInstance().mustLogin(DoctorQAOnlineActivity.this)) {
                    startActivity(new Intent(DoctorQAOnlineActivity.this, DoctorQAOnlineSubmitActivity.class));
                }
            }
        });

        actionBar.setCustomView(actionBarView);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the menu has no items.
        return true;
    }


    private void requestBBSSectionList() {
        // After the first fetch the cached options are shown without another request.
        if (formsMap.size() > 0) {
            showOfficesDialog(formsMap);
        } else {
            post("/mobile/v2/bbs_section_list", null, GET_BBS_SECTION_LIST, true);
        }
    }

    private void requestBBSStatus() {
        if (statusMap.size() > 0) {
            showStatusDialog(statusMap);
        } else {
            post("/mobile/v2/bbs_status_list", null, GET_BBS_STATUS_LIST, true);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void reLoad() {

    }

    @Override
    public void onSuccess(String json, int requestCode) {
        ResultBean resultBean = ResultUtil.getResult(json, false);
        Gson gson = new Gson();
        switch (requestCode) {
            case GET_BBS_SECTION_LIST:
                if (resultBean.isSuccess()) {
                    JSONArray array;
                    try {

                        array = new JSONArray(resultBean.getResult());
                        ArrayList<BBSForm> forms = gson.fromJson(array.toString(), new TypeToken<ArrayList<BBSForm>>() {
                        }.getType());
                        for (BBSForm bean : forms) {
                            // A repeated display text keeps its first position in the map but
                            // takes the later code.
                            formsMap.put(bean.getValue(), bean.getCode());
                        }
                        // The dialog opens straight from the reply, so the first tap shows it once
                        // the options arrive.
                        showOfficesDialog(formsMap);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case GET_BBS_STATUS_LIST:
                if (resultBean.isSuccess()) {
                    JSONArray array;
                    try {
                        array = new JSONArray(resultBean.getResult());
                        ArrayList<BBSStatusList> forms = gson.fromJson(array.toString(), new TypeToken<ArrayList<BBSStatusList>>() {
                        }.getType());
                        for (BBSStatusList bean : forms) {
                            statusMap.put(bean.getValue(), bean.getCode());
                        }
                        showStatusDialog(statusMap);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case GET_BBS_LIST:
                if (resultBean.isSuccess()) {
                    // The first successful list reply turns on refresh and load-more.
                    more_listview.setPullRefreshEnable(true);
                    more_listview.setPullLoadEnable(true);

                    try {
                        JSONArray array = new JSONArray(resultBean.getResult());
                        ArrayList<BBSList> forms = gson.fromJson(array.toString(), new TypeToken<ArrayList<BBSList>>() {
                        }.getType());
                        // An empty page during load-more undoes the page increment so the next
                        // pull asks for the same page again; an empty first page (a filter with no
                        // posts) empties the list.
                        if (forms.size() != 0) {
                            if (page == 1) {
                                myDoctorQAOnlineAdapter.replaceList(forms);
                            } else {
                                myDoctorQAOnlineAdapter.addListAtEnd(forms);
                                isLoadMore = false;
                            }
                        } else if (page == 1) {
                            myDoctorQAOnlineAdapter.removeAll();
                        } else if (isLoadMore) {
                            --page;
                            isLoadMore = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A list reply that is not a success also rolls back a pending load-more page.
                    if (isLoadMore) {
                        --page;
                        isLoadMore = false;
                    }
                }
                break;
        }

        // Runs after every reply, including the option lists, so any pull indicator is always
        // ended.
        more_listview.stopLoadMore();
        more_listview.stopRefresh();
        more_listview.setRefreshTime(dateFormat.format(System.currentTimeMillis()));
    }

    /**
     * Receives one of the LinkedHashMaps, so the items keep their insertion order.
     */
    private void showOfficesDialog(HashMap<String, String> maps) {
        LinkedList<String> arrayList = new LinkedList<String>();
        for (Map.Entry entry : maps.entrySet()) {
            arrayList.add((String) entry.getKey());
        }
        String[] items = new String[arrayList.size()];
        String[] result = arrayList.toArray(items);
        AlertDialog.Builder builder = new AlertDialog.Builder(DoctorQAOnlineActivity.this);
        builder.setTitle("请选择专科分类");
        builder.setItems(result, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A new filter starts again from page 1, so the reply replaces the list rather
                // than appending to it.
                page = 1;
                activity_doctor_qaonline_category.setText(result[which]);
                // The stored category code must be numeric, because requestBBSList parses it with
                // Integer.parseInt and catches only JSONException.
                activity_doctor_qaonline_category.setTag(maps.get(result[which]));
                requestBBSList();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    private void showStatusDialog(HashMap<String, String> maps) {
        LinkedList<String> arrayList = new LinkedList<String>();
        for (Map.Entry entry : maps.entrySet()) {
            arrayList.add((String) entry.getKey());
        }
        String[] items = new String[arrayList.size()];
        String[] result = arrayList.toArray(items);
        AlertDialog.Builder builder = new AlertDialog.Builder(DoctorQAOnlineActivity.this);
        builder.setTitle("请选择回复状态");
        builder.setItems(result, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                page = 1;
                activity_doctor_qaonline_status.setText(result[which]);
                activity_doctor_qaonline_status.setTag(maps.get(result[which]));
                requestBBSList();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onFailure(int requestCode) {
        // Same rollback as an empty or unsuccessful load-more reply, so the next pull asks for the
        // same page again.
        if (isLoadMore) {
            --page;
            isLoadMore = false;
        }
        more_listview.stopLoadMore();
        more_listview.stopRefresh();
    }

    public void request() {
    }

    @Override
    protected void onStartRequest(int requestCode) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_doctor_qaonline_category:
                requestBBSSectionList();
                break;
            case R.id.activity_doctor_qaonline_status:
                requestBBSStatus();
                break;
        }
    }

    private void requestBBSList() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The category is sent as a number and the reply status as the tag's string form.
            jsonObject.put("code", Integer.parseInt(activity_doctor_qaonline_category.getTag().toString()));
            jsonObject.put("replyStatus", activity_doctor_qaonline_status.getTag().toString());
            jsonObject.put("page", page);
            jsonObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post("/mobile/v2/bbs_list", jsonObject, GET_BBS_LIST, true);
    }

    @Override
    public void onRefresh() {
        // Refresh always starts from page 1, and a page-1 reply replaces the adapter's list.
        page = 1;
        requestBBSList();
    }

    @Override
    public void onLoadMore() {
        // Example: with page 2 showing, this asks for page 3; if that reply is empty or fails,
        // page returns to 2 and the next pull asks for 3 again.
        ++page;
        isLoadMore = true;
        requestBBSList();
    }
}
