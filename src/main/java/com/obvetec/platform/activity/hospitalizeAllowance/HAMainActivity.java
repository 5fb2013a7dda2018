/*
 * Builds a two-tab screen whose tab buttons and ViewPager pages come from one ordered map of title
 * to fragment. initView hands getFragments() to initFragment, which adds one RadioButton per entry
 * with its id set to the entry's index and fills the fragments array that the pager adapter reads,
 * so the adapter must be set only after initFragment has run. Each button id doubles as a page
 * position: checking a button moves the pager, and whenever the pager's scroll state changes the
 * button whose id equals the current position is checked, keeping both in step.
 */
package com.obvetec.platform.activity.hospitalizeAllowance;

import android.content.Intent;
import android.graphics.Matrix;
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
import com.obvetec.platform.fragment.hopitalizeAllowance.AboutAllowanceFragment;
import com.obvetec.platform.fragment.hopitalizeAllowance.AllowanceNewFragment;
import com.obvetec.platform.widgets.BGABanner;

import java.util.LinkedHashMap;
import java.util.Set;

public class HAMainActivity extends BaseHttpActivity {
    private static final String TAG = HAMainActivity.class.getSimpleName();

    private RadioGroup radioGroup;

    private ViewPager viewPager;// 页卡

    /**
     * Filled by initFragment in map order; TabFragmentPagerAdapter serves pages straight from it,
     * so slot i matches the RadioButton whose id is i.
     */
    private Fragment[] fragments;

    private ImageView tabLine;// 横线 图片
    /**
     * Number of tabs, set by initFragment; initTabLine divides the screen width by it, so it must
     * be set first and be nonzero.
     */
    private int tabCount;
    /**
     * Page to open at start; at the default -1 the check at the end of initView is skipped and the
     * first page stays selected.
     */
    private int page = -1;

    private int target = 1;

    @Override
    protected int getContentView() {
        return R.layout.activity_ha_main;
    }

    @Override
    protected void initView(View view) {
        radioGroup = (RadioGroup) findViewById(R.id.rg_nav_content);
        viewPager = (ViewPager) findViewById(R.id.ha_main_container);
        tabLine = (ImageView) findViewById(R.id.tab_line);

        initFragment(getFragments());
        viewPager.setAdapter(new TabFragmentPagerAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(0);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the index given by button.setId(i), so it is used directly as a
                // page position; the comparison avoids re-setting a page that a swipe already
                // selected.
                if (checkedId != viewPager.getCurrentItem()) {
                    viewPager.setCurrentItem(checkedId);
                }
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Runs on each scroll state change, including when a swipe settles; because button
                // ids equal page positions, a swipe to page 1 leads to the button with id 1 being
                // checked.
                int current = viewPager.getCurrentItem();
                int lastCheckIndex = radioGroup.getCheckedRadioButtonId();
                if (current != lastCheckIndex) {
                    radioGroup.check(current);
                }
            }

        });

        if (page >= 0) {
            viewPager.setCurrentItem(page);
            radioGroup.check(page);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * A LinkedHashMap keeps insertion order, so the about-allowance tab is index 0 and the
     * new-allowance tab index 1; the keys become the button labels.
     */
    protected LinkedHashMap<String, Fragment> getFragments() {

        LinkedHashMap<String, Fragment> fragmentBtnmap = new LinkedHashMap<>();
        AboutAllowanceFragment aboutAllowanceFragment = new AboutAllowanceFragment();
        AllowanceNewFragment allowanceNewFragment = new AllowanceNewFragment();
        fragmentBtnmap.put(getString(R.string.hamain_activity_tab_title_about_allowance), aboutAllowanceFragment);
        fragmentBtnmap.put(getString(R.string.hamain_activity_tab_title_allowance_new), allowanceNewFragment);

        return fragmentBtnmap;
    }

    protected void changeBanner(ImageView banner) {
    }

    protected void changeBGABanner(BGABanner banner) {
    }

    @Override
    protected void onStartRequest(int requestCode) {

    }

    @Override
    protected void onSuccess(String json, int requestCode) {
    }

    @Override
    protected void onFailure(int requestCode) {

    }

    @Override
    protected void reLoad() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 初始化横线位置与尺寸
     */
    private void initTabLine() {
        int screenW;
        int bmpW;
        bmpW = tabLine.getLayoutParams().width;// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenW = dm.widthPixels;// 获取分辨率宽度
        // Centres the line within half the screen: with a 1080-pixel screen and a 200-pixel image,
        // offset is (540 - 200) / 2 = 170.
        int offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        matrix.postTranslate(offset, 0);
        tabLine.setImageMatrix(matrix);// 设置初始位置

        ViewGroup.LayoutParams para = tabLine.getLayoutParams();
        para.height = 5;
        // Each tab gets an equal share of the width, e.g. 1080 / 2 = 540 pixels for two tabs.
        para.width = screenW / tabCount;
        tabLine.setLayoutParams(para);
    }

    /**
     * 初始化页签按钮与对应的Fragment
     */
    private void initFragment(LinkedHashMap<String, Fragment> map) {
        Set<String> keys = map.keySet();

        // The key array gives each title a fixed index, used both as the button id and as the
        // fragment's slot in the array.
        Object[] keyArray = keys.toArray();
        fragments = new Fragment[keys.size()];
        tabCount = keyArray.length;

        for (int i = 0; i < keyArray.length; i++) {
            Fragment fragment = map.get(keyArray[i].toString());
            RadioButton button = (RadioButton) View.inflate(this, R.layout.radio_btn, null);
            button.setId(i);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            button.setLayoutParams(params);
            radioGroup.addView(button);
            fragments[i] = fragment;
            button.setText(keyArray[i].toString());
            // A divider image goes only between buttons, so n tabs add n - 1 dividers; dividers
            // are plain ImageViews and get no id here.
            if (i != keyArray.length - 1) {
                ImageView driverImg = new ImageView(this);
                driverImg.setImageResource(R.color.driver);
                RadioGroup.LayoutParams dp = new RadioGroup.LayoutParams(
                        (int) getResources().getDimension(R.dimen.divier), ViewGroup.LayoutParams.MATCH_PARENT);
                driverImg.setLayoutParams(dp);
                driverImg.setPadding(0, 0, 0, 0);
                radioGroup.addView(driverImg);
            }

        }

        // Checks the first tab before initView attaches the change listener, so this does not move
        // the pager.
        radioGroup.check(0);
    }

    /**
     * 填充ViewPager页面的适配器, 是FragmentPagerAdapter，而不是FragmentStatePagerAdapter
     * 因为FragmentPagerAdapter每次都是调用FragmentTransaction.detach(f)。
     * 因此只会触发fragment的onDestroyView()方法，而不会触发onDestroy()。
     * FragmentStatePagerAdapter则是调用remove(f)。所以fragment的onDestroy()会被调用。
     */
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // position comes from the pager and runs from 0 to fragments.length - 1, matching the
            // button ids.
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }
}
