/*
 * Lists nearby hospitals page by page, lets the user filter them by hospital level and by area,
 * and opens a tapped one in HospitalIntrodutionActivity. Every server reply arrives in onSuccess
 * and is told apart by one of three request codes: hospital page, level list or area tree. Level
 * and area choices are stored as the tags of their TextViews, and requestHospitalList turns those
 * tags into filter fields. Each selection therefore resets page to 1 and re-requests. The area
 * tree is parsed into the static areas list, which AreaFragment copies when shown, and
 * onDialogItemSelect is how that dialog reports the choice back.
 */
package com.obvetec.platform.activity.illtreat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvetec.platform.R;
import com.obvetec.platform.adapter.CityAdapter;
import com.obvetec.platform.adapter.DistrictAdapter;
import com.obvetec.platform.adapter.IllTreatAdapter;
import com.obvetec.platform.adapter.ProvinceAdapter;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.CityModel;
import com.obvetec.platform.model.DictionaryBean;
import com.obvetec.platform.model.DistrictModel;
import com.obvetec.platform.model.HospitalModel;
import com.obvetec.platform.model.ProvinceModel;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.OnDialogClickListener;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.utils.ToastUtil;
import com.obvetec.platform.widgets.xlistview.XListView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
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
 * 附近推荐
 */
public class IllTreatActivity extends BaseHttpActivity implements XListView.IXListViewListener, OnDialogClickListener {
    private static final String TAG = IllTreatActivity.class.getSimpleName();

    /**
     * Request codes passed to post/postDialog and handed back to onSuccess/onFailure to pick the
     * parser.
     */
    private static final int REQUEST_HOSPITAL_TAG = 1;
    private static final int REQUEST_HOSPITAL_LEVEL_TAG = 2;
    private static final int REQUEST_AREA_TAG = 3;

    /**
     * Static so that AreaFragment, a static nested class, can read it. It is rebuilt on every area
     * fetch.
     */
    public static ArrayList<ProvinceModel> areas = new ArrayList<ProvinceModel>();
    private TextView tvArea;
    private TextView tvHospitalLevel;
    private AreaFragment areaFragment;
    /**
     * Maps a level's display value to its code, and insertion order gives the dialog's item order.
     * It is never cleared, so a later fetch overwrites existing keys and keeps old ones.
     */
    private LinkedHashMap<String, String> hospitalLevelMap = new LinkedHashMap<String, String>();
    /**
     * 1-based page index sent to the server; onLoadMore raises it and onFailure lowers it back.
     */
    private int page = 1;
    /**
     * Also the threshold for more pages: a reply shorter than this disables pull-to-load.
     */
    private int pageSize = 10;
    private double longitude;
    private double latitude;
    private int target = 1;//预约挂号入口

