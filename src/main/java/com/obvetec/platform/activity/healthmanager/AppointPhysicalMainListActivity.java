/*
 * Shows a paged catalogue of health-check suites in two tabs, one for all suites and one for
 * golden-free suites, each with its own XListView, adapter and page counter, switched by
 * isGoddenFree. Every list load goes through request, which posts the current filter codes,
 * keyword and tab flag to one endpoint. The reply comes back to onSuccess or onFailure under a tag
 * that picks which list and counter to update. Filters come from three places: dialogs for area,
 * hospital level and suite category, whose options are fetched once and then cached; the nested
 * AreaFragment; and two search screens whose results arrive in onActivityResult. Any filter change
 * reloads page 1, and onResume reloads the active tab each time the screen returns.
 */
package com.obvetec.platform.activity.healthmanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvetec.platform.R;
import com.obvetec.platform.adapter.AppointPhysicalListAdapter;
import com.obvetec.platform.adapter.CityAdapter;
import com.obvetec.platform.adapter.DistrictAdapter;
import com.obvetec.platform.adapter.ProvinceAdapter;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.base.ExpBaseAdapter;
import com.obvetec.platform.model.CityModel;
import com.obvetec.platform.model.DictionaryBean;
import com.obvetec.platform.model.DistrictModel;
import com.obvetec.platform.model.ProvinceModel;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.model.SuiteModel;
import com.obvetec.platform.utils.OnDialogClickListener;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.utils.ToastUtil;
import com.obvetec.platform.widgets.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体检预约的顶部activity   体检主菜单
 */
