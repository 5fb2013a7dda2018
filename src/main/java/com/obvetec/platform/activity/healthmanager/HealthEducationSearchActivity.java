/*
 * Shows the health education search screen: a custom action bar with a keyword box, a list of past
 * keywords, and a button that wipes them. The history comes from HealthEducationSearchKeyHelper,
 * which is given pageTag. The "tag" extra sets pageTag: 0 is combined search and 1 is lecture
 * search. Typing only updates the key field. A search, started from the action bar button or by
 * tapping a history row, saves the keyword to history and then calls rebackResult, which sets this
 * screen's result and opens the results screen chosen by pageTag. onResume clears the box and
 * reloads the history, so keywords added by a search show up on return.
 */
package com.obvetec.platform.activity.healthmanager;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.adapter.HealthEducationSearchAdapter;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.utils.HealthEducationSearchKeyHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 健康教育搜索界面
 */
public class HealthEducationSearchActivity extends BaseHttpActivity {

    private HealthEducationSearchKeyHelper healthEducationSearchKeyHelper; // 搜索关键字历史记录
    /**
     * Cached copy of the history list; RefreshState decides what is visible from its size, so it
     * has to be reloaded whenever the stored history changes.
     */
    private List<String> myKeys;
    private ListView listView;
    private ListView lessonListView;

    private EditText tv_key;
    private Button btn_clean;

    private int pageTag; // 0:综合搜索，1:保健讲座
    /**
     * Current keyword: set by typing and by tapping a history row, then saved to history and
     * passed on by rebackResult.
     */
    private String key;

    private HealthEducationSearchAdapter adapter;
    private TextView tv_nosearchrecord;


    @Override
    public void onClick(View v) {

    }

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
    protected int getContentView() {
        // With no "tag" extra the screen falls back to 0, the combined search.
        pageTag = getIntent().getIntExtra("tag", 0);
        return R.layout.activity_health_education_search;
    }

    @Override
    protected void initView(View view) {
        healthEducationSearchKeyHelper = new HealthEducationSearchKeyHelper(this);
        setActionBar();
        // pageTag is handed to the helper before any history is read or added below.
        healthEducationSearchKeyHelper.setTag(pageTag);
        listView = (ListView) findViewById(R.id.listView);
        lessonListView = (ListView) findViewById(R.id.lesson_listView);
        btn_clean = (Button) findViewById(R.id.btn_clean);
        adapter = new HealthEducationSearchAdapter(this);
        tv_nosearchrecord = (TextView) findViewById(R.id.tv_nosearchrecord);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's keyword becomes the current key and is added to history again
                // before searching.
                key = (String) adapter.getItem(position);
                healthEducationSearchKeyHelper.addMyKey(key);
                rebackResult();
            }
        });
        // 清除历史记录
        btn_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the stored history and empties the list directly. The myKeys field is
                // left as it was until onResume reloads it, which is why the views are switched
                // here by hand instead of through RefreshState.
                healthEducationSearchKeyHelper.clearMySearchKey();
                adapter.replaceList(new ArrayList<String>());
                btn_clean.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                tv_nosearchrecord.setVisibility(View.VISIBLE);
            }
        });
        // 获取历史关键字
        myKeys = healthEducationSearchKeyHelper.getMySearchKey();
        adapter.replaceList(myKeys);
        // Must come after myKeys is assigned above, since RefreshState reads its size.
        RefreshState();
    }

    /**
     * Empty history shows only the no-record text; any saved keyword shows the list and the clear
     * button and hides that text.
     */
    private void RefreshState() {
        // 判断有无显示历史关键字
        if (myKeys.size() == 0) {
            btn_clean.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            tv_nosearchrecord.setVisibility(View.VISIBLE);
        } else {
            btn_clean.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            tv_nosearchrecord.setVisibility(View.GONE);
        }
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        LayoutInflater inflater = LayoutInflater.from(this);
        final View actionBarView = inflater.inflate(
                R.layout.custom_netdoctor_search_actionbar, null);
        TextView title = (TextView) actionBarView
                .findViewById(R.id.actionbar_title_text);
        title.setText("搜索");

        tv_key = (EditText) actionBarView.findViewById(R.id.tv_key);
        ImageView btn_search = (ImageView) actionBarView.findViewById(R.id.btn_search);
        tv_key.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only records the text; no search runs until the search button is pressed.
                key = s.toString();
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the typed keyword to history, then hands it to rebackResult just as a
                // history tap does.
                healthEducationSearchKeyHelper.addMyKey(key);
                rebackResult();
            }
        });


        actionBar.setCustomView(actionBarView);
        actionBar.setDisplayShowCustomEnabled(true);

    }

    /**
     * pageTag picks the target: 0 opens HealthEduSearchResultActivity and 1 opens
     * HealthEduSearchLessionResultActivity. The result is set before the next screen starts, and
     * this screen is not finished, so it stays on the back stack.
     */
    private void rebackResult() {
        Intent intent = null;
        switch (pageTag) {
            case 0:
                // 跳到综合搜索结果界面
                intent = new Intent(HealthEducationSearchActivity.this, HealthEduSearchResultActivity.class);
                break;
            case 1:
                // 跳到保健讲座搜索结果界面
                intent = new Intent(HealthEducationSearchActivity.this, HealthEduSearchLessionResultActivity.class);
                break;
        }
        // The results screen receives the query under the extra "keyword"; HealthEducationActivity
        // gets it back as "key" when this screen closes.
        intent.putExtra("keyword", key);
        setResult(RESULT_OK, new Intent().putExtra("key", key));
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the box fires afterTextChanged, so key is reset to the empty string as well;
        // tv_key is assigned in setActionBar during initView.
        tv_key.setText("");
        // Reloads history so that a keyword saved just before leaving for the results screen
        // appears on return.
        myKeys = healthEducationSearchKeyHelper.getMySearchKey();
        RefreshState();
        adapter.replaceList(myKeys);
    }
}
