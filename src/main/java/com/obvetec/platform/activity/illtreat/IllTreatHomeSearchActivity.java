/*
 * Search screen whose three tabs are shown as a radio button row above a ViewPager of fragments.
 * initFragment builds one radio button per fragment with the page index as its id, so a checked id
 * and a page index can be compared directly, and two listeners keep the tab row and the pager in
 * step. The typed text is kept in keyword. Pressing search, or switching page, broadcasts an
 * intent with action MSG_BROADCAT that carries keyword and the current catalog.
 */
package com.obvetec.platform.activity.illtreat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.fragment.IllTreat.IllTreatDeptSearchFragment;
import com.obvetec.platform.fragment.IllTreat.IllTreatDoctorAndDeptSearchFragment;
import com.obvetec.platform.fragment.IllTreat.IllTreatHospitalSearchFragment;

import java.util.LinkedHashMap;
import java.util.Set;

public class IllTreatHomeSearchActivity extends BaseHttpActivity {
	private static final String TAG = IllTreatHomeSearchActivity.class
			.getSimpleName();
	/**
	 * Action of the search broadcast; a receiver must filter on this exact value to get keyword
	 * and catalog.
	 */
	public static final String MSG_BROADCAT = "IllTreatHomeSearchActivity";

	private int tabCount;
	private RadioGroup radioGroup;
	private Fragment[] fragments;
	private ViewPager viewPager;
	private ImageView tabLine;

	@Override
	protected int getContentView() {
		// Optional start page, read before initView; it is applied only when it is 0 or more, so
		// -1 leaves the first tab.
		pagePosition = getIntent().getIntExtra("position", -1);
		return R.layout.pageview_layout;
	}

	@Override
	protected void onStartRequest(int arg0) {

	}

	@Override
	protected void onSuccess(String arg0, int arg1) {

	}

	@Override
	protected void onFailure(int requestCode) {
	}

	@Override
	protected void reLoad() {

	}

	@Override
	public void onClick(View arg0) {
	}

