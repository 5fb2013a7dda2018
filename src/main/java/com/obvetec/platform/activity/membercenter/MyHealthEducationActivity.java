/*
 * 我的健康课程：分页列出会员报名的健康课程（/mobile/v2/my_Health_Curriculum，data.orders），
 * 用MyHealthEducationAdapter显示。待付款课程的付款按钮先经/mobile/checkPay核对，再以类型4发起支付。
 * 点击课程时按课程的标志处理：isCancel可取消报名（/mobile/cancelCurriculum），isRefund可填写原因
 * 申请退款（/mobile/refundCurriculum），isShowReason则提示不符合退款条件。
 */
package com.obvetec.platform.activity.membercenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvetec.platform.R;
import com.obvetec.platform.adapter.MyHealthEducationAdapter;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.base.ExpBaseAdapter;
import com.obvetec.platform.model.MyHealthEducation;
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
 * The adapter, page and payEducation are shared across the request codes. LOAD_REFRESH and
 * LOAD_MORE fill the list, CANCEL_CURRICULUM and REFUND_CURRICULUM reload page 1 on success, and
 * the CHECKPAY_TAG reply builds the payment from payEducation.
 */
public class MyHealthEducationActivity extends BaseHttpActivity implements XListView.IXListViewListener {

    private static final int LOAD_REFRESH = 1;
    private static final int LOAD_MORE = 2;
    private static final int CANCEL_CURRICULUM = 3;
    private static final int REFUND_CURRICULUM = 4;

    private XListView listView;
    private RelativeLayout empty_relative;
    private MyHealthEducationAdapter adapter;
    /**
     * The course whose pay button was tapped; the checkPay reply builds the payment from it.
     */
    private MyHealthEducation payEducation;

    /**
     * page holds the last page requested. onLoadMore raises it before posting, and a failed
     * load-more lowers it again, so the next attempt asks for the same page.
     */
    private int page = 1;
    private final int pageSize = 10;

    @Override
    protected int getContentView() {
        return R.layout.activity_my_health_education;
    }

    @Override
    protected void initView(View view) {
        setTitle("我的健康课程");
        listView = (XListView) findViewById(R.id.listView);
        empty_relative = (RelativeLayout) findViewById(R.id.empty_relative);
        empty_relative.setOnClickListener(this);
        adapter = new MyHealthEducationAdapter(this);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until showList sees a full page.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter.setHolderClick(new ExpBaseAdapter.ViewHolderClick<MyHealthEducation>() {

            @Override
            public void onViewClick(View view, MyHealthEducation education, int position) {
                // The course is stored before toPay because the checkPay reply reaches onSuccess
                // only as a request code. The payment model is then read from this field.
                payEducation = education;
                toPay(education.getTotalFee(), education.getOrderNo());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the XListView header row.
                int index = position - 1;
                // The upper bound also rejects a tap on the footer row, whose position lies past
                // the last item.
                if (index >= 0 && index < adapter.getCount()) {
                    onCourseClick((MyHealthEducation) adapter.getItem(index));
                }
            }
        });
        requestList();
    }

    private void onCourseClick(final MyHealthEducation education) {
        // The flags are checked in this order, so a course that is both cancellable and refundable
        // gets the cancel dialog. A course with none of the three flags ignores the tap.
        if (education.isCancel()) {
            new AlertDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setMessage("确定要取消报名“" + education.getTitle() + "”吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelCurriculum(education);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        } else if (education.isRefund()) {
            View reasonView = LayoutInflater.from(this).inflate(R.layout.dialog_view_reason, null);
            final EditText edtInput = (EditText) reasonView.findViewById(R.id.edtInput);
            new AlertDialog.Builder(this)
                    .setTitle("申请退款")
                    .setMessage("请输入申请退款的原因")
                    .setView(reasonView)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String reason = edtInput.getText().toString().trim();
                            // A blank reason only shows a toast. The dialog still closes and
                            // nothing is sent, so the member has to tap the course again.
                            if (TextUtils.isEmpty(reason)) {
                                showToast("请输入申请退款原因");
                            } else {
                                refundCurriculum(education, reason);
                            }
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        } else if (education.isShowReason()) {
            new AlertDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setMessage("该课程已不符合退款条件")
                    .setPositiveButton("确定", null)
                    .show();
        }
    }

    private void cancelCurriculum(MyHealthEducation education) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uuid", education.getUuid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postDialog("/mobile/cancelCurriculum", jsonObject, CANCEL_CURRICULUM);
    }

