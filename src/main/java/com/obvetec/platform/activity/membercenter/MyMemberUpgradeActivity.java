/*
 * Lists the member's upgrade orders page by page from /mobile/v2/my_member_up_order_main. Page 1
 * reloads at start, on pull-to-refresh, on retry and on each onRestart. Tapping a row fetches that
 * order's detail and shows it in a dialog, where an order with orderStatus 1 can be cancelled,
 * which reloads the list. The row's button opens PayTypeActivity with the order. One onSuccess
 * serves all four request codes: DETAIL and CANCEL return early, while REFRESH and LOADMORE share
 * page, which a failed load-more steps back.
 */
package com.obvetec.platform.activity.membercenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvetec.platform.R;
import com.obvetec.platform.activity.PayTypeActivity;
import com.obvetec.platform.adapter.MyMemberUpgradeAdapter;
import com.obvetec.platform.adapter.MyUpgradeDetailAdapter;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.base.ExpBaseAdapter;
import com.obvetec.platform.model.MyMemberUpgradeOrder;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.utils.ToastUtil;
import com.obvetec.platform.widgets.xlistview.XListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的会员升级订单：未支付的订单可以去支付，点击订单查看订单中的会员
 */
public class MyMemberUpgradeActivity extends BaseHttpActivity implements XListView.IXListViewListener {

    private static final int REFRESH = 1;
    private static final int LOADMORE = 2;
    private static final int DETAIL = 3;
    private static final int CANCEL = 4;

    private XListView listView;
    private MyMemberUpgradeAdapter adapter;

    private int page = 1;
    /**
     * Each full page has this many rows; fewer rows means the last page was reached.
     */
    private int pageSize = 10;

    @Override
    protected int getContentView() {
        return R.layout.activity_my_member_upgrade;
    }

    @Override
    protected void initView(View view) {
        setTitle("会员升级订单");
        listView = (XListView) findViewById(R.id.listView);
        adapter = new MyMemberUpgradeAdapter(this);
        adapter.setHolderClick(new ExpBaseAdapter.ViewHolderClick<MyMemberUpgradeOrder>() {
            @Override
            public void onViewClick(View view, MyMemberUpgradeOrder order, int position) {
                // 未支付的订单去选择支付方式
                Intent intent = new Intent(MyMemberUpgradeActivity.this, PayTypeActivity.class);
                intent.putExtra("order", order);
                startActivity(intent);
            }
        });
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // XListView的第0行是下拉刷新的头部
                int index = position - listView.getHeaderViewsCount();
                if (index >= 0 && index < adapter.getList().size()) {
                    // The detail is fetched from the server by order number rather than built from
                    // the list row. It arrives in onSuccess under DETAIL.
                    post("/mobile/v2/my_member_up_order_detail", getOrderJsonObject(adapter.getList().get(index)), DETAIL, false);
                }
            }
        });
        requestData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 从支付界面返回后订单状态可能已变化
        requestData();
    }

    private void requestData() {
        page = 1;
        // 列表已有数据时不再显示加载视图
        post("/mobile/v2/my_member_up_order_main", getRequestJsonObject(), REFRESH, adapter.getCount() == 0);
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

    private JSONObject getOrderJsonObject(MyMemberUpgradeOrder order) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderNo", order.orderNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 订单详情：订单中的会员及其服务项目，未支付的订单可以取消
     */
    private void showOrderDetail(final MyMemberUpgradeOrder order) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(order.packName)
                .setPositiveButton("确定", null);
        // The cancel button is added only when orderStatus is 1. Its request goes out under
        // CANCEL, and a success reloads the list from page 1.
        if (order.orderStatus == 1) {
            builder.setNegativeButton("取消订单", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    post("/mobile/v2/cancel_my_member_order", getOrderJsonObject(order), CANCEL, false);
                }
            });
        }
        // Member items, when present, are listed through MyUpgradeDetailAdapter with no click
        // handler. Otherwise the dialog shows content, or 暂无会员信息 when content is null.
        if (order.items != null && order.items.size() > 0) {
            builder.setAdapter(new MyUpgradeDetailAdapter(this, order.items), null);
        } else {
            builder.setMessage(order.content == null ? "暂无会员信息" : order.content);
        }
        builder.create().show();
    }

    @Override
    protected void onStartRequest(int requestCode) {

    }

    @Override
    protected void onSuccess(String json, int requestCode) throws JSONException {
        ResultBean resultBean = ResultUtil.getResult(json, false);
        // DETAIL and CANCEL replies return here, before the list indicators below are touched.
        if (requestCode == DETAIL || requestCode == CANCEL) {
            if (!resultBean.isSuccess()) {
                showToast(resultBean.getMsg());
            } else if (requestCode == DETAIL) {
                showOrderDetail(new Gson().fromJson(resultBean.getResult(), MyMemberUpgradeOrder.class));
            } else {
                showToast("订单已取消");
                requestData();
            }
            return;
        }
        // Only list replies end the pull indicators and stamp the refresh time.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(dateFormat.format(System.currentTimeMillis()));
        if (!resultBean.isSuccess()) {
            if (requestCode == LOADMORE) {
                page--;
            }
            showToast(resultBean.getMsg());
            return;
        }
        List<MyMemberUpgradeOrder> orders = new Gson().fromJson(resultBean.getResult(),
                new TypeToken<List<MyMemberUpgradeOrder>>() {
                }.getType());
        // page, not the request code, decides between replacing and appending: requestData sets it
        // to 1 and onLoadMore raises it.
        if (orders != null && orders.size() > 0) {
            hideTip();
            if (page == 1) {
                adapter.replaceList(orders);
            } else {
                adapter.addListAtEnd(orders);
            }
            // For example, 10 rows keep load-more on, while 6 rows turn it off.
            listView.setPullLoadEnable(orders.size() >= pageSize);
        } else {
            // An empty first page clears the old rows and shows the tip. An empty later page keeps
            // the list and only shows a toast.
            if (page == 1) {
                adapter.removeAll();
                showTip("暂无会员升级订单");
            } else {
                ToastUtil.show("没有更多数据了");
            }
            listView.setPullLoadEnable(false);
        }
    }

    @Override
    protected void onFailure(int requestCode) {
        // A failure ends both indicators but keeps the current rows and leaves the refresh time
        // unchanged.
        listView.stopRefresh();
        listView.stopLoadMore();
        if (requestCode == LOADMORE) {
            page--;
        }
    }

    @Override
    protected void reLoad() {
        requestData();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        requestData();
    }

    @Override
    public void onLoadMore() {
        // page is raised before the request and lowered again in onSuccess or onFailure if the
        // request does not succeed.
        page++;
        post("/mobile/v2/my_member_up_order_main", getRequestJsonObject(), LOADMORE, false);
    }
}