    /**
     * When true, an empty hospital reply swaps the list for noDataView. Filter choices set it and
     * onLoadMore clears it.
     */
    private boolean isSearch = false;
    private View noDataView;
    private XListView hospitalListView;
    private IllTreatAdapter adapter;
    private SimpleDateFormat dateFormat;
    private long startTime;
    /**
     * Replaces the default title with a custom layout whose search area opens
     * IllTreatHomeSearchActivity. getSupportActionBar must return a bar here, since it is used
     * without a check.
     */
    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        View actionBarView = LayoutInflater.from(this).inflate(R.layout.custom_illhome_actionbar, null);
        ((TextView) actionBarView.findViewById(R.id.actionbar_title_text)).setText("预约挂号");
        LinearLayout layout_search = (LinearLayout) actionBarView.findViewById(R.id.layout_search);
        layout_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(IllTreatActivity.this, IllTreatHomeSearchActivity.class));
            }
        });
        actionBar.setCustomView(actionBarView);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    public void reLoad() {
        // Repeats the hospital request with the current page and filters.
        requestHospitalList();
    }

    @Override
    public void onSuccess(String responseString, int requestCode) {
        // Every request code shares this parsing. A failed result is otherwise ignored; the
        // hospital list case handles it as a failed request.
        ResultBean resultBean = ResultUtil.getResult(responseString, false);
        Gson gson = new Gson();
        Type type = null;
        // Each case reads one array from the result JSON: hospitals, levels or provinces.
        switch (requestCode) {
            case REQUEST_HOSPITAL_TAG:
                if (resultBean.isSuccess()) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultBean.getResult());
                        JSONArray jsonArray = jsonObject.getJSONArray("hospitals");
                        type = new TypeToken<ArrayList<HospitalModel>>() {
                        }.getType();
                        ArrayList<HospitalModel> hospitalModels = gson.fromJson(jsonArray.toString(), type);
                        // For a non-empty page, page 1 replaces the list and later pages append;
                        // for example, page 3 adds rows 21 to 30.
                        if (hospitalModels.size() > 0) {
                            hospitalListView.setVisibility(View.VISIBLE);
                            noDataView.setVisibility(View.GONE);
                            if (page == 1) {
                                adapter.replaceList(hospitalModels);
                            } else {
                                adapter.addListAtEnd(hospitalModels);
                            }
                            hospitalListView.setPullRefreshEnable(true);
                            // With pageSize 10, a reply of 7 marks the last page and turns
                            // pull-to-load off. Exactly 10 leaves it on, and if nothing follows,
                            // the next empty reply shows the no-more-data toast.
                            if (hospitalModels.size() < pageSize) {
                                hospitalListView.setPullLoadEnable(false);
                            } else {
                                hospitalListView.setPullLoadEnable(true);
                            }
                        } else {
                            // For an empty reply, past page 1 it only reports that there is no
                            // more data; on page 1 it also clears the adapter.
                            if (page > 1) {
                                ToastUtil.show("没有更多数据了");
                            } else {
                                adapter.removeAll();
                                ToastUtil.show("暂无数据");
                            }
                            hospitalListView.setPullLoadEnable(false);
                            // The list is hidden in favour of noDataView only after a filter
                            // choice.
                            if (isSearch) {
                                hospitalListView.setVisibility(View.GONE);
                                noDataView.setVisibility(View.VISIBLE);
                            }
                        }
                        // Both spinners are stopped, whichever gesture started the request.
                        hospitalListView.stopLoadMore();
                        hospitalListView.stopRefresh();
                        hospitalListView.setRefreshTime(dateFormat.format(System.currentTimeMillis()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A failed hospital reply goes through onFailure so that the page number is
                    // rolled back.
                    onFailure(requestCode);
                }
                break;
            case REQUEST_HOSPITAL_LEVEL_TAG:
                if (resultBean.isSuccess()) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultBean.getResult());
                        JSONArray jsonArray = jsonObject.getJSONArray("levels");
                        type = new TypeToken<ArrayList<DictionaryBean>>() {
                        }.getType();
                        ArrayList<DictionaryBean> dictionaryBeans = gson.fromJson(jsonArray.toString(), type);
                        // The display value is the key, so levels sharing a display value keep
                        // only the last code.
                        for (DictionaryBean dictionaryBean : dictionaryBeans) {
                            hospitalLevelMap.put(dictionaryBean.getValue(), dictionaryBean.getCode());
                        }
                        // The dialog opens only once the list has arrived, and it shows the whole
                        // map, including entries kept from earlier fetches.
                        showHospitalDialog(hospitalLevelMap);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case REQUEST_AREA_TAG:
                if (resultBean.isSuccess()) {
                    try {
                        // The list is then replaced by a fresh Gson result, and the dialog is
                        // shown only when that result holds at least one province.
                        areas.clear();
                        JSONObject jsonObject = new JSONObject(resultBean.getResult());
                        JSONArray jsonArray = jsonObject.getJSONArray("provinces");
                        type = new TypeToken<ArrayList<ProvinceModel>>() {
                        }.getType();
                        areas = gson.fromJson(jsonArray.toString(), type);
                        if (areas != null && areas.size() > 0) {
                            // The area button is disabled while the tree is augmented and
                            // re-enabled once the dialog is asked to show. If the reply holds no
                            // provinces, the button is left untouched.
                            tvArea.setEnabled(false);
                            // A first entry named 全国 with code -1 is put ahead of all provinces.
                            ProvinceModel allProvince = new ProvinceModel();
                            allProvince.name = "全国";
                            allProvince.code = "-1";
                            areas.add(0, allProvince);
                            for (int i = 0; i < areas.size(); i++) {
                                ProvinceModel provinceModel = areas.get(i);
                                if (provinceModel.cities != null && provinceModel.cities.size() > 0) {
                                    // Each province with cities gets a first city carrying the
                                    // province's own code, so picking it filters by the whole
                                    // province. A province with 3 cities then lists 4.
                                    CityModel cityModel = new CityModel();
                                    cityModel.code = provinceModel.code;
                                    cityModel.name = provinceModel.name + "全省";
                                    provinceModel.cities.add(0, cityModel);
                                    for (int j = 0; j < provinceModel.cities.size(); j++) {
                                        CityModel model = provinceModel.cities.get(j);
                                        if (model.districts != null && model.districts.size() > 0) {
                                            // Likewise, each city with districts gets a first
                                            // district carrying the city's code, so picking it
                                            // filters by the whole city.
                                            DistrictModel districtModel = new DistrictModel();
                                            districtModel.code = model.code;
                                            districtModel.name = model.name + "全部";
                                            model.districts.add(0, districtModel);
                                        }
                                    }
                                }
                            }
                            showAreaDialog();
                            tvArea.setEnabled(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void initView(View view) {
        setActionBar();
        tvArea = (TextView) findViewById(R.id.tv_area);
        tvHospitalLevel = (TextView) findViewById(R.id.tv_hospital_level);
        tvArea.setOnClickListener(this);
        tvHospitalLevel.setOnClickListener(this);

        noDataView = findViewById(R.id.nodataview);
        hospitalListView = (XListView) findViewById(R.id.ill_treat_more_listview);
        hospitalListView.setEmptyView(noDataView);
        hospitalListView.setXListViewListener(this);
        adapter = new IllTreatAdapter(this);
        hospitalListView.setAdapter(adapter);
        hospitalListView.setPullRefreshEnable(false);
        hospitalListView.setPullLoadEnable(false);
        // This later setEmptyView call replaces the noDataView set above.
        hospitalListView.setEmptyView(emptyView());

        hospitalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent(IllTreatActivity.this, HospitalIntrodutionActivity.class);
                // The position is shifted down by one before the adapter lookup, so row position 1
                // maps to adapter item 0.
                HospitalModel hospitalModel = (HospitalModel) adapter.getItem(arg2 - 1);
                intent.putExtra("hospitalId", hospitalModel.getUuid());
                intent.putExtra("hospitalName", hospitalModel.getName());
                // Passes this screen's target on to the detail screen, which puts it into the
                // office and doctor fragments' arguments.
                intent.putExtra("target", target);
                startActivity(intent);
            }
        });

        // Format for the last-refresh time shown after each successful hospital reply.
        dateFormat= new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        // The first page is requested with no level or area filter.
        requestHospitalList();
    }

    @Override
    public int getContentView() {
        // Falls back to -1, not the field's initial 1, when the extra is missing.
        target = getIntent().getIntExtra("target", -1);
        return R.layout.activity_ill_treat;
    }

    @Override
    protected void onStartRequest(int requestCode) {

    }

    @Override
    protected void onFailure(int requestCode) {
        // Only a failed hospital request past page 1 rolls back, so the next load-more asks for
        // the same page again. For example, page 3 fails, page becomes 2, and the next onLoadMore
        // asks for 3.
        if (requestCode == REQUEST_HOSPITAL_TAG && page > 1) {
            page--;
        }
        hospitalListView.stopLoadMore();
        hospitalListView.stopRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_area:
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("level", -1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The area tree and the level list are fetched again on every tap, and their
                // dialogs open from onSuccess.
                postDialog("/mobile/v2/area_list", jsonObject, REQUEST_AREA_TAG);
                break;
            case R.id.tv_hospital_level:
                post("/mobile/v2/hospital_level_list", null, REQUEST_HOSPITAL_LEVEL_TAG, false);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at page 1 but keeps the current filters and isSearch.
        page = 1;
        requestHospitalList();
    }

    @Override
    public void onLoadMore() {
        // Clearing isSearch keeps the list visible when a later page comes back empty.
        isSearch = false;
        page++;
        requestHospitalList();
    }

    /**
     * Builds the request from the current page and the codes stored as view tags. An absent or
     * empty tag leaves that filter out, while longitude and latitude are always sent.
     */
    private void requestHospitalList() {
        JSONObject jsonObject = new JSONObject();
        String levelCode = "";
        if (tvHospitalLevel.getTag() != null) {
            levelCode = tvHospitalLevel.getTag().toString();
        }
        String areaCode = "";
        if (tvArea.getTag() != null) {
            areaCode = tvArea.getTag().toString();
        }
        
        try {
            jsonObject.put("page", page);
            jsonObject.put("pageSize", pageSize);
            if (!TextUtils.isEmpty(levelCode)) {
                jsonObject.put("levelCode", levelCode);
            }
            if (!TextUtils.isEmpty(areaCode)) {
                jsonObject.put("areaCode", areaCode);
            }
            jsonObject.put("longitude", longitude);
            jsonObject.put("latitude", latitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post("/mobile/v2/hospital_list", jsonObject, REQUEST_HOSPITAL_TAG, true);
    }

    private void showAreaDialog() {
        if (areaFragment == null) {
            areaFragment = new AreaFragment();
        }
        // AreaFragment.show ignores calls while it is already up, so reusing the one instance does
        // not stack dialogs.
        areaFragment.show(getSupportFragmentManager(), "");
    }

    @Override
    public void onDialogItemSelect(String provinceCode, String cityCode, String code, String value) {
        isSearch = true;
        page = 1;
        tvArea.setText(value);
        // The tag holds the code that requestHospitalList sends as areaCode, while the text shows
        // the name.
        tvArea.setTag(code);
        requestHospitalList();
    }

    private void showHospitalDialog(HashMap<String, String> dataMap) {
        // Keys are copied in map iteration order, so the clicked index which lines up with
        // result[which].
        final LinkedList<String> list = new LinkedList<String>();
        for (Map.Entry<String, String> entry : dataMap.entrySet()) {
            list.add(entry.getKey());
        }
        String[] items = new String[list.size()];
        final String[] result = list.toArray(items);
        AlertDialog.Builder builder = new AlertDialog.Builder(IllTreatActivity.this);
        builder.setTitle("请选择医院等级");
        builder.setItems(result, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                isSearch = true;
                page = 1;
                tvHospitalLevel.setText(result[which]);
                // The chosen display value is mapped back to its code, which requestHospitalList
                // sends as levelCode.
                tvHospitalLevel.setTag(hospitalLevelMap.get(result[which]));
                requestHospitalList();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Three-level picker over provinces, cities and districts. Tapping an entry that has children
     * hides the current list and shows the children; tapping one without children reports it to
     * the activity and dismisses.
     */
    public static class AreaFragment extends DialogFragment {
        private ListView provinceListview;
        private ListView cityListview;
        private ListView districtListview;
        private CityAdapter cityAdapter;
        private ProvinceAdapter provinceAdapter;
        private OnDialogClickListener clickListener;
        private DistrictAdapter districtAdapter;
        private List<ProvinceModel> provinces = new ArrayList<ProvinceModel>();
        private boolean shown = false;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            getDialog().setTitle("选择地区");
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_area, null);
            provinceListview = (ListView) view.findViewById(R.id.lv_province);
            cityListview = (ListView) view.findViewById(R.id.lv_city);
            districtListview = (ListView) view.findViewById(R.id.lv_district);
            // The host activity must implement OnDialogClickListener, or this cast throws
            // ClassCastException.
            clickListener = (OnDialogClickListener) getActivity();
            // Cleared here and refilled in onActivityCreated, so each showing starts from the
            // current static areas.
            provinces.clear();
            return view;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            for (int i = 0; i < areas.size(); i++) {
                provinces.add(areas.get(i));
            }
            provinceAdapter = new ProvinceAdapter(getActivity(), provinces);
            provinceListview.setAdapter(provinceAdapter);
            provinceListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ProvinceModel provinceModel = (ProvinceModel) provinceAdapter.getItem(position);
                    // A province without cities is selected at once with its own code and name.
                    if (provinceModel.cities != null && provinceModel.cities.size() > 0) {
                        provinceListview.setVisibility(View.GONE);
                        cityAdapter = new CityAdapter(getActivity(), provinceModel.cities);
                        cityListview.setAdapter(cityAdapter);
                    } else {
                        clickListener.onDialogItemSelect("", "", provinceModel.code, provinceModel.name);
                        dismiss();
                    }
                }
            });
            cityListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CityModel cityModel = (CityModel) cityAdapter.getItem(position);
                    if (cityModel.districts != null && cityModel.districts.size() > 0) {
                        cityListview.setVisibility(View.GONE);
                        districtAdapter = new DistrictAdapter(getActivity(), cityModel.districts);
                        districtListview.setAdapter(districtAdapter);
                    } else {
                        // A city without districts is a final choice.
                        clickListener.onDialogItemSelect("", "", cityModel.code, cityModel.name);
                        dismiss();
                    }
                }
            });
            districtListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    DistrictModel districtModel = (DistrictModel) districtAdapter.getItem(position);
                    // Districts have no further level, so any tap here selects and closes.
                    clickListener.onDialogItemSelect("", "", districtModel.code, districtModel.name);
                    dismiss();
                }
            });
        }

        @Override
        public void show(FragmentManager manager, String tag) {
            // Prevents adding the dialog a second time while it is showing; onDismiss resets the
            // flag.
            if (!shown) {
                super.show(manager, tag);
                shown = true;
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            shown = false;
            super.onDismiss(dialog);
        }
    }
}
