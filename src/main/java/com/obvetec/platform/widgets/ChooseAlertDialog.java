/*
 * Abstract confirm/cancel dialog whose confirm action is supplied by a subclass through ok().
 * Title, message and confirm label are held in fields and applied to the views in onCreate, so
 * they must be set before the first show. A null or empty value leaves the layout's own text in
 * place. Cancel only dismisses; confirm dismisses and then calls ok().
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

public abstract class ChooseAlertDialog extends
		android.app.Dialog implements android.view.View.OnClickListener {

	private Button confirmBtn;
	private Button cancelButton;
	private TextView messageTextView;
	private String message;
	private TextView titleText;
	private String title;
	private String confirmText;

	public ChooseAlertDialog(Context context) {
		super(context, R.style.ThemeResouce);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_alert_diglog_button);
		initView();
		setListener();
		setTitle();
		setConfirmText();
	}

	private void initView() {
		titleText = (TextView) findViewById(R.id.tv_title);
		confirmBtn = (Button) findViewById(R.id.btn_true);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		messageTextView = ((TextView) findViewById(R.id.tv_message));
		// An empty or null message keeps whatever text the layout gives this view.
		if (!TextUtils.isEmpty(message)) {
			messageTextView.setText(message);
		}
	}

	private void setListener() {
		confirmBtn.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	private void setTitle() {
		if (!TextUtils.isEmpty(title)) {
			titleText.setText(title);
		}
	}

	private void setConfirmText() {
		if (!TextUtils.isEmpty(confirmText)) {
			confirmBtn.setText(confirmText);
		}
	}

	public void setTitleText(String message) {
		this.title = message;
	}

	public void setMessageText(String message) {
		this.message = message;
	}

	public void setConfirmBtnText(String confirmTextContent) {
		this.confirmText = confirmTextContent;
	}

	public void setConfirmButton(String text, ConfirmListener confirmListener) {
		if (StringUtils.isNotEmpty(text)) {
		}
	}

	/**
	 * Runs on a confirm click, after the dialog has already been dismissed.
	 */
	protected abstract void ok();

	public interface ConfirmListener {
		public void onClick(View v);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			this.dismiss();
			break;
		case R.id.btn_true:
			// Dismiss comes first, so the dialog is already closed by the time ok() runs.
			this.dismiss();
			ok();
			break;
		}
	}

}
