/*
 * Shows a paged list of doctors that match a search key, a title code and a standard department
 * code, all first read from the launching Intent. Each request goes through post with a request
 * code, and onSuccess branches on that code to fill the title list, fill the department list,
 * replace the doctor list or append to it. The title and department lists are fetched on the first
 * tap of their labels. On success, performClick reopens the same handler, which then shows a
 * picker. Choosing an item, pressing search or pulling to refresh restarts at page 1. Load-more
 * moves to the next page, and a failed load-more moves page back.
 */
package com.obvetec.platform.activity.netdoctor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvetec.platform.R;
import com.obvetec.platform.adapter.NetDoctorSearchResultAdapter;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.DepartmentDTO;
import com.obvetec.platform.model.DoctorDto;
import com.obvetec.platform.model.DoctorTitle;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.widgets.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetDoctorSearchResultctivity extends BaseHttpActivity implements XListView.IXListViewListener {
    /**
     * Request codes passed to post and handed back to onSuccess and onFailure to tell responses
     * apart, so each must be distinct.
     */
    private final int DOCTOR_TITLE_LIST = 0;
    private final int DONE_REFRESH = 1;
    private final int DONE_MORE = 2;
    private final int DEPT_STAND_LIST = 3;
    /**
     * Page index sent with each doctor-list request, starting at 1. refresh resets it, onLoadMore
     * raises it, and a failed load-more lowers it again.
     */
    private int page;
    private int pageSize;
    private NetDoctorSearchResultAdapter adapter;
    private XListView listView;
    private String key;
    /**
     * Filter codes sent in every doctor-list request; initSearchParam puts "-1" in either one when
     * the Intent has none.
     */
    private String titleCode;
    private String stdDeptCode;
    private String stdDeptName;
    /**
     * When true, the department label gets no click listener, so the department code from the
     * Intent cannot be changed here.
     */
    private boolean unableDepate;
    /**
     * An empty list means the options have not been fetched yet; the click handlers fetch instead
     * of opening a dialog in that case.
     */
    private List<DoctorTitle> doctorTitleList;
    private List<DepartmentDTO> departmentDTOList;
    private TextView tv_doctor_title;
    private TextView tv_stdDept;
    private RelativeLayout nodata;

    @Override
    protected int getContentView() {
        return R.layout.activity_net_doctor_search_resultctivity;
    }

    @Override
    protected void initView(View view) {
        listView = (XListView) findViewById(R.id.lv_search_doctor);
        adapter = new NetDoctorSearchResultAdapter(this);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        // Both pull gestures stay off until the first doctor-list response arrives; onSuccess then
        // turns them on as the page size allows.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        page = 1;
        pageSize = 10;
        tv_doctor_title = (TextView) findViewById(R.id.tv_doctor_title);
        tv_stdDept = (TextView) findViewById(R.id.tv_stdDept);
        nodata = (RelativeLayout) findViewById(R.id.empty_relative);
        // Must run after tv_stdDept is found, because it may set that label's text. It must also
        // run before setActionBar copies key into the search box and before refresh sends the
        // filters.
        initSearchParam();
        setDoctorTitleSelectClick();
        setDepartSelectClick();
        setActionBar();
        refresh();
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        View actionBarView = LayoutInflater.from(this).inflate(R.layout.custom_netdoctor_search_actionbar, null);
        TextView title = (TextView) actionBarView.findViewById(R.id.actionbar_title_text);
        title.setText("搜索");
        final EditText tv_key = (EditText) actionBarView.findViewById(R.id.tv_key);
        ImageView btn_search = (ImageView) actionBarView.findViewById(R.id.btn_search);
        tv_key.setText(key);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyinput = tv_key.getText().toString();
                // The typed text replaces key while the title and department filters are kept, and
                // the search restarts at page 1.
                key = keyinput;
                refresh();
            }
        });
        actionBar.setCustomView(actionBarView);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    /**
     * Sends page 1 under DONE_REFRESH, so the response replaces the adapter contents instead of
     * appending.
     */
    private void refresh() {
        page = 1;
        JSONObject jsonObjec = getRequestParam();
        post("/mobile/v2/net_doctor_list", jsonObjec, DONE_REFRESH);
    }

    /**
     * Built from the current field values each time, so the filters, key and page at call time are
     * what the server receives.
     */
    private JSONObject getRequestParam() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("q", key);
            jsonObject.put("titleCode", titleCode);
            jsonObject.put("stdDeptCode", stdDeptCode);
            jsonObject.put("page", page);
            jsonObject.put("pageSize", pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private void initDoctorTitleSelect() {
        JSONObject jsonObject = new JSONObject();
        post("/mobile/v2/doctor_title_list", jsonObject, DOCTOR_TITLE_LIST);
    }

    private void initDeptSelect() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("format", "tile");
        } catch (Exception e) {
            e.printStackTrace();
        }
        post("/mobile/v2/standard_department_list", jsonObject, DEPT_STAND_LIST);
    }

    private void initSearchParam() {
        key = getIntent().getStringExtra("key");
        stdDeptCode = getIntent().getStringExtra("stdDeptCode");
        stdDeptName = getIntent().getStringExtra("stdDeptName");
        titleCode = getIntent().getStringExtra("titleCode");
        unableDepate = getIntent().getBooleanExtra("unableDepate", false);
        // A missing or empty code becomes "-1", which is then sent as-is with every doctor-list
        // request.
        if (TextUtils.isEmpty(stdDeptCode)) {
            stdDeptCode = "-1";
        }
        if (TextUtils.isEmpty(titleCode)) {
            titleCode = "-1";
        }
        // The department label keeps its layout text unless the Intent supplied a name.
        if (!TextUtils.isEmpty(stdDeptName)) {
            tv_stdDept.setText(stdDeptName);
        }
        // Both lists start empty so that the first tap on a filter label fetches its options.
        doctorTitleList = new ArrayList<>();
        departmentDTOList = new ArrayList<>();
    }

    @Override
    protected void onStartRequest(int requestCode) {

    }

    @Override
    protected void onSuccess(String json, int requestCode) {
        Gson gson = new Gson();
        ResultBean resultBean = ResultUtil.getResult(json, false);
        if (resultBean.isSuccess()) {
            if (requestCode == DOCTOR_TITLE_LIST) {
                try {
                    JSONArray array = new JSONObject(resultBean.getResult()).getJSONArray("titles");
                    doctorTitleList = gson.fromJson(array.toString(), new TypeToken<ArrayList<DoctorTitle>>() {
                    }.getType());
                    // performClick runs the title label's handler again. With the list now
                    // non-empty, it opens the picker. If the server returns no titles, no dialog
                    // appears and the next tap fetches again.
                    if (doctorTitleList.size() > 0)
                        tv_doctor_title.performClick();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (requestCode == DEPT_STAND_LIST) {
                try {
                    JSONArray array = new JSONObject(resultBean.getResult()).getJSONArray("departments");
                    departmentDTOList = gson.fromJson(array.toString(), new TypeToken<ArrayList<DepartmentDTO>>() {
                    }.getType());
                    // Only the department label's own listener sends DEPT_STAND_LIST, so this
                    // click always reaches that listener and opens the department picker.
                    if (departmentDTOList.size() > 0)
                        tv_stdDept.performClick();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (requestCode == DONE_REFRESH) {
                try {
                    JSONArray array = new JSONObject(resultBean.getResult()).getJSONArray("doctors");
                    ArrayList<DoctorDto> doctors = gson.fromJson(array.toString(), new TypeToken<ArrayList<DoctorDto>>() {
                    }.getType());
                    adapter.replaceList(doctors);
                    // A page shorter than pageSize is taken as the last one. With pageSize 10, a
                    // response of 7 doctors turns load-more off. A response of exactly 10 leaves
                    // it on, even if the next page turns out empty.
                    if (doctors.size() < pageSize) {
                        listView.setPullRefreshEnable(true);
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullRefreshEnable(true);
                        listView.setPullLoadEnable(true);
                    }
                    // The empty-state view is switched only on a refresh; appended pages never
                    // hide or show it.
                    if (doctors.size() == 0) {
                        listView.setVisibility(View.GONE);
                        nodata.setVisibility(View.VISIBLE);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        nodata.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == DONE_MORE) {
                try {
                    JSONArray array = new JSONObject(resultBean.getResult()).getJSONArray("doctors");
                    ArrayList<DoctorDto> doctors = gson.fromJson(array.toString(), new TypeToken<ArrayList<DoctorDto>>() {
                    }.getType());
                    adapter.addListAtEnd(doctors);
                    if (doctors.size() < pageSize) {
                        listView.setPullRefreshEnable(true);
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullRefreshEnable(true);
                        listView.setPullLoadEnable(true);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // The toast appears for every request code. The page is moved back only for load-more,
            // so the next load-more asks for the same page again. For example, page 2 becomes 3 in
            // onLoadMore and a failed reply returns it to 2.
            Toast.makeText(this, "获取数据失败", Toast.LENGTH_LONG).show();
            if (requestCode == DONE_MORE && page > 1)
                page--;
        }
        // Both list indicators are stopped after every onSuccess call, whatever the request code.
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    private void setDoctorTitleSelectClick() {
        tv_doctor_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap only fetches. The DOCTOR_TITLE_LIST response then clicks this
                // label again to show the dialog.
                if (doctorTitleList.size() == 0) {
                    initDoctorTitleSelect();
                } else {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(NetDoctorSearchResultctivity.this);
                    dialogBuilder.setTitle("请选择职称");
                    // The labels follow the list's order, so the dialog's which index points back
                    // to the same DoctorTitle for its code.
                    String[] items = new String[doctorTitleList.size()];
                    for (int i = 0; i < items.length; i++) {
                        items[i] = doctorTitleList.get(i).getValue();
                    }
                    dialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 当各项被选项后会运行此回调函数，
                            // which参数代表了当前选项在数组中的下标
                            titleCode = doctorTitleList.get(which).getCode();
                            tv_doctor_title.setText(doctorTitleList.get(which).getValue());
                            // A new title filter restarts from page 1 with the department and key
                            // unchanged.
                            refresh();
                        }
                    });
                    // 显示
                    dialogBuilder.create().show();
                }
            }
        });
    }

    private void setDepartSelectClick() {
        // The flag is read once from the Intent in initSearchParam, before this runs, so the
        // listener is either attached for the whole screen's life or never.
        if (!unableDepate) {
            tv_stdDept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (departmentDTOList.size() == 0) {
                        initDeptSelect();
                    } else {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(NetDoctorSearchResultctivity.this);
                        dialogBuilder.setTitle("请选择标准科室");
                        // The item order matches departmentDTOList, so which maps straight back to
                        // the chosen department's code.
                        String[] items = new String[departmentDTOList.size()];
                        for (int i = 0; i < items.length; i++) {
                            items[i] = departmentDTOList.get(i).getName();
                        }
                        dialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 当各项被选项后会运行此回调函数，
                                // which参数代表了当前选项在数组中的下标
                                stdDeptCode = departmentDTOList.get(which).getCode();
                                tv_stdDept.setText(departmentDTOList.get(which).getName());
                                // A new department filter restarts from page 1 with the title and
                                // key unchanged.
                                refresh();
                            }
                        });
                        // 显示
                        dialogBuilder.create().show();
                    }
                }
            });
        }
    }

    @Override
    protected void onFailure(int requestCode) {
        // Same rollback as the failed-result branch of onSuccess. The page > 1 guard keeps page
        // from falling below 1.
        if (requestCode == DONE_MORE && page > 1)
            page--;
    }

    @Override
    protected void reLoad() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh keeps the current key and filters and only resets the page.
        refresh();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request body is built, so the request carries the next
        // page. A successful reply is appended, and a failed one moves the page back.
        page++;
        JSONObject jsonObject = getRequestParam();
        post("/mobile/v2/net_doctor_list", jsonObject, DONE_MORE);
    }
}
