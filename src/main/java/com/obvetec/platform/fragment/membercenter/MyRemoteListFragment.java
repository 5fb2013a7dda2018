/*
 * Lists the member's remote referral orders in a pull-to-refresh XListView and lets the user open
 * a referral's detail or pay for it. Paging works by moving page before each request. initInfo
 * resets it to 1 and replaces the adapter list, onLoadMore increments it and appends, and
 * onSuccess steps it back when a load-more reply fails. Paying takes two calls: toPay first posts
 * a check to /mobile/checkPay, and only a successful CHECKPAY_TAG reply starts the Payment for the
 * referral stored by the holder click.
 */
package com.obvetec.platform.fragment.membercenter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvetec.platform.R;
import com.obvetec.platform.activity.membercenter.MyRemoteDetailActivity;
import com.obvetec.platform.adapter.MyRemoteAdapter;
import com.obvetec.platform.base.BaseHttpFragment;
import com.obvetec.platform.base.ExpBaseAdapter;
import com.obvetec.platform.model.MemberReferralBean;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.pay.Payment;
import com.obvetec.platform.pay.PaymentModel;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.widgets.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRemoteListFragment extends BaseHttpFragment implements
		XListView.IXListViewListener {

	private XListView listView;// 转诊列表
	private MyRemoteAdapter remoteAdapter;
	/**
	 * Reply tags for the list request. LOAD_REFE replaces the adapter list and LOAD_MOR appends to
	 * it.
	 */
	private final int LOAD_REFE = 1;
	private final int LOAD_MOR = 2;
	private int page = 1;
	private int pageSize = 10;
	private RelativeLayout empty_relative;
	private MemberReferralBean mMemberReferralBean;
	/**
	 * Same value as the tag toPay posts with, so its reply reaches the payment branch of
	 * onSuccess.
	 */
	protected final static int CHECKPAY_TAG = 0x1001;
	/**
	 * Same value as Activity.RESULT_OK, and compared against the detail screen's result code.
	 */
	public static final int RESULT_OK = -1;



	@Override
	protected int getCreateView() {
		return R.layout.fragment_my_remote_list;
	}

	@Override
	protected void initView(View view) {
		empty_relative = (RelativeLayout) view.findViewById(R.id.empty_relative);
		listView = (XListView) view.findViewById(R.id.listView);
		remoteAdapter = new MyRemoteAdapter(getActivity());
		listView.setAdapter(remoteAdapter);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		remoteAdapter.setHolderClick(new ExpBaseAdapter.ViewHolderClick<MemberReferralBean>() {
			
			@Override
			public void onViewClick(View clickView, MemberReferralBean item, int position) {
				// Stored so the checkPay reply can build the payment from this referral.
				mMemberReferralBean = item;
				toPay(mMemberReferralBean.getTotalFee(), mMemberReferralBean.getOrderNo());
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						MyRemoteDetailActivity.class);
				// The click position is one past the adapter index. The referral's UUID and
				// isRevocable flag go to the detail screen under request code 100.
				MemberReferralBean item = (MemberReferralBean) remoteAdapter.getItem(position-1);
				intent.putExtra("UUID", item.getUuid());
				intent.putExtra("isRevocable",item.getIsRevocable());
				startActivityForResult(intent, 100);
			}
		});
		initInfo();
	}	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 100 && resultCode == RESULT_OK) {
			initInfo();
		}
	}

	@Override
	protected void toPay(double total_fee, String out_trade_no) {
		// Only a positive fee is checked and paid. A zero or negative fee shows a toast that the
		// price cannot be 0 and sends nothing.
		if(total_fee>0){
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("orderNo", out_trade_no);
				post("/mobile/checkPay", jsonObject, 0x1001,false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			showToast("订单价格不能为0");
		}
	}

	/**
	 * 加载列表
	 */
	private void initInfo() {
		page = 1;
		post("/mobile/v2/my_referral", getJsonObject(), LOAD_REFE);
	}

	/**
	 * Reads page when called, so callers must set page before building the body.
	 */
	private JSONObject getJsonObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", page);
			jsonObject.put("pageSize", pageSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	protected void request() {

	}

	@Override
	protected void onSuccess(String result, int code) {
		Gson gson = new Gson();
		ResultBean resultBean = ResultUtil.getResult(result, false);
		switch (code) {
		case LOAD_REFE:
		case LOAD_MOR: {
			// Stays 0 when the reply fails or parsing throws, which turns off load-more below.
			int pageRows = 0;
			if (resultBean.isSuccess()) {
				try {
					JSONObject object = new JSONObject(resultBean.getResult());
					JSONArray resultList = object.getJSONArray("infoList");
					List<MemberReferralBean> orderlist = gson
							.fromJson(
									resultList.toString(),
									new TypeToken<ArrayList<MemberReferralBean>>() {
									}.getType());
					pageRows = orderlist.size();
					// Both tags share this parsing, and only the tag decides whether rows replace
					// or append.
					if (code == LOAD_REFE) {
						remoteAdapter.replaceList(orderlist);
					} else if (code == LOAD_MOR) {
						remoteAdapter.addListAtEnd(orderlist);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Undoes the increment from onLoadMore, so the next pull asks for the same page
				// again. A failed refresh leaves page at 1. Any unsuccessful reply shows a
				// request-timeout toast.
				if (code == LOAD_MOR) {
					page--;
				}
				showToast("请求数据超时");
			}
			// A page shorter than pageSize is the last one.
			listView.setPullLoadEnable(pageRows >= pageSize);
			listView.stopLoadMore();
			listView.stopRefresh();
			listView.setRefreshTime(dateFormat.format(System
					.currentTimeMillis()));
			// Checks the whole adapter rather than this reply, so a failed load-more on a filled
			// list keeps its rows visible.
			if (remoteAdapter.getCount() == 0) {
				empty_relative.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else {
				empty_relative.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
			break;
		}
		case CHECKPAY_TAG:{
			// Starts a type-32 payment with the stored referral's order number and total fee. An
			// unsuccessful check does nothing here.
			if (resultBean.isSuccess()) {		
		    PaymentModel paymentModel = new PaymentModel();
			paymentModel.setType(32);
			paymentModel.setBody("远程转诊订单提交");
			paymentModel.setOut_trade_no(mMemberReferralBean.getOrderNo());
			paymentModel.setSubject("远程转诊订单提交");
			paymentModel.setTotal_fee(mMemberReferralBean.getTotalFee());
			Payment payment = new Payment(getActivity(), paymentModel);
			payment.payNow();
			}
		}
		default:
			break;
		}

	}

	@Override
	protected void reLoad() {
		page = 1;
		initInfo();
	}

	@Override
	public void onRefresh() {
		page = 1;
		initInfo();
	}

	@Override
	public void onLoadMore() {
		// The page moves forward before the request so that getJsonObject sends the new page; a
		// failed reply steps it back.
		page++;
		post("/mobile/v2/my_referral", getJsonObject(), LOAD_MOR);
	}
}
