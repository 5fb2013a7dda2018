/*
 * Shows a sample health assessment report under a fixed title by loading a relative page path into
 * an XWebView.
 */
package com.obvetec.platform.activity.membercenter;

import android.os.Bundle;

import com.obvetec.platform.R;
import com.obvetec.platform.base.BaseActivity;
import com.obvetec.platform.widgets.xwebview.XWebView;

public class MyHealthTrackSampleActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("健康评估报告");
		setContentView(R.layout.activity_sample);

		final XWebView xWebView = (XWebView) findViewById(R.id.webView);
        // The path is relative; XWebView.loadMyUrl decides how it is resolved.
        xWebView.loadMyUrl("/HealthAssessment/index.html");
	}
}