	/**
	 * Empty for the first tab and "hospital" or "department" for the others, set in
	 * onPageSelected; it is sent under the extra key "catalog".
	 */
	private String catelog = "";
	private String keyword = "";
	private void setActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);

		View actionBarView = LayoutInflater.from(this).inflate(
				R.layout.custom_illtreat_search_actionbar, null);
		TextView title = (TextView) actionBarView
				.findViewById(R.id.actionbar_title_text);
		TextView searchBtn = (TextView) actionBarView.findViewById(R.id.btn_search);
		title.setText("搜索");
		final EditText et_Search = (EditText) actionBarView.findViewById(R.id.et_search);
		et_Search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// keyword follows every edit, so the search button and page switches send the
				// current text without reading the field.
				keyword = s.toString();
			}
		});
		
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   
				imm.hideSoftInputFromWindow(et_Search.getWindowToken(), 0); //强制隐藏键盘  
				Intent mIntent = new Intent(MSG_BROADCAT);
				mIntent.putExtra("keyword", keyword);
				mIntent.putExtra("catalog", catelog);
				sendBroadcast(mIntent);
			}
		});
		actionBar.setCustomView(actionBarView);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	@Override
	protected void initView(View layout) {
		setActionBar();
		radioGroup = (RadioGroup) findViewById(R.id.rg_nav_content);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		tabLine = (ImageView) findViewById(R.id.tab_line);
		// The fragments array must be filled before the adapter is set, since getItem and getCount
		// read it.
		initFragment(getFragments());
		viewPager.setAdapter(new TabFragmentPagerAdapter(
				getSupportFragmentManager()));
		viewPager.setCurrentItem(0);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The guard stops the pager from being reset to the page it already shows.
						if (checkedId != viewPager.getCurrentItem()) {
							viewPager.setCurrentItem(checkedId);
						}
					}
				});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Page 1 maps to "hospital", page 2 to "department", and page 0 or any other index
				// to an empty catalog.
				catelog = position == 1 ? "hospital" : position == 2 ? "department" : "";
				// A page switch sends the keyword with the new tab's catalog, so the fragments of
				// the new tab catch up with the text.
				Intent mIntent = new Intent(MSG_BROADCAT);
				mIntent.putExtra("keyword", keyword);
				mIntent.putExtra("catalog", catelog);
				sendBroadcast(mIntent);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Checks the radio button of the current page on every scroll state change, so a
				// swipe updates the tab row; the guard in onCheckedChanged keeps this from
				// bouncing back.
				int currentItem = viewPager.getCurrentItem();
				int checkedRadioButtonId = radioGroup
						.getCheckedRadioButtonId();
				if (currentItem != checkedRadioButtonId) {
					radioGroup.check(currentItem);
				}
			}
		});
		// Applied after both listeners are set, so a start page other than 0 fires onPageSelected
		// and its broadcast.
		if (pagePosition >= 0) {
			viewPager.setCurrentItem(pagePosition);
		}
	}

	private int pagePosition = -1;

	private LinkedHashMap<String, Fragment> getFragments() {
		// The map's insertion order fixes tab order, button ids and pager positions; two equal
		// labels would share one key and leave a single tab.
		LinkedHashMap<String, Fragment> fragments = new LinkedHashMap<String, Fragment>();
		fragments.put("全部", new IllTreatDoctorAndDeptSearchFragment());
		fragments.put(getString(R.string.ill_treat_hospital),
                new IllTreatHospitalSearchFragment());
        fragments.put(getString(R.string.ill_treat_office),
                new IllTreatDeptSearchFragment());
		return fragments;
	}

	private void initTabLine() {
		// tabCount comes from initFragment, which must run first or the width division fails. For
		// a 1080 px screen and a 100 px line, offset is (540 - 100) / 2 = 220, the line is moved
		// twice to 440, and its width becomes 1080 / 3 = 360.
		int bmpW = tabLine.getLayoutParams().width;
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		int offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0); // 将动画图片平移到中间位置
		matrix.postTranslate(offset, 0);
		tabLine.setImageMatrix(matrix);
		ViewGroup.LayoutParams para = tabLine.getLayoutParams();
		para.height = 5;
		para.width = screenW / tabCount;
		tabLine.setLayoutParams(para);
	}

	private void initFragment(LinkedHashMap<String, Fragment> mMap) {
		Set<String> mSet = mMap.keySet();
		Object[] keys = mSet.toArray();
		fragments = new Fragment[mSet.size()];
		tabCount = keys.length;
		for (int i = 0; i < keys.length; i++) {
			Fragment fragment = mMap.get(keys[i].toString());
			RadioButton radioButton = (RadioButton) View.inflate(this,
					R.layout.radio_btn, null);
			// The loop index becomes the id, which lets the listeners treat a checked id as a page
			// index; the divider views get no id.
			radioButton.setId(i);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.MATCH_PARENT,
					RadioGroup.LayoutParams.MATCH_PARENT);
			params.weight = 1;
			radioButton.setLayoutParams(params);
			radioGroup.addView(radioButton);
			fragments[i] = fragment;
			radioButton.setText(keys[i].toString());
			// A divider goes between buttons but not after the last one, so three tabs get two
			// dividers.
			if (i != keys.length - 1) {
				ImageView driverImg = new ImageView(this);
				driverImg.setImageResource(R.color.driver);
				RadioGroup.LayoutParams dParams = new RadioGroup.LayoutParams(
						(int) getResources().getDimension(R.dimen.divier),
						RadioGroup.LayoutParams.MATCH_PARENT);
				driverImg.setLayoutParams(dParams);
				driverImg.setPadding(0, 0, 0, 0);
				radioGroup.addView(driverImg);
			}
		}
		// Checks id 0, the first tab, to match the pager's initial page.
		radioGroup.check(0);
	}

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
}
