/*
 * Shows an update prompt with the installed version name, the new version text and the update
 * notes, and hands the user's choice to an ApkUpdateListener. Callers set these values through the
 * setters and isForceUpdate before the first show, because onCreate copies the fields into the
 * views once and later changes never reach the screen. A forced update swaps the cancel button's
 * label and tag so it acts as a quit button.
 */
package com.obvetec.platform.widgets;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.base.BaseActivity;
import com.obvetec.platform.utils.VersionUtil;

public class CheckVersionDownLoad extends Dialog implements
		android.view.View.OnClickListener {

	private TextView currentTextView;
	public String url;
	private BaseActivity activity;

	private TextView serviceTextView;
	private String msg;
	private Button downloadButton;
	private Button cancelButton;
	private String cancelText;
	private String cancelTag;
	private TextView updateContent;
	private String updateContentMsg;
	public boolean isForceUpdate;

	private ApkUpdateListener apkUpdateListener;
	
	/**
	 * Tags stored on the cancel button to mark it as a plain cancel or a quit; onClick dispatches
	 * by view id and does not read them.
	 */
	private static final String QUIT_TAG = "quit";
	private static final String CANCEL_TAG = "cancel";


	/**
	 * Starts as an optional update, with the default cancel label and the cancel tag, until
	 * isForceUpdate(true) replaces both.
	 */
	public CheckVersionDownLoad(BaseActivity mContext,
                                int theme) {
		super(mContext, theme);
		this.activity = mContext;
		cancelText = "以后再说";
		cancelTag = CANCEL_TAG;
		isForceUpdate = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_download);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		downloadButton = (Button)findViewById(R.id.download_button);
		currentTextView = (TextView) findViewById(R.id.current_version);
		serviceTextView = (TextView) findViewById(R.id.new_version);
		updateContent = (TextView)findViewById(R.id.update_content);
		currentTextView.setText(VersionUtil.getVersionName());
		cancelButton.setText(cancelText);
		cancelButton.setTag(cancelTag);
		serviceTextView.setText(msg);
		updateContent.setText(updateContentMsg);
		setOnClick();
		// Back key and outside touches cannot close the dialog, so only the two buttons dismiss
		// it.
		setCancelable(false);
	}
	
	public void setApkUpdateListener(ApkUpdateListener apkUpdateListener){
		this.apkUpdateListener = apkUpdateListener;
	}

	/**
	 * A null or empty url dismisses the dialog and leaves the stored url unchanged, so the
	 * download button then does nothing.
	 */
	public void setUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			this.dismiss();
		} else {
			this.url = url;
		}
	}

	public void setViceTextView(String mag) {
		this.msg = mag;
	}
	
	public void setUpdateContentTextView(String updateContentmsg) {
		this.updateContentMsg = updateContentmsg;
	}
	/**
	 * Only true changes the label and tag; calling false after true keeps the quit label. Call it
	 * before the first show.
	 */
	public void isForceUpdate(boolean a) {
		this.isForceUpdate = a;
		if (this.isForceUpdate) {
			cancelText = "退出程序";
			cancelTag = QUIT_TAG;
		} 
	}

	private void setOnClick() {
		cancelButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			// The listener is called with no null check, so it must be set before the dialog is
			// shown.
			apkUpdateListener.cancelClickListener();
			dismiss();
			break;
		case R.id.download_button:
			// While no url is stored, a download click is ignored and the dialog stays open.
			if (!TextUtils.isEmpty(url)) {
				apkUpdateListener.downloadClickListener();
				this.dismiss();
			}
			break;
		}
	}
	
	public interface ApkUpdateListener{
		public void downloadClickListener();
		public void cancelClickListener();
	}

}
