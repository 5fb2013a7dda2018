/*
 * Lets the user choose four search filters (package category, hospital level, area and price) and
 * returns their codes to the calling activity as a result. Tapping a row either reuses a cached
 * display-text-to-code map or posts a request. onSuccess then picks a parser by request tag, fills
 * the cache and opens a list dialog. Each picked code is stored as the view tag of that row's
 * TextView. The search button in the custom action bar reads those tags into the result intent.
 * Area data sits in a static list that the nested AreaFragment walks from province to city to
 * district, reporting back through onDialogItemSelect.
 */
package com.obvetec.platform.activity.healthmanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvetec.platform.R;
import com.obvetec.platform.adapter.CityAdapter;
import com.obvetec.platform.adapter.DistrictAdapter;
import com.obvetec.platform.adapter.ProvinceAdapter;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.CityModel;
import com.obvetec.platform.model.DictionaryBean;
import com.obvetec.platform.model.DistrictModel;
import com.obvetec.platform.model.ProvinceModel;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.OnDialogClickListener;
import com.obvetec.platform.utils.ResultUtil;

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
 * 体检列表-搜索
 */
public class AppointPhysicalSearchActivity extends BaseHttpActivity implements View.OnClickListener,
        OnDialogClickListener {

    private RelativeLayout layoutCategory;
    private TextView tvSelectCategory;
    private RelativeLayout layoutHospitalName;
    private TextView tvSelectHospitallevel;
    private RelativeLayout layoutArea;
    private TextView tvSelectArea;
    private RelativeLayout layoutPrice;
    private TextView tvSelectPrice;

    /**
     * Holds the "area" extra, which is only shown as text and never set as a tag, so on its own it
     * still yields an empty areaCode.
     */
    private String areaText = "";
    private AreaFragment areaFragment;

    /**
     * Each map is keyed by display text, with the code as its value. LinkedHashMap keeps the
     * server's order, so dialog items appear in arrival order. If two entries share a display
     * text, the map keeps one key holding the last code.
     */
    private LinkedHashMap<String, String> hospitalLevelMap = new LinkedHashMap<String, String>();
    private LinkedHashMap<String, String> hospitalSuiteMap = new LinkedHashMap<String, String>();
    private LinkedHashMap<String, String> hospitalPriceMap = new LinkedHashMap<String, String>();

    /**
     * Tags passed to post/postDialog and handed back to onSuccess and onFailure to choose how the
     * reply is handled.
     */
    private static final int REQUEST_HOSPITAL_LEVEL_TAG = 2;
    private static final int REQUEST_AREA_TAG = 3;
    private static final int REQUEST_SUITE_TAG = 4;
    private static final int REQUEST_PRICE_TAG = 5;

    /**
     * Static so the static nested AreaFragment can read it. It is replaced as a whole by each
     * successful area reply.
     */
    private static ArrayList<ProvinceModel> areas = new ArrayList<ProvinceModel>();

    @Override
    protected int getContentView() {
        return R.layout.activity_appoint_physical_search;
    }

    @Override
    protected void initView(View view) {
        setActionBar();
        findViews();
        setListener();
        // getStringExtra gives null when the extra is absent, and TextUtils.isEmpty treats null as
        // empty, so the text is only overwritten with a real value.
        areaText = getIntent().getStringExtra("area");
        if (!TextUtils.isEmpty(areaText)) {
            tvSelectArea.setText(areaText);
        }
    }

    /**
     * 设置标题栏
     */
    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        View actionBarView = LayoutInflater.from(this).inflate(R.layout.custom_physicallist_search_actionbar,
                null);
        ((TextView) actionBarView.findViewById(R.id.actionbar_title_text)).setText("预约体检搜索");
        TextView tv_ok = (TextView) actionBarView.findViewById(R.id.tv_search);
        tv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // For each of the four filters, a null or empty tag becomes "", so the receiver
                // always gets all four keys as strings.
                if (tvSelectArea.getTag() != null) {
                    intent.putExtra("areaCode", !TextUtils.isEmpty(tvSelectArea.getTag().toString())?tvSelectArea.getTag().toString():"");
                } else {
                    intent.putExtra("areaCode", "");
                }
                if (tvSelectHospitallevel.getTag() != null){
                    intent.putExtra("hospitalCode", !TextUtils.isEmpty(tvSelectHospitallevel.getTag().toString())?tvSelectHospitallevel.getTag().toString():"");
                }else {
                    intent.putExtra("hospitalCode", "");
                }
                if (tvSelectCategory.getTag() != null){
                    intent.putExtra("suiteCode", !TextUtils.isEmpty(tvSelectCategory.getTag().toString())?tvSelectCategory.getTag().toString():"");
                }else {
                    intent.putExtra("suiteCode", "");
                }

                if (tvSelectPrice.getTag() != null){
                    intent.putExtra("priceKey", !TextUtils.isEmpty(tvSelectPrice.getTag().toString())?tvSelectPrice.getTag().toString():"");
                }else {
                    intent.putExtra("priceKey", "");
                }
                // RESULT_OK is only set here. Leaving by the home button finishes without a
                // result, which the caller sees as RESULT_CANCELED.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        actionBar.setCustomView(actionBarView);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    protected void onStartRequest(int requestTag) {

    }

    @Override
    protected void onSuccess(String result, int requestTag) throws JSONException {
        ResultBean resultBean = ResultUtil.getResult(result, false);
        Gson gson = new Gson();
        switch (requestTag) {

            case REQUEST_HOSPITAL_LEVEL_TAG: {
                if (resultBean.isSuccess()) {
                    try {
                        // The hospital-level reply is a JSON object whose "levels" array holds the
                        // dictionary entries.
                        JSONObject rjson = new JSONObject(resultBean.getResult());
                        JSONArray jsonArray = rjson.getJSONArray("levels");
                        ArrayList<DictionaryBean> parseHospitalNames = gson.fromJson(jsonArray.toString(),
                                new TypeToken<ArrayList<DictionaryBean>>() {
                                }.getType());
                        for (DictionaryBean dictionaryBean : parseHospitalNames) {
                            // Display value becomes the key and code the value, so a dialog click
                            // can map the chosen text back to its code.
                            hospitalLevelMap.put(dictionaryBean.getValue(), dictionaryBean.getCode());
                        }

                        // Opening the dialog as soon as the data arrives means the first tap shows
                        // the list without needing a second tap.
                        showHospitalDialog(hospitalLevelMap);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
                break;
            case REQUEST_AREA_TAG: {
                if (resultBean.isSuccess()) {
                    try {
                        JSONObject rjson = new JSONObject(resultBean.getResult());
                        // If the result has no "provinces" array, getJSONArray throws and the
                        // catch below leaves the previous list in place.
                        areas = gson.fromJson(rjson.getJSONArray("provinces").toString(),
                                new TypeToken<ArrayList<ProvinceModel>>() {
                                }.getType());
                        if (areas != null && areas.size() > 0) {
                            // A leading "全国" entry with code "-1" is prepended. It has no cities,
                            // so picking it reports "-1" straight away.
                            ProvinceModel managementBean = new ProvinceModel();
                            managementBean.name = "全国";
                            managementBean.code = "-1";
                            areas.add(0, managementBean);
                            for (int i = 0; i < areas.size(); i++) {
                                ProvinceModel province = areas.get(i);
                                // Every province with cities gets a leading "whole province" city
                                // carrying the province's own code. For example, province code P
                                // named X gains city (P, X+"全省"). That city has no districts, so
                                // picking it reports P. The loop below skips it for the same
                                // reason.
                                if (province.cities != null && province.cities.size() > 0) {
                                    CityModel city = new CityModel();
                                    city.code = province.code;
                                    city.name = province.name + "全省";
                                    province.cities.add(0, city);
                                    for (int j = 0; j < province.cities.size(); j++) {
                                        CityModel cityModel = province.cities.get(j);
                                        // Likewise, every city with districts gets a leading
                                        // district carrying the city's own code and name plus
                                        // "全部", so a whole city can be chosen.
                                        if (cityModel.districts != null && cityModel.districts.size() > 0) {
                                            DistrictModel districetModel = new DistrictModel();
                                            districetModel.code = cityModel.code;
                                            districetModel.name = cityModel.name + "全部";
                                            cityModel.districts.add(0, districetModel);
                                        }
                                    }
                                }
                            }
                            showAreaDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
                break;
            case REQUEST_SUITE_TAG: {
                if (resultBean.isSuccess()) {
                    // Unlike the other replies, the suite-category result is the JSON array
                    // itself, with no wrapping object.
                    ArrayList<DictionaryBean> parseHospitalNames = gson.fromJson(resultBean.getResult(),
                            new TypeToken<ArrayList<DictionaryBean>>() {
                            }.getType());
                    for (DictionaryBean dictionaryBean : parseHospitalNames) {
                        hospitalSuiteMap.put(dictionaryBean.getValue(), dictionaryBean.getCode());
                    }

                    showHospitalSuiteDialog(hospitalSuiteMap);
                }
            }
                break;
            case REQUEST_PRICE_TAG: {
                if (resultBean.isSuccess()) {
                    // A JSONException here is not caught locally and leaves onSuccess, which
                    // declares it.
                    JSONObject rjson = new JSONObject(resultBean.getResult());
                    ArrayList<DictionaryBean> parseHospitalNames = gson.fromJson(rjson.getJSONArray("prices").toString(),
                            new TypeToken<ArrayList<DictionaryBean>>() {
                            }.getType());
                    for (DictionaryBean dictionaryBean : parseHospitalNames) {
                        hospitalPriceMap.put(dictionaryBean.getValue(), dictionaryBean.getCode());
                    }

                    showPriceDialog(hospitalPriceMap);
                }
            }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onFailure(int requestTag) {
        // Re-enables the area field whatever the tag, because onClick disables it while area data
        // is being fetched.
        tvSelectArea.setEnabled(true);
    }

    @Override
    protected void reLoad() {

    }

    private void findViews() {
        layoutCategory = (RelativeLayout) findViewById(R.id.layout_category);
        tvSelectCategory = (TextView) findViewById(R.id.tv_select_category);
        layoutHospitalName = (RelativeLayout) findViewById(R.id.layout_hospital_name);
        tvSelectHospitallevel = (TextView) findViewById(R.id.tv_select_hospitalname);
        layoutArea = (RelativeLayout) findViewById(R.id.layout_area);
        tvSelectArea = (TextView) findViewById(R.id.tv_select_area);
        layoutPrice = (RelativeLayout) findViewById(R.id.layout_price);
        tvSelectPrice = (TextView) findViewById(R.id.tv_select_price);
    }

    private void setListener() {
        layoutCategory.setOnClickListener(this);
        layoutArea.setOnClickListener(this);
        layoutHospitalName.setOnClickListener(this);
        layoutPrice.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean keepMainMenu = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                keepMainMenu = true;
                break;
            default:
                keepMainMenu = super.onOptionsItemSelected(item);
                break;

        }
        return keepMainMenu;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_area:
                // Stays disabled until onDialogItemSelect returns a pick or a request fails.
                tvSelectArea.setEnabled(false);
                //判断集合里是否有值,有就显示,没有就去服务器获取
                if (areas.size() > 0 && areaFragment != null && !areaFragment.isAdded()) {
                    showAreaDialog();
                } else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("level", -1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    postDialog("/mobile/v2/area_list", jsonObject, REQUEST_AREA_TAG);
                }
                break;

            case R.id.layout_hospital_name:
                //医院等级
                if (hospitalLevelMap.size() > 0) {
                    showHospitalDialog(hospitalLevelMap);
                } else {
                    post("/mobile/v2/hospital_level_list", null, REQUEST_HOSPITAL_LEVEL_TAG, false);
                }
                break;
            case R.id.layout_category:
                //弹出对话框显示套餐分类
                if (hospitalSuiteMap.size() > 0) {
                    showHospitalSuiteDialog(hospitalSuiteMap);
                } else {
                    post("/mobile/v2/suite_category_list", null, REQUEST_SUITE_TAG, false);
                }
                break;
            case R.id.layout_price:
                if (hospitalPriceMap.size() > 0) {
                    showPriceDialog(hospitalPriceMap);
                } else {
                    post("/mobile/v2/health_suite_search_price_list", null, REQUEST_PRICE_TAG, false);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 套餐分类
     */
    private void showHospitalSuiteDialog(HashMap<String, String> maps) {
        final String[] result;
        // Keys are copied in map iteration order, which for the LinkedHashMap fields passed in is
        // insertion order.
        LinkedList<String> sortKey = new LinkedList<>();
        for (Map.Entry<String, String> entry : maps.entrySet()) {
            sortKey.add(entry.getKey());
        }
        String[] keys = new String[sortKey.size()];
        result = sortKey.toArray(keys);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择套餐分类");
        builder.setItems(result, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes result in the same order the items were shown, and the map turns
                // that text back into the code stored as the tag.
                tvSelectCategory.setText(result[which]);
                tvSelectCategory.setTag(hospitalSuiteMap.get(result[which]));
                tvSelectCategory.setTextColor(getResources().getColor(R.color.blue));
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * 医院等级
     */
    private void showHospitalDialog(HashMap<String, String> maps) {
        final String[] result;
        LinkedList<String> sortKey = new LinkedList<String>();
        for (Map.Entry<String, String> entry : maps.entrySet()) {
            sortKey.add(entry.getKey());
        }
        String[] keys = new String[sortKey.size()];
        result = sortKey.toArray(keys);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择医院等级");
        builder.setItems(result, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                tvSelectHospitallevel.setText(result[which]);
                // Stores the level code as the tag, which the search button sends as
                // "hospitalCode".
                tvSelectHospitallevel.setTag(hospitalLevelMap.get(result[which]));
                tvSelectHospitallevel.setTextColor(getResources().getColor(R.color.blue));
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * 显示费用选择
     */
    private void showPriceDialog(HashMap<String, String> maps) {
        final String[] result;
        LinkedList<String> sortKey = new LinkedList<String>();
        for (Map.Entry<String, String> entry : maps.entrySet()) {
            sortKey.add(entry.getKey());
        }
        String[] keys = new String[sortKey.size()];
        result = sortKey.toArray(keys);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择价格区间");
        builder.setItems(result, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                tvSelectPrice.setText(result[which]);
                // Stores the price code as the tag, which the search button sends as "priceKey".
                tvSelectPrice.setTag(hospitalPriceMap.get(result[which]));
                tvSelectPrice.setTextColor(getResources().getColor(R.color.blue));
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * 地区列表
     */
    private void showAreaDialog() {
        // Created lazily and reused, so later showings go through the shown guard in
        // AreaFragment.show.
        if (areaFragment == null) {
            areaFragment = new AreaFragment();
        }
        areaFragment.show(getSupportFragmentManager(), "");
    }

    /**
     * 地区对话框回调
     */
    @Override
    public void onDialogItemSelect(String currentProvinceCode, String currentCityCode, String currentDistrictCode, String currentText) {
        // Only the last argument is kept as the tag. When the pick ends at province or city level,
        // the fragment passes that level's code in this slot, so the tag is the code of the
        // deepest level chosen.
        tvSelectArea.setText(currentText);
        tvSelectArea.setTag(currentDistrictCode);
        tvSelectArea.setTextColor(getResources().getColor(R.color.blue));
        tvSelectArea.setEnabled(true);
    }

    /**
     * 地区选择对话框
     */
    public static class AreaFragment extends DialogFragment {

        /**
         * Remember the province and city clicked on the way down and are passed along with a
         * district pick. Picks that end at province or city level pass empty strings instead.
         */
        private String provinceCode;
        private String cityCode;
        private ListView provinceListview;
        private ListView cityListview;
        private ListView districtListview;
        private ProvinceAdapter provinceAdapter;
        private CityAdapter cityAdapter;
        private DistrictAdapter districtAdapter;
        /**
         * Cleared in onCreateView and refilled from the static list in onActivityCreated, so
         * showing the dialog again does not duplicate entries.
         */
        private List<ProvinceModel> provinces = new ArrayList<ProvinceModel>();
        private OnDialogClickListener clickListener;
        private boolean shown = false;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            getDialog().setTitle("选择地区");
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_area, null);
            provinceListview = (ListView) view.findViewById(R.id.lv_province);
            cityListview = (ListView) view.findViewById(R.id.lv_city);
            districtListview = (ListView) view.findViewById(R.id.lv_district);
            // The host activity must implement OnDialogClickListener, otherwise this cast throws
            // ClassCastException.
            clickListener = (OnDialogClickListener) getActivity();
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
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    ProvinceModel provinceModel = (ProvinceModel) provinceAdapter.getItem(i);
                    // A province with cities swaps the province list for its city list. A province
                    // without cities, such as the "全国" entry, ends the pick with its own code.
                    if (provinceModel.cities != null && provinceModel.cities.size() > 0) {
                        provinceListview.setVisibility(View.GONE);
                        cityAdapter = new CityAdapter(getActivity(), provinceModel.cities);
                        cityListview.setAdapter(cityAdapter);
                        provinceCode = provinceModel.code;
                    } else {
                        clickListener.onDialogItemSelect("", "", provinceModel.code, provinceModel.name);
                        dismiss();
                    }
                }
            });
            cityListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    CityModel cityModel = (CityModel) cityAdapter.getItem(i);
                    // A city with districts swaps to the district list. Otherwise the city's code
                    // ends the pick, which covers the leading "whole province" city.
                    if (cityModel.districts != null && cityModel.districts.size() > 0) {
                        cityListview.setVisibility(View.GONE);
                        districtAdapter = new DistrictAdapter(getActivity(), cityModel.districts);
                        districtListview.setAdapter(districtAdapter);
                        cityCode = cityModel.code;
                    } else {
                        clickListener.onDialogItemSelect("", "", cityModel.code, cityModel.name);
                        dismiss();
                    }
                }
            });
            districtListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The leading "全部" district carries the city's code, so picking it reports the
                    // city.
                    DistrictModel districtModel = (DistrictModel) districtAdapter.getItem(i);
                    clickListener.onDialogItemSelect(provinceCode, cityCode, districtModel.code, districtModel.name);
                    dismiss();
                }
            });
        }

        @Override
        public void show(FragmentManager manager, String tag) {
            // Ignores a second show while the dialog is up, for example after two quick taps.
            // onDismiss clears the flag.
            if (!shown) {
                super.show(manager, tag);
                shown = true;
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Reset before the superclass call so the next area tap can show the dialog again.
            shown = false;
            super.onDismiss(dialog);
        }
    }


}
