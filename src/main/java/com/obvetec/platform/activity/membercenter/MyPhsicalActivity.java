/*
 * 我的体检：分页列出会员的体检套餐订单（/mobile/v2/mcenter_suite_order_list，data.orders）。
 * 点击订单打开MyPhsicalDetailActivity（extra "Phsical"），详情返回RESULT_OK时从第一页重新加载；
 * 长按订单查看该订单的体检报告（MedicalExaminationReportActivity，extra "id"）；
 * 待付款订单的付款按钮先经/mobile/checkPay核对，再以类型2发起支付。
 */
package com.obvetec.platform.activity.membercenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvetec.platform.R;
import com.obvetec.platform.adapter.MyPhsicalAdapter;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.base.ExpBaseAdapter;
import com.obvetec.platform.model.Phsical;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.pay.Payment;
import com.obvetec.platform.pay.PaymentModel;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.utils.ToastUtil;
import com.obvetec.platform.widgets.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the member's physical examination orders page by page and links each row to three
 * follow-ups. getPhsical turns a list position into an order, or null for the header and
 * out-of-range rows, and both the tap and long-press handlers rely on it. A tap opens the detail
 * screen for a result, and onActivityResultCallBack reloads page 1 when that screen reports
 * RESULT_OK. A long press opens the report screen, and a row's pay view stores the order in
 * payPhsical before toPay so the CHECKPAY_TAG reply can build the payment. requestList, onLoadMore
 * and the failure paths share the page counter.
 */
public class MyPhsicalActivity extends BaseHttpActivity implements XListView.IXListViewListener {

    private static final int LOAD_REFRESH = 1;
    private static final int LOAD_MORE = 2;
    /**
     * Identifies replies from the detail screen in onActivityResultCallBack.
     */
    private static final int REQUEST_DETAIL = 100;

    private XListView listView;
    private RelativeLayout empty_relative;
    private MyPhsicalAdapter adapter;
    /**
     * The order whose pay button was tapped; the checkPay reply builds the payment from it.
     */
    private Phsical payPhsical;

    /**
     * Last page asked for, starting at 1; raised by onLoadMore and lowered again when that
     * load-more fails.
     */
    private int page = 1;
    /**
     * Rows per page; a reply with fewer rows turns load-more off.
     */
    private final int pageSize = 10;

    @Override
    protected int getContentView() {
        return R.layout.activity_my_phsical;
    }

