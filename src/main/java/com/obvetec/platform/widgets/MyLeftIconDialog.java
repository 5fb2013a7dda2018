/*
 * Two-button confirmation dialog. Callers chain setters for the title, message and button labels.
 * The layout is bound and filled in the one-argument constructor and again in onCreate. A click on
 * either button runs that button's optional listener and then closes the dialog. Text is kept in
 * fields so that each rebuild of the views can apply it again.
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

public class MyLeftIconDialog extends Dialog implements View.OnClickListener {

	private TextView titleText,messageText;
	private Button cancelBtn,sureBtn;
	private String title;
	private String message;
	private String sureStr,cancelStr;


	private SureListener sureListener;
	private CancelListener cancelListener;
	/**
	 * Inflates and binds the layout at once, so the button setters, which write to the views
	 * directly, work before the dialog is shown; onCreate later inflates the layout again and
	 * rebinds the fields.
	 */
	public MyLeftIconDialog(Context context) {
		super(context, R.style.ThemeResouce);
		setContentView(R.layout.my_left_icon_dialog);
		initView();
		setListener();
		setTexContent();
	}

	public MyLeftIconDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_left_icon_dialog);
		initView();
		setListener();
		setTexContent();
	}

	private void initView() {
		titleText = (TextView) findViewById(R.id.title);
		messageText=(TextView)findViewById(R.id.message);
		cancelBtn=(Button)findViewById(R.id.cannel_button);
		sureBtn=(Button)findViewById(R.id.sure_button);
	}


	private void setListener() {
		cancelBtn.setOnClickListener(this);
		sureBtn.setOnClickListener(this);
	}


	/**
	 * Applies the stored labels again after each inflation; a null or empty title or message
	 * leaves the layout's own text in place.
	 */
	private void setTexContent() {
		sureBtn.setText(sureStr);
		cancelBtn.setText(cancelStr);
		if (!TextUtils.isEmpty(title)) {
			titleText.setText(title);
		}
		if (!TextUtils.isEmpty(message)) {
			messageText.setText(message);
		}
	}


	public MyLeftIconDialog setTitleText(String title) {
		this.title = title;
		return this;
	}

	public MyLeftIconDialog setMessageText(String message) {
		this.message = message;
		return this;
	}

	/**
	 * A null or empty label leaves both the button and the stored label unchanged, but the
	 * listener is replaced either way, so passing null removes an earlier one.
	 */
	public MyLeftIconDialog setSureButton(String str,
										 SureListener sureListener) {
		if (StringUtils.isNotEmpty(str)) {
			sureBtn.setText(str);
			sureStr = str;
		}
		this.sureListener = sureListener;
		return this;
	}
	public MyLeftIconDialog setCancelButton(String str,
										  CancelListener cancelListener) {
		if (StringUtils.isNotEmpty(str)) {
			cancelBtn.setText(str);
			cancelStr = str;
		}
		this.cancelListener = cancelListener;
		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cannel_button :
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
		// Runs after either branch, so the dialog closes even when no listener is set.
		dismiss();
	}

	public interface SureListener {
		 void onClick(View v);
	}
	public interface CancelListener {
		 void onClick(View v);
	}


}
