/*
 * Lists the departments of one hospital, fetched page by page and shown in a pull-to-refresh
 * XListView. Tapping a row opens the department introduction for that hospital and department. The
 * hospital id and target come from the fragment arguments and go into every request together with
 * the current page. onRefresh resets the page to 1 and onLoadMore advances it. onSuccess replaces
 * the rows for page 1 and appends them for later pages, and onFailNet steps the page back so a
 * failed load-more is retried with the same page number.
 */
package com.obvetec.platform.fragment.IllTreat;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obvetec.platform.R;
import com.obvetec.platform.activity.illtreat.OfficesIntroductionActivity;
import com.obvetec.platform.adapter.IllTreatHospitalOfficeAdapter;
import com.obvetec.platform.base.BaseHttpFragment;
import com.obvetec.platform.model.HospitalDeptParams;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.utils.ToastUtil;
import com.obvetec.platform.widgets.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IllTreatHospitalOfficeFragment extends BaseHttpFragment implements
		XListView.IXListViewListener {
	private XListView more_listview;

	private IllTreatHospitalOfficeAdapter illTreatHospitalOfficeAdapter;

	/**
	 * Read from the arguments in getCreateView; -1 holds only until then.
	 */
	private int hospitalId = -1;
	/**
	 * 1-based page number sent as "page"; the first page replaces the rows and later pages append.
	 */
	private int page = 1;
	private int target = -1;
	/**
	 * Reassigned from each parsed response, so it holds only the latest page, not every loaded
	 * row.
	 */
	private ArrayList<HospitalDeptParams> hospitalDeptParams = new ArrayList<HospitalDeptParams>();
	private SimpleDateFormat dateFormat;

	@Override
	protected int getCreateView() {
		// 医院id
		hospitalId = getArguments().getInt("hospitalId");
		// getArguments() must be non-null here, and Bundle.getInt yields 0 for a missing key.
		target = getArguments().getInt("target");
		return R.layout.fragment_ill_treat_hospital_office;
	}

	@Override
	protected void initView(View view) {

		more_listview = (XListView) view
				.findViewById(R.id.ill_treat_office_more_listview);
		more_listview.setXListViewListener(this);
		illTreatHospitalOfficeAdapter = new IllTreatHospitalOfficeAdapter(
				getActivity());
		more_listview.setAdapter(illTreatHospitalOfficeAdapter);
		// Both pulls stay off until the first non-empty page arrives in onSuccess.
		more_listview.setPullLoadEnable(false);
		more_listview.setPullRefreshEnable(false);
		more_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// position is offset by the list header
				HospitalDeptParams params = (HospitalDeptParams)illTreatHospitalOfficeAdapter.getItem(arg2 - 1);
				
				Intent intent = new Intent(getActivity(), OfficesIntroductionActivity.class);
				// With no item at that position the activity still starts, just without the hosId
				// and deptId extras.
				if (params != null) {
					intent.putExtra("hosId", hospitalId);
					intent.putExtra("deptId", params.uuid);
				}
				startActivity(intent);
			}
		});
		// Pattern for the last-refresh label, which is set after each successful response.
		dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
	}

	@Override
	protected void request() {
		requestData();
	}

	private void requestData() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("hid", hospitalId);
			jsonObject.put("page", page);
			jsonObject.put("pageSize", limit);
			jsonObject.put("target", target);
			jsonObject.put("type", -1);
			post("/mobile/v2/hospital_department_list", jsonObject, 0, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSuccess(String json, int requestCode) {
		try {
			ResultBean resultBean = ResultUtil.getResult(json, false);
			if (resultBean.isSuccess()) {
				JSONObject jsonObject = new JSONObject(resultBean.getResult());
				JSONArray jsonArray = jsonObject.getJSONArray("departments");

				Gson gson = new Gson();
				
				hospitalDeptParams = gson.fromJson(jsonArray.toString(),
						new TypeToken<ArrayList<HospitalDeptParams>>() {
						}.getType());

				// Example: page 1 returning 7 departments replaces the list and, being under 10,
				// turns pull-to-load off; a full page of 10 leaves it on for page 2.
				if (hospitalDeptParams.size() > 0) {
					if (page == 1) {
						illTreatHospitalOfficeAdapter
								.replaceList(hospitalDeptParams);
					} else {
						illTreatHospitalOfficeAdapter
								.addListAtEnd(hospitalDeptParams);
					}
					more_listview.setPullRefreshEnable(true);
					if (hospitalDeptParams.size() < 10) {
						more_listview.setPullLoadEnable(false);
					} else {
						more_listview.setPullLoadEnable(true);
					}
				} else {
					// An empty later page keeps the existing rows and only shows a toast; an empty
					// first page clears the list.
					if (page > 1) {
						ToastUtil.show("没有更多数据了");
					} else {
						illTreatHospitalOfficeAdapter.removeAll();
						ToastUtil.show("暂无数据");
					}
					more_listview.setPullLoadEnable(false);
				}
				more_listview.stopLoadMore();
				more_listview.stopRefresh();
				more_listview.setRefreshTime(dateFormat.format(new Date(System.currentTimeMillis())));
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			validate(null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void reLoad() {
		request();
	}

	@Override
	public void onRefresh() {
		page = 1;
		requestData();
	}

	@Override
	public void onLoadMore() {
		page++;
		requestData();
	}
	
	@Override
	protected void onFailNet() {
		super.onFailNet();
		// Example: loading page 3 fails, so page goes back to 2 and the next onLoadMore asks for
		// page 3 again; page never drops below 1.
		if (page > 1) {
			page--;
		}
		more_listview.stopLoadMore();
		more_listview.stopRefresh();
	}

}
