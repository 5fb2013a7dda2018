/*
 * Shows a paged list of doctors from the get_interrogation_doc endpoint, with a button that opens
 * DoctorQAOnlineActivity once the login check passes. Every request goes through loadData with
 * request code GET_BBS_LIST, so first load, refresh, reLoad and load-more share one response path.
 * Page is advanced before a load-more request, and isLoadMore records this so onSuccess can roll
 * page back when that page fails or comes back empty.
 */
package com.obvetec.platform.fragment.netdoctor;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvetec.platform.R;
import com.obvetec.platform.activity.netdoctor.DoctorQAOnlineActivity;
import com.obvetec.platform.adapter.QAFragmentAdapter;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.base.BaseHttpFragment;
import com.obvetec.platform.model.DoctorResp;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.widgets.xlistview.XListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexQAFragment extends BaseHttpFragment implements XListView.IXListViewListener{

	/**
	 * Set only by onLoadMore. It tells onSuccess that page was already advanced and may need
	 * rolling back.
	 */
	private boolean isLoadMore = false;
	XListView more_listview;
	TextView tv_iwantqa;
	QAFragmentAdapter qaFragmentAdapter;
	private int page = 1;
	private int pageSize = 10;
	private static final int GET_BBS_LIST = 3;

	@Override
	protected int getCreateView() {
		return R.layout.fragment_doctor_qaonline;
	}

	@Override
	protected void initView(View view) {
		more_listview = (XListView) view
				.findViewById(R.id.doctor_qa_online_more_listview);
		tv_iwantqa = (TextView) view.findViewById(R.id.tv_iwantqa);
		qaFragmentAdapter = new QAFragmentAdapter(getActivity());
		more_listview.setAdapter(qaFragmentAdapter);
		more_listview.setPullRefreshEnable(false);
		more_listview.setPullLoadEnable(false);
		more_listview.setXListViewListener(this);
		tv_iwantqa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The activity is started only when mustLogin returns true; otherwise the tap does
				// nothing here.
				if (BlueOceanApplication.getInstance().mustLogin(getActivity())){
					startActivity(new Intent(getActivity(), DoctorQAOnlineActivity.class));
				}
			}
		});
		
		loadData();
		
	}

	private void loadData() {
		post("/mobile/v2/get_interrogation_doc", getRequestParams(),
				GET_BBS_LIST, true);
	}
	
	/**
	 * Reads page at call time, so callers set page before calling loadData.
	 */
	private org.json.JSONObject getRequestParams() {
		JSONObject json = new JSONObject();
		try {
			json.put("page", page);
			json.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}



	@Override
	protected void request() {
		
	}

	@Override
	protected void onSuccess(String success, int code) {
		ResultBean resultBean = ResultUtil.getResult(success, false);
		Gson gson = new Gson();
		// Only GET_BBS_LIST is handled; a response with any other code goes straight to stopping
		// the indicators.
		switch (code) {
		case GET_BBS_LIST:
			if (resultBean.isSuccess()) {
				more_listview.setPullRefreshEnable(true);
				more_listview.setPullLoadEnable(true);
				// Starts as an empty list, so a JSONException leaves it empty and the response is
				// treated as an empty page.
				ArrayList<DoctorResp> doctorForms = new ArrayList<DoctorResp>();
				try {
					JSONObject jsonObject = new JSONObject(resultBean.getResult());
					String doctorsStr = jsonObject.getString("doctors");
					doctorForms = gson.fromJson(doctorsStr,
							new TypeToken<ArrayList<DoctorResp>>(){}.getType());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Example: after a full first page, load-more sets page to 2. If that page comes
				// back empty, page drops back to 1, so the next pull asks for 2 again.
				if (doctorForms.size() == 0) {
 					if (isLoadMore) {
						page--;
						isLoadMore = false;
					}
				} else {
					isLoadMore = false;
					// Page 1 replaces the rows; any later page appends them.
					if (page == 1) {
						qaFragmentAdapter.replaceList(doctorForms);
					} else {
						qaFragmentAdapter.addListAtEnd(doctorForms);
					}
				}

				// Both pulls were enabled above. A page shorter than pageSize, including an empty
				// one, switches load-more back off.
				if (doctorForms.size() < pageSize) {
					more_listview.setPullLoadEnable(false);
				}

			} else {
				// A failed result undoes a pending load-more the same way an empty page does.
				if(isLoadMore){
					page --;
					isLoadMore = false;
				}
			}
			break;

		}
		more_listview.stopLoadMore();
		more_listview.stopRefresh();
		more_listview.setRefreshTime(dateFormat.format(System
				.currentTimeMillis()));
	}

	@Override
	protected void reLoad() {
		// Restarts from page 1, so the response replaces the adapter's rows instead of appending.
		page = 1;
		loadData();
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData();	
	}

	@Override
	public void onLoadMore() {
		// Page moves before the request so that getRequestParams sends the next page; onSuccess
		// moves it back if nothing arrives.
		page ++;
		isLoadMore = true;
		loadData();
		
	}
}
