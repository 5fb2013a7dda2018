/*
 * Shows two tabbed pages of the user's doctor services, telephone consultation and private doctor,
 * through the PageViewActivity base. The tab to open first comes from the "currentItem" intent
 * extra and is applied once the base has built its views.
 */
package com.obvetec.platform.activity.membercenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obvetec.platform.base.PageViewActivity;
import com.obvetec.platform.fragment.membercenter.MyNetDoctorNurseFragment;
import com.obvetec.platform.fragment.membercenter.MyNetDoctorTelephoneFragment;

import java.util.LinkedHashMap;

public class MyNetDoctorActivity  extends PageViewActivity {
	private int currentItem;
	@Override
	protected LinkedHashMap<String, Fragment> getFragments() {
		// LinkedHashMap keeps insertion order, so the telephone page is tab 0 and the
		// private-doctor page is tab 1, matching the indexes callers pass as "currentItem".
		LinkedHashMap<String, Fragment> fragments = new LinkedHashMap<String, Fragment>();
		fragments.put("电话咨询", new MyNetDoctorTelephoneFragment());
		fragments.put("私人医生", new MyNetDoctorNurseFragment());
		return fragments;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so the field is already set if the base class calls initView
		// during its creation; a missing extra selects tab 0.
		currentItem  = getIntent().getIntExtra("currentItem", 0);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initView(View parentView) {
		
		super.initView(parentView);
		// Called after super.initView so the tabs exist before one is selected.
		setTabItem(currentItem);
	}
	
}
