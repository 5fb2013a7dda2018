/*
 * Adds a pull-to-refresh header and a load-more footer to a ListView. onTouchEvent grows the
 * header with finger movement while the first row shows, then on release starts a refresh or
 * collapses it. Load more starts from a footer click or when an upward user scroll settles with
 * the footer visible. mPullRefreshing and mPullLoading block repeat callbacks until stopRefresh or
 * stopLoadMore clears them. The view registers itself as its own scroll listener and forwards the
 * events to the one the caller sets.
 */
package com.obvetec.platform.widgets.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 支持下拉刷新和加载更多的ListView。
 * 列表顶部固定有一个刷新头部（占position 0，点击条目时调用方需减1）；
 * 下拉超过头部高度后松手调用IXListViewListener.onRefresh()，调用方完成后调用stopRefresh()。
 * 开启加载更多后底部显示"查看更多"，点击它或把列表滑到底部时调用onLoadMore()，完成后调用stopLoadMore()。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** 手指移动距离与头部拉出高度之比 */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * Holds the caller's listener. The listener registered with the base class is always this
     * view.
     */
    private OnScrollListener mScrollListener;
    private IXListViewListener mListViewListener;

    private XListViewHeader mHeaderView;
    private XListViewFooter mFooterView;
    /**
     * Ensures the footer is added only once, however many times the adapter is set.
     */
    private boolean mIsFooterReady = false;

    private boolean mEnablePullRefresh = true;
    /**
     * True from startRefresh until stopRefresh. It blocks new refreshes and keeps the header open.
     */
    private boolean mPullRefreshing = false;
    private boolean mEnablePullLoad = false;
    /**
     * True from startLoadMore until stopLoadMore or setPullLoadEnable(true), so onLoadMore is not
     * called twice.
     */
    private boolean mPullLoading = false;

    /**
     * -1 means no previous Y is known, as when a gesture's first seen event is not a down.
     */
    private float mLastY = -1;
    /** 本次滚动是否由用户手势引起（只有用户滑到底部才自动加载） */
    private boolean mUserScrolled = false;
    /** 本次手势是否向上滑动（朝列表底部） */
    private boolean mDraggedUp = false;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        // Calls super directly, because the overridden setOnScrollListener only stores the
        // caller's listener.
        super.setOnScrollListener(this);

        mHeaderView = new XListViewHeader(context);
        // Added before any adapter is set, as a non-selectable row. It is always flat position 0.
        addHeaderView(mHeaderView, null, false);

        mFooterView = new XListViewFooter(context);
        mFooterView.setLoadClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Hidden until setPullLoadEnable(true).
        mFooterView.hide();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部在第一次设置adapter时加入，保证它在其他footer之前、所有条目之后
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    /**
     * 开启或关闭下拉刷新。
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // A refresh in progress keeps its header until stopRefresh.
        if (!enable && !mPullRefreshing) {
            mHeaderView.setVisibleHeight(0);
            mHeaderView.setState(XListViewHeader.STATE_NORMAL);
        }
    }

    /**
     * 开启或关闭加载更多；开启时底部显示"查看更多"，关闭时底部隐藏。
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            // Re-enabling clears a pending load, so the next trigger calls onLoadMore again.
            mPullLoading = false;
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
            mFooterView.show();
        } else {
            mFooterView.hide();
        }
    }

    /**
     * 结束刷新，头部收起。
     */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderView.setState(XListViewHeader.STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    /**
     * 结束加载更多，底部恢复"查看更多"。
     */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    /**
     * 设置头部显示的上次更新时间。
     */
    public void setRefreshTime(String time) {
        mHeaderView.setRefreshTime(time);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    private void updateHeaderHeight(float delta) {
        // The delta is truncated to int and added to the current height. setSelection(0) keeps the
        // list at its top so the growing header stays visible.
        mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
        if (mEnablePullRefresh && !mPullRefreshing) {
            // Past the content height, releasing will refresh, so the header shows the ready
            // state.
            if (mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()) {
                mHeaderView.setState(XListViewHeader.STATE_READY);
            } else {
                mHeaderView.setState(XListViewHeader.STATE_NORMAL);
            }
        }
        setSelection(0);
    }

    /**
     * 松手后头部的高度：刷新中停在完整高度，否则收起。
     */
    private void resetHeaderHeight() {
        int height = mHeaderView.getVisibleHeight();
        // Example with content height 60: not refreshing at 90 gives 0; refreshing at 90 gives 60;
        // refreshing at 40 is left as it is.
        if (height == 0) {
            return;
        }
        if (mPullRefreshing && height <= mHeaderView.getContentHeight()) {
            return;
        }
        mHeaderView.setVisibleHeight(mPullRefreshing ? mHeaderView.getContentHeight() : 0);
    }

    private void startRefresh() {
        mPullRefreshing = true;
        mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Guards both entry points: the footer click and reaching the bottom.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterView.setState(XListViewFooter.STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            // Raw screen coordinates are used for tracking.
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mDraggedUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (deltaY != 0) {
                    // Keeps the last non-zero direction, which onScrollStateChanged reads when
                    // scrolling stops.
                    mDraggedUp = deltaY < 0;
                }
                // Moving up shrinks a header that is already pulled; a closed header opens only on
                // a downward move. Example: an 90 px drag adds 50 px.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                }
                break;
            // UP, CANCEL and secondary-pointer actions all land here and end the pull.
            default:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // A refresh starts only when the pull went past the header's content height.
                    if (mEnablePullRefresh && !mPullRefreshing
                            && mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()) {
                        startRefresh();
                    }
                    resetHeaderHeight();
                }
                break;
        }
        // The base class still gets every event, so normal list scrolling goes on.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any touch scroll or fling counts as user scrolling; idle after that checks for the
        // bottom.
        if (scrollState != SCROLL_STATE_IDLE) {
            mUserScrolled = true;
        } else if (mUserScrolled) {
            mUserScrolled = false;
            // 用户向上滑到底部（底部视图露出）时自动加载更多
            if (mDraggedUp && getAdapter() != null && getLastVisiblePosition() == getAdapter().getCount() - 1) {
                startLoadMore();
            }
        }
        if (mScrollListener != null) {
            // Forwarded after this view's own handling, so the caller sees the state after any
            // load has started.
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * 刷新和加载更多的回调。
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
