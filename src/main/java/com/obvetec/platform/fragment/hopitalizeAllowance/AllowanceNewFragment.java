/*
 * Shows a paged list of allowance news articles with pull-to-refresh and load-more. page is the
 * shared state. Refresh and reLoad set it to 1, load-more increments it, and a failed reply on a
 * later page steps it back. onSuccess replaces the list for page 1 and appends for later pages. It
 * shows the no-data view when the first page is empty, and always stops both loading indicators.
 * Tapping an article opens its detail screen with its uuid.
 */
package com.obvetec.platform.fragment.hopitalizeAllowance;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvetec.platform.R;
import com.obvetec.platform.activity.healthmanager.HealthWikiDetail2Activity;
import com.obvetec.platform.adapter.AllowanceNewAdapter;
import com.obvetec.platform.base.BaseHttpFragment;
import com.obvetec.platform.model.AllowanceNew;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.widgets.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllowanceNewFragment extends BaseHttpFragment implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private XListView listView;
	private AllowanceNewAdapter allowanceNewAdapter;
	private View nodataview;
	/**
	 * Counted from 1. onLoadMore increments it before the request is sent, so it already names the
	 * page being fetched.
	 */
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Sent as the q search field; it stays empty here.
	 */
	private String key = "";

	@Override
	protected int getCreateView() {
		return R.layout.fragment_ha_allowance_new;
	}

	@Override
	protected void initView(View v) {
		listView = (XListView) v.findViewById(R.id.listView);
		nodataview = v.findViewById(R.id.nodataview);
		allowanceNewAdapter = new AllowanceNewAdapter(getActivity());
		listView.setAdapter(allowanceNewAdapter);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setOnItemClickListener(this);
		// The first load starts from initView because request is empty.
		requestData();
	}

	private void requestData() {
		// Every call uses request code 1, and onSuccess does not branch on it.
		post("/mobile/v2/section_article_list", getJsonObject(), 1, false);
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
			jsonObject.put("sectionCode", "JYBTYW");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	protected void onSuccess(String json, int requestCode) {
		Gson gson = new Gson();
		ResultBean resultBean = ResultUtil.getResult(json, false);
		if (resultBean.isSuccess()) {
			nodataview.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);

			try {
				JSONArray jsonObject = new JSONArray(resultBean.getResult());
				List<AllowanceNew> lists = gson.fromJson(
						jsonObject.toString(),
						new TypeToken<List<AllowanceNew>>() {
						}.getType());
				// Page 1 replaces the adapter's contents, so a refresh drops earlier pages; later
				// pages are appended.
				if (page == 1) {
					allowanceNewAdapter.replaceList(lists);
				} else {
					allowanceNewAdapter.addListAtEnd(lists);
				}
				// An empty first page shows the no-data view; an empty later page keeps the list
				// and only shows "no more data".
				if (lists.size() == 0 && page == 1) {
					nodataview.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else if (lists.size() == 0 && page > 1) {
					showToast("没有更多数据了");
				}

			} catch (Exception e) {
				// If the result cannot be parsed as an article array, the list is cleared and the
				// no-data view shown. Load-more is turned off while pull-to-refresh stays on, so a
				// refresh can retry from page 1.
				nodataview.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				allowanceNewAdapter.replaceList(new ArrayList<AllowanceNew>());
				listView.setPullLoadEnable(false);
				listView.setPullRefreshEnable(true);
				e.printStackTrace();
			}
		} else {
			// Stepping page back lets the next load-more ask for the same page again. For example,
			// page 2 becomes 3 on load-more, falls back to 2 on failure, and the next load-more
			// asks for 3 again.
			if (page > 1) {
				page--;
			}
			showToast(resultBean.getMsg());
		}
		// Runs on every outcome so neither the header nor the footer spinner is left running; the
		// refresh time is formatted with the inherited dateFormat.
		listView.stopLoadMore();
		listView.stopRefresh();
		listView.setRefreshTime(dateFormat.format(System.currentTimeMillis()));
	}

	@Override
	protected void reLoad() {
		page = 1;
		requestData();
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions are shifted by one: position 0 is ignored, position n maps to list item n-1,
		// and positions past the list are skipped. For example, position 1 opens item 0.
		if (position > 0 && position <= allowanceNewAdapter.getList().size()) {
			AllowanceNew model = (AllowanceNew) allowanceNewAdapter.getList().get(position - 1);
			Intent intent = new Intent(getActivity(),
					HealthWikiDetail2Activity.class);
			// The uuid is passed as a String made by concatenation, together with a fixed screen
			// title.
			intent.putExtra("uuid", model.getUuid() + "");
			intent.putExtra("title", "就医补贴要闻");
			startActivity(intent);
		}
	}
}