public class AppointPhysicalMainListActivity  extends BaseHttpActivity implements
        XListView.IXListViewListener, OnDialogClickListener{

    /**
     * Tags sent with each post so onSuccess and onFailure can tell replies apart; 1 and 7 are the
     * two list loads, 2 to 4 the filter dictionaries.
     */
    private static final int REQUEST_SUITELIST_TAG = 1;
    private static final int REQUEST_HOSPITAL_LEVEL_TAG = 2;
    private static final int REQUEST_AREA_TAG = 3;
    private static final int REQUEST_SUITE_TAG = 4;
    /**
     * Request codes for startActivityForResult, checked in onActivityResult: 5 for the keyword
     * search screen, 6 for the filter screen.
     */
    private static final int KEYWORD_TAG = 5;
    private static final int CHOOSE_REQUEST_CODE=6;
    private static final int REQUEST_GOLDSUITELIST_TAG = 7;
    /**
     * listView holds the all-suites tab and goldListView the golden-free tab; onClick shows one
     * and hides the other.
     */
    private XListView listView,goldListView;
    private Button allSuiteBtn, freeSuiteBtn;
    private int hospitalId = -1;// 获取从医院那儿传过来的id
    private AreaFragment areaFragment;
    private TextView tv_area, tv_hospital_level, tv_hospital_suite;
    /**
     * Filter codes sent with every list request; "-1" is sent until a filter is chosen, either
     * from a dialog or from the filter screen.
     */
    private String areaCode = "-1", levelCode = "-1", suiteTypeCode = "-1",priceCode="-1";
    /**
     * Display name to code, filled from the server on first open and reused afterwards; insertion
     * order keeps the server's order in the dialog, and a repeated name keeps only its last code.
     */
    private LinkedHashMap<String, String> hospitalLevelMap = new LinkedHashMap<String, String>();
    private LinkedHashMap<String, String> hospitalSuiteMap = new LinkedHashMap<String, String>();

    /**
     * Last requested page of each tab, starting at 1; onLoadMore advances it by one, onFailure
     * steps it back, and a page-1 request resets it.
     */
    private int page = 1,goldenPage = 1;
    /**
     * provinceCode and cityCode are only stored from the area dialog; list requests send areaCode
     * alone.
     */
    private String provinceCode = "";
    private String cityCode = "";
    private String keyword = "";
    /**
     * 查询无结果时，所显示的提示语
     */
    private String tips="暂无数据";
    /**
     * True after returning from the search or filter screen; only then does an empty reply swap
     * the list for nodataview. onLoadMore clears it.
     */
    private boolean isSearch=false;
    /**
     * 存储地区信息
     */
    public static ArrayList<ProvinceModel> areas = new ArrayList<ProvinceModel>();
    private AppointPhysicalListAdapter checkHealthyAdapter;
    private AppointPhysicalListAdapter goldenListAdapter;
    /**
     * 0 selects the all-suites tab and 1 the golden-free tab; it starts at 1, so the first
     * onResume opens the free tab.
     */
    private int isGoddenFree=1;
    private View nodataview;

    @Override
    protected int getContentView() {
        //获取通过Intent传递过来的值
        hospitalId = getIntent().getIntExtra("hospitalId",-1);
        return R.layout.activity_appoint_physical_main_list;
    }

    /**
     * 设置ActionBar
     */
    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Replaces the default title with a custom view carrying two search entry points, each
        // opened for a result that onActivityResult handles.
        View actionBarView = LayoutInflater.from(this).inflate(R.layout.custom_physical_search_actionbar, null);
        TextView title = (TextView) actionBarView.findViewById(R.id.actionbar_title_text);
        TextView searchBtn = (TextView) actionBarView.findViewById(R.id.tv_search);
        title.setText("预约体检");
        LinearLayout searchLayout = (LinearLayout)actionBarView.findViewById(R.id.layout_search);
        // The search bar opens the keyword screen, whose reply sets keyword.
        searchLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(AppointPhysicalMainListActivity.this, AppointPhysicalSearchListActivity.class),KEYWORD_TAG);
            }

        });
        searchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //跳转到筛选搜索界面
                startActivityForResult(new Intent(AppointPhysicalMainListActivity.this,
                                AppointPhysicalSearchActivity.class),
                        CHOOSE_REQUEST_CODE);
            }
        });
        actionBar.setCustomView(actionBarView);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    protected void initView(View view) {
        setTitle("预约体检");
        setActionBar();
        // Each tab gets its own adapter, so switching tabs leaves the other list's loaded rows in
        // its adapter.
        checkHealthyAdapter = new AppointPhysicalListAdapter(this);
        goldenListAdapter = new AppointPhysicalListAdapter(this);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_hospital_level = (TextView) findViewById(R.id.tv_hospital_level);
        tv_hospital_suite = (TextView) findViewById(R.id.tv_hospital_suite);
        allSuiteBtn = (Button) findViewById(R.id.btn_all);
        freeSuiteBtn = (Button) findViewById(R.id.btn_free);

        allSuiteBtn.setOnClickListener(this);
        freeSuiteBtn.setOnClickListener(this);
        tv_area.setOnClickListener(this);
        tv_hospital_level.setOnClickListener(this);
        tv_hospital_suite.setOnClickListener(this);

        listView = (XListView) findViewById(R.id.lv_physical);
        goldListView = (XListView) findViewById(R.id.lv_freePhysical);

        nodataview = view.findViewById(R.id.nodataview);
        // Pull-to-refresh and load-more start disabled; onSuccess turns them on once a non-empty
        // page arrives, load-more only when that page was full.
        listView.setXListViewListener(this);
        listView.setAdapter(checkHealthyAdapter);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);

        goldListView.setXListViewListener(this);
        goldListView.setAdapter(goldenListAdapter);
        goldListView.setPullLoadEnable(false);
        goldListView.setPullRefreshEnable(false);

        // Both handlers open the same detail screen with the suite's uuid and a title of name and
        // hospital joined by a space; the golden list also passes goldenFree=true.
        checkHealthyAdapter.setHolderClick(new ExpBaseAdapter.ViewHolderClick<SuiteModel>() {
            @Override
            public void onViewClick(View view, SuiteModel suiteModel, int position) {
                Intent intent = new Intent(AppointPhysicalMainListActivity.this, PhysicalHospitalCategoryHomeActivity.class);
                intent.putExtra("uuid",suiteModel.uuid);
                intent.putExtra("suiteTitle", suiteModel.name+" "+suiteModel.hospital);
                startActivity(intent);
            }
        });

        goldenListAdapter.setHolderClick(new ExpBaseAdapter.ViewHolderClick<SuiteModel>() {
            @Override
            public void onViewClick(View view, SuiteModel suiteModel, int position) {
                Intent intent = new Intent(AppointPhysicalMainListActivity.this, PhysicalHospitalCategoryHomeActivity.class);
                intent.putExtra("uuid",suiteModel.uuid);
                intent.putExtra("suiteTitle", suiteModel.name+" "+suiteModel.hospital);
                intent.putExtra("goldenFree",true);
                startActivity(intent);
            }
        });

        // isGoddenFree is still 1 here, so this first load fills the golden-free list.
        request(1);
    }
    /**
     * 加载onActivityResult方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // page, isSearch and tips change even when the other screen was cancelled; only a
        // RESULT_OK reply updates the filters and reloads.
        super.onActivityResult(requestCode, resultCode, data);
        page=1;
        isSearch=true;
        if(requestCode==KEYWORD_TAG&&resultCode== RESULT_OK){//搜索页返回到此处
            keyword=data.getStringExtra("keyword");
            request(1);
        }
        if(requestCode==CHOOSE_REQUEST_CODE&&resultCode==RESULT_OK){
            //筛选页面的数据返回到此处
            areaCode = data.getStringExtra("areaCode");
            levelCode=data.getStringExtra("hospitalCode");
            suiteTypeCode = data.getStringExtra("suiteCode");
            // The filter screen's reply overwrites all four codes at once, including those a
            // dialog set earlier.
            priceCode=data.getStringExtra("priceKey");
            request(1);
        }
        //重新请求后，无数据
        tips="抱歉,暂时没有找到符合条件的结果";
    }
    /**
     * 从详情页回来刷新列表
     */
    @Override
    protected void onResume() {
        // performClick runs the matching onClick case, which restyles the buttons, shows that
        // tab's list and reloads its page 1, so returning from a detail or search screen shows
        // fresh data under the current filters.
        super.onResume();
        // 重新加载suite
        (isGoddenFree == 0 ? allSuiteBtn : freeSuiteBtn).performClick();
    }


    /**
     * A page-1 request resets the counter of the list it loads, because onSuccess reads page or
     * goldenPage, not this argument, to choose between replacing and appending.
     */
    private void request(int page) {
        if (page == 1) {
            if (isGoddenFree == 0) this.page = 1; else goldenPage = 1;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // The argument, not the field, is sent, so reLoad and onLoadMore can ask for any page;
            // pageSize is the inherited limit that onSuccess also compares against to spot a last
            // page.
            jsonObject.put("page", page);
            jsonObject.put("pageSize", limit);
            jsonObject.put("levelCode", levelCode);//筛选-医院排序
            jsonObject.put("areaCode", areaCode); //筛选-区域编码
            jsonObject.put("suiteTypeCode", suiteTypeCode);//筛选-套餐排序
            // q carries the keyword from the search screen, empty until one is set.
            jsonObject.put("q", keyword);
            jsonObject.put("isGoldenFree", isGoddenFree);
            jsonObject.put("priceKey", priceCode);//筛选-价格排序
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both tabs use the same endpoint and differ only in the isGoldenFree flag; the tag
        // decides which list the reply fills.
        if (isGoddenFree==0){
            postDialog("/mobile/v2/health_suite_list", jsonObject, REQUEST_SUITELIST_TAG);

        }else {
            postDialog("/mobile/v2/health_suite_list", jsonObject, REQUEST_GOLDSUITELIST_TAG);
        }
    }

    @Override
    protected void onStartRequest(int tag) {

    }

    @Override
    protected void onSuccess(String result, int tag) {
        // Each tag's branch parses its own shape: list, level and area replies wrap an array in an
        // object, while suite categories arrive as a bare array.
        ResultBean resultBean = ResultUtil.getResult(result,false);
        Gson gson = new Gson();

        switch (tag){
            // All-suites reply; a body without a suites key raises JSONException, which is only
            // logged.
            case REQUEST_SUITELIST_TAG:
                if (resultBean.isSuccess()) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultBean.getResult());
                        JSONArray jsonArray = jsonObject.getJSONArray("suites");
                        ArrayList<SuiteModel> arrayList = gson.fromJson(jsonArray.toString(),
                                new TypeToken<ArrayList<SuiteModel>>() {}.getType());
                        if (arrayList != null && arrayList.size() > 0) {

                            nodataview.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            // The field page decides: when the counter is 1 the list is replaced,
                            // so a refresh or filter change drops old rows; otherwise the rows are
                            // appended.
                            if (page == 1) {
                                checkHealthyAdapter.replaceList(arrayList);
                            } else {
                                checkHealthyAdapter.addListAtEnd(arrayList);
                            }
                            listView.setPullRefreshEnable(true);
                            // A short page marks the end: with a limit of 10, a reply of 7 turns
                            // load-more off, while a reply of exactly 10 leaves it on, and a
                            // following empty page then shows the no-more toast.
                            if (arrayList.size() < limit) {
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(true);
                            }
                        } else {
                            // An empty first page clears the old rows so earlier results are not
                            // left under new filters; nodataview replaces the list only in search
                            // mode.
                            if (page > 1) {
                                ToastUtil.show("没有更多数据了");
                            } else if (page == 1) {
                                ToastUtil.show(tips);
                                checkHealthyAdapter.removeAll();
                            }
                            listView.setPullLoadEnable(false);
                            if(isSearch) {
                                nodataview.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                        }
                        // Ends whichever pull gesture started this load and stamps the refresh
                        // time with the inherited formatter.
                        listView.stopLoadMore();
                        listView.stopRefresh();
                        listView.setRefreshTime(dateFormat.format(System.currentTimeMillis()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A reply the server marks as failed is handled like a network failure, so the
                    // page counter rolls back.
                    onFailure(tag);
                }
                break;
            // Level names go into hospitalLevelMap so later taps skip the request; a failed reply
            // leaves the dialog unopened.
            case REQUEST_HOSPITAL_LEVEL_TAG:
                if (resultBean.isSuccess()){
                    try {
                        JSONObject jsonObject = new JSONObject(resultBean.getResult());
                        JSONArray array = jsonObject.getJSONArray("levels");
                        ArrayList<DictionaryBean> list = gson.fromJson(array.toString(),
                                new TypeToken<ArrayList<DictionaryBean>>() {}.getType());
                        for (DictionaryBean bean:list){
                            hospitalLevelMap.put(bean.getValue(),bean.getCode());
                        }
                        showHospitalDialog(hospitalLevelMap);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case REQUEST_AREA_TAG:
                if (resultBean.isSuccess()){
                    try {
                        JSONObject jsonObject = new JSONObject(resultBean.getResult());
                        JSONArray array = jsonObject.getJSONArray("provinces");
                       // Stored in a static field, so the fetched areas survive this activity and
                       // are shared with AreaFragment, which copies them when it is created.
                       areas = gson.fromJson(array.toString(),
                                new TypeToken<ArrayList<ProvinceModel>>() {}.getType());
                        // The dialog opens only after areas is set, since AreaFragment copies
                        // areas when its view is built.
                        showAreaDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case REQUEST_SUITE_TAG:
                if (resultBean.isSuccess()){
                    // Here the result itself is the array, so it is parsed directly without an
                    // inner JSONObject.
                    ArrayList<DictionaryBean> list = gson.fromJson(resultBean.getResult(), new TypeToken<ArrayList<DictionaryBean>>(){}.getType());
                    for (DictionaryBean bean:list){
                        hospitalSuiteMap.put(bean.getValue(),bean.getCode());
                    }
                    showHospitalSuiteDialog(hospitalSuiteMap);
                }
                break;
            // Mirrors the all-suites branch but works on goldListView, goldenListAdapter and
            // goldenPage.
            case REQUEST_GOLDSUITELIST_TAG:
                if (resultBean.isSuccess()) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultBean.getResult());
                        JSONArray jsonArray = jsonObject.getJSONArray("suites");
                        ArrayList<SuiteModel> arrayList = gson.fromJson(jsonArray.toString(),
                                new TypeToken<ArrayList<SuiteModel>>() {}.getType());
                        if (arrayList != null && arrayList.size() > 0) {

                            nodataview.setVisibility(View.GONE);
                            goldListView.setVisibility(View.VISIBLE);
                            if (goldenPage == 1) {
                                goldenListAdapter.replaceList(arrayList);
                            } else {
                                goldenListAdapter.addListAtEnd(arrayList);
                            }
                            goldListView.setPullRefreshEnable(true);
                            if (arrayList.size() < limit) {
                                goldListView.setPullLoadEnable(false);
                            } else {
                                goldListView.setPullLoadEnable(true);
                            }
                        } else {
                            if (goldenPage > 1) {
                                ToastUtil.show("没有更多数据了");
                            } else if (goldenPage == 1) {
                                ToastUtil.show(tips);
                                goldenListAdapter.removeAll();
                            }
                            goldListView.setPullLoadEnable(false);
                            if(isSearch) {
                                nodataview.setVisibility(View.VISIBLE);
                                goldListView.setVisibility(View.GONE);
                            }
                        }
                        goldListView.stopLoadMore();
                        goldListView.stopRefresh();
                        goldListView.setRefreshTime(dateFormat.format(System.currentTimeMillis()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    onFailure(tag);
                }
                break;
        }
    }

    @Override
    protected void onFailure(int tag) {
        switch (tag) {
            case REQUEST_SUITELIST_TAG:
                // Undoes the advance made in onLoadMore: if page 3 fails the counter returns to 2,
                // so the next pull asks for 3 again. Page 1 is never decremented.
                if (page > 1) page--;
                listView.stopLoadMore();
                listView.stopRefresh();
                break;
            case REQUEST_GOLDSUITELIST_TAG:
                if (goldenPage > 1) goldenPage--;
                goldListView.stopLoadMore();
                goldListView.stopRefresh();
                break;
        }
    }

    @Override
    protected void reLoad() {
        // Re-sends the current page of the active tab; for the all tab on page 2 this asks for
        // page 2 again, and because page is 2 the reply is appended.
        if (isGoddenFree==0) {
            request(page);
        }else {
            request(goldenPage);
        }
    }

    /**
     * actionbar的返回键监听
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                AppointPhysicalMainListActivity.this.finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
    /**
     * 点击事件的监听事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_area:
                // Each filter fetches its options only the first time; once cached, the dialog
                // opens directly, otherwise onSuccess opens it after the fetch.
                if (areas.size() > 0){
                    showAreaDialog();
                }else {
                    JSONObject obj=new JSONObject();
                    try {
                        obj.put("level",-1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    post("/mobile/v2/area_list",obj,REQUEST_AREA_TAG,false);
                }
                break;
            case R.id.tv_hospital_level:
                if (hospitalLevelMap.size() > 0){
                    showHospitalDialog(hospitalLevelMap);
                }else {
                    post("/mobile/v2/hospital_level_list",null,REQUEST_HOSPITAL_LEVEL_TAG,false);
                }
                break;
            case R.id.tv_hospital_suite:
                if (hospitalSuiteMap.size() > 0){
                    showHospitalSuiteDialog(hospitalSuiteMap);
                }else {
                    post("/mobile/v2/suite_category_list",null,REQUEST_SUITE_TAG,false);
                }
                break;
            case R.id.btn_free:
                // The chosen button turns white on green and the other black on blue; then its
                // list is shown, the flag set and page 1 of that tab reloaded.
                allSuiteBtn.setTextColor(getResources().getColor(R.color.black));
                allSuiteBtn.setBackgroundResource(R.color.color_btn_blue);
                freeSuiteBtn.setTextColor(getResources().getColor(R.color.white));
                freeSuiteBtn.setBackgroundResource(R.color.color_btn_green);
                listView.setVisibility(View.GONE);
                goldListView.setVisibility(View.VISIBLE);
                isGoddenFree =1;
                request(1);
                break;
            case R.id.btn_all:
                allSuiteBtn.setTextColor(getResources().getColor(R.color.white));
                allSuiteBtn.setBackgroundResource(R.color.color_btn_green);
                freeSuiteBtn.setTextColor(getResources().getColor(R.color.black));
                freeSuiteBtn.setBackgroundResource(R.color.color_btn_blue);
                listView.setVisibility(View.VISIBLE);
                goldListView.setVisibility(View.GONE);
                isGoddenFree=0;
                request(1);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The counter is reset here and again inside request(1), so a refresh replaces the list.
        if (isGoddenFree==0) {
            page=1;
        }else {
            goldenPage=1;
        }
        request(1);
    }

    @Override
    public void onLoadMore() {
        // Paging is not a search, so an empty page here toasts the generic message and keeps the
        // list visible instead of nodataview.
        tips="暂无数据";
        isSearch=false;
        if (isGoddenFree==0) {
            // The counter is advanced before the reply arrives; onFailure rolls it back if the
            // request fails.
            page++;
            request(page);
        }else {
            goldenPage++;
            request(goldenPage);
        }
    }

    @Override
    public void onDialogItemSelect(String provinceCode,String cityCode,String areaCode, String name) {
        // Called by AreaFragment. For a province or city with no sub-levels, provinceCode and
        // cityCode arrive empty and areaCode is that province's or city's own code.
        this.areaCode = areaCode;
        this.provinceCode = provinceCode;
        this.cityCode = cityCode;
        tv_area.setText(name);
        tv_area.setTag(areaCode);
        // The area filter changed, so the active tab reloads from page 1.
        request(1);
    }

    private void showHospitalDialog(HashMap<String,String> map){
        // Keys are the display names in map order; the chosen index maps back to a name through
        // the same array, then to its code.
        LinkedList<String> arrayList = new LinkedList<String>();
        for(Map.Entry<String, String> entry:map.entrySet()){
            arrayList.add(entry.getKey());
        }
        final String[] typeNames = new String[arrayList.size()];
        final String[] result = arrayList.toArray(typeNames);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择医院等级");
        builder.setItems(result, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                tv_hospital_level.setText(result[i]);
                tv_hospital_level.setTag(hospitalLevelMap.get(result[i]));
                // The code is looked up in hospitalLevelMap; both callers pass that same map.
                levelCode = hospitalLevelMap.get(result[i]);
                request(1);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Same pattern as showHospitalDialog, but the choice sets suiteTypeCode from hospitalSuiteMap.
     */
    private void showHospitalSuiteDialog(HashMap<String,String> map){
        LinkedList<String> arrayList = new LinkedList<String>();
        for(Map.Entry<String, String> entry:map.entrySet()){
            arrayList.add(entry.getKey());
        }
        final String[] typeNames = new String[arrayList.size()];
        final String[] result = arrayList.toArray(typeNames);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择套餐分类");
        builder.setItems(result, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                tv_hospital_suite.setText(result[i]);
                tv_hospital_suite.setTag(hospitalSuiteMap.get(result[i]));
                suiteTypeCode = hospitalSuiteMap.get(result[i]);
                request(1);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Three-step picker: province, then city, then district, each list hiding the one before;
     * selection ends at the first level with no children and is reported to the host activity
     * through OnDialogClickListener.
     */
    public static class AreaFragment extends DialogFragment {

        private List<ProvinceModel> provinces = new ArrayList<ProvinceModel>();
        private ListView provinceListview, cityListview, districtListview;
        private ProvinceAdapter provinceAdapter;
        private CityAdapter cityAdapter;
        private DistrictAdapter districtAdapter;
        private OnDialogClickListener clickListener;//调用activity中的方法onDialogItemSelect返回地区信息
        private String provinceCode;
        private String cityCode;
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            getDialog().setTitle("选择地区");
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_area, null);
            provinceListview = (ListView) view.findViewById(R.id.lv_province);
            cityListview = (ListView) view.findViewById(R.id.lv_city);
            districtListview = (ListView) view.findViewById(R.id.lv_district);
            // The host activity must implement OnDialogClickListener or this cast throws
            // ClassCastException.
            clickListener = (OnDialogClickListener)getActivity();
            // Clearing here and refilling in onActivityCreated keeps the list from doubling when
            // showAreaDialog shows this same instance again.
            provinces.clear();
            return view;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Copies entries out of the activity's static areas, so the list reflects whatever was
            // last fetched.
            for(int i=0;i<areas.size();i++){
                provinces.add(areas.get(i));
            }
            provinceAdapter = new ProvinceAdapter(getActivity(), provinces);
            provinceListview.setAdapter(provinceAdapter);
            provinceListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int i, long l) {
                    ProvinceModel province = (ProvinceModel) provinceAdapter.getItem(i);
                    // A province with cities hides its own list and fills the city list, keeping
                    // its code for a later district choice; one without cities is itself the
                    // selection.
                    if(province.cities != null && province.cities.size() >0){
                        provinceListview.setVisibility(View.GONE);
                        cityAdapter = new CityAdapter(getActivity(),province.cities);
                        cityListview.setAdapter(cityAdapter);
                        provinceCode = province.code;
                    }else{//没有下级地区信息，则表示选择完毕
                        // Province and city codes are sent empty here, so only areaCode carries
                        // the chosen level.
                        clickListener.onDialogItemSelect("","",province.code,province.name);
                        dismiss();
                    }
                }
            });
            cityListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int i, long l) {
                    CityModel city = (CityModel) cityAdapter.getItem(i);
                    if(city.districts != null && city.districts.size() >0){
                        cityListview.setVisibility(View.GONE);
                        districtAdapter = new DistrictAdapter(getActivity(),city.districts);
                        districtListview.setAdapter(districtAdapter);
                        // cityCode is kept only to be sent with a later district choice.
                        cityCode = city.code;
                    }else{//三级地区  没有  区信息，则表示选择完毕
                        clickListener.onDialogItemSelect("","",city.code,city.name);
                        dismiss();
                    }
                }
            });
            districtListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int i, long l) {
                    DistrictModel district = (DistrictModel) districtAdapter.getItem(i);
                    // Only a district choice sends all three codes.
                    clickListener.onDialogItemSelect(provinceCode,cityCode,district.code,district.name);
                    dismiss();
                }
            });
        }
    }

    private void showAreaDialog() {
        // One fragment instance is kept and shown again on later taps; its view and lists are
        // rebuilt each time it is shown.
        if (areaFragment == null)
            areaFragment = new AreaFragment();
        areaFragment.show(getSupportFragmentManager(), "");
    }

}
