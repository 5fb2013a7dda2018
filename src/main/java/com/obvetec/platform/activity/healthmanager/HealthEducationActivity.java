/*
 * Hosts two tabs, encyclopedia and lecture fragments, in a ViewPager kept in step with a
 * RadioGroup whose buttons use the page index as their id. It also loads a banner carousel from
 * /mobile/v2/roll_list. It passes two values to listeners that register with it: the subscription
 * string, read again from SubscribeHelper on every onResume, and the "key" extra returned by the
 * search screen after onActivityResult. Both listener lists are created in initView, so register
 * and remove calls must come after it.
 */
package com.obvetec.platform.activity.healthmanager;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvetec.platform.R;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.event.healtheducation.OnMyKeyChangeListener;
import com.obvetec.platform.event.healtheducation.OnMySubscribeChangeListener;
import com.obvetec.platform.fragment.healthmanager.HealthEncyclopediaFragment;
import com.obvetec.platform.fragment.healthmanager.HealthLessonFragment;
import com.obvetec.platform.model.HealthCurriculumBean;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.model.RollAd;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.utils.SubscribeHelper;
import com.obvetec.platform.widgets.BGABanner;
import com.obvetec.platform.widgets.BGABannerManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 健康教育
 */
public class HealthEducationActivity extends BaseHttpActivity {
    private static final String TAG ="TAG";
    private BGABanner bgaBanner;
    private List<RollAd> rollAds;
    private LinearLayout ll_bgabanner;


    /**
     * Latest subscription string, pushed to every subscription listener on each onResume.
     */
    private String mySubscribe = "";

    /**
     * Keeps the last "key" extra; it stays unchanged when a result comes back without data.
     */
    private String key = "";

    private List<OnMySubscribeChangeListener> onMySubscribeChangeListeners;
    private List<OnMyKeyChangeListener> onMyKeyChangeListeners;

    private ViewPager viewPager;
    private RadioGroup radioGroup;
    private List<HealthCurriculumBean> models;
    private ImageView tabLine;
    /**
     * The index of each fragment matches both its ViewPager position and the id of its tab button.
     */
    private Fragment[] fragments;
    private String[] titles;
    private int tabCount;

    /**
     * Banner request parameters: page 1 with up to 4 items.
     */
    private int page = 1;
    private int pageSize = 4;
    private View bgabannerview;

    @Override
    protected int getContentView() {
        return R.layout.activity_health_education;
    }

