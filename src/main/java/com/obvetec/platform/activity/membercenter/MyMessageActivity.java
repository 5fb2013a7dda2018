/*
 * 我的消息：分页列出会员的消息（/mobile/v2/mcenter_message_list，type 2，data.messages），
 * 用MyMessageAdapter显示；点击消息打开MyMessageDetailActivity（extra "MyMessage"）。
 * 标题栏“编辑”进入选择模式，“删除”删除选中的消息（/mobile/v2/delete_messages {ids}），“完成”退出选择模式。
 */
package com.obvetec.platform.activity.membercenter;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvetec.platform.R;
import com.obvetec.platform.adapter.MyMessageAdapter;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.MyMessage;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.utils.ToastUtil;
import com.obvetec.platform.widgets.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the member's messages page by page into an XListView and lets the user pick rows for
 * deletion. The page counter is shared by requestList, which resets it to 1, and onLoadMore, which
 * steps it forward. Each reply comes back to onSuccess tagged LOAD_REFRESH, LOAD_MORE or
 * DELETE_MY_MESSAGE, and that tag decides whether the adapter's rows are replaced or extended, or
 * whether a reload follows. The editMode flag drives the title bar buttons, each row's checkbox
 * flag and whether item clicks open details. stopLoad ends both pull indicators after every list
 * reply and swaps the list for the empty view when the adapter holds no rows.
 */
public class MyMessageActivity extends BaseHttpActivity implements XListView.IXListViewListener {

    /**
     * Request codes passed with each post and echoed back to onSuccess and onFailure so the
     * replies can be told apart.
     */
    private static final int LOAD_REFRESH = 1;
    private static final int LOAD_MORE = 2;
    private static final int DELETE_MY_MESSAGE = 3;
    /**
     * Message type of "我的消息"; type 1 is health tracking (MyHealthTrackActivity).
     */
    private static final int MESSAGE_TYPE = 2;

    private XListView listView;
    private RelativeLayout empty_relative;
    private MyMessageAdapter adapter;
    private TextView actionbar_subscribe;
    private TextView actionbar_finish;
    /**
     * True while rows can be chosen; item clicks are ignored and the title button deletes instead
     * of entering the mode.
     */
    private boolean editMode = false;

    /**
     * Number of the last page asked for, starting at 1; onLoadMore raises it before the request
     * and a failed LOAD_MORE lowers it again.
     */
    private int page = 1;
    /**
     * Rows asked for per page, and also the threshold in showList that decides whether more pages
     * may exist.
     */
    private final int pageSize = 10;

    @Override
    protected int getContentView() {
        return R.layout.activity_my_message;
    }

