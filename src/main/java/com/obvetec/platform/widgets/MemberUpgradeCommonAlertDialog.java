/*
 * Two-button confirm dialog: a sure button and a cancel button, each with an optional listener,
 * and every click on them closes the dialog. The constructor inflates the layout and wires the
 * views so the button setters can write labels straight away. onCreate sets the content view again
 * and looks up the views anew, which is why labels are also kept in sureStr and cancelStr and
 * reapplied by setTexContent. Title and message must be set before the first show, since they are
 * only applied there.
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

public class MemberUpgradeCommonAlertDialog extends Dialog implements
		android.view.View.OnClickListener {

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

	public MemberUpgradeCommonAlertDialog(Context context) {
		// Uses the dialog theme that this package's other alert dialogs also use.
		this(context, R.style.ThemeResouce);
	}

	public MemberUpgradeCommonAlertDialog(Context context, int style) {
		super(context, style);
		setContentView(R.layout.memberupgrade_alert_dialog);
		initView();
		setListener();
		setTexContent();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the views built in the constructor, so everything set directly on the old
		// buttons is lost; the calls that follow rebuild listeners and texts from the fields.
		setContentView(R.layout.memberupgrade_alert_dialog);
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
		// Button labels are set unconditionally, so a button whose setter never got a non-empty
		// text shows an empty label.
		sureBtn.setText(sureStr);
		cancelBtn.setText(cancelStr);
		if (!TextUtils.isEmpty(title)) {
			titleText.setText(title);
		}

		if (!TextUtils.isEmpty(message)) {
			messageText.setText(message);
		}
	}

	public MemberUpgradeCommonAlertDialog setTitleText(String message) {
		this.title = message;
		return this;
	}

	public MemberUpgradeCommonAlertDialog setMessageText(String message) {
		this.message = message;
		return this;
	}

	public MemberUpgradeCommonAlertDialog setSureButton(String text,
			SureListener sureListener) {
		// Empty text leaves both the label and sureStr unchanged; the listener is still replaced,
		// even by null.
		if (StringUtils.isNotEmpty(text)) {
			sureBtn.setText(text);
			sureStr = text;
		}
		this.sureListener = sureListener;
		return this;
	}

	public MemberUpgradeCommonAlertDialog setCancelButton(String text,
			CancelListener cancelListener) {
		// Same rule as the sure button: the label changes only for non-empty text, while the
		// listener is always replaced.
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
