/*
 * Pull-to-refresh area at the top of a list. The exposed amount is stored as the height of an
 * inflated container that starts at zero. Because this view stacks its children from the bottom,
 * the fixed-height content stays pinned to the lower edge as more of it is revealed. setState
 * swaps the hint text and spinner among three states: idle, ready to release and refreshing. It
 * remembers the current state so that repeated calls change nothing.
 */
package com.obvetec.platform.widgets.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvetec.platform.R;

/**
 * XListView的下拉刷新头部。可见高度由XListView随手指拖动设置，内容固定高度并贴底显示。
 */
public class XListViewHeader extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;

    private LinearLayout mContainer;
    private View mContent;
    private TextView mHintTextView;
    private TextView mTimeTextView;
    private ProgressBar mProgressBar;
    /**
     * Starts at STATE_NORMAL, so a first setState(STATE_NORMAL) returns early and leaves the
     * layout's own hint text in place.
     */
    private int mState = STATE_NORMAL;

    public XListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public XListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM);
        mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, false);
        // 初始时头部不占高度
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        mContent = mContainer.findViewById(R.id.xlistview_header_content);
        mHintTextView = (TextView) mContainer.findViewById(R.id.xlistview_header_hint_textview);
        mTimeTextView = (TextView) mContainer.findViewById(R.id.xlistview_header_time);
        mProgressBar = (ProgressBar) mContainer.findViewById(R.id.xlistview_header_progressbar);
        // Hidden until setVisibleHeight gets a positive height, so nothing is drawn while the
        // container is zero tall.
        mContent.setVisibility(View.INVISIBLE);
    }

    public void setState(int state) {
        if (state == mState) {
            return;
        }
        switch (state) {
            case STATE_READY:
                mProgressBar.setVisibility(View.INVISIBLE);
                mHintTextView.setText("松开刷新");
                break;
            case STATE_REFRESHING:
                mProgressBar.setVisibility(View.VISIBLE);
                mHintTextView.setText("正在刷新...");
                break;
            default:
                mProgressBar.setVisibility(View.INVISIBLE);
                mHintTextView.setText("下拉刷新");
                break;
        }
        mState = state;
    }

    public int getState() {
        return mState;
    }

    /**
     * 设置头部露出的高度，0时内容隐藏。
     */
    public void setVisibleHeight(int height) {
        if (height < 0) {
            // Negative heights are clamped, so -12 becomes 0 and also hides the content.
            height = 0;
        }
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
        mContent.setVisibility(height > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    public int getVisibleHeight() {
        // Returns the last height set, read back from the container's layout params; it is 0 until
        // setVisibleHeight is called.
        return mContainer.getLayoutParams().height;
    }

    /**
     * 头部内容的完整高度，下拉超过它松手即刷新。
     */
    public int getContentHeight() {
        // Reads the layout-parameter height rather than a measured size, so it works before layout
        // but relies on the content having a fixed pixel height.
        return mContent.getLayoutParams().height;
    }

    public void setRefreshTime(String time) {
        mTimeTextView.setText(time);
    }
}
