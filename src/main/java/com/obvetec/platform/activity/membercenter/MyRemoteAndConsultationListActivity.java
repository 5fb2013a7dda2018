/*
 * Builds a two-tab paged screen whose fragments come from getFragments. The LinkedHashMap keeps
 * insertion order, so MyRemoteListFragment is the first tab and MyConsultationListFragment the
 * second, each under its map key as the title.
 */
package com.obvetec.platform.activity.membercenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obvetec.platform.base.PageViewActivity;
import com.obvetec.platform.fragment.membercenter.MyConsultationListFragment;
import com.obvetec.platform.fragment.membercenter.MyRemoteListFragment;

import java.util.LinkedHashMap;

public class MyRemoteAndConsultationListActivity extends PageViewActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected LinkedHashMap<String, Fragment> getFragments() {
		LinkedHashMap<String, Fragment> fMap =new LinkedHashMap<String, Fragment>();
		MyRemoteListFragment myRemoteListFragment=new MyRemoteListFragment();
		MyConsultationListFragment myConsultationListFragment=new MyConsultationListFragment();
		fMap.put("远程转诊",myRemoteListFragment );
		fMap.put("远程会诊", myConsultationListFragment);
		return fMap;
	}
	
	
}