    @Override
    protected void initView(View view) {
        setActionBar();
        listView = (XListView) findViewById(R.id.listView);
        empty_relative = (RelativeLayout) findViewById(R.id.empty_relative);
        empty_relative.setOnClickListener(this);
        adapter = new MyMessageAdapter(this);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the XListView header row.
                int index = position - 1;
                // Clicks in edit mode are dropped, and the bounds check skips the header and any
                // footer row whose index falls outside the adapter.
                if (editMode || index < 0 || index >= adapter.getCount()) {
                    return;
                }
                Intent intent = new Intent(MyMessageActivity.this, MyMessageDetailActivity.class);
                intent.putExtra("MyMessage", adapter.getList().get(index));
                startActivity(intent);
            }
        });
        requestList();
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        // Custom title bar with the title, the edit/delete button actionbar_subscribe and the done
        // button actionbar_finish, which stays hidden until edit mode starts.
        View actionBarView = LayoutInflater.from(this).inflate(R.layout.coustom_net_doctor_qaonline, null);
        TextView title = (TextView) actionBarView.findViewById(R.id.actionbar_title_text);
        title.setText("我的消息");
        actionbar_subscribe = (TextView) actionBarView.findViewById(R.id.actionbar_subscribe);
        actionbar_subscribe.setText("编辑");
        actionbar_subscribe.setOnClickListener(this);
        actionbar_finish = (TextView) actionBarView.findViewById(R.id.actionbar_finish);
        actionbar_finish.setVisibility(View.GONE);
        actionbar_finish.setOnClickListener(this);
        actionBar.setCustomView(actionBarView);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    /**
     * Sets every loaded row's checkbox flag to match the mode and refreshes the adapter; leaving
     * the mode also clears every choice, so the next edit session starts with nothing selected.
     */
    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
        actionbar_subscribe.setText(editMode ? "删除" : "编辑");
        actionbar_finish.setVisibility(editMode ? View.VISIBLE : View.GONE);
        for (MyMessage message : adapter.getList()) {
            message.setShowed(editMode);
            if (!editMode) {
                message.setChosen(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void deleteChosen() {
        // Joins the uuids of chosen rows with commas; for example, chosen rows with uuids a and c
        // give "a,c", because the separator is added only once an id is already present.
        StringBuilder ids = new StringBuilder();
        for (MyMessage message : adapter.getList()) {
            if (message.isChosen()) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(message.getUuid());
            }
        }
        // With nothing chosen no request is sent and edit mode stays on.
        if (ids.length() == 0) {
            showToast("请选择要删除的消息");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ids", ids.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postDialog("/mobile/v2/delete_messages", jsonObject, DELETE_MY_MESSAGE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_subscribe:
                // The same button enters edit mode or, once in it, deletes; entering is refused
                // when the list is empty, since there would be no rows to choose.
                if (!editMode) {
                    if (adapter.getCount() == 0) {
                        showToast("当前没有数据可编辑");
                    } else {
                        setEditMode(true);
                    }
                } else {
                    deleteChosen();
                }
                break;
            case R.id.actionbar_finish:
                setEditMode(false);
                break;
            // The empty view doubles as a retry button that reloads from page 1.
            case R.id.empty_relative:
                requestList();
                break;
            default:
                break;
        }
    }

    private JSONObject getRequestJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            jsonObject.put("pageSize", pageSize);
            jsonObject.put("type", MESSAGE_TYPE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private void requestList() {
        // Every full reload starts again from page 1 so that its reply can replace the adapter's
        // rows.
        page = 1;
        postDialog("/mobile/v2/mcenter_message_list", getRequestJsonObject(), LOAD_REFRESH);
    }

    @Override
    public void onRefresh() {
        requestList();
    }

    @Override
    public void onLoadMore() {
        // Raised before the body is built so the request asks for the next page; after the first
        // page this sends page 2.
        page++;
        post("/mobile/v2/mcenter_message_list", getRequestJsonObject(), LOAD_MORE, false);
    }

    @Override
    protected void onStartRequest(int requestCode) {

    }

    @Override
    protected void onSuccess(String json, int requestCode) {
        ResultBean resultBean = ResultUtil.getResult(json, false);
        switch (requestCode) {
            case DELETE_MY_MESSAGE:
                showToast(resultBean.getMsg());
                if (resultBean.isSuccess()) {
                    // After a successful delete the mode is closed and the list reloaded from page
                    // 1, so deleted rows drop out and the title bar returns to its edit button.
                    setEditMode(false);
                    requestList();
                }
                break;
            case LOAD_REFRESH:
            case LOAD_MORE:
                if (resultBean.isSuccess()) {
                    try {
                        // The rows sit under data.messages inside the result; a parse error is
                        // only logged, and stopLoad below still runs.
                        String messages = new JSONObject(resultBean.getResult()).getString("messages");
                        List<MyMessage> list = new Gson().fromJson(messages, new TypeToken<ArrayList<MyMessage>>() {
                        }.getType());
                        showList(list, requestCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Undoes the step made by onLoadMore so the next pull asks for the same page
                    // again; for example, page 3 fails and page returns to 2.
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
     * A null list from Gson becomes an empty one, so a refresh clears the adapter and a load-more
     * adds nothing.
     */
    private void showList(List<MyMessage> list, int requestCode) {
        if (list == null) {
            list = new ArrayList<MyMessage>();
        }
        // New rows follow the current mode, so they get checkboxes while editing.
        for (MyMessage message : list) {
            message.setShowed(editMode);
        }
        // A refresh replaces the rows; a load-more appends them and tells the user when that page
        // came back empty.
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
     * Called after every list reply, successful or not, so the pull header and footer never stay
     * spinning.
     */
    private void stopLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(dateFormat.format(System.currentTimeMillis()));
        // Decided from the adapter's total rather than the last page, so an empty load-more after
        // earlier data still shows the list.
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
        // Only a failed load-more rolls the page back; a refresh already sits on page 1 and a
        // failed delete leaves paging untouched.
        if (requestCode == LOAD_MORE) {
            page--;
        }
        stopLoad();
    }

    @Override
    protected void reLoad() {
        requestList();
    }
}
