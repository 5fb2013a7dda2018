/*
 * Shows one hospital's detail screen as three swipeable pages (hospital, office and doctor
 * fragments) with a row of radio buttons acting as tabs. getContentView reads the hospital id,
 * name, start page and target from the launching intent. These fields feed the title and the
 * fragment arguments. initView builds the fragment map, turns each entry into a radio button plus
 * a divider, and wires the pager and the radio group to follow each other. Each radio button's id
 * is its page index, which is what lets a checked id be used directly as a pager position.
 */
package com.obvetec.platform.activity.illtreat;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obvetec.platform.R;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.fragment.IllTreat.IllTreatHospitalDoctorFragment;
import com.obvetec.platform.fragment.IllTreat.IllTreatHospitalHospitalFragment;
import com.obvetec.platform.fragment.IllTreat.IllTreatHospitalOfficeFragment;
import com.obvetec.platform.utils.IntentUtils;

import java.util.LinkedHashMap;
import java.util.Set;

/**
 * 预约挂号 - 详情
 */
public class HospitalIntrodutionActivity extends BaseHttpActivity {
    private static final String TAG = HospitalIntrodutionActivity.class.getSimpleName();
    /**
     * Filled by initFragment in map order and read by the pager adapter. It stays null until
     * initFragment runs, so the adapter must not be set on the pager earlier.
     */
    private Fragment[] fragments;
    /**
     * 整体的viewPager
     */
    private ViewPager viewPager;
    private ImageView tabLine;//定义正在显示的页卡
    private int tabCount;
    private RadioGroup radioGroup;

    private int hospitalUuid=-1;//医院ID
    private int page=-1;//跳转后显示页面
    /**
     * The initializer is overwritten in getContentView, which falls back to -1 rather than 1 when
     * the extra is absent.
     */
    private int target = 1;//目标器官
    private String hospitalName;//医院名称
    private ImageView banner;

    /**
     * 获取数据
     */
    @Override
    protected int getContentView() {
        hospitalUuid = getIntent().getIntExtra("hospitalId", -1);
        hospitalName=getIntent().getStringExtra("hospitalName");
        page = getIntent().getIntExtra("page", -1);
        target = getIntent().getIntExtra("target",-1);
        // Also published as a string on IntentUtils, so a missing id becomes "-1" there.
        IntentUtils.hospitalUuid=hospitalUuid+"";
        return R.layout.pageview_layout;
    }

