/*
 * Builds the health centre home screen, which mostly sends the user on to other screens. initView
 * sets up a custom action bar whose search area opens IllTreatHomeSearchActivity. It also wires
 * two label rows to AppointPhysicalMainListActivity and HealthEducationActivity, fills the more
 * list from HealthManagerCenterAdapter, and registers this activity as the click listener for the
 * hospital level filter. onClick passes that filter's taps to showHospitalDialog, which writes the
 * chosen level back into the filter text. The request callbacks and request() have empty bodies
 * here.
 */
package com.obvetec.platform.activity.healthmanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.activity.illtreat.IllTreatHomeSearchActivity;
import com.obvetec.platform.adapter.HealthManagerCenterAdapter;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.DictionaryBean;

import java.util.ArrayList;

/**
 * 保健中心首页
 */
public class HealthManagerCenterActivity extends BaseHttpActivity {

    private TextView tvHospitalLevel; // 筛选-医院等级
    private TextView tvArea; // 筛选-医院所在地
    ListView more_listview;
    private RelativeLayout health_manager_center_relative_class_laber;

    RelativeLayout health_manager_center_relative_more_laber;
    private ArrayList<DictionaryBean> hospitalLevels = new ArrayList<DictionaryBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(View view) {

        setActionBar();
        more_listview = (ListView) findViewById(R.id.health_manager_center_more_listview);
        tvHospitalLevel = (TextView) findViewById(R.id.tv_hospital_level);
        // Taps go to this activity's own onClick, where the view id selects the handler.
        tvHospitalLevel.setOnClickListener(this);

        health_manager_center_relative_more_laber = (RelativeLayout) findViewById(R.id.health_manager_center_relative_more_laber);

        health_manager_center_relative_more_laber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the appointment list on top of this screen; the home screen itself is not
                // finished.
                startActivity(new Intent(HealthManagerCenterActivity.this,
                        AppointPhysicalMainListActivity.class));
            }
        });

        health_manager_center_relative_class_laber = (RelativeLayout) findViewById(R.id.health_manager_center_relative_class_laber);

        health_manager_center_relative_class_laber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HealthManagerCenterActivity.this,
                        HealthEducationActivity.class));

            }
        });

        // The adapter is built from this context alone, with no data handed to it here.
        more_listview.setAdapter(new HealthManagerCenterAdapter(this));
        more_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

            }
        });

    }

    private void setActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        // The default home icon and title are hidden so that only the inflated custom view, with
        // its own title text, is shown.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        LayoutInflater inflater = LayoutInflater.from(this);
        final View actionBarView = inflater.inflate(
                R.layout.custom_illhome_actionbar, null);
        TextView title = (TextView) actionBarView
                .findViewById(R.id.actionbar_title_text);
        title.setText("保健中心");

        LinearLayout layout_search = (LinearLayout) actionBarView.findViewById(R.id.layout_search); // 标题栏搜索
        layout_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens IllTreatHomeSearchActivity, not HealthEducationSearchActivity.
                startActivity(new Intent(HealthManagerCenterActivity.this, IllTreatHomeSearchActivity.class));
            }
        });


        // The custom view only appears once custom display is switched on in the next line.
        actionBar.setCustomView(actionBarView);
        actionBar.setDisplayShowCustomEnabled(true);

    }

    @Override
    public void reLoad() {

    }

    @Override
    public void onSuccess(String json, int requestCode) {

    }

    @Override
    protected void onFailure(int requestCode) {

    }

    /**
     * An overload without a request code; it does not override the base callback above.
     */
    public void onFailure() {

    }

    @Override
    protected void onStartRequest(int requestCode) {

    }

    @Override
    public int getContentView() {
        return R.layout.activity_health_manager_center;
    }

    public void request() {

    }

    /**
     * Only tv_hospital_level is handled.
     */
    @Override
    public void onClick(View v) {
        // Ids other than tv_hospital_level fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.tv_hospital_level:
                showHospitalDialog();
                break;
        }
    }

    /**
     * 创建医院选择下拉框弹层
     */
    private void showHospitalDialog() {
        // The array is final so the anonymous listener can index it: which is the tapped row's
        // position, so tapping the second row gives which 1 and shows "二级甲等".
        final CharSequence[] items = {"一级甲等", "二级甲等", "三级甲等"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择医院等级");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tvHospitalLevel.setText(items[which]);
            }
        });
        // A new dialog is built on every tap; picking a row closes it, and the choice is only
        // stored as the filter view's text.
        AlertDialog alert = builder.create();
        alert.show();
    }

}
