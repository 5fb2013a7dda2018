/*
 * Shows two tabs in a ViewPager, one for the member's published posts and one for replies, with a
 * tab strip made of a RadioGroup built at run time. getContentView reads the hospital id and the
 * starting page from the intent and copies the id into IntentUtils. initView then builds the
 * fragments, adds one radio button per fragment, and links the pager and the radio group so that
 * each follows the other. Each radio button's id is set to its tab index, which is what lets a
 * checked id be used directly as a pager position.
 */
package com.obvetec.platform.activity.membercenter;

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
import com.obvetec.platform.fragment.membercenter.MemberPublishBBSFragment;
import com.obvetec.platform.fragment.membercenter.MemberReplayBBSFragment;
import com.obvetec.platform.utils.IntentUtils;
import com.obvetec.platform.widgets.BGABanner;

import java.util.LinkedHashMap;
import java.util.Set;

/**
 * 我的在线问答：发布与回复两个标签页
 */
public class MyOnlineQAActivity extends BaseHttpActivity {

    private static final String TAG = "TAG";
    private RadioGroup radioGroup;
    private ViewPager viewPager;
    private Fragment[] fragments;
    private ImageView tabLine, banner;
    private int tabCount;
    /**
     * Stays -1 when the intent has no "hospitalId" extra; getFragments also passes it to each
     * fragment in its arguments.
     */
    private int hospitalUuid = -1;
    /**
     * Tab to open first; -1, meaning no extra, leaves the pager on tab 0.
     */
    private int page = -1;

    @Override
    protected int getContentView() {
        hospitalUuid = getIntent().getIntExtra("hospitalId", -1);
        page = getIntent().getIntExtra("page", -1);
        // Also stored as a string in the shared IntentUtils field; for example, an id of 12
        // becomes "12" and a missing extra becomes "-1".
        IntentUtils.hospitalUuid = hospitalUuid + "";
        return R.layout.pageview_layout;
    }

    @Override
    protected void reLoad() {

    }

    @Override
    protected void initView(View view) {
        radioGroup = (RadioGroup) findViewById(R.id.rg_nav_content);
        banner = (ImageView) findViewById(R.id.banner);
        // changeBanner is an empty protected hook in this class, so the banner is left as the
        // layout defines it unless a subclass overrides the hook.
        changeBanner(banner);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLine = (ImageView) findViewById(R.id.tab_line);
        // Must run before the adapter is attached, because the adapter serves the fragments array
        // that this call fills.
        initFragment(getFragments());
        viewPager.setAdapter(new TabFragmentPagerAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(0);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Because each button's id equals its tab index, checkedId is the pager position; the
            // comparison skips setting a page that is already current.
            public void onCheckedChanged(
                    RadioGroup group, int checkedId) {
                if (checkedId != viewPager.getCurrentItem())
                    viewPager.setCurrentItem(checkedId);

            }
        });
        viewPager
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    public void onPageSelected(int arg0) {

                    }

                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    // The radio group is synced from the pager when the scroll state changes,
                    // while onPageSelected is left empty. The comparison avoids checking a button
                    // that already matches.
                    public void onPageScrollStateChanged(int arg0) {
                        int currentItem = viewPager.getCurrentItem();
                        int checkedRadioButtonId = radioGroup
                                .getCheckedRadioButtonId();
                        if (currentItem != checkedRadioButtonId)
                            radioGroup.check(currentItem);
                        System.out.print(currentItem);
                    }
                });
        // A non-negative page extra replaces the default first tab, after both listeners are
        // attached.
        if(page>=0){
            viewPager.setCurrentItem(page);
        }

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onStartRequest(int requestType) {

    }

    @Override
    protected void onSuccess(String responseStr, int requestType) {

    }

    @Override
    protected void onFailure(int requestType) {

    }

    protected void changeBanner(ImageView banner) {

    }

    protected void changeBGABanner(BGABanner banner) {

    }

    /**
     * The LinkedHashMap's insertion order fixes the tab order: publish is index 0 and reply is
     * index 1. Both fragments share one Bundle holding the hospital id, and the string resources
     * become the tab titles.
     */
    protected LinkedHashMap<String, Fragment> getFragments() {
        LinkedHashMap<String, Fragment> fragments = new LinkedHashMap<String, Fragment>();
        Bundle bundle = new Bundle();
        bundle.putInt("hospitalId", hospitalUuid);
        MemberPublishBBSFragment publish = new MemberPublishBBSFragment();
        MemberReplayBBSFragment replay = new MemberReplayBBSFragment();
        publish.setArguments(bundle);
        replay.setArguments(bundle);
        fragments.put(getString(R.string.ill_bbs_publish), publish);
        fragments.put(getString(R.string.ill_bbs_reply), replay);
        return fragments;
    }

    /**
     * Serves the fragments array by position, so it needs initFragment to have filled that array
     * first.
     */
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }


    /**
     * Sizes the tab indicator to one tab's width, and needs tabCount to be set by initFragment.
     * For example, a 1080 px screen with a 100 px image gives an offset of (540 - 100) / 2 = 220,
     * applied twice for 440 px in total; with two tabs the line becomes 540 px wide and 5 px high.
     */
    private void initTabLine() {
        int imageWidth = tabLine.getLayoutParams().width;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenW = metrics.widthPixels;
        int offset = ((screenW / 2) - imageWidth) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        matrix.postTranslate(offset, 0);
        tabLine.setImageMatrix(matrix);
        ViewGroup.LayoutParams para = tabLine.getLayoutParams();
        para.height = 5;
        para.width = screenW / tabCount;
        tabLine.setLayoutParams(para);
    }

    /**
     * Turns the ordered map into the fragments array and into the radio group's children, with a
     * divider image between neighbouring buttons.
     */
    private void initFragment(LinkedHashMap<String, Fragment> linkedHashMap) {
        Set<String> titles = linkedHashMap.keySet();
        Object[] titlesObjects = titles.toArray();
        fragments = new Fragment[titles.size()];
        tabCount = titlesObjects.length;
        for (int i = 0; i < titlesObjects.length; i++) {
            Fragment fragment = linkedHashMap.get(titlesObjects[i].toString());
            RadioButton button = (RadioButton) View.inflate(this, R.layout.radio_btn, null);
            // Set to the tab index, which both pager listeners compare directly with pager
            // positions.
            button.setId(i);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.FILL_PARENT,
                    RadioGroup.LayoutParams.FILL_PARENT);
            params.weight = 1;
            button.setLayoutParams(params);
            radioGroup.addView(button);
            fragments[i] = fragment;
            button.setText(titlesObjects[i].toString());
            // A divider goes between buttons only, so with two tabs the group holds a button, a
            // divider, then a button.
            if (i != titlesObjects.length - 1) {
                ImageView img = new ImageView(this);
                img.setImageResource(R.color.driver);

                RadioGroup.LayoutParams params2 = new RadioGroup.LayoutParams((int)getResources().getDimension(R.dimen.divier), RadioGroup.LayoutParams.FILL_PARENT);
                img.setLayoutParams(params2);
                img.setPadding(0, 0, 0, 0);
                radioGroup.addView(img);
            }
        }
        // Checks the first button, whose id is 0, so the strip matches the pager's first item.
        radioGroup.check(0);
    }

}
