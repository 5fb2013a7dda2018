/*
 * Shows the member's telephone consultation orders in a pull-to-refresh XListView, loaded page by
 * page from the consultation order list endpoint with type "tel", and lets the user open an
 * order's detail or pay for it. Paging state lives in page and isLoadMore: onRefresh and
 * onLoadMore set them, getNetDoctorList turns them into a request body, and onSuccess moves page
 * forward only after a load-more reply is parsed. A holder click stores the order in mNetDoctor
 * before toPay is called, so the reply tagged 0x1001 can build its PaymentModel from it. When a
 * detail screen returns RESULT_OK, the list refreshes from page 1.
 */
package com.obvetec.platform.fragment.membercenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvetec.platform.R;
import com.obvetec.platform.activity.membercenter.MyNetDoctorRemoteDetailActivity;
import com.obvetec.platform.activity.membercenter.MyNetDoctorTelDetailActivity;
import com.obvetec.platform.adapter.MyNetDoctorAdapter;
import com.obvetec.platform.base.BaseHttpFragment;
import com.obvetec.platform.base.ExpBaseAdapter;
import com.obvetec.platform.model.NetDoctor;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.pay.Payment;
import com.obvetec.platform.pay.PaymentModel;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.utils.ToastUtil;
import com.obvetec.platform.widgets.xlistview.XListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyNetDoctorTelephoneFragment extends BaseHttpFragment implements XListView.IXListViewListener {

	private XListView my_net_doctor_listview;
	private MyNetDoctorAdapter myNetDoctorAdapter;
	private RelativeLayout empty_relative;
	/**
	 * Number of the last page merged into the adapter, starting at 1. At 1 the adapter holds only
	 * the first page, and onSuccess replaces the list instead of appending to it.
	 */
	private int page = 1;
	private static final int pageSize = 10;
	/**
	 * True while a load-more request is pending. It stays true after a failed or unparsable reply
	 * until onRefresh clears it.
	 */
	private boolean isLoadMore = false;
	private static final int GET_NET_DOCTOR = 0;
	private final int CANCEL = 1;
	private Payment payment;
	/**
	 * Order chosen for payment. The 0x1001 reply reads it again, so it must be set before toPay is
	 * called.
	 */
	private NetDoctor mNetDoctor;

	@Override
	protected int getCreateView() {
		return R.layout.fragment_my_net_doctor_telephone;
	}

	@Override
	protected void initView(View contextView) {
		empty_relative = (RelativeLayout) contextView.findViewById(R.id.empty_relative);
		myNetDoctorAdapter = new MyNetDoctorAdapter(getActivity());
		my_net_doctor_listview = (XListView) contextView.findViewById(R.id.my_net_doctor_listview);
		my_net_doctor_listview.setAdapter(myNetDoctorAdapter);
		my_net_doctor_listview.setEmptyView(empty_relative);
		my_net_doctor_listview.setPullRefreshEnable(true);
		my_net_doctor_listview.setPullLoadEnable(true);
		my_net_doctor_listview.setXListViewListener(this);
		my_net_doctor_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The click position is one past the adapter index, so arg2-1 selects the order.
				// Remote orders open the remote detail screen, and tel and pc orders share the
				// telephone detail screen. Any other type does nothing. Request code 100 links the
				// result back to onActivityResult.
				if("remote".equals(myNetDoctorAdapter.getList().get(arg2-1).getOrderType())) {
					startActivityForResult(new Intent(getActivity(),MyNetDoctorRemoteDetailActivity.class).putExtra("id", myNetDoctorAdapter.getList().get(arg2-1).getUuid()), 100);
				} else if("tel".equals(myNetDoctorAdapter.getList().get(arg2-1).getOrderType())) {
					startActivityForResult(new Intent(getActivity(),MyNetDoctorTelDetailActivity.class).putExtra("id", myNetDoctorAdapter.getList().get(arg2-1).getUuid()), 100);
				} else if("pc".equals(myNetDoctorAdapter.getList().get(arg2-1).getOrderType())) {
					startActivityForResult(new Intent(getActivity(),MyNetDoctorTelDetailActivity.class).putExtra("id", myNetDoctorAdapter.getList().get(arg2-1).getUuid()), 100);
				}
			}
		});
		myNetDoctorAdapter.setHolderClick(new ExpBaseAdapter.ViewHolderClick<NetDoctor>() {

			@Override
			public void onViewClick(View clickView, NetDoctor item, int position) {
				// Kept in a field because the payment reply handled in onSuccess has no other link
				// to the clicked order.
				mNetDoctor = item;
				toPay(item.getPrice(), item.getOrderNo());
			}
		});
		
		getNetDoctorList();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 100 && resultCode == Activity.RESULT_OK) {
			onRefresh();
		}
	}
	
	private void getNetDoctorList() {
		JSONObject jsonObject = new JSONObject();
		try {
			// With isLoadMore set and page 2 already shown, page 3 is sent, and the field itself
			// stays at 2 until the reply is read.
			jsonObject.put("page", isLoadMore ? page + 1 : page);
			jsonObject.put("pageSize", pageSize);
			// Sends the order type "tel" in the t field, one of the values the item click checks.
			jsonObject.put("t", "tel");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		postDialog("/mobile/v2/mcenter_consultation_order_list",jsonObject,GET_NET_DOCTOR);
	}

	@Override
	protected void request() {

	}

	@Override
	protected void onSuccess(String result, final int code) {
		ResultBean resultBean = ResultUtil.getResult(result, false);
		Gson gson = new Gson();
		switch (code) {
		case GET_NET_DOCTOR:// 获取网络问诊列表
			if (resultBean.isSuccess()) {
				ArrayList<NetDoctor> appForms;
				try {
					JSONObject result_obj = new JSONObject(resultBean.getResult());
					JSONArray result_array = result_obj.getJSONArray("orders");
					appForms = gson.fromJson(result_array.toString(), new TypeToken<ArrayList<NetDoctor>>() {}.getType());
					// Commits the pending page only after the reply parses. For example, page 2
					// becomes 3 once the page-3 reply is read.
					if (isLoadMore) {
						page++;
						isLoadMore = false;
					}
					if (appForms.size() > 0) {
						my_net_doctor_listview.setVisibility(View.VISIBLE);
						empty_relative.setVisibility(View.GONE);
						// After a refresh page is 1, so the new rows replace the list. Any later
						// page is appended.
						if (page == 1) {
							myNetDoctorAdapter.replaceList(appForms);
						} else {
							myNetDoctorAdapter.addListAtEnd(appForms);
						}
						my_net_doctor_listview.setPullRefreshEnable(true);
						// A page shorter than 10 rows (the same value as pageSize) switches off
						// pull-to-load-more. A full page keeps it on, so the next pull asks for
						// another page.
						if (appForms.size() < 10) {
							my_net_doctor_listview.setPullLoadEnable(false);
						} else {
							my_net_doctor_listview.setPullLoadEnable(true);
						}
					} else if(appForms.size() == 0){
						
						// An empty page after the first keeps the existing rows and only shows a
						// toast that there is no more data. An empty first page clears the adapter
						// and shows the empty view.
						if (page > 1) {
							ToastUtil.show("没有更多数据了");
						} else {
							myNetDoctorAdapter.removeAll();
							my_net_doctor_listview.setVisibility(View.GONE);
							
							empty_relative.setVisibility(View.VISIBLE);
						}
						my_net_doctor_listview.setPullLoadEnable(false);
					}
					my_net_doctor_listview.stopLoadMore();
					my_net_doctor_listview.stopRefresh();
					my_net_doctor_listview.setRefreshTime(dateFormat.format(System.currentTimeMillis()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case 0x1001:
			// Payment reply for the order stored in mNetDoctor. On success it starts a type-1
			// payment with that order's number, doctor name and price. Otherwise the server
			// message is shown as a toast.
			if(resultBean.isSuccess()) {
				PaymentModel paymentModel = new PaymentModel();
				paymentModel.setType(1);
				paymentModel.setBody("预约" + mNetDoctor.getDoctor());
				paymentModel.setOut_trade_no(mNetDoctor.getOrderNo());
				paymentModel.setSubject("预约" + mNetDoctor.getDoctor());
				paymentModel.setTotal_fee(mNetDoctor.getPrice());
				payment = new Payment(getActivity(), paymentModel);
				payment.payNow();
			} else {
				showToast(resultBean.getMsg());
			}
			break;
		}

		// Runs for every reply code, so the pull indicators stop even when the list reply fails or
		// JSON parsing throws.
		my_net_doctor_listview.stopLoadMore();
		my_net_doctor_listview.stopRefresh();
		my_net_doctor_listview.setRefreshTime(dateFormat.format(System.currentTimeMillis()));
		// The empty view needs both an empty adapter and page 1. In every other case the list is
		// made visible.
		if (myNetDoctorAdapter.getCount() == 0 && page == 1) {
			empty_relative.setVisibility(View.VISIBLE);
			my_net_doctor_listview.setVisibility(View.GONE);
		} else {
			empty_relative.setVisibility(View.GONE);
			my_net_doctor_listview.setVisibility(View.VISIBLE);
		}
	}
	
	

	@Override
	protected void reLoad() {

	}

	@Override
	public void onRefresh() {
		page = 1;
		// Clears a load-more flag left by a failed reply. Without this, the refresh would ask for
		// page 2 instead of page 1.
		isLoadMore = false;
		getNetDoctorList();
	}

	@Override
	public void onLoadMore() {
		// The next page is requested here. The page is advanced only once its response is read.
		isLoadMore = true;
		getNetDoctorList();
	}


}
