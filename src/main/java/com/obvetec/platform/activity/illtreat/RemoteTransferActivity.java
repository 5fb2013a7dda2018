/*
 * Shows a paged list of transfer hospitals that can be filtered by hospital level and by area, and
 * opens a hospital's detail screen on tap. requestHospitalList builds each request from the shared
 * page counter and the filter codes kept as view tags on tvHospitalLevel and tvArea. onSuccess
 * dispatches on the request tag to fill the list, open the level dialog or open the area picker.
 * Area data is fetched only while the static areas list is empty, padded with "all" entries, then
 * read by the nested AreaFragment, whose pick reports back through onDialogItemSelect. Filter
 * choices reset page to 1, while pull-to-refresh and load-more move it through onRefresh and
 * onLoadMore.
 */
package com.obvetec.platform.activity.illtreat;

import android.annotation.SuppressLint;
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
import com.obvetec.platform.adapter.ProvinceAdapter;
import com.obvetec.platform.adapter.RemoteTransferAdapter;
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
 *	远程转诊 
 *
 */
public class RemoteTransferActivity extends BaseHttpActivity implements XListView.IXListViewListener, OnDialogClickListener{
	private TextView tvArea, tvHospitalLevel;
	/**
	 * Maps a level's display text to its code, in the order the server sent them; a repeated level
	 * fetch writes the same keys again, and a repeated display text keeps the last code.
	 */
	private LinkedHashMap<String, String> hospitalLevelMap = new LinkedHashMap<>();
	private XListView hospitalListView;
	private RemoteTransferAdapter adapter;
	private View noDataView;
	/**
	 * One-based page sent with each list request; it is reset to 1 by refresh and by every filter
	 * choice.
	 */
	private int page = 1;
	private int pageSize = 10;
	private SimpleDateFormat dateFormat;
	/**
	 * Request tags handed to post and routed back to onSuccess and onFailure.
	 */
	private static final int REQUEST_HOSPITAL_TAG = 1;
	private static final int REQUEST_HOSPITAL_LEVEL_TAG = 2;
	private static final int REQUEST_AREA_TAG = 3;
	/**
	 * Static so AreaFragment can read it, and so a later visit to this screen reuses the padded
	 * tree instead of fetching it again.
	 */
	public static ArrayList<ProvinceModel> areas = new ArrayList<>();
	private AreaFragment areaFragment;
	/**
	 * True after a filter choice; only then does an empty first page swap the list for noDataView.
	 * Load-more clears it.
	 */
	private boolean isSearch = false;
	/**
	 * Read from the launching intent in getContentView (-1 when absent) and forwarded to the
	 * hospital detail screen.
	 */
	private int target = 1;
	/**
	 * Whether the last hospital-list request succeeded; onLoadMore uses it to decide whether to
	 * advance the page.
	 */
	private boolean pageLoaded = true;
	
