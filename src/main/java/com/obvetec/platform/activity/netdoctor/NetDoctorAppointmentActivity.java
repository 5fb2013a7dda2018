/*
 * A paged screen with two search pages and a custom action bar that holds a search box.
 * getFragments gives the pages keyed by their title strings, and the LinkedHashMap keeps the order
 * they were put in. setActionBar inflates the bar, wires the search icon and installs it as the
 * custom view. A tap with non-empty text opens NetDoctorSearchResultctivity with the text under
 * the extra "key"; a tap with empty text shows a toast.
 */
package com.obvetec.platform.activity.netdoctor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetec.platform.R;
import com.obvetec.platform.base.PageViewActivity;
import com.obvetec.platform.fragment.netdoctor.NetDoctorSearchFirstFragment;
import com.obvetec.platform.fragment.netdoctor.NetDoctorSearchSecondFragment;

import java.util.LinkedHashMap;

public class NetDoctorAppointmentActivity extends PageViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar();
	}

	private void setActionBar(){
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		View actionBarView=LayoutInflater.from(this).inflate(
				R.layout.custom_netdoctor_search_actionbar, null);
		TextView title=(TextView) actionBarView.findViewById(R.id.actionbar_title_text);
		title.setText("搜索");
		// Declared final so the click listener below can read the field's text when it is tapped.
		final EditText tv_key=(EditText) actionBarView.findViewById(R.id.tv_key);
		ImageView btn_search=(ImageView) actionBarView.findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String key=tv_key.getText().toString();
				// TextUtils.isEmpty catches only null or "" text, so a key made of spaces still
				// starts the search.
				if(TextUtils.isEmpty(key)){
					Toast.makeText(NetDoctorAppointmentActivity.this, "请输入搜索内容", Toast.LENGTH_LONG).show();
				}else{
					Intent intent=new Intent(NetDoctorAppointmentActivity.this, NetDoctorSearchResultctivity.class);
					intent.putExtra("key", key);
					startActivity(intent);
				}
			}
		});
		actionBar.setCustomView(actionBarView);
		// The inflated view only shows once custom display is turned on; home and title display
		// were turned off above.
		actionBar.setDisplayShowCustomEnabled(true);
	}
	@Override
	protected LinkedHashMap<String, Fragment> getFragments() {
		LinkedHashMap<String, Fragment> linkedHashMap = new LinkedHashMap<String, Fragment>();
		linkedHashMap.put(getString(R.string.title_netdoctor_appointment_first), new NetDoctorSearchFirstFragment());
		linkedHashMap.put(getString(R.string.title_netdoctor_appointment_second), new NetDoctorSearchSecondFragment());
		return linkedHashMap;
	}
	
}
