/*
 * Single-button alert with a title, a message and a confirm button whose click goes to an optional
 * ConfirmListener. The constructor inflates the layout and applies the stored values at once, and
 * onCreate applies them again, so setters called between construction and the first show still
 * appear. Every click on the handled buttons closes the dialog.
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

public class CommonAlertDialog extends
		android.app.Dialog implements android.view.View.OnClickListener {

	private Button confirmBtn;
	private ConfirmListener confirmListener;
	private TextView messageText;
	private String message;
	private TextView titleText;
	private String title;
	private String confirmStr;
	/**
	 * Holds a View visibility constant; the default 0 equals View.VISIBLE, so the message shows
	 * unless told otherwise.
	 */
	private int messageVisibility;

	public CommonAlertDialog(Context context) {
		super(context, R.style.ThemeResouce);
		setContentView(R.layout.common_alert_diglog_layout);
		initView();
		setListener();
		setTexContent();
		setVisibility();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// apply the texts and visibility set after construction
		setTexContent();
		setVisibility();
	}

	private void initView() {
		titleText = (TextView) findViewById(R.id.tv_title);
		messageText = (TextView) findViewById(R.id.tv_message);
		confirmBtn = (Button) findViewById(R.id.btn_confirm);
	}

	private void setListener() {
		confirmBtn.setOnClickListener(this);
	}
	private void setVisibility(){
		messageText.setVisibility(messageVisibility);
	}
	/**
	 * Acts on the view directly rather than through a field, so it takes effect immediately and is
	 * not reapplied by onCreate.
	 */
	public void setTitleTextVisible(boolean visible) {
		if (visible) {
			titleText.setVisibility( View.VISIBLE );
		}else {
			titleText.setVisibility( View.GONE );
		}
	}

	private void setTexContent() {
		// The button label is set unconditionally, so if setConfirmButton never got a non-empty
		// text the layout label is replaced by an empty one.
		confirmBtn.setText(confirmStr);
		if (!TextUtils.isEmpty(title)) {
			titleText.setText(title);
		}

		if (!TextUtils.isEmpty(message)) {
			messageText.setText(message);
		}
	}

	public CommonAlertDialog setTitleText(String message) {
		this.title = message;
		return this;
	}

	public CommonAlertDialog setMessageText(String message) {
		this.message = message;
		return this;
	}

	public void setMessageVisibility(int visibility){
		messageVisibility = visibility;
	}

	public CommonAlertDialog setConfirmButton(String text,
			ConfirmListener confirmListener) {
		// Empty text keeps the previous label, but the listener is replaced in every case,
		// including with null.
		if (StringUtils.isNotEmpty(text)) {
			confirmStr = text;
		}
		this.confirmListener = confirmListener;
		return this;
	}

	public interface ConfirmListener {
		public void onClick(View v);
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
		// Runs after any click, so the dialog closes whether or not a listener was set.
		this.dismiss();
	}

}
