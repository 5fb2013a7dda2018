/*
 * Shows health-knowledge sections filtered by the user's subscribed sections and a search key, and
 * reloads whenever the host activity reports a change to either. It registers itself with
 * HealthEducationActivity for subscription and key changes and issues the first request from
 * initView, because request() does nothing here. Every request rebuilds its body from the current
 * page, page size, key and subscription string. Every response replaces the whole list.
 */
package com.obvetec.platform.fragment.healthmanager;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvetec.platform.R;
import com.obvetec.platform.activity.healthmanager.HealthEducationActivity;
import com.obvetec.platform.adapter.HealthEncyclopediaAdapter;
import com.obvetec.platform.base.BaseHttpFragment;
import com.obvetec.platform.event.healtheducation.OnMyKeyChangeListener;
import com.obvetec.platform.event.healtheducation.OnMySubscribeChangeListener;
import com.obvetec.platform.model.HealthWikiList;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.utils.SubscribeHelper;
import com.obvetec.platform.widgets.xlistview.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 健康知识
 */
public class HealthEncyclopediaFragment extends BaseHttpFragment implements
		OnMySubscribeChangeListener, OnMyKeyChangeListener,
		XListView.IXListViewListener {

	private XListView listView;
	private HealthEncyclopediaAdapter healthEncyclopediaAdapter;
	private View nodataview;
	private int page = 1;
	/**
	 * Sent as "pageSize" with every request.
	 */
	private int pageSize = 3;
	private String key = "";
	/**
	 * Starts from the string stored by SubscribeHelper and is overwritten by OnMySubscribeChange.
	 */
	private String mySubscribe = "";

	@Override
	protected int getCreateView() {
		return R.layout.fragment_health_encyclopedia;
	}

	@Override
	protected void initView(View view) {
		listView = (XListView) view.findViewById(R.id.listView);
		nodataview = view.findViewById(R.id.nodataview);

		healthEncyclopediaAdapter = new HealthEncyclopediaAdapter(getActivity());

		listView.setAdapter(healthEncyclopediaAdapter);

		listView.setXListViewListener(this);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);

		SubscribeHelper sh = new SubscribeHelper(getActivity().getApplicationContext());
		
		// Loaded before the first request, so the initial list already reflects the stored
		// subscriptions.
		mySubscribe = sh.getMySubscribeStr();
		
		((HealthEducationActivity) getActivity())
				.registerMySubscribeChangeListener(this);
		((HealthEducationActivity) getActivity()).registerMyKeyChangeListener(this);
		// The host must be HealthEducationActivity or the casts above throw ClassCastException;
		// the first load starts here because request() is empty.
		requestData();
	}

	private void requestData() {
		post("/mobile/v2/health_wiki_list", getJsonObject(), 1, true);
	}

	@Override
	protected void request() {

	}

	private JSONObject getJsonObject() {
		JSONObject jsonObject = new JSONObject();
		try {

			jsonObject.put("page", page);
			jsonObject.put("pageSize", pageSize);
			jsonObject.put("q", key);
			// "-1" stands for no subscribed sections
			jsonObject.put("sections", ("".equals(mySubscribe) ? "-1" : mySubscribe));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	protected void onSuccess(String json, int requestCode) {
		Gson gson = new Gson();
		ResultBean result = ResultUtil.getResult(json, false);
		if (result.isSuccess()) {
			nodataview.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			try {
				JSONObject jsonObject = new JSONObject(result.getResult());
				// Throws if the response has no "sections" key, which drops into the catch block
				// and shows the empty view.
				jsonObject.getString("sections");
				JSONArray jsonArray = jsonObject.getJSONArray("sections");
				List<HealthWikiList> healthWikiLists = gson.fromJson(
						jsonArray.toString(),
						new TypeToken<List<HealthWikiList>>() {
						}.getType());
				// Each response replaces the list, so refresh, load-more and filter changes all
				// show only the latest result.
				healthEncyclopediaAdapter.replaceList(healthWikiLists);
			
				if (healthWikiLists.size() == 0) {
					nodataview.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				// Any parse failure clears the rows, shows the empty view and leaves only
				// pull-to-refresh enabled.
				nodataview.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				healthEncyclopediaAdapter.replaceList(new ArrayList<HealthWikiList>());
				listView.setPullLoadEnable(false);
				listView.setPullRefreshEnable(true);
				
				e.printStackTrace();
			}
		} else {
			// On a failed result the current rows stay as they are and only the message is shown.
			showToast(result.getMsg());
		}
		// Runs for success and failure alike, so a pull gesture stops spinning after every
		// response.
		listView.stopLoadMore();
		listView.stopRefresh();
		listView.setRefreshTime(dateFormat.format(new Date(System.currentTimeMillis())));
	}

	@Override
	protected void reLoad() {
		requestData();
	}

	@Override
	public void OnMySubscribeChange(Object sender, String mySubscribe) {
		this.mySubscribe = mySubscribe;
		requestData();
	}

	@Override
	public void OnMyKeyChange(Object sender, String key) {
		this.key = key;
		requestData();
	}

	@Override
	public void onRefresh() {
		requestData();
	}

	@Override
	public void onLoadMore() {
		// Sends the same request as onRefresh; the page is not advanced here.
		requestData();
	}

}
