/*
 * Activity base that turns an ordered map of titles and fragments into a RadioGroup tab bar above
 * a ViewPager. initView creates one radio button per entry, with its id set to the page index, and
 * gives the pager an adapter over the same fragment array. Tab clicks move the pager, and pager
 * scroll state changes check the matching tab. Both sides skip the update when tab and page
 * already agree, which keeps them from calling each other back and forth.
 */
package com.obvetec.platform.base;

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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public abstract class PageViewActivity extends BaseHttpActivity implements ViewPager.OnPageChangeListener{

	private static final String TAG = "TAG";
	// 标题
	private RadioGroup radioGroup;
	private List<RadioButton> btns;
	private ImageView banner, tabLine;
	private ViewPager viewPager;
	private Fragment[] fragments;
	/**
	 * Number of tabs, equal to the number of map entries.
	 */
	private int tabCount;

	/**
	 * Relies on each radio button id equal to its page index, so the current item can be compared
	 * with the checked id directly.
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {
		int currentPage = viewPager.getCurrentItem();

		int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();

		if (currentPage != checkedRadioButtonId) {
			radioGroup.check(currentPage);
		}
		System.out.print(currentPage);

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}

	/**
	 * performClick on the button at item checks it, and the group listener then moves the pager to
	 * that page.
	 */
	protected void setTabItem(int item) {
		RadioButton btn = btns.get(item);
		btn.performClick();
	}

	@Override
	protected int getContentView() {
		return R.layout.pageview_layout;
	}

	@Override
	protected void initView(View view) {
		btns = new ArrayList<RadioButton>();
		radioGroup = (RadioGroup) findViewById(R.id.rg_nav_content);
		banner = (ImageView) findViewById(R.id.banner);
		changeBanner(banner);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		tabLine = (ImageView) findViewById(R.id.tab_line);
		// Tabs must be built before the adapter is set, because the adapter reads the fragments
		// array that initFragment fills.
		initFragment(getFragments());
		viewPager.setAdapter(new TabFragmentPagerAdapter(
				getSupportFragmentManager()));
		viewPager.setCurrentItem(0);

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Moves the pager only when it differs from the tab, so a check made by
				// onPageScrollStateChanged does not set the page again.
				if (checkedId != viewPager.getCurrentItem()) {
					viewPager.setCurrentItem(checkedId);
				}

			}
		});

		viewPager.setOnPageChangeListener(this);
	}

	@Override
	protected void reLoad() {
		
	}

	/**
	 * Iteration order of the returned map sets the tab order, and each key becomes the tab title.
	 */
	protected abstract LinkedHashMap<String,Fragment> getFragments();
	
	@Override
	protected void onSuccess(String json, int requestCode) {
		
	}
	
	@Override
	protected void onStartRequest(int requestCode) {
		
	}
	@Override
	protected void onFailure(int requestCode) {
		
	}
	@Override
	public void onClick(View v) {
		
	}
	
	protected void changeBanner(ImageView banner){
		
	}
	
	private void initTabLine() {
		int bmpW = tabLine.getLayoutParams().width;
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		int offset = (screenW / 2 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		matrix.postTranslate(offset, 0);
		tabLine.setImageMatrix(matrix);

		android.view.ViewGroup.LayoutParams para;
		para = tabLine.getLayoutParams();
		para.height = 5;
		para.width = screenW / tabCount;
		tabLine.setLayoutParams(para);
	}

	/**
	 * Fills fragments and btns in key order. Each button gets weight 1 so the tabs share the width
	 * evenly, and its id is its index. Divider images go only between tabs, so n tabs add n-1
	 * dividers. They have no assigned id and stay out of btns, so btns.get(i) still matches page
	 * i.
	 */
	private void initFragment(LinkedHashMap<String,Fragment> fragmentMap) {
		Set<String> set = fragmentMap.keySet();
		Object[] keys =  set.toArray();
		fragments = new Fragment[set.size()];
		tabCount = keys.length;
		for (int i = 0; i < keys.length; i++) {
			Fragment fragment = fragmentMap.get(keys[i].toString());

			RadioButton radioButton = (RadioButton) View.inflate(this,
					R.layout.radio_btn, null);
			radioButton.setId(i);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.MATCH_PARENT,
					RadioGroup.LayoutParams.MATCH_PARENT);
			params.weight = 1;
			radioButton.setLayoutParams(params);

			radioGroup.addView(radioButton);
			btns.add(radioButton);

			fragments[i] = fragment;
			
			radioButton.setText(keys[i].toString());
			if (i != keys.length - 1) {
				ImageView driverImg = new ImageView(this);
				driverImg.setImageResource(R.color.driver);
				RadioGroup.LayoutParams viewParams = new RadioGroup.LayoutParams((int)this.getResources().getDimension(R.dimen.divier),
						 RadioGroup.LayoutParams.MATCH_PARENT);
				driverImg.setLayoutParams(viewParams);
				driverImg.setPadding(0, 0, 0, 0);
				radioGroup.addView(driverImg);
			}

		}
		// Checks the first tab before the change listener is attached, so the pager is not moved
		// here.
		radioGroup.check(0);
	}

	/**
	 * Serves pages straight from the fragments array built by initFragment; page i is the fragment
	 * of the i-th map entry.
	 */
	public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

		public TabFragmentPagerAdapter(FragmentManager fm) {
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

}
