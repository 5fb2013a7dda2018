/*
 * Hosts a CustomPickView. Each time it reports a selected text, this activity starts
 * AppointPhysicalSearchActivity with that text as the "area" extra, which prefills the area field
 * there. The up button finishes this screen.
 */
package com.obvetec.platform.activity.healthmanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.obvetec.platform.R;
import com.obvetec.platform.widgets.CustomPickView;

/**
 * 地区选择
 */
public class AppointPhysicalSearchDetailActivity extends ActionBarActivity {

	private CustomPickView pickView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ill_treat_dept_search_detail);
		getSupportActionBar().setTitle("地区选择");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		pickView = (CustomPickView) findViewById(R.id.pickView);
		pickView.setOnSelectListener(new CustomPickView.OnSelectListener() {

			@Override
			public void getValue(String showText) {
				Intent intent = new Intent(AppointPhysicalSearchDetailActivity.this,
						AppointPhysicalSearchActivity.class);
				intent.putExtra("area", showText);
				// Uses startActivity, so each pick opens another search screen on top of this one
				// instead of returning to an existing one.
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean keepMainMenu = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				keepMainMenu = true;
				break;
			default:
				keepMainMenu = super.onOptionsItemSelected(item);
				break;

		}
		return keepMainMenu;
	}

}
