/*
 * Single-button notice dialog. Setters store the title, the confirm label, the listener and the
 * confirm area's visibility. onCreate applies them after inflating the layout, so all of them must
 * be set before the dialog is first shown. Clicking confirm runs the optional listener and then
 * closes the dialog.
 */
package com.obvetec.platform.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.utils.StringUtils;

public class RegisterAlertDialog extends Dialog implements View.OnClickListener {
	private Button confirmBtn;
	private View confirmLayout;
	private TextView titleTV;
	private ConfirmListener confirmListener;

	/**
	 * Passed straight to setVisibility; the default 0 equals View.VISIBLE, so the confirm area
	 * shows unless this is changed.
	 */
	private int confirmLayoutVisibility;

	private String confirmStr;
	private String title;

	public RegisterAlertDialog(Context context) {
		super(context, R.style.ThemeResouce);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_diaglog_reg_layout);
		initView();
		setListener();
		setTexContent();
		setVisibility();
	}

	private void initView() {
		titleTV = (TextView) findViewById(R.id.tv_title);
		confirmBtn = (Button) findViewById(R.id.btn_confirm);
		confirmLayout = findViewById(R.id.ll_confirm_layout);
	}


	private void setListener() {
		confirmBtn.setOnClickListener(this);
	}

	private void setVisibility() {
		confirmLayout.setVisibility(confirmLayoutVisibility);
	}

	private void setTexContent() {
		confirmBtn.setText(confirmStr);
		if (!TextUtils.isEmpty(title)) {
			titleTV.setText(title);
		}
	}

	public RegisterAlertDialog setTitleText(String title) {
		this.title = title;
		return this;
	}

	/**
	 * Unlike the other setters this returns nothing, so it cannot be chained.
	 */
	public void setConfirmLayoutVisibility(int confirmLayoutVisibility) {
		this.confirmLayoutVisibility = confirmLayoutVisibility;
	}

	public RegisterAlertDialog setConfirmButton(String str,
			ConfirmListener confirmListener) {
		// An empty label keeps the earlier one, while the listener is replaced regardless.
		if (StringUtils.isNotEmpty(str)) {
			confirmStr = str;
		}
		this.confirmListener = confirmListener;
		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			if (confirmListener != null) {
				confirmListener.onClick(v);
			}
			break;
		}
		// Sits outside the switch, so any click delivered here closes the dialog.
		dismiss();
	}

	public interface ConfirmListener {
		 void onClick(View v);
	}
}
