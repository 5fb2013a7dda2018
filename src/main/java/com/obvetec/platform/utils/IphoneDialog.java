/*
 * Builds a loading dialog entirely in code: a vertical layout with an indeterminate spinner above
 * one line of text. Sizes are given in dp and converted to pixels for the screen density.
 * setMessage replaces the text and hides the text view when the text is empty, so only the spinner
 * shows.
 */
package com.obvetec.platform.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转圈加提示文字（默认"正在加载..."），请求进行时显示，结束后cancel/dismiss。
 * 点击对话框外部不会关闭；返回键能否关闭由setCancelable决定。
 */
public class IphoneDialog extends Dialog {

    private TextView messageText;

    public IphoneDialog(Context context) {
        super(context);
        // Must come before setContentView; requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        int padding = dp2px(context, 20);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.setMinimumWidth(dp2px(context, 140));

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        layout.addView(progressBar, new LinearLayout.LayoutParams(dp2px(context, 40), dp2px(context, 40)));

        messageText = new TextView(context);
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageText.setTextColor(0xFF333333);
        messageText.setGravity(Gravity.CENTER);
        messageText.setText("正在加载...");
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp2px(context, 12);
        layout.addView(messageText, lp);

        setContentView(layout);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 设置提示文字，为空时只显示转圈。
     */
    public void setMessage(String message) {
        messageText.setText(message);
        messageText.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    private static int dp2px(Context context, int dp) {
        // Adds 0.5 before truncating, so the result rounds to the nearest pixel. For example, 20
        // dp at density 1.5 is 30.0 + 0.5, giving 30; 7 dp is 10.5 + 0.5, giving 11.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
