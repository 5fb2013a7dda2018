/*
 * Shows a paged list of personal care orders from my_personal_care_order and starts payment for
 * one. Paging uses the same page and isLoadMore pair as the consultation list: refresh resets page
 * to 1, load-more requests page+1, and page advances only when the reply is read. A row's holder
 * click stores the order in mNetDoctor and calls toPay. onSuccess answers request code 4097 by
 * building a PaymentModel from that stored order. Prices arrive as strings and are parsed to
 * double each time they are used.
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
import com.obvetec.platform.activity.membercenter.MyNetDoctorNurseDetail;
import com.obvetec.platform.adapter.MyNetDoctorNurseAdapter;
import com.obvetec.platform.base.BaseHttpFragment;
import com.obvetec.platform.base.ExpBaseAdapter;
import com.obvetec.platform.model.MyNurseModel;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.pay.Payment;
import com.obvetec.platform.pay.PaymentModel;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.widgets.xlistview.XListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyNetDoctorNurseFragment extends
		BaseHttpFragment implements XListView.IXListViewListener {
	private XListView my_net_doctor_listview;
	private static final int pageSize = 10;
	/**
	 * The last page read successfully, starting at 1.
	 */
	private int page = 1;
	private RelativeLayout empty_relative;
	private static final int GET_NET_DOCTOR = 0;
	
	private MyNetDoctorNurseAdapter myNetDoctorAdapter;
	private boolean isLoadMore = false;
	private Payment payment;
	/**
	 * Set before toPay, so the code-4097 reply pays for the order that was clicked.
	 */
	private MyNurseModel mNetDoctor;
	private final int CANCEL = 1;
	@Override
	protected int getCreateView() {
		return R.layout.fragment_my_net_doctor_nurse;
	}

	@Override
	protected void initView(View view) {
		empty_relative = (RelativeLayout) view
				.findViewById(R.id.empty_relative);
		myNetDoctorAdapter = new MyNetDoctorNurseAdapter(getActivity());
		my_net_doctor_listview = (XListView) view
				.findViewById(R.id.my_net_doctor_listview);
		my_net_doctor_listview.setAdapter(myNetDoctorAdapter);
		my_net_doctor_listview.setEmptyView(empty_relative);
		my_net_doctor_listview.setPullRefreshEnable(true);
		my_net_doctor_listview.setPullLoadEnable(true);
		my_net_doctor_listview.setXListViewListener(this);
		my_net_doctor_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The detail screen receives the id under the key "uuid" and request code 100. The
				// position is shifted down by one to index the adapter list.
				startActivityForResult(new Intent(getActivity(),MyNetDoctorNurseDetail.class)
												.putExtra("uuid", ((MyNurseModel)myNetDoctorAdapter.getList()
												.get(arg2 - 1)).getUuid()), 100);

			}
		});
		myNetDoctorAdapter.setHolderClick(new ExpBaseAdapter.ViewHolderClick<MyNurseModel>() {

			@Override
			public void onViewClick(View view, MyNurseModel netDoctor, int position) {
				MyNetDoctorNurseFragment.this.mNetDoctor = netDoctor;
				// Double.parseDouble throws NumberFormatException on a non-numeric price string
				// and NullPointerException on null.
				toPay(Double.parseDouble(netDoctor.getPrice()), netDoctor.getOrderNo());
			}
		});
		getNetDoctorList();
	}

	private void getNetDoctorList() {
		JSONObject jsonObject = new JSONObject();
		try {
			// For example, page 2 during load-more asks for 3, and a refresh asks for 1.
			jsonObject.put("page", isLoadMore ? page + 1 : page);
			jsonObject.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postDialog("/mobile/v2/my_personal_care_order", jsonObject, GET_NET_DOCTOR);
	}

	@Override
	protected void request() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			if (resultCode == Activity.RESULT_OK) {
				// RESULT_OK from the detail screen reloads from page 1.
				onRefresh();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onSuccess(String json, int requestCode) {
		ResultBean resultBean = ResultUtil.getResult(json, false);
		Gson gson = new Gson();
		switch (requestCode) {
		case GET_NET_DOCTOR:
			if (resultBean.isSuccess()) {
				// The result string is itself the JSON array. There is no try block around it, so
				// a Gson parse error is not caught here.
				ArrayList<MyNurseModel> forms = gson.fromJson(
						resultBean.getResult(),
						new TypeToken<ArrayList<MyNurseModel>>() {
						}.getType());
				// page only moves once a load-more reply has parsed, so a failed load-more retries
				// the same page.
				if (isLoadMore) {
					page++;
					isLoadMore = false;
				}

				if (forms.size() != 0 && page != 1) {
					my_net_doctor_listview.setVisibility(View.VISIBLE);
					empty_relative.setVisibility(View.GONE);
				} else {
					my_net_doctor_listview.setVisibility(View.VISIBLE);
					empty_relative.setVisibility(View.GONE);
				}

				// A reply shorter than 10 rows ends paging. For example, 4 rows disables
				// load-more, and an empty first page does as well.
				if (forms.size() < pageSize) {
					my_net_doctor_listview.setPullLoadEnable(false);
				} else {
					my_net_doctor_listview.setPullLoadEnable(true);
				}
				// An empty later page appends nothing and shows no toast.
				if (page == 1) {// 刷新
					myNetDoctorAdapter.replaceList(forms);
				} else {
					myNetDoctorAdapter.addListAtEnd(forms);
				}

				my_net_doctor_listview.stopLoadMore();
				my_net_doctor_listview.stopRefresh();
				my_net_doctor_listview.setRefreshTime(dateFormat.format(System.currentTimeMillis()));

			}
			break;
			case 4097:// checkPay 结果
				// mNetDoctor must already be set by a holder click. A failed result only shows the
				// server's message.
				if(resultBean.isSuccess()){
					PaymentModel paymentModel = new PaymentModel();
					paymentModel.setType(33);//私人医护
					paymentModel.setBody("私人医护 " + mNetDoctor.getOrderTyp());
					paymentModel.setOut_trade_no(mNetDoctor.getOrderNo());
					paymentModel.setSubject("私人医护 " + mNetDoctor.getOrderTyp());
					// The price string is parsed again here, with the same exceptions as in the
					// holder click.
					paymentModel.setTotal_fee(Double.parseDouble(mNetDoctor.getPrice()));
					payment = new Payment(getActivity(), paymentModel);
					payment.payNow();
				}else{
					showToast(resultBean.getMsg());
				}

				break;
			default:
				break;
		}
		// This runs for every request code, so the indicators also stop after a payment check or a
		// failed result.
		my_net_doctor_listview.stopLoadMore();
		my_net_doctor_listview.stopRefresh();
		my_net_doctor_listview.setRefreshTime(dateFormat.format(System.currentTimeMillis()));
		// An empty adapter shows the empty view only on page 1. After later pages the list stays
		// visible.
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
		// Resetting both page and isLoadMore makes a refresh replace the rows even right after an
		// interrupted load-more.
		this.page = 1;
		isLoadMore = false;
		getNetDoctorList();
	}
}
