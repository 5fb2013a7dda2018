/*
 * 我的门诊预约：分页列出会员的预约挂号订单（/mobile/v2/my_outpatient_appointment，data.orders），
 * 用MyOutpatientAppointmentAdapter显示；待付款订单的付款按钮先经/mobile/checkPay核对，
 * 再以类型3（预约挂号订单）发起支付。点击可取消的预约，确认后取消（/mobile/v2/cancelAppointment）。
 */
package com.obvetec.platform.activity.membercenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvetec.platform.R;
import com.obvetec.platform.adapter.MyOutpatientAppointmentAdapter;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.base.ExpBaseAdapter;
import com.obvetec.platform.model.OutpatientAppointment;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.pay.Payment;
import com.obvetec.platform.pay.PaymentModel;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.utils.ToastUtil;
import com.obvetec.platform.utils.Urls;
import com.obvetec.platform.widgets.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the member's outpatient appointment orders in a paged XListView and starts two actions
 * from its rows. A tap on a row's pay view, reported by the adapter's holder click, stores the
 * order in payAppointment and calls toPay; the check reply returns to onSuccess under
 * CHECKPAY_TAG, which builds the payment from that stored order. A tap on a whole row opens a
 * confirm dialog only for orders whose isCancel is true, and a successful cancel reloads page 1.
 * requestList resets page to 1, onLoadMore advances it, and a failed load-more steps it back.
 */
public class MyOutpatientAppointmentActivity extends BaseHttpActivity implements XListView.IXListViewListener {

    /**
     * Request codes echoed back to onSuccess; CHECKPAY_TAG, not declared here, is handled
     * alongside them.
     */
    private static final int LOAD_REFRESH = 1;
    private static final int LOAD_MORE = 2;
    private static final int CANCEL_APPOINTMENT = 3;

    private XListView listView;
    private RelativeLayout empty_relative;
    private MyOutpatientAppointmentAdapter adapter;
    /**
     * The order whose pay button was tapped; the checkPay reply builds the payment from it.
     */
    private OutpatientAppointment payAppointment;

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
        return R.layout.activity_my_outpatient_appointment;
    }

    @Override
    protected void initView(View view) {
        setTitle("我的门诊预约");
        listView = (XListView) findViewById(R.id.listView);
        empty_relative = (RelativeLayout) findViewById(R.id.empty_relative);
        empty_relative.setOnClickListener(this);
        adapter = new MyOutpatientAppointmentAdapter(this);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter.setHolderClick(new ExpBaseAdapter.ViewHolderClick<OutpatientAppointment>() {

            @Override
            public void onViewClick(View view, OutpatientAppointment appointment, int position) {
                // Must be set before toPay, since the CHECKPAY_TAG branch of onSuccess reads the
                // price and order number from this field.
                payAppointment = appointment;
                toPay(appointment.getPrice(), appointment.getOrderNo());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the XListView header row.
                int index = position - 1;
                // The header row and out-of-range positions are skipped, and rows whose isCancel
                // is false ignore the tap.
                if (index >= 0 && index < adapter.getCount() && adapter.getList().get(index).isCancel()) {
                    confirmCancel(adapter.getList().get(index));
                }
            }
        });
        requestList();
    }

    private void confirmCancel(final OutpatientAppointment appointment) {
        // The request is sent only from the positive button; the negative button has no listener
        // and just closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("确定要取消" + appointment.getDoctor() + "医生的预约吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // The appointment's uuid, captured through the final parameter,
                            // identifies which booking to cancel.
                            jsonObject.put("uuid", appointment.getUuid());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        postDialog(Urls.V2_URL_CANCEL_APPOINTMENT, jsonObject, CANCEL_APPOINTMENT);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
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
        page = 1;
        // Reloading always starts at page 1 so the reply replaces the adapter's rows.
        postDialog("/mobile/v2/my_outpatient_appointment", getRequestJsonObject(), LOAD_REFRESH);
    }

    @Override
    public void onRefresh() {
        requestList();
    }

    @Override
    public void onLoadMore() {
        // Raised before the body is built, so after page 1 the request asks for page 2.
        page++;
        post("/mobile/v2/my_outpatient_appointment", getRequestJsonObject(), LOAD_MORE, false);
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
                    // Type 3 and the stored order's number and price go to Payment, whose payNow
                    // starts the payment; a failed check only shows the server message.
                    paymentModel.setType(3);
                    paymentModel.setBody("预约挂号订单");
                    paymentModel.setOut_trade_no(payAppointment.getOrderNo());
                    paymentModel.setSubject("预约挂号订单");
                    paymentModel.setTotal_fee(payAppointment.getPrice());
                    new Payment(this, paymentModel).payNow();
                } else {
                    showToast(resultBean.getMsg());
                }
                break;
            case CANCEL_APPOINTMENT:
                showToast(resultBean.getMsg());
                // A successful cancel reloads from page 1 so the row's new state is fetched.
                if (resultBean.isSuccess()) {
                    requestList();
                }
                break;
            case LOAD_REFRESH:
            case LOAD_MORE:
                if (resultBean.isSuccess()) {
                    try {
                        // Orders sit under data.orders; a parse error is only logged, and stopLoad
                        // still ends the pull indicators.
                        String orders = new JSONObject(resultBean.getResult()).getString("orders");
                        List<OutpatientAppointment> list = new Gson().fromJson(orders,
                                new TypeToken<ArrayList<OutpatientAppointment>>() {
                                }.getType());
                        showList(list, requestCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Steps back the page raised by onLoadMore so a retry asks for the same page
                    // again; for example, page 4 fails and page returns to 3.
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
     * A null list becomes empty; a refresh replaces the rows and a load-more appends them, with a
     * toast when that page is empty.
     */
    private void showList(List<OutpatientAppointment> list, int requestCode) {
        if (list == null) {
            list = new ArrayList<OutpatientAppointment>();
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
     * Runs after every list reply and failure; the empty view replaces the list whenever the
     * adapter holds no rows, counted over all loaded pages.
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
        // Only a failed load-more changes the page; other failures just stop the pull indicators.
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
    public void onClick(View v) {
        switch (v.getId()) {
            // The empty view acts as a retry that reloads page 1.
            case R.id.empty_relative:
                requestList();
                break;
            default:
                break;
        }
    }
}
