/*
 * Fetches a list from the bbs_mylist endpoint with type 2 and fills a BBCListAdapter. It toggles
 * between the list and an empty view. Every gesture goes through request(). The success and
 * failure callbacks both stop the pull indicators and then pick a view by the adapter's row count,
 * so a failure never clears rows already shown.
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

public class MemberReplayBBSFragment extends BaseHttpFragment implements XListView.IXListViewListener {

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
		// The adapter gets 1 as its second argument. The posted-list fragment builds the same
		// class with 0.
		bbcListAdapter = new BBCListAdapter(getActivity(), 1);
		listView.setPullRefreshEnable(true);
		// Load-more is enabled only until the first parsed reply turns it off.
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setAdapter(bbcListAdapter);
	}

	@Override
	protected void request() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", 2);// 1是我发表的，type 2是我回复的
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AjaxParams params = new AjaxParams();
		// The type filter is packed as a JSON string into the single requestParams query
		// parameter.
		params.put("requestParams", jsonObject.toString());
		finalHttp.get(BlueOceanApplication.getInstance().host + "/mobile/v2/bbs_mylist", params, new AjaxCallBack<String>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(String t) throws JSONException {
				super.onSuccess(t);
				// On a failed result nothing is parsed, and the old rows stay as they are.
				ResultBean resultBean = ResultUtil.getResult(t, false);
				if (resultBean.isSuccess()) {
					Gson gson = new Gson();
					try {
						// A missing "data" key throws a JSONException, which is caught below. The
						// adapter is then left untouched, but the indicators still stop.
						List<BBCListBean> bbcItemBeans = gson.fromJson(
								new JSONObject(t).getString("data"), new TypeToken<List<BBCListBean>>() {
								}.getType());
						// Each reply is the whole list because no page is requested, so further
						// loading is disabled.
						listView.setPullLoadEnable(false);
						if (bbcItemBeans != null && bbcItemBeans.size() > 0) {
							bbcListAdapter.replaceList(bbcItemBeans);
						} else {
							// With a null or empty list, the rows are cleared after the tip so
							// that the count check below shows the empty view.
							showTip();
							bbcListAdapter.removeAll();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// This runs for both successful and failed results, so the refresh header and load
				// footer never stay spinning.
				listView.stopLoadMore();
				listView.stopRefresh();
				listView.setRefreshTime(dateFormat.format(System.currentTimeMillis()));
				// The choice depends on the rows now held. For example, 3 kept rows after a failed
				// result leave the list visible.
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
		// This is the same full request as refresh. The list is replaced, not extended.
		request();
	}
}
