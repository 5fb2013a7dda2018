/*
 * Bottom bar for a list that offers loading more items. It inflates one layout into itself and
 * keeps handles to its content area, hint text and spinner. setState switches between an idle hint
 * and a loading hint with a visible spinner. show and hide collapse only the inflated content, so
 * the outer layout stays attached while taking no space.
 */
package com.obvetec.platform.widgets.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvetec.platform.R;

/**
 * XListView的加载更多底部："查看更多"，加载中显示"正在加载..."。
 */
public class XListViewFooter extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_LOADING = 1;

    private View mContent;
    private TextView mHintView;
    private ProgressBar mProgressBar;

    public XListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        // Inflated with attachToRoot false and then added by hand, so root is the inflated layout
        // itself, not this view.
        View root = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
        addView(root);
        mContent = root.findViewById(R.id.xlistview_footer_content);
        mHintView = (TextView) root.findViewById(R.id.xlistview_footer_hint_textview);
        mProgressBar = (ProgressBar) root.findViewById(R.id.xlistview_footer_progressbar);
    }

    public void setState(int state) {
        if (state == STATE_LOADING) {
            mProgressBar.setVisibility(View.VISIBLE);
            mHintView.setText("正在加载...");
        } else {
            // Any value other than STATE_LOADING, unknown ones included, falls back to the idle
            // look. INVISIBLE keeps the spinner's space, so the text does not shift.
            mProgressBar.setVisibility(View.INVISIBLE);
            mHintView.setText("查看更多");
        }
    }

    /**
     * 点击底部任意位置（包括提示文字）都触发同一个监听。
     */
    public void setLoadClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
        // The hint gets the same listener, so a tap on the text reaches it even if the hint
        // handles clicks itself.
        mHintView.setOnClickListener(listener);
    }

    public void show() {
        mContent.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mContent.setVisibility(View.GONE);
    }
}
