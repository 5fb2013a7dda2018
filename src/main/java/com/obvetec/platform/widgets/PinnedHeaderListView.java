/*
 * After the list draws its rows, paints the current section's header on top at the list's top
 * edge. The adapter supplies it and rebinds it per section, and the next header row pushes it up.
 * It depends on SectionedBaseAdapter's flat-position mapping to find the section of the first
 * visible row.
 */
package com.obvetec.platform.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 配合SectionedBaseAdapter使用的ListView：当前段的标题行滚出顶部后固定显示在列表顶端，
 * 下一段的标题到达时把它顶上去。
 */
public class PinnedHeaderListView extends ListView {

    /**
     * A single reused header view. It is cleared when the adapter changes so that a view from the
     * old adapter is not rebound.
     */
    private View mPinnedHeader;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mPinnedHeader = null;
        super.setAdapter(adapter);
    }

    /**
     * Once header or footer views exist, getAdapter returns a HeaderViewListAdapter, so it is
     * unwrapped first. Null means no pinned header is drawn.
     */
    private SectionedBaseAdapter getSectionedAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        SectionedBaseAdapter adapter = getSectionedAdapter();
        if (adapter == null || getChildCount() == 0) {
            return;
        }
        // List positions count the added header views, so subtracting them gives the adapter
        // position. A negative value means a list header view is the top row.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        // 首个可见行是段标题或列表头部时不固定，标题完全滚出后才显示固定标题
        if (first < 0 || first >= adapter.getCount() || adapter.isSectionHeader(first)) {
            return;
        }
        int section = adapter.getSectionForPosition(first);
        // 复用同一个标题视图，由adapter按段重新绑定内容
        mPinnedHeader = adapter.getSectionHeaderView(section, mPinnedHeader, this);

        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        ViewGroup.LayoutParams lp = mPinnedHeader.getLayoutParams();
        int heightSpec = (lp != null && lp.height > 0)
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mPinnedHeader.measure(widthSpec, heightSpec);
        int height = mPinnedHeader.getMeasuredHeight();
        mPinnedHeader.layout(0, 0, width, height);

        int top = getPaddingTop();
        // Scans rows below the top one for the nearest section header. Example: header height 40,
        // next header row top at 25, so top = 25 - 40 = -15. The search breaks at the first match,
        // and footer rows past getCount are skipped.
        for (int i = 1; i < getChildCount(); i++) {
            int position = first + i;
            if (position < adapter.getCount() && adapter.isSectionHeader(position)) {
                int nextTop = getChildAt(i).getTop();
                if (nextTop < top + height) {
                    top = nextTop - height;
                }
                break;
            }
        }

        int left = getPaddingLeft();
        canvas.save();
        // The clip keeps a pushed-up header out of the top padding.
        canvas.clipRect(left, getPaddingTop(), left + width, getHeight() - getPaddingBottom());
        canvas.translate(left, top);
        // 没有背景的标题先铺白底，避免与下面的行文字重叠
        if (mPinnedHeader.getBackground() == null) {
            canvas.save();
            canvas.clipRect(0, 0, width, height);
            canvas.drawColor(Color.WHITE);
            canvas.restore();
        }
        mPinnedHeader.draw(canvas);
        canvas.restore();
    }
}