    @Override
    protected void initView(View view) {
        viewPager = (ViewPager)findViewById(R.id.viewPager);
        radioGroup = (RadioGroup) findViewById(R.id.rg_nav_content);
        tabLine = (ImageView) findViewById(R.id.tab_line);
        ll_bgabanner = (LinearLayout) findViewById(R.id.ll_bgabanner);
        initActionBar();
        // This is the only request the class posts, so onSuccess treats every success as banner
        // data.
        loadBGABannerData();
        SubscribeHelper subscribeHelper = new SubscribeHelper(HealthEducationActivity.this);
        mySubscribe = subscribeHelper.getMySubscribeStr();
        // Created before the pager adapter is set; a register or remove call made before this
        // point would hit a null list.
        onMySubscribeChangeListeners = new ArrayList<>();
        onMyKeyChangeListeners = new ArrayList<>();
        fragments = new Fragment[2];
        fragments[0] = new HealthEncyclopediaFragment();
        fragments[1] = new HealthLessonFragment();
        titles = new String[2];
        titles[0] = "健康百科";
        titles[1] = "健康大讲堂";
        //设置Fragmnet页面
        initFragment();
        //设置ViewPager适配器
        viewPager.setAdapter(new TabFragmentPagerAdapter(
                getSupportFragmentManager()));

        //radiogroup点击事件
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Works only because initFragment gave each tab the id of its page. The guard
                // skips a redundant page change when the pager already sits there.
                if(checkedId!=viewPager.getCurrentItem())
                    viewPager.setCurrentItem(checkedId);
            }
        });
        //监听viewpager滑动点击事件
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // Syncs the tab back from the pager on scroll-state changes. The check call fires
                // onCheckedChanged, which does nothing because the id now equals the current item.
                int i = viewPager.getCurrentItem();
                int j   = radioGroup.getCheckedRadioButtonId();
                if(i!=j)
                    radioGroup.check(i);
                System.out.print(i);
            }});
    }

    @Override
    protected void onResume() {
        super.onResume();
        //重新读取订阅，并通知fragment更新
        SubscribeHelper subscribeHelper = new SubscribeHelper(HealthEducationActivity.this);
        mySubscribe = subscribeHelper.getMySubscribeStr();
        // Runs on every return to this screen, so listeners get the subscription again even if it
        // has not changed.
        broadcastMySubscribeChangeEvent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The broadcast below runs for every result, whatever the request or result code. A result
        // with no data re-sends the previous key.
        if(data != null) {
            key = data.getStringExtra("key");
        }
        broadcastMyKeyChangeEvent();
    }

    private void loadBGABannerData(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page",page);
            jsonObject.put("pageSize",pageSize);
            jsonObject.put("rollAdServiceType",3);//不同模块的轮播图
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called with no request code; onSuccess does not read the code.
        post("/mobile/v2/roll_list",jsonObject);
    }

    @Override
    protected void onStartRequest(int requestCode) {

    }

    @Override
    protected void onSuccess(String json, int requestCode) {
        Gson gson = new Gson();
        ResultBean resultBean = ResultUtil.getResult(json,false);
        if (resultBean.isSuccess()){
            try {
                // A parse failure is caught and printed, so the banner is simply not built.
                rollAds = gson.fromJson(resultBean.getResult(),new TypeToken<List<RollAd>>(){}.getType());
                initBGABanner();
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            // On a server-side failure the message from the response is shown as a toast.
            showToast(resultBean.getMsg());
        }
    }
    @Override
    protected void onFailure(int requestCode) {

    }

    @Override
    protected void reLoad() {

    }

    private void initActionBar()  {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        View actionBarView = LayoutInflater.from(this).inflate(R.layout.coustom_health_education_actionbar,null);
        TextView view = (TextView) actionBarView.findViewById(R.id.actionbar_title_text);
        LinearLayout layout_search = (LinearLayout) actionBarView.findViewById(R.id.layout_search);
        TextView actionbar_subscribe = (TextView) actionBarView.findViewById(R.id.actionbar_subscribe);
        layout_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HealthEducationActivity.this, HealthEducationSearchActivity.class);
                // Passes the current page index as "tag" so the search screen knows which tab was
                // open; onActivityResult does not check the request code 0.
                intent.putExtra("tag",viewPager.getCurrentItem());
                startActivityForResult(intent, 0);
            }
        });
        actionbar_subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HealthEducationActivity.this,HealthManagerSubscribeActivity.class));
            }
        });
        actionBar.setCustomView(actionBarView);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Each call inflates a fresh banner view and appends it to ll_bgabanner.
     */
    protected void initBGABanner(){
        bgabannerview = LayoutInflater.from(this).inflate(R.layout.bgabanner_net_doctor_index,null);
        bgaBanner = (BGABanner) bgabannerview.findViewById(R.id.banner1);
        List<String> urls = new ArrayList<>();
        // One URL per RollAd, in the order the server returned them.
        for (RollAd rollAd : rollAds) {
            urls.add(rollAd.getPicUrl());
        }
        BGABannerManager.setBGABannerUrls(this,bgaBanner,urls);
        bgaBanner.startAutoPlay();
        ll_bgabanner.addView(bgabannerview);
    }
    @Override
    public void onClick(View view) {

    }


    /* Fragment数据源 */
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter{

        /**
         * Returns the fragments built in initView instead of creating new ones, so the listeners
         * that register stay tied to these instances.
         */
        public TabFragmentPagerAdapter(FragmentManager fm){
            super(fm);
        }
        @Override
        public Fragment getItem(int arg0) {
            return fragments[arg0];
        }
        @Override
        public int getCount() {
            return fragments.length;
        }

    }

    //设置Fragment页面
    private void initFragment() {
        // With two titles the group gets tab 0, a divider, then tab 1; a divider goes only between
        // tabs because none follows the last one.
        tabCount = titles.length;
        for (int i = 0; i < titles.length; i++) {
            Fragment fragment = fragments[i];
            //Fragment选项
            RadioButton tab = (RadioButton) View.inflate(this, R.layout.radio_btn, null);
            tab.setId(i);

            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            tab.setLayoutParams(params);
            radioGroup.addView(tab);
            fragments[i] = fragment;
            tab.setText(titles[i]);

            if(i!=titles.length-1){
                // 添加分界线
                ImageView driverImg  = new ImageView(this);
                driverImg.setImageResource(R.color.driver);
                RadioGroup.LayoutParams drivparams = new RadioGroup.LayoutParams((int)this.getResources().getDimension(R.dimen.divier),
                        ViewGroup.LayoutParams.MATCH_PARENT);
                driverImg.setLayoutParams(drivparams);
                driverImg.setPadding(0, 0, 0, 0);
                radioGroup.addView(driverImg);
            }
        }
        // Selects the first tab to match the pager's starting page 0.
        radioGroup.check(0);
    }

    //当刷新个人订阅广播给Fragment
    private void broadcastMySubscribeChangeEvent() {
        // Each listener gets this activity and the current string; a listener registered twice is
        // called twice.
        for(OnMySubscribeChangeListener listener : onMySubscribeChangeListeners) {
            listener.OnMySubscribeChange(HealthEducationActivity.this,mySubscribe);
        }
    }

    private void broadcastMyKeyChangeEvent() {
        for(OnMyKeyChangeListener listener : onMyKeyChangeListeners) {
            listener.OnMyKeyChange(HealthEducationActivity.this,key);
        }
    }

    /**
     * ArrayList allows duplicates, so registering the same listener again adds a second entry.
     */
    public void registerMySubscribeChangeListener(OnMySubscribeChangeListener listener){
        onMySubscribeChangeListeners.add(listener);
    }

    /**
     * Removes only the first matching entry, so a listener registered twice needs two remove
     * calls.
     */
    public void removeMySubscribeChangeListener(OnMySubscribeChangeListener listener){
        onMySubscribeChangeListeners.remove(listener);
    }

    public void registerMyKeyChangeListener(OnMyKeyChangeListener listener){
        onMyKeyChangeListeners.add(listener);
    }

    public void removeMyKeyChangeListener(OnMyKeyChangeListener listener){
        onMyKeyChangeListeners.remove(listener);
    }
}
