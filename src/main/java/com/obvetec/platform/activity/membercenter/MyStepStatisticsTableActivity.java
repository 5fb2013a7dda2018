/*
 * Shows a server-side chart page for one health indicator in a WebView. The "type" extra picks the
 * title and, together with the logged-in member id, fills the placeholders in uri before the page
 * is loaded; links then open in the same view.
 */
package com.obvetec.platform.activity.membercenter;

import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvetec.platform.R;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.base.BaseHttpActivity;

/**
 * 指标统计表
 */
public class MyStepStatisticsTableActivity extends BaseHttpActivity {

	private WebView webView;
	/**
	 * Template whose #type# and #mid# markers are replaced in initView and which is appended to
	 * the application host.
	 */
	public String uri = "/ChartIndex.html?type=#type#&mid=#mid#";
	public int type = -1;

	@Override
	protected int getContentView() {
		return R.layout.activity_step_statistics_tatble;
	}

	@Override
	protected void initView(View view) {
		// Defaults to -1 when no extra is sent. initTitle then leaves the title unchanged and the
		// page receives type=-1.
		type = getIntent().getIntExtra("type", -1);
		initTitle(type);
		initView();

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

	private void initTitle(int type){
		switch (type){
			case 2: // 血糖2
				setTitle("血糖曲线");
				break;
			case 3: // 血压3
				setTitle("血压曲线");
				break;
			case 4: // 脉搏4
				setTitle("脉搏曲线");
				break;
			case 5: // 睡眠5
				setTitle("睡眠曲线");
				break;
			case 6: // 运动6
				setTitle("运动曲线");
				break;
			case 7: // 体重7
				setTitle("体重曲线");
				break;
		}
	}

	protected void initView() {
		String url = BlueOceanApplication.getInstance().host + uri;
		Integer memberId = BlueOceanApplication.getInstance().gettingCookieMemberId();
		webView = (WebView) findViewById(R.id.webv_step_statistics_tatble);
		// replaceAll treats each marker as a regular expression, but # is not special, so it
		// matches literally.
		url = url.replaceAll("#type#", type + "").replaceAll("#mid#", memberId + "");
		webView.loadUrl(url);
		webView.getSettings().setJavaScriptEnabled(true);
		// Loading the url and returning true keeps link navigation inside this WebView.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);

				// 如果不需要其他对点击链接事件的处理返回true，否则返回false
				return true;
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			default:
				break;
		}

		// Returns true for every item, so the base class never handles menu selections from this
		// screen.
		return true;
	}

	@Override
	public void onClick(View v) {
		
	}
	
}
