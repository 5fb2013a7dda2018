/*
 * Fetches a list from the bbs_mylist endpoint with type 1, shows it through a BBCListAdapter, and
 * switches between the list and an empty view. request() is the only path to the network.
 * Pull-to-refresh and load-more both call it. The success and failure callbacks both end with the
 * same visibility update, which is based on the adapter's row count.
 */
package com.obvetec.platform.fragment.membercenter;

import com.obvetec.platform.application.BlueOceanApplication;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvetec.platform.R;
import com.obvetec.platform.adapter.BBCListAdapter;
import com.obvetec.platform.base.BaseHttpFragment;
import com.obvetec.platform.model.BBCListBean;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.widgets.xlistview.XListView;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberPublishBBSFragment extends BaseHttpFragment implements XListView.IXListViewListener {

	private RelativeLayout empty_relative;
	private XListView listView;
	private BBCListAdapter bbcListAdapter;

	@Override
	protected int getCreateView() {
		return R.layout.common_list_layout;
	}

	@Override
	protected void initView(View view) {
		empty_relative = (RelativeLayout) view.findViewById(R.id.empty_relative);
		listView = (XListView) view.findViewById(R.id.listview);
		// The second constructor argument is 0 here. The reply-list fragment passes 1 to the same
		// adapter class.
		bbcListAdapter = new BBCListAdapter(getActivity(), 0);
		listView.setAdapter(bbcListAdapter);
		listView.setPullRefreshEnable(true);
		// Load-more starts enabled but is switched off by the first response that parses.
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
	}

	@Override
	protected void request() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", 1);// 1是我发表的，type 2是我回复的
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AjaxParams params = new AjaxParams();
		// The filter is sent as one JSON string inside a single query parameter named
		// requestParams.
		params.put("requestParams", jsonObject.toString());
		finalHttp.get(BlueOceanApplication.getInstance().host + "/mobile/v2/bbs_mylist", params, new AjaxCallBack<String>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(String t) throws JSONException {
				super.onSuccess(t);
				// If ResultUtil reports failure, the adapter keeps its old rows, and only the
				// loading indicators and visibility below are updated.
				ResultBean resultBean = ResultUtil.getResult(t, false);
				if (resultBean.isSuccess()) {
					Gson gson = new Gson();
					try {
						// The "data" field is read as a string and parsed by Gson. A missing
						// "data" key throws a JSONException, which is caught below and leaves the
						// list unchanged.
						List<BBCListBean> bbcItemBeans = gson.fromJson(
								new JSONObject(t).getString("data"), new TypeToken<List<BBCListBean>>() {
								}.getType());
						// No page number is sent, so each reply is the whole list and there is
						// nothing further to load.
						listView.setPullLoadEnable(false);
						if (bbcItemBeans != null && bbcItemBeans.size() > 0) {
							bbcListAdapter.replaceList(bbcItemBeans);
						} else {
							// A null or empty reply clears the stale rows so that the empty view
							// is shown below.
							bbcListAdapter.removeAll();
							showTip();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// This runs whether or not the result succeeded, so the pull header and footer
				// always stop.
				listView.stopLoadMore();
				listView.stopRefresh();
				listView.setRefreshTime(dateFormat.format(System.currentTimeMillis()));
				// Visibility follows the adapter's row count, not the last reply. For example, a
				// failed-result response with 5 old rows keeps the list shown.
				if (bbcListAdapter.getCount() == 0) {
					empty_relative.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else {
					empty_relative.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				listView.stopLoadMore();
				listView.stopRefresh();
				if (bbcListAdapter.getCount() == 0) {
					empty_relative.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else {
					empty_relative.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	protected void onSuccess(String json, int requestCode) {

	}

	@Override
	protected void reLoad() {

	}

	@Override
	public void onRefresh() {
		request();
	}

	@Override
	public void onLoadMore() {
		// Load-more repeats the full request and replaces the list instead of appending to it.
		request();
	}
}
