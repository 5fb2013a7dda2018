/*
 * Shows health-course search results in pages for a key set from outside through setKeyword.
 * Requests carry REFRESH or LOADMORE codes. Refreshes and reloads restart at page 1 and replace
 * the rows, while load-more advances the page and appends. A failed load-more steps the page back.
 * The first request goes out as soon as the view is built.
 */
package com.obvetec.platform.fragment.healthmanager;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvetec.platform.R;
import com.obvetec.platform.adapter.HealthLessonAdapter;
import com.obvetec.platform.base.BaseHttpFragment;
import com.obvetec.platform.model.HealthCurriculumBean;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.widgets.xlistview.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索结果列表
 */
public class HealthLessonResultFragment extends BaseHttpFragment implements XListView.IXListViewListener {

	private final int REFRESH = 1;
	private final int LOADMORE = 2;
	
	private int page = 1;
	private int pageSize = 10;
	private int type = 1;
	/**
	 * Sent as "q" and read only when a request body is built.
	 */
	private String key = "";
	
	private XListView listView;
	private View nodataview;
	private HealthLessonAdapter healthLessonAdapter;
	
	@Override
	protected int getCreateView() {
		return R.layout.fragment_health_lesson;
	}

	@Override
	protected void initView(View view) {
		listView = (XListView) view.findViewById(R.id.listView);
		nodataview = view.findViewById(R.id.nodataview);
		
		healthLessonAdapter = new HealthLessonAdapter(getActivity());
		
		listView.setXListViewListener(this);
		listView.setAdapter(healthLessonAdapter);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		
		// Runs during initView, so a key must be set through setKeyword before the view is created
		// to be part of this first search.
		fristLoad();
	}
	
	
	private void fristLoad() {
		page = 1;
		// Resets the page before building the body, so each refresh asks for page 1.
		post("/mobile/v2/health_curriculum_list", getJson(), REFRESH);
	}

	private JSONObject getJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", page);
			jsonObject.put("pageSize", pageSize);
			jsonObject.put("q", key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	protected void request() {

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
				JSONArray jsonArray = jsonObject.getJSONArray("curriculums");
				List<HealthCurriculumBean> healthCurriculumBeans = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<HealthCurriculumBean>>(){}.getType());
				
				// Example: 3 results against pageSize 10 turn pull-to-load off; exactly 10 keep it
				// on.
				if (healthCurriculumBeans.size() < pageSize) {
					listView.setPullLoadEnable(false);
					listView.setPullRefreshEnable(true);
				} else {
					listView.setPullLoadEnable(true);
					listView.setPullRefreshEnable(true);
				}
				
				if (requestCode == REFRESH) {
					// The empty view appears only for an empty first page; an empty later page
					// keeps what is already shown.
					if (healthCurriculumBeans.size() == 0) {
						nodataview.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
					
					healthLessonAdapter.replaceList(healthCurriculumBeans);
				} else if (requestCode == LOADMORE){
					healthLessonAdapter.addListAtEnd(healthCurriculumBeans);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (requestCode == REFRESH) {
					healthLessonAdapter.replaceList(new ArrayList<HealthCurriculumBean>());
					nodataview.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else if (requestCode == LOADMORE) {
					// Reverses the onLoadMore increment so the next pull retries the same page
					// number.
					page--;
				}
			}
		} else {
			// The same rollback applies when the server reports a non-success result for a
			// load-more.
			showToast(result.getMsg());
			if (requestCode == LOADMORE) {
				page--;
			}
		}
		
		// Runs on every response, so the refresh and load-more spinners always stop.
		listView.stopLoadMore();
		listView.stopRefresh();
		listView.setRefreshTime(dateFormat.format(new Date(System.currentTimeMillis())));
	}

	@Override
	protected void reLoad() {
		fristLoad();
	}

	@Override
	public void onRefresh() {
		listView.setPullLoadEnable(true);
		fristLoad();
	}

	@Override
	public void onLoadMore() {
		page ++;
		post("/mobile/v2/health_curriculum_list", getJson(), LOADMORE);
	}

	/**
	 * Only stores the key; it takes effect on the next fristLoad, refresh or load-more, not
	 * immediately.
	 */
	public void setKeyword(String key) {
		this.key = key;
	}
}
