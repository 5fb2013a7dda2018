/*
 * Dialog that shows a single title line. setTitleText stores the text, and onCreate copies it into
 * the view after inflating the layout. If the text is null or empty, the layout's default text
 * stays. The listener and visibility steps do nothing.
 */
package com.obvetec.platform.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.obvetec.platform.R;

public class NoTitleAlertDialog extends Dialog {
	private TextView titleTV;
	private String titleText;

	public NoTitleAlertDialog(Context context) {
		super(context, R.style.ThemeResouce);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_diaglog_no_title_layout);
		initView();
		setListener();
		setTexContent();
		setVisibility();
	}

	private void initView() {
		titleTV = (TextView) findViewById(R.id.tv_title);
	}


	private void setListener() {
	}

	private void setVisibility() {
	}

	private void setTexContent() {
		if (!TextUtils.isEmpty(titleText)) {
			titleTV.setText(titleText);
		}
	}

	public NoTitleAlertDialog setTitleText(String titleText) {
		this.titleText = titleText;
		return this;
	}
}
