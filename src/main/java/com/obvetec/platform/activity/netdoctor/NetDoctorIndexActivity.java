/*
 * The entry screen with two pages, one for private care and one for quick consultation, each with
 * its own action bar. onCreate hides the page tab bar and shows a configured tip in its place. A
 * Handler then swaps the two back after mAutoShowTime milliseconds. setActionBar(0) builds the
 * first page's bar. After that, onPageScrolled rebuilds the bar for whatever position the pager
 * reports. Position 0 gets a search row that opens NetDoctorAppointmentActivity, and any other
 * position gets a button that opens DoctorQAOnlineSubmitActivity.
 */
package com.obvetec.platform.activity.netdoctor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.base.PageViewActivity;
import com.obvetec.platform.fragment.netdoctor.IndexNetDoctorFragment;
import com.obvetec.platform.fragment.netdoctor.IndexQAFragment;
import com.obvetec.platform.utils.AppConfigHelper;

import java.util.LinkedHashMap;

/**
 * 互联网医院总入口
 */
public class NetDoctorIndexActivity extends PageViewActivity {

	/**
	 * Typed as LinearLayout; it holds the RadioGroup found in onCreate, which works because
	 * RadioGroup extends LinearLayout.
	 */
	private LinearLayout slitherRadioGroup;
	private TextView showText;
	private Handler autoHide;
	private AlphaAnimation autoShow;
	/**
	 * Delay in milliseconds before the tip is hidden and the tab bar comes back.
	 */
	private int mAutoShowTime = 3000;

	@Override
	protected LinkedHashMap<String, Fragment> getFragments() {
		LinkedHashMap<String, Fragment> linkedHashMap = new LinkedHashMap<String, Fragment>();
		linkedHashMap.put("私人医护", new IndexNetDoctorFragment());
		linkedHashMap.put("轻问诊", new IndexQAFragment());
		return linkedHashMap;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slitherRadioGroup = (RadioGroup) findViewById(R.id.rg_nav_content);
		showText = (TextView) findViewById(R.id.showTip);
		// The tip text comes from the app config model's see_doctor_private_tips field.
		showText.setText(AppConfigHelper.getInstance().getAppConfigModel().model_see_doctor.see_doctor_private_tips);
		slitherRadioGroup.setVisibility(View.GONE);
		showText.setVisibility(View.VISIBLE);
		autoHide = new Handler();
		// Runs on the Handler's looper 3000 ms later and reverses the two visibility changes made
		// just above.
		autoHide.postDelayed(new Runnable() {
			@Override
			public void run() {
				slitherRadioGroup.setVisibility(View.VISIBLE);
				showText.setVisibility(View.GONE);
			}
		}, mAutoShowTime);

		// Builds the bar for page 0 at start, since no scroll callback has happened yet.
		setActionBar(0);
	}

	private void setActionBar(int position) {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		View actionBarView;
		LayoutInflater inflater = LayoutInflater.from(this);
		// Only position 0 gets the search layout; every other position falls to the else branch.
		if (position == 0) { // 私人医护title
			actionBarView = inflater.inflate(
					R.layout.custom_illhome_actionbar, null);
			TextView title = (TextView) actionBarView.findViewById(R.id.actionbar_title_text);
			final TextView tv_hint = (TextView) actionBarView.findViewById(R.id.tv_hint);
			title.setText("私人医护");
			tv_hint.setHint("对症寻医");
			LinearLayout layout_search = (LinearLayout) actionBarView
					.findViewById(R.id.layout_search);
			layout_search.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(NetDoctorIndexActivity.this,
							NetDoctorAppointmentActivity.class));
				}
			});
		} else {
			actionBarView = inflater.inflate(
					R.layout.coustom_net_doctor_qaonline, null);
			TextView title = (TextView) actionBarView
					.findViewById(R.id.actionbar_title_text);
			title.setText("轻问诊");
			TextView actionbar_subscribe = (TextView) actionBarView
					.findViewById(R.id.actionbar_subscribe);
			actionbar_subscribe.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The submit screen opens only when mustLogin returns true for this activity.
					if (BlueOceanApplication.getInstance().mustLogin(
							NetDoctorIndexActivity.this))
						startActivity(new Intent(NetDoctorIndexActivity.this,
								DoctorQAOnlineSubmitActivity.class));
				}
			});
		}
		actionBar.setCustomView(actionBarView);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		super.onPageScrolled(position, positionOffset, positionOffsetPixels);
		// ViewPager calls this many times during a drag with the leftmost visible page as
		// position, so the custom bar view is inflated again on each call.
		setActionBar(position);
	}

}
