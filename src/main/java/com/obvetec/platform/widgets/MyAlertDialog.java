/*
 * Two-button alert built from the my_alert_dialog layout: a sure button and a cancel button, each
 * with an optional listener, and every click on them closes the dialog. The constructor builds and
 * wires the views so the button setters can set labels at once. onCreate inflates the layout again
 * and finds the views anew, so labels are also stored in sureStr and cancelStr and reapplied from
 * there. Title and message reach the screen only through setTexContent, so they must be set before
 * the first show.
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

public class MyAlertDialog extends
		android.app.Dialog implements android.view.View.OnClickListener {

	private Button sureBtn;
	private SureListener sureListener;
	private Button cancelBtn;
	private CancelListener cancelListener;
	private TextView messageText;
	private String message;
	private TextView titleText;
	private String title;
	private String sureStr;
	private String cancelStr;

	public MyAlertDialog(Context context) {
		// Defaults to the dialog theme used by this package's other alert dialogs.
		this(context, R.style.ThemeResouce);
	}

	public MyAlertDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.my_alert_dialog);
		initView();
		setListener();
		setTexContent();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views from the constructor are replaced here; the following calls rebuild listeners
		// and texts from the stored fields.
		setContentView(R.layout.my_alert_dialog);
		initView();
		setListener();
		setTexContent();
	}

	private void initView() {
		titleText = (TextView) findViewById(R.id.title);
		messageText = (TextView) findViewById(R.id.message);
		cancelBtn = (Button) findViewById(R.id.cannel_button);
		sureBtn = (Button) findViewById(R.id.sure_button);
	}

	private void setListener() {
		cancelBtn.setOnClickListener(this);
		sureBtn.setOnClickListener(this);
	}

	private void setTexContent() {
		// Labels are written even when null, so a button never given non-empty text ends up with
		// an empty label.
		sureBtn.setText(sureStr);
		cancelBtn.setText(cancelStr);
		if (!TextUtils.isEmpty(title)) {
			titleText.setText(title);
		}

		if (!TextUtils.isEmpty(message)) {
			messageText.setText(message);
		}
	}

	public MyAlertDialog setTitleText(String message) {
		this.title = message;
		return this;
	}

	public MyAlertDialog setMessageText(String message) {
		this.message = message;
		return this;
	}

	public MyAlertDialog setSureButton(String text,
			SureListener sureListener) {
		// Empty text keeps the old label and sureStr, but the listener is replaced in every case,
		// including with null.
		if (StringUtils.isNotEmpty(text)) {
			sureBtn.setText(text);
			sureStr = text;
		}
		this.sureListener = sureListener;
		return this;
	}

	public MyAlertDialog setCancelButton(String text,
			CancelListener cancelListener) {
		// The label changes only for non-empty text; the cancel listener is always replaced.
		if (StringUtils.isNotEmpty(text)) {
			cancelBtn.setText(text);
			cancelStr = text;
		}
		this.cancelListener = cancelListener;
		return this;
	}

	public interface CancelListener {
		public void onClick(View v);
	}

	public interface SureListener {
		public void onClick(View v);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cannel_button:
			if (cancelListener != null) {
				cancelListener.onClick(v);
			}
			break;
		case R.id.sure_button:
			if (sureListener != null) {
				sureListener.onClick(v);
			}
			break;
		}
		
		// Reached after any click, whether or not a listener was set.
		this.dismiss();
	}

}
