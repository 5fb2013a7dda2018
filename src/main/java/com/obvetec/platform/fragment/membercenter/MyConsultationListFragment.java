/*
 * Shows a paged list of remote consultation orders and starts payment for one of them.
 * getNetDoctorList posts page, pageSize and t=remote through postDialog, and onSuccess handles
 * that reply under GET_NET_DOCTOR by replacing or appending rows. A row's holder click stores the
 * order in mNetDoctor and calls toPay. toPay posts checkPay under CHECKPAY_TAG, and that reply
 * builds a PaymentModel from the same stored order. page and isLoadMore are shared between
 * requests and replies: refresh resets both, load-more asks for page+1, and page moves only after
 * a reply parses.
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

public class MyConsultationListFragment extends BaseHttpFragment implements XListView.IXListViewListener {
	private XListView my_net_doctor_listview;
	private static final int pageSize = 10;
	/**
	 * This is the request code of the checkPay post in toPay, matched again in onSuccess.
	 */
	protected static final int CHECKPAY_TAG = 0x1001;
	/**
	 * The last page loaded successfully, starting at 1.
	 */
	private int page = 1;
	/**
	 * Set just before toPay, so the checkPay reply later reads the doctor, order number and price
	 * of this same order.
	 */
	private NetDoctor mNetDoctor;
	private RelativeLayout empty_relative;
	private static final int GET_NET_DOCTOR = 0;
	
	private MyNetDoctorAdapter myNetDoctorAdapter;
	/**
	 * True from a load-more call until its reply parses. While true, requests ask for page+1.
	 */
	private boolean isLoadMore = false;
	private Payment payment;
	private final int CANCEL = 1;
	@Override
	protected int getCreateView() {
		return R.layout.fragment_my_consultation_list;
	}

	@Override
	protected void initView(View view) {
		empty_relative = (RelativeLayout) view
				.findViewById(R.id.empty_relative);
		myNetDoctorAdapter = new MyNetDoctorAdapter(getActivity());
		my_net_doctor_listview = (XListView) view
				.findViewById(R.id.my_net_doctor_listview);
		my_net_doctor_listview.setAdapter(myNetDoctorAdapter);
		// onSuccess also toggles both views by hand, alongside the empty view registered here.
		my_net_doctor_listview.setEmptyView(empty_relative);
		my_net_doctor_listview.setPullRefreshEnable(true);
		my_net_doctor_listview.setPullLoadEnable(true);
		my_net_doctor_listview.setXListViewListener(this);
		my_net_doctor_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// List positions run one ahead of the adapter list's indices. The detail screen
				// uses request code 100, so onActivityResult can refresh when it returns
				// RESULT_OK.
				startActivityForResult(new Intent(getActivity(),MyNetDoctorRemoteDetailActivity.class)
												.putExtra("id", ((NetDoctor)myNetDoctorAdapter.getList()
												.get(arg2 - 1)).getUuid()), 100);

			}
		});
		myNetDoctorAdapter.setHolderClick(new ExpBaseAdapter.ViewHolderClick<NetDoctor>() {

			@Override
			public void onViewClick(View view, NetDoctor netDoctor, int position) {
				MyConsultationListFragment.this.mNetDoctor = netDoctor;
				toPay(netDoctor.getPrice(), netDoctor.getOrderNo());
			}
		});
		// The first page loads as soon as the views exist, not through request(), which is empty.
		getNetDoctorList();
	}

	private void getNetDoctorList() {
		JSONObject jsonObject = new JSONObject();
		try {
			// For example, page 3 during load-more asks for 4, and a refresh always asks for 1.
			jsonObject.put("page", isLoadMore ? page + 1 : page);
			jsonObject.put("pageSize", pageSize);
			jsonObject.put("t", "remote");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postDialog("/mobile/v2/mcenter_consultation_order_list", jsonObject, GET_NET_DOCTOR);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			if (resultCode == Activity.RESULT_OK) {
				onRefresh();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void toPay(double amount, String orderNo) {
		// A zero or negative price shows a toast and sends no request.
		if (amount > 0) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("orderNo", orderNo);
				post("/mobile/checkPay", jsonObject, CHECKPAY_TAG, false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			showToast("订单价格不能为0");
		}
	}
	
	@Override
	protected void request() {
	}

	@Override
	protected void onSuccess(String json, int requestCode) {
		ResultBean resultBean = ResultUtil.getResult(json, false);
		Gson gson = new Gson();
		switch (requestCode) {
		case GET_NET_DOCTOR:
			if (resultBean.isSuccess()) {
				try {
					// The orders array sits inside the JSON string from getResult. A parse failure
					// skips the rest, leaving page unchanged and isLoadMore still true.
					JSONArray array = new JSONObject(resultBean.getResult()).getJSONArray("orders");
					ArrayList<NetDoctor> forms = gson.fromJson(array.toString(),
							new TypeToken<ArrayList<NetDoctor>>() {
							}.getType());
					// page advances only here. If a load-more reply fails, the next load-more asks
					// for the same page again.
					if (isLoadMore) {
						page++;
						isLoadMore = false;
					}
					if (forms.size() > 0) {
						my_net_doctor_listview.setVisibility(View.VISIBLE);
						empty_relative.setVisibility(View.GONE);
						if (page == 1) {
							myNetDoctorAdapter.replaceList(forms);
						} else {
							myNetDoctorAdapter.addListAtEnd(forms);
						}

						my_net_doctor_listview.setPullRefreshEnable(true);
						// A short page ends paging. For example, 7 rows turns load-more off, while
						// 10 keeps it on.
						if (forms.size() < pageSize) {
							my_net_doctor_listview.setPullLoadEnable(false);
						} else {
							my_net_doctor_listview.setPullLoadEnable(true);
						}
					} else {
						// An empty page beyond the first keeps the rows already shown and only
						// shows a toast.
						if (page > 1) {// 没有更多数据
							ToastUtil.show("没有更多数据了");
						} else {// 没有数据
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
		case CHECKPAY_TAG:
			if(resultBean.isSuccess()){
				PaymentModel paymentModel = new PaymentModel();
				paymentModel.setType(1);//会诊
				paymentModel.setBody("预约" + mNetDoctor.getDoctor());
				paymentModel.setOut_trade_no(mNetDoctor.getOrderNo());
				paymentModel.setSubject("预约" + mNetDoctor.getDoctor());
				paymentModel.setTotal_fee(mNetDoctor.getPrice());
				payment = new Payment(getActivity(), paymentModel);
				payment.payNow();
			}else{
				showToast(resultBean.getMsg());
			}
			
			break;
		}
		// This block runs for every request code, including checkPay, and also runs when the
		// result failed.
		my_net_doctor_listview.stopLoadMore();
		my_net_doctor_listview.stopRefresh();
		my_net_doctor_listview.setRefreshTime(dateFormat.format(System.currentTimeMillis()));
		// The page == 1 condition keeps the list visible after later pages, even if the adapter is
		// empty.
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
	public void onLoadMore() {
		// The next page is requested here. The page is advanced only once its response is read.
		isLoadMore = true;
		getNetDoctorList();
	}

	@Override
	public void onRefresh() {
		this.page = 1;
		isLoadMore = false;
		getNetDoctorList();
	}

}
