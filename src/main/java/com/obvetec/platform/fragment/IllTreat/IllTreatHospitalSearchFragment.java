/*
 * Runs hospital searches for a keyword delivered by broadcast and pages the results into an
 * XListView that has an empty view. A receiver, registered while the fragment is resumed, accepts
 * "IllTreatHomeSearchActivity" broadcasts whose catalog extra is "hospital". It stores the
 * keyword, resets to page 1 and posts the search. onSuccess replaces the rows for page 1 and
 * appends them for later pages. A non-success result and a network failure both go through
 * onFailNet, which rolls the page back.
 */
package com.obvetec.platform.fragment.IllTreat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvetec.platform.R;
import com.obvetec.platform.adapter.IllTreatSearchAdapter;
import com.obvetec.platform.base.BaseHttpFragment;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.model.SearchList;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.utils.ToastUtil;
import com.obvetec.platform.widgets.xlistview.XListView;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IllTreatHospitalSearchFragment extends BaseHttpFragment implements
		XListView.IXListViewListener {

	private IllTreatSearchAdapter adapter;
	private XListView more_listview;
	/**
	 * Empty until the first matching broadcast; refresh and load-more reuse the last keyword
	 * received.
	 */
	private String keyword = "";
	/**
	 * Page number sent as "page"; the receiver, refresh and load-more all share it.
	 */
	private int start = 1;
	private View noDataView;

	@Override
	protected int getCreateView() {
		return R.layout.fragment_ill_treat_doctor_search;
	}

	@Override
	protected void initView(View view) {
		noDataView = view.findViewById(R.id.nodataview);
		more_listview = (XListView) view
				.findViewById(R.id.hospital_search_listview);
		// Lets the list swap in the no-data view when the adapter is empty, alongside the explicit
		// visibility toggles in onSuccess.
		more_listview.setEmptyView(noDataView);
		more_listview.setPullLoadEnable(false);
		more_listview.setPullRefreshEnable(false);
		more_listview.setXListViewListener(this);
		adapter = new IllTreatSearchAdapter(getActivity(),true);
		more_listview.setAdapter(adapter);

	}
	
	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("IllTreatHomeSearchActivity");
		// Paired with the unregister in onPause, so broadcasts sent while the fragment is paused
		// are not received.
		getActivity().registerReceiver(myBroadcastReceiver, filter);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Must match the registration in onResume; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		getActivity().unregisterReceiver(myBroadcastReceiver);
	}
	
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("IllTreatHomeSearchActivity")) {
				// The intent must carry extras including a catalog, since equals is called on that
				// value directly.
				String kw = intent.getExtras().getString("keyword");
				String catalog = intent.getExtras().getString("catalog");
				if (catalog.equals("hospital")){
					keyword = kw;
					// A new keyword always starts from the first page, so its results replace the
					// old list rather than extend it.
					start = 1;
					request();
				}
			}
		}
	};

	@Override
	protected void request() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("q", keyword);
			jsonObject.put("catalog", "hospital");
			jsonObject.put("page", start);
			jsonObject.put("pageSize", limit);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A JSONException while filling the body is only logged, and the request is posted anyway.
		post("/mobile/v2/search_list", jsonObject);
	}

	@Override
	protected void onSuccess(String json, int requestCode) {
		ResultBean result = ResultUtil.getResult(json, false);
		Gson gson = new Gson();
		if (result.isSuccess()) {
			try {
				JSONObject jsonObject = new JSONObject(result.getResult());
				JSONArray jsonArray = jsonObject.getJSONArray("searchlist");
				ArrayList<SearchList> models = gson.fromJson(jsonArray.toString(),
						new TypeToken<ArrayList<SearchList>>() {
						}.getType());
				if (models.size() > 0) {
					more_listview.setVisibility(View.VISIBLE);
					noDataView.setVisibility(View.GONE);
					if (start == 1) {
						adapter.replaceList(models);
					} else {
						adapter.addListAtEnd(models);
					}
					more_listview.setPullRefreshEnable(true);
					// Example: 4 results on page 1 disable pull-to-load; exactly 10 enable it, so
					// the next pull asks for page 2.
					if (models.size() < 10) {
						more_listview.setPullLoadEnable(false);
					} else {
						more_listview.setPullLoadEnable(true);
					}

				} else {
					// An empty later page keeps the rows; an empty first page shows the empty view.
					if (start > 1) {
						ToastUtil.show("没有更多数据了");
					} else {
						adapter.removeAll();
						ToastUtil.show("暂无数据");
						more_listview.setVisibility(View.GONE);
						noDataView.setVisibility(View.VISIBLE);
					}
					more_listview.setPullLoadEnable(false);
				}
				more_listview.stopLoadMore();
				more_listview.stopRefresh();
				more_listview.setRefreshTime(dateFormat.format(new Date(System.currentTimeMillis())));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Sending a failed result through onFailNet steps back a page that onLoadMore had
			// advanced.
			onFailNet();
		}
	}

	@Override
	protected void onFailNet() {
		// A failed request steps the page back and ends the spinners.
		super.onFailNet();
		if (start > 1) {
			start--;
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
		start = 1;
		request();
	}

	@Override
	public void onLoadMore() {
		start++;
		request();
	}
}
