/*
 * Shows a notes page by loading the relative path /PrivateNursingNotes.html into an XWebView. The
 * screen makes no HTTP requests, so the request callbacks from BaseHttpActivity are left empty.
 * Both the hardware back key and the action-bar home button step back through the web history
 * first. They leave the screen only when there is no page to go back to.
 */
package com.obvetec.platform.activity.netdoctor;

import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.obvetec.platform.R;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.widgets.xwebview.XWebView;

import org.json.JSONException;

public class NetDoctorNurseNoticeActivity extends BaseHttpActivity {
	private XWebView myWeb;

	@Override
	protected int getContentView() {
		return R.layout.activity_net_doctor_nurse_notice;
	}

	@Override
	protected void initView(View view) throws Exception {
		myWeb = (XWebView) findViewById(R.id.myweb);
		myWeb.loadMyUrl("/PrivateNursingNotes.html");
	}

	@Override
	protected void onStartRequest(int requestCode) {
		
	}

	@Override
	protected void onSuccess(String json, int requestCode) throws JSONException {
		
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed only when the web view has history; otherwise default handling
		// closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && myWeb.canGoBack()) {  
			myWeb.goBack();  
			return true;  
		}  
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			if(myWeb.canGoBack()){
				myWeb.goBack();
			}else{
				finish();
			}
		}
		// Returns true for every item, the home one included, so none falls through to the
		// superclass.
		return true;
	}
	

}