	/**
	 * Replaces the default title with a custom view whose search box opens
	 * IllTreatHomeSearchActivity.
	 */
	@SuppressLint("InflateParams") 
	@SuppressWarnings("deprecation")
	private void setActionBar(){
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		
		View actionBarView = LayoutInflater.from(this).inflate(R.layout.custom_illhome_actionbar, null);
		((TextView)actionBarView.findViewById(R.id.actionbar_title_text)).setText("远程转诊");
		
		LinearLayout layout_search = (LinearLayout) actionBarView.findViewById(R.id.layout_search);
		layout_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RemoteTransferActivity.this, IllTreatHomeSearchActivity.class));
			}
		});
		actionBar.setCustomView(actionBarView);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	/**
	 * Reloads with the current page and filters; page is not reset here.
	 */
	@Override
	public void reLoad() {
		requestHospitalList();
	}

	@Override
	public void onSuccess(String result, int tag) {
		ResultBean resultBean = ResultUtil.getResult(result, false);
		Gson gson = new Gson();
		switch (tag) {
		case REQUEST_HOSPITAL_TAG:
			// Recorded before parsing, so a page whose result reports failure is requested again
			// by the next load-more.
			pageLoaded = resultBean.isSuccess();
			if (resultBean.isSuccess()) {
				try {
					JSONObject jsonObject = new JSONObject(resultBean.getResult());
					ArrayList<HospitalModel> hospitalModels = gson.fromJson(
							jsonObject.getJSONArray("hospitals").toString(), 
							new TypeToken<ArrayList<HospitalModel>>(){}.getType());
					if (hospitalModels.size() > 0) {
						hospitalListView.setVisibility(View.VISIBLE);
						noDataView.setVisibility(View.GONE);
						// Page 1 replaces the rows, later pages append to them.
						if (page == 1) {
							adapter.replaceList(hospitalModels);
						} else {
							adapter.addListAtEnd(hospitalModels);
						}
						hospitalListView.setPullRefreshEnable(true);
						// A short page means the end was reached, e.g. 7 rows on page 3 disables
						// load-more, while 10 rows leaves it on.
						if (hospitalModels.size() < 10) {
							hospitalListView.setPullLoadEnable(false);
						} else {
							hospitalListView.setPullLoadEnable(true);
						}
					} else {
						// An empty later page keeps the rows already shown; an empty first page
						// clears them.
						if (page > 1) {
							ToastUtil.show("没有更多数据了");
						} else {
							adapter.removeAll();
							ToastUtil.show("暂无数据");
						}
						hospitalListView.setPullLoadEnable(false);
						
						// Outside a search, the empty view set in initView follows the adapter's
						// emptiness instead.
						if (isSearch) {
							hospitalListView.setVisibility(View.GONE);
							noDataView.setVisibility(View.VISIBLE);
						}
					}
					hospitalListView.stopLoadMore();
					hospitalListView.stopRefresh();
					hospitalListView.setRefreshTime(dateFormat.format(System.currentTimeMillis()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				hospitalListView.stopLoadMore();
				hospitalListView.stopRefresh();
			}
			break;
			
		case REQUEST_HOSPITAL_LEVEL_TAG:
			if (resultBean.isSuccess()) {
				try {
					JSONObject jsonObject = new JSONObject(resultBean.getResult());
					JSONArray jsonArray = jsonObject.getJSONArray("levels");
					ArrayList<DictionaryBean> beans = gson.fromJson(jsonArray.toString(),
							new TypeToken<ArrayList<DictionaryBean>>(){}.getType());
					// Keys are display texts so the dialog can list them directly; the code is
					// looked up again on click.
					for (DictionaryBean bean : beans) {
						hospitalLevelMap.put(bean.getValue(), bean.getCode());
					}
					// The dialog opens on every successful response, since each tap on the level
					// filter fetches the list again.
					showHospitalDialog(hospitalLevelMap);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
			
		case REQUEST_AREA_TAG:
			if (resultBean.isSuccess()) {
				try {
					JSONObject jsonObject = new JSONObject(resultBean.getResult());
					// Replaces the shared static list that AreaFragment copies when it is created.
					areas = gson.fromJson(jsonObject.getJSONArray("provinces").toString(),
							new TypeToken<ArrayList<ProvinceModel>>(){}.getType());
					
					if (areas != null && areas.size() > 0) {
						tvArea.setEnabled(false);
						// "全国" goes first with code "-1"; it has no cities, so picking it reports
						// "-1" straight away as the area code.
						ProvinceModel allProvince = new ProvinceModel();
						allProvince.name = "全国";
						allProvince.code = "-1";
						areas.add(0, allProvince);
						
						// Each province with cities gets a leading city entry carrying the
						// province's own code, and each city with districts a leading district
						// entry carrying the city's code. Picking the leading entry then reports
						// the parent code, e.g. province P's leading city has no districts, so it
						// reports (P, P, "", name) and P becomes the area filter. The inserted
						// entries have no children, so the inner loop skips them.
						for (int i = 0; i < areas.size(); i++) {
							ProvinceModel provinceModel = areas.get(i);
							if (provinceModel.cities != null && provinceModel.cities.size() > 0) {
								CityModel cityModel = new CityModel();
								cityModel.code = provinceModel.code;
								cityModel.name = provinceModel.name + "全省";
								provinceModel.cities.add(0, cityModel);
									
								for (int j = 0; j < provinceModel.cities.size(); j++) {
									CityModel cityModel2 = provinceModel.cities.get(j);
									if (cityModel2.districts != null && cityModel2.districts.size() > 0) {
										DistrictModel districtModel = new DistrictModel();
										districtModel.code = cityModel2.code;
										districtModel.name = cityModel2.name + "全部";
										cityModel2.districts.add(0, districtModel);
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

		default:
			break;
		}
	}

	@Override
	public void initView(View v) {
		setActionBar();
		tvArea = (TextView) findViewById(R.id.tv_area);
		tvHospitalLevel = (TextView) findViewById(R.id.tv_hospital_level);
		noDataView = findViewById(R.id.nodataview);
		tvArea.setOnClickListener(this);
		tvHospitalLevel.setOnClickListener(this);
		
		hospitalListView = (XListView) findViewById(R.id.ill_treat_more_listview);
		hospitalListView.setEmptyView(noDataView);
		hospitalListView.setXListViewListener(this);
		adapter = new RemoteTransferAdapter(this);
		hospitalListView.setAdapter(adapter);

		hospitalListView.setPullLoadEnable(false);
		hospitalListView.setPullRefreshEnable(false);
		
		hospitalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(RemoteTransferActivity.this, HospitalIntrodutionActivity.class);
				// Positions count one header row before the adapter's items, so row 1 maps to item
				// 0.
				HospitalModel hospitalModel = (HospitalModel) adapter.getItem(arg2 - 1);
				intent.putExtra("hospitalId", hospitalModel.getUuid());
				intent.putExtra("hospitalName", hospitalModel.getName());
				intent.putExtra("target", target);
				startActivity(intent);
			}
		});
		
		// Used only for the time shown on the pull-to-refresh header.
		dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		requestHospitalList();
	}

	@Override
	public int getContentView() {
		target = getIntent().getIntExtra("target", -1);
		return R.layout.activity_ill_treat;
	}

	@Override
	protected void onStartRequest(int tag) {
		
	}

	@Override
	protected void onFailure(int tag) {
		// On failure the pull indicators are stopped and a failed hospital-list page is requested
		// again by the next load-more; the list stays as it was.
		if (tag == REQUEST_HOSPITAL_TAG) {
			pageLoaded = false;
		}
		hospitalListView.stopLoadMore();
		hospitalListView.stopRefresh();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_area:
			if (areas.size() > 0) {
				showAreaDialog();
			} else {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("level", -1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The dialog is opened from onSuccess once the provinces arrive, and only when the
				// list is non-empty.
				postDialog("/mobile/v2/area_list", jsonObject, REQUEST_AREA_TAG);
			}
			break;
			
		case R.id.tv_hospital_level:
			post("/mobile/v2/hospital_level_list", null, REQUEST_HOSPITAL_LEVEL_TAG, false);
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		requestHospitalList();
	}

	@Override
	public void onLoadMore() {
		// Cleared so an empty page during load-more keeps the existing list visible.
		isSearch = false;
		// The page number only moves on when the last request succeeded, so a failed page is
		// requested again.
		if (pageLoaded) {
			page++;
		}
		requestHospitalList();
	}
	
	/**
	 * Filters come from the view tags; an empty tag leaves its key out. E.g. page 2 with level tag
	 * "L" and no area sends {"page":2,"pageSize":10,"levelCode":"L"}.
	 */
	private void requestHospitalList() {
		JSONObject jsonObject = new JSONObject();
		String hospitalLevel = "";
		if (tvHospitalLevel.getTag() != null) {
			hospitalLevel = tvHospitalLevel.getTag().toString();
		}
		String areaCode = "";
		if (tvArea.getTag() != null) {
			areaCode = tvArea.getTag().toString();
		}
		
		try {
			jsonObject.put("page", page);
			jsonObject.put("pageSize", pageSize);
			if (!TextUtils.isEmpty(hospitalLevel)) {
				jsonObject.put("levelCode", hospitalLevel);
			}
			if (!TextUtils.isEmpty(areaCode)) {
				jsonObject.put("areaCode", areaCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post("/mobile/v2/transfer_hospital_list", jsonObject, REQUEST_HOSPITAL_TAG, true);
	}
	
	private void showAreaDialog() {
		// One fragment is kept and reused; its show override ignores calls while it is already on
		// screen.
		if (areaFragment == null) {
			areaFragment = new AreaFragment();
		}
		areaFragment.show(getSupportFragmentManager(), "");
	}

	/**
	 * Three ListViews share one dialog; choosing an entry with children hides the current list so
	 * the next level shows, and the codes chosen so far are kept in provinceCode and cityCode. The
	 * hosting activity must implement OnDialogClickListener, because onCreateView casts it.
	 */
	public static class AreaFragment extends DialogFragment {
		private ListView provinceListview, cityListview, districtListview;
		private List<ProvinceModel> provinces = new ArrayList<>();
		private ProvinceAdapter provinceAdapter;
		private CityAdapter cityAdapter;
		private DistrictAdapter districtAdapter;
		private OnDialogClickListener clickListener;
		private boolean shown = false;
		
		private String provinceCode;
		private String cityCode;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			getDialog().setTitle("选择地区");
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_area, null);
			provinceListview = (ListView) view.findViewById(R.id.lv_province);
			cityListview = (ListView) view.findViewById(R.id.lv_city);
			districtListview = (ListView) view.findViewById(R.id.lv_district);
			clickListener = (OnDialogClickListener) getActivity();
			// A fresh layout is inflated on each showing, and the kept provinces list is emptied
			// so that refilling it from areas does not duplicate rows.
			provinces.clear();
			return view;
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			
			for (int i = 0; i < RemoteTransferActivity.areas.size(); i++) {
				provinces.add(RemoteTransferActivity.areas.get(i));
			}
			
			provinceAdapter = new ProvinceAdapter(getActivity(), provinces);
			provinceListview.setAdapter(provinceAdapter);
			
			provinceListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					ProvinceModel provinceModel = (ProvinceModel) provinceAdapter.getItem(position);
					// A province without cities ends the pick with only its own code, e.g. "全国"
					// reports "-1".
					if (provinceModel.cities != null && provinceModel.cities.size() > 0) {
						provinceListview.setVisibility(View.GONE);
						cityAdapter = new CityAdapter(getActivity(), provinceModel.cities);
						cityListview.setAdapter(cityAdapter);
						provinceCode = provinceModel.code;
					} else {
						clickListener.onDialogItemSelect(provinceModel.code, "", "", provinceModel.name);
						dismiss();
					}
				}
			});
			
			cityListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					CityModel cityModel = (CityModel) cityAdapter.getItem(position);
					// A city without districts ends the pick with the province code kept from the
					// previous step.
					if (cityModel.districts != null && cityModel.districts.size() > 0) {
						cityListview.setVisibility(View.GONE);
						districtAdapter = new DistrictAdapter(getActivity(), cityModel.districts);
						districtListview.setAdapter(districtAdapter);
						cityCode = cityModel.code;
					} else {
						clickListener.onDialogItemSelect(provinceCode, cityModel.code, "", cityModel.name);
						dismiss();
					}
				}
			});
			
			districtListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					DistrictModel districtModel = (DistrictModel) districtAdapter.getItem(position);
					// Districts are the last level, so any district tap ends the pick.
					clickListener.onDialogItemSelect(provinceCode, cityCode, districtModel.code, districtModel.name);
					dismiss();
				}
			});
		}
		
		@Override
		public void show(FragmentManager manager, String tag) {
			// The flag stops the same fragment from being added twice, e.g. on a double tap of the
			// area filter; onDismiss clears it.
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

	@Override
	public void onDialogItemSelect(String provinceCode, String cityCode, String districtCode, String districtName) {
		// A filter choice starts a new search from page 1.
		isSearch = true;
		page = 1;
		tvArea.setText(districtName);
		// The deepest code picked (district, city or province) is the area filter.
		tvArea.setTag(!TextUtils.isEmpty(districtCode) ? districtCode : !TextUtils.isEmpty(cityCode) ? cityCode : provinceCode);
		requestHospitalList();
	}

	private void showHospitalDialog(HashMap<String, String> hospitals) {
		// The map is a LinkedHashMap here, so the dialog lists levels in the order they were first
		// received.
		LinkedList<String> arrayList = new LinkedList<>();
		for (Map.Entry<String, String> entry : hospitals.entrySet()) {
			arrayList.add(entry.getKey());
		}
		String[] items = new String[arrayList.size()];
		final String[] result = arrayList.toArray(items);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择医院等级");
		builder.setItems(result, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isSearch = true;
				page = 1;
				tvHospitalLevel.setText(result[which]);
				// The code stored in the tag becomes levelCode in the next request; the current
				// area tag stays.
				tvHospitalLevel.setTag(hospitalLevelMap.get(result[which]));
				requestHospitalList();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
