/*
 * Lets the user type a search keyword or pick one used before, then returns it to the calling
 * activity as a "keyword" extra with RESULT_OK and closes. Past keywords are stored through
 * FinalDb as PhysicalSerachHistory rows. initView loads all of them into a string list that backs
 * an ArrayAdapter, and the footer's delete text empties both the table and that list. The action
 * bar's text watcher keeps the keyword field current, so the search button reads that field
 * instead of the EditText.
 */
package com.obvetec.platform.activity.healthmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.PhysicalSerachHistory;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;

public class AppointPhysicalSearchListActivity extends BaseHttpActivity {
    private ListView searchListView;
    /**
     * Wraps the keywords list itself, so clearing that list and calling notifyDataSetChanged
     * empties the shown history.
     */
    private ArrayAdapter adapter;
    /**
     * Read only while initView builds keywords; nothing after that uses it.
     */
    private List<PhysicalSerachHistory> histories;
    private List<String> keywords;
    private FinalDb finalDb;
    /**
     * The search button returns this value as it is, so tapping search without typing sends back
     * an empty keyword.
     */
    private String keyword = "";
    private View footer;
    private TextView tv_del_history;
    private TextView emptyView;

    @Override
    protected int getContentView() {
        return R.layout.activity_appoint_physical_search_list;
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        View actionBarView = LayoutInflater.from(this).inflate(R.layout.custom_illtreat_search_actionbar, null);
        TextView title = (TextView) actionBarView.findViewById(R.id.actionbar_title_text);
        TextView searchBtn = (TextView) actionBarView.findViewById(R.id.btn_search);
        title.setText("搜索");
        //获取输入
        final EditText et_Search = (EditText) actionBarView.findViewById(R.id.et_search);
        et_Search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Holds the last typed text; "" until the user types.
                keyword = s.toString();
            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏软键盘
                //获取InputMethodManager对象
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // The window token comes from the search box, which lives in the custom action bar
                // view, not the content layout.
                imm.hideSoftInputFromWindow(et_Search.getWindowToken(),0);

                PhysicalSerachHistory history = new PhysicalSerachHistory();
                history.setKeyword(keyword);
                // Saves every non-empty submission, including repeats, so the history can hold
                // duplicates.
                if (!TextUtils.isEmpty(keyword)) {
                    finalDb.save(history);
                }
                if (adapter!=null){
                    adapter.notifyDataSetChanged();
                }
                //返回搜索关键字
                startToOtherActivity(keyword);
            }
        });
        actionBar.setCustomView(actionBarView);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    protected void initView(View view) {
        // Must run before any later click, because the search button's listener uses finalDb and
        // adapter, which are set further down in initView.
        setActionBar();
        searchListView = (ListView) findViewById(R.id.lv_search_history);
        emptyView = (TextView) findViewById(R.id.tv_emptyView);
        // The empty text takes the list's place whenever there are no keyword rows.
        searchListView.setEmptyView(emptyView);
        footer = LayoutInflater.from(this).inflate(R.layout.footer_physical_search_history,null);
        tv_del_history = (TextView) footer.findViewById(R.id.tv_del_history);
        // Clicks go to this activity's onClick, which acts only on the id of tv_del_history.
        tv_del_history.setOnClickListener(this);
        // The footer is added before setAdapter and marked not selectable, so item clicks only
        // ever come from keyword rows.
        searchListView.addFooterView(footer,null,false);
        finalDb = FinalDb.create(this);
        //查找所有搜索历史记录，放到histories里面
        histories = finalDb.findAll(PhysicalSerachHistory.class);
        keywords = new ArrayList<String>();
        for ( PhysicalSerachHistory history :histories) {
            keywords.add(history.getKeyword());
        }
        adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,keywords);
        searchListView.setAdapter(adapter);
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //返回所选关键字
                String keyword = (String) parent.getAdapter().getItem(position);
                startToOtherActivity(keyword);
            }
        });
    }
    /**
     * Sets the result before finish so the caller receives it, then swaps in the custom exit
     * animation for the closing transition.
     */
    private void startToOtherActivity(String keyword){
        Intent intent = new Intent();
        intent.putExtra("keyword",keyword);
        setResult(Activity.RESULT_OK,intent);
        finish();
        overridePendingTransition(R.anim.anim_in,R.anim.anim_exit);
    }

    /**
     * This screen posts no request, so the network callbacks are left empty.
     */
    @Override
    protected void onStartRequest(int requestCode) {

    }

    @Override
    protected void onSuccess(String json, int requestCode) throws JSONException {

    }

    @Override
    protected void onFailure(int requestCode) {

    }

    @Override
    protected void reLoad() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.tv_del_history){
            // Removes every stored row, then clears the list the adapter wraps so the screen
            // matches the empty table.
            finalDb.deleteAll(PhysicalSerachHistory.class);
            keywords.clear();
            adapter.notifyDataSetChanged();
            showToast("删除历史记录成功");
        }
    }
}