    @Override
    protected void initView(View view) {
        setTitle("我的体检");
        listView = (XListView) findViewById(R.id.listView);
        empty_relative = (RelativeLayout) findViewById(R.id.empty_relative);
        empty_relative.setOnClickListener(this);
        adapter = new MyPhsicalAdapter(this);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter.setHolderClick(new ExpBaseAdapter.ViewHolderClick<Phsical>() {

            @Override
            public void onViewClick(View view, Phsical phsical, int position) {
                payPhsical = phsical;
                // The price and order number are read from the order's fields directly, while
                // payPhsical keeps the same order for the CHECKPAY_TAG branch of onSuccess.
                toPay(phsical.price, phsical.orderNo);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the XListView header row.
                Phsical phsical = getPhsical(position - 1);
                if (phsical != null) {
                    Intent intent = new Intent(MyPhsicalActivity.this, MyPhsicalDetailActivity.class);
                    intent.putExtra("Phsical", phsical);
                    // Started for a result so that changes made on the detail screen can trigger a
                    // reload here.
                    startActivityForResult(intent, REQUEST_DETAIL);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Phsical phsical = getPhsical(position - 1);
                // Returning false leaves the long press unconsumed when no order sits at that
                // position, such as the header row.
                if (phsical == null) {
                    return false;
                }
                Intent intent = new Intent(MyPhsicalActivity.this, MedicalExaminationReportActivity.class);
                // The report screen receives the order's uuid under the key "id".
                intent.putExtra("id", phsical.uuid);
                startActivity(intent);
                return true;
            }
        });
        requestList();
    }

    /**
     * Index is the list position minus one for the header; anything below 0 or at or past the
     * adapter count, such as a footer row, yields null.
     */
    private Phsical getPhsical(int index) {
        if (index < 0 || index >= adapter.getCount()) {
            return null;
        }
        return adapter.getList().get(index);
    }

    private JSONObject getRequestJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            jsonObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private void requestList() {
        // The page resets to 1 so the reply replaces the adapter's rows.
        page = 1;
        postDialog("/mobile/v2/mcenter_suite_order_list", getRequestJsonObject(), LOAD_REFRESH);
    }

    @Override
    public void onRefresh() {
        requestList();
    }

    @Override
    public void onLoadMore() {
        // Raised before the body is built, so the request asks for the page after the last one
        // loaded.
        page++;
        post("/mobile/v2/mcenter_suite_order_list", getRequestJsonObject(), LOAD_MORE, false);
    }

    @Override
    protected void onStartRequest(int requestCode) {

    }

    @Override
    protected void onSuccess(String json, int requestCode) {
        ResultBean resultBean = ResultUtil.getResult(json, false);
        switch (requestCode) {
            case CHECKPAY_TAG:
                if (resultBean.isSuccess()) {
                    PaymentModel paymentModel = new PaymentModel();
                    // Type 2 with the stored order's number and price; a failed check only shows
                    // the server message.
                    paymentModel.setType(2);
                    paymentModel.setBody("预约体检订单提交");
                    paymentModel.setOut_trade_no(payPhsical.orderNo);
                    paymentModel.setSubject("预约体检订单提交");
                    paymentModel.setTotal_fee(payPhsical.price);
                    new Payment(this, paymentModel).payNow();
                } else {
                    showToast(resultBean.getMsg());
                }
                break;
            case LOAD_REFRESH:
            case LOAD_MORE:
                if (resultBean.isSuccess()) {
                    try {
                        // Orders sit under data.orders; a parse error is only logged, and stopLoad
                        // still runs.
                        String orders = new JSONObject(resultBean.getResult()).getString("orders");
                        List<Phsical> list = new Gson().fromJson(orders, new TypeToken<ArrayList<Phsical>>() {
                        }.getType());
                        showList(list, requestCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Steps back the page raised by onLoadMore so the next pull retries it; for
                    // example, page 2 fails and page returns to 1.
                    if (requestCode == LOAD_MORE) {
                        page--;
                    }
                    showToast(resultBean.getMsg());
                }
                stopLoad();
                break;
        }
    }

    /**
     * A null list becomes empty; a refresh replaces the rows, while a load-more appends them and
     * reports an empty page.
     */
    private void showList(List<Phsical> list, int requestCode) {
        if (list == null) {
            list = new ArrayList<Phsical>();
        }
        if (requestCode == LOAD_REFRESH) {
            adapter.replaceList(list);
        } else {
            adapter.addListAtEnd(list);
            if (list.size() == 0) {
                ToastUtil.show("没有更多数据了");
            }
        }
        // A page shorter than pageSize is the last one.
        listView.setPullLoadEnable(list.size() >= pageSize);
    }

    /**
     * Ends both pull indicators and shows the empty view instead of the list when the adapter
     * holds no rows at all.
     */
    private void stopLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(dateFormat.format(System.currentTimeMillis()));
        if (adapter.getCount() == 0) {
            empty_relative.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            empty_relative.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onFailure(int requestCode) {
        // Only a failed load-more rolls the page back.
        if (requestCode == LOAD_MORE) {
            page--;
        }
        stopLoad();
    }

    @Override
    protected void reLoad() {
        requestList();
    }

    @Override
    protected void onActivityResultCallBack(int requestCode, int resultCode, Intent data) {
        // The detail screen returns RESULT_OK after a cancel, refund or delay.
        if (requestCode == REQUEST_DETAIL && resultCode == Activity.RESULT_OK) {
            requestList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The empty view reloads page 1 when tapped.
            case R.id.empty_relative:
                requestList();
                break;
            default:
                break;
        }
    }
}