    /**
     * 初始化view
     */
    @Override
    protected void initView(View view) {
        setTitle(hospitalName);
        radioGroup = (RadioGroup) findViewById(R.id.rg_nav_content);
        banner = (ImageView) findViewById(R.id.banner);
        changeBanner(banner);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLine = (ImageView) findViewById(R.id.tab_line);
        // Must run before the adapter is set, because the adapter reads the fragments array that
        // this call fills.
        initFragment(getFragments());
        viewPager.setAdapter(new TabFragmentPagerAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(0);
        // Radio ids equal page indices, as set in initFragment, so checkedId is used as a pager
        // position. The inequality check stops the two listeners from re-triggering each other.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId != viewPager.getCurrentItem()) {
                    viewPager.setCurrentItem(checkedId);
                }
            }
        });
        //viewPager滑动事件监听
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                int i = viewPager.getCurrentItem();
                int j = radioGroup.getCheckedRadioButtonId();
                //判断不相等，


                if (i != j) {
                    // Checking the button whose id equals the new page index keeps the tabs in
                    // step with swipes.
                    radioGroup.check(i);
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            @Override
            public void onPageScrollStateChanged(int arg0) {}
        });

        //判断，如果传递跳转的页面在位置
        if (page >= 0) {
            viewPager.setCurrentItem(page);
            radioGroup.check(page);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only replaces the stored intent; the fields read in getContentView and the pages already
        // built are not refreshed here.
        super.onNewIntent(intent);
        /**
         * 动态设置下 获得跳转intent 属性
         */
        setIntent(intent);
    }

    /**
     * fragment为线性容器
     */
    protected LinkedHashMap<String, Fragment> getFragments() {
        // LinkedHashMap keeps insertion order, which becomes the tab and page order: hospital,
        // office, doctor. Keys are the tab labels, so two equal label strings would collapse into
        // one tab.
        LinkedHashMap<String, Fragment> linkedHashMap = new LinkedHashMap<String, Fragment>();
        Bundle bundle = new Bundle();
        bundle.putInt("hospitalId", hospitalUuid);
        bundle.putString("hospitalName", hospitalName);
        IllTreatHospitalHospitalFragment illTreatHospitalHospitalFragment = new IllTreatHospitalHospitalFragment();
        illTreatHospitalHospitalFragment.setArguments(bundle);

        // The same Bundle object is handed to all three fragments, and target is put into it after
        // the hospital fragment's setArguments call.
        bundle.putInt("target", target);
        IllTreatHospitalOfficeFragment illTreatHospitalOfficeFragment = new IllTreatHospitalOfficeFragment();
        illTreatHospitalOfficeFragment.setArguments(bundle);

        IllTreatHospitalDoctorFragment illTreatHospitalDoctorFragment = new IllTreatHospitalDoctorFragment();
        illTreatHospitalDoctorFragment.setArguments(bundle);

        linkedHashMap.put(getString(R.string.ill_treat_hospital), illTreatHospitalHospitalFragment);
        linkedHashMap.put(getString(R.string.ill_treat_office), illTreatHospitalOfficeFragment);
        linkedHashMap.put(getString(R.string.ill_treat_doctor), illTreatHospitalDoctorFragment);
        return linkedHashMap;
    }

    /**
     * 设置导航步骤
     */
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int arg0) {
            // The index is the pager position, which matches the radio id assigned in
            // initFragment.
            return fragments[arg0];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Called from initView with the banner view. It is empty here, and being protected it can be
     * overridden to change that view.
     */
    protected void changeBanner(ImageView banner) {
    }

    /**
     * 初始化标签
     */
    private void initTabLine() {
        /**
         * 获取itemline 设置宽,高
         */
        int  bmpW = tabLine.getLayoutParams().width;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        int offset = (screenW / 2 - bmpW) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);

        matrix.postTranslate(offset, 0);
        tabLine.setImageMatrix(matrix);

        ViewGroup.LayoutParams para;
        para = tabLine.getLayoutParams();
        para.height = 5;
        para.width = screenW / tabCount;

        tabLine.setLayoutParams(para);
    }

    /**
     * 遍历页面m
     */
    private void initFragment(LinkedHashMap<String, Fragment> linkedHashMap) {
        // Key set order follows the LinkedHashMap, so page i and radio button i come from the same
        // entry.
        Set<String> set = linkedHashMap.keySet();
        Object[] tabNames = set.toArray();
        fragments = new Fragment[set.size()];
        tabCount = tabNames.length;
        for (int i = 0; i < tabNames.length; i++) {
            Fragment tmpFragment = linkedHashMap.get(tabNames[i].toString());
            //加载布局装入RadioBtn中
            RadioButton radioButton= (RadioButton)View.inflate(HospitalIntrodutionActivity.this,R.layout.radio_btn,null);
            // The id is the index, so RadioGroup check ids and pager positions share one
            // numbering, 0 to count-1.
            radioButton.setId(i);
            RadioGroup.LayoutParams params =
                    new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Equal weights split the group's width evenly among the buttons.
            params.weight = 1;
            radioButton.setLayoutParams(params);
            radioGroup.addView(radioButton);
            fragments[i] = tmpFragment;
            radioButton.setText(tabNames[i].toString());
            // A divider goes after every tab but the last, so three tabs give two dividers.
            // Dividers get no id of their own.
            if (i!=tabNames.length-1){
                ImageView driverImg = new ImageView(HospitalIntrodutionActivity.this);
                driverImg.setImageResource(R.color.driver);
                RadioGroup.LayoutParams viewParams =
                        new RadioGroup.LayoutParams((int) getResources().getDimension(R.dimen.divier), ViewGroup.LayoutParams.MATCH_PARENT);
                driverImg.setLayoutParams(viewParams);
                driverImg.setPadding(0,0,0,0);
                radioGroup.addView(driverImg);
            }
        }

        // Starts with the first tab checked, matching setCurrentItem(0) in initView.
        radioGroup.check(0);
    }

    @Override
    protected void onStartRequest(int requestCode) {

    }

    @Override
    protected void onSuccess(String responseString, int requestCode) {

    }

    @Override
    protected void onFailure(int requestCode) {

    }

    @Override
    protected void reLoad() {

    }
}