    private void refundCurriculum(MyHealthEducation education, String reason) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uuid", education.getUuid());
            jsonObject.put("reason", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postDialog("/mobile/refundCurriculum", jsonObject, REFUND_CURRICULUM);
    }

    private JSONObject getRequestJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // This sends whatever page currently holds, so callers set page before building the
            // request.
            jsonObject.put("page", page);
            jsonObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private void requestList() {
        // requestList always starts over at page 1, and its reply replaces the list instead of
        // appending to it.
        page = 1;
        postDialog("/mobile/v2/my_Health_Curriculum", getRequestJsonObject(), LOAD_REFRESH);
    }

    @Override
    public void onRefresh() {
        requestList();
    }

    @Override
    public void onLoadMore() {
        // page is raised before the request. For example, after pages 1 and 2 this asks for 3, and
        // if that fails page drops back to 2.
        page++;
        // Load-more goes through post rather than postDialog, which requestList uses.
        post("/mobile/v2/my_Health_Curriculum", getRequestJsonObject(), LOAD_MORE, false);
    }

    @Override
    protected void onStartRequest(int requestCode) {

    }

    @Override
    protected void onSuccess(String json, int requestCode) {
        ResultBean resultBean = ResultUtil.getResult(json, false);
        switch (requestCode) {
            case CHECKPAY_TAG:
                // Payment starts only after checkPay succeeds. It uses type 4 with the stored
                // course's title, order number and total fee.
                if (resultBean.isSuccess()) {
                    PaymentModel paymentModel = new PaymentModel();
                    paymentModel.setType(4);
                    paymentModel.setBody(payEducation.getTitle());
                    paymentModel.setOut_trade_no(payEducation.getOrderNo());
                    paymentModel.setSubject(payEducation.getTitle());
                    paymentModel.setTotal_fee(payEducation.getTotalFee());
                    new Payment(this, paymentModel).payNow();
                } else {
                    showToast(resultBean.getMsg());
                }
                break;
            case CANCEL_CURRICULUM:
            case REFUND_CURRICULUM:
                // The server's message is shown on success and failure alike. Only a success
                // reloads the list from page 1.
                showToast(resultBean.getMsg());
                if (resultBean.isSuccess()) {
                    requestList();
                }
                break;
            case LOAD_REFRESH:
            case LOAD_MORE:
                if (resultBean.isSuccess()) {
                    try {
                        // The course list sits under the orders key of the result object. A parse
                        // error is logged and nothing is shown, but stopLoad below still ends the
                        // refresh.
                        String orders = new JSONObject(resultBean.getResult()).getString("orders");
                        List<MyHealthEducation> list = new Gson().fromJson(orders,
                                new TypeToken<ArrayList<MyHealthEducation>>() {
                                }.getType());
                        showList(list, requestCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (requestCode == LOAD_MORE) {
                        // page steps back so the page that failed is requested again on the next
                        // load-more.
                        page--;
                    }
                    showToast(resultBean.getMsg());
                }
                stopLoad();
                break;
        }
    }

    private void showList(List<MyHealthEducation> list, int requestCode) {
        if (list == null) {
            // A null list becomes empty, so a refresh with no data clears the adapter.
            list = new ArrayList<MyHealthEducation>();
        }
        if (requestCode == LOAD_REFRESH) {
            adapter.replaceList(list);
        } else {
            adapter.addListAtEnd(list);
            // An empty load-more page leaves the list unchanged and only tells the member there is
            // no more.
            if (list.size() == 0) {
                ToastUtil.show("没有更多数据了");
            }
        }
        // A page shorter than pageSize is the last one.
        listView.setPullLoadEnable(list.size() >= pageSize);
    }

    private void stopLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        // The refresh time shows when the last reply or failure was handled, success or not.
        listView.setRefreshTime(dateFormat.format(System.currentTimeMillis()));
        // The empty view takes the list's place whenever the adapter holds nothing after a load.
        // Tapping it reloads page 1 through onClick.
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
        if (requestCode == LOAD_MORE) {
            // This is the same step-back as in onSuccess, so a failed load-more is retried with
            // the same page.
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
            case R.id.empty_relative:
                requestList();
                break;
            default:
                break;
        }
    }
}
