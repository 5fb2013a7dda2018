/*
 * Draws a copy of an expanded group's header row pinned at the top of the list whenever that
 * group's row has scrolled off and its children still fill the top. Each frame dispatchDraw
 * rebuilds this floating view from the adapter and lets the next group row push it upward. It also
 * records where the view was drawn. dispatchTouchEvent uses that record to claim any gesture that
 * starts on the floating header. A release inside it runs the same listener-then-toggle sequence
 * as tapping a real group row.
 */
package com.obvetec.platform.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.obvetec.platform.adapter.WrapperExpandableListAdapter;

/**
 * 分组标题悬浮的ExpandableListView：某个展开分组的子项滚到顶部时，该分组的标题固定显示在列表顶端，
 * 被下一个分组标题顶上去；点击悬浮标题与点击分组行相同（经过OnGroupClickListener，未处理则收起）。
 */
public class FloatingGroupExpandableListView extends ExpandableListView {

    /**
     * Set only by the WrapperExpandableListAdapter overload of setAdapter. The floating header is
     * built from it, and group ids are read from it.
     */
    private WrapperExpandableListAdapter mAdapter;
    /**
     * Kept here because the floating-header click has to call the same listener that the list uses
     * for real group rows.
     */
    private OnGroupClickListener mOnGroupClickListener;

    /**
     * Passed back to getGroupView as the convertView, so one view is rebound each frame instead of
     * being inflated again.
     */
    private View mFloatingGroupView;
    /**
     * -1 means the last frame drew no floating header. Touch handling reads this so it never
     * hit-tests a stale rectangle.
     */
    private int mFloatingGroupPosition = -1;
    /**
     * Bounds of the floating header in this view's coordinates as last drawn, including any
     * push-up offset.
     */
    private final Rect mFloatingGroupRect = new Rect();
    /**
     * Set on ACTION_DOWN and held until UP or CANCEL. While it is true, no event of the gesture
     * reaches the list.
     */
    private boolean mHandlingFloatingTouch = false;

    public FloatingGroupExpandableListView(Context context) {
        super(context);
    }

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only this overload records the adapter. An adapter set through the inherited setAdapter
     * leaves mAdapter unchanged, so the floating header follows whatever mAdapter still holds.
     * Clearing the cached view stops a view bound by the previous adapter from being reused.
     */
    public void setAdapter(WrapperExpandableListAdapter adapter) {
        mAdapter = adapter;
        mFloatingGroupView = null;
        mFloatingGroupPosition = -1;
        super.setAdapter(adapter);
    }

    @Override
    public void setOnGroupClickListener(OnGroupClickListener onGroupClickListener) {
        mOnGroupClickListener = onGroupClickListener;
        super.setOnGroupClickListener(onGroupClickListener);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Cleared before any early return, so a frame that draws no header also disables the
        // header's touch handling.
        mFloatingGroupPosition = -1;
        if (mAdapter == null || getChildCount() == 0) {
            return;
        }
        int firstFlat = getFirstVisiblePosition();
        // Converts the flat row index into a packed group/child position. Only a child type means
        // the group row itself is above the viewport.
        long packed = getExpandableListPosition(firstFlat);
        // 只有当首个可见行是子项（分组行已完全滚出）时才悬浮该分组标题
        if (getPackedPositionType(packed) != PACKED_POSITION_TYPE_CHILD) {
            return;
        }
        int group = getPackedPositionGroup(packed);

        // isExpanded is passed as true because a visible child proves that its group is expanded.
        mFloatingGroupView = mAdapter.getGroupView(group, true, mFloatingGroupView, this);
        // The header gets the list's content width. Its height is exact when its layout params
        // give a positive height; otherwise it takes its natural height.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        ViewGroup.LayoutParams lp = mFloatingGroupView.getLayoutParams();
        int heightSpec = (lp != null && lp.height > 0)
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mFloatingGroupView.measure(widthSpec, heightSpec);
        int height = mFloatingGroupView.getMeasuredHeight();
        // Laid out at the origin, because its on-screen position is applied later through
        // canvas.translate.
        mFloatingGroupView.layout(0, 0, width, height);

        // Example: header height 48, top padding 0, next group row top at 30. Then 30 < 48, so top
        // = 30 - 48 = -18 and the header slides 18 px up. If the next group row is not among the
        // visible children, nothing is pushed.
        int top = getPaddingTop();
        // 下一个分组行接近顶部时把悬浮标题往上推
        if (group + 1 < mAdapter.getGroupCount()) {
            int nextFlat = getFlatListPosition(getPackedPositionForGroup(group + 1));
            int index = nextFlat - firstFlat;
            if (index >= 0 && index < getChildCount()) {
                int nextTop = getChildAt(index).getTop();
                if (nextTop < top + height) {
                    top = nextTop - height;
                }
            }
        }

        int left = getPaddingLeft();
        canvas.save();
        // The clip keeps a pushed-up header from painting into the top padding area.
        canvas.clipRect(left, getPaddingTop(), left + width, getHeight() - getPaddingBottom());
        canvas.translate(left, top);
        // 没有背景的标题先铺白底，避免与下面的行文字重叠
        if (mFloatingGroupView.getBackground() == null) {
            canvas.save();
            canvas.clipRect(0, 0, width, height);
            canvas.drawColor(Color.WHITE);
            canvas.restore();
        }
        mFloatingGroupView.draw(canvas);
        canvas.restore();

        mFloatingGroupPosition = group;
        // The hit area moves with the push offset, so touches line up with where the header
        // appears.
        mFloatingGroupRect.set(left, top, left + width, top + height);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // The decision is made once per gesture, on the down event.
            mHandlingFloatingTouch = mFloatingGroupPosition >= 0
                    && mFloatingGroupRect.contains((int) ev.getX(), (int) ev.getY());
        }
        if (!mHandlingFloatingTouch) {
            return super.dispatchTouchEvent(ev);
        }
        if (action == MotionEvent.ACTION_UP) {
            mHandlingFloatingTouch = false;
            // A click needs the finger to lift inside the header, as with a normal row click.
            // Moving out and lifting does nothing.
            if (mFloatingGroupRect.contains((int) ev.getX(), (int) ev.getY())) {
                performFloatingGroupClick(mFloatingGroupPosition);
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            mHandlingFloatingTouch = false;
        }
        // Consuming every event of a claimed gesture stops the list from scrolling or selecting
        // rows underneath the header.
        return true;
    }

    /**
     * Follows the group-row click order: play the click sound, offer the click to the listener,
     * and if it is not handled, toggle the group.
     */
    private void performFloatingGroupClick(int group) {
        playSoundEffect(SoundEffectConstants.CLICK);
        boolean handled = mOnGroupClickListener != null
                && mOnGroupClickListener.onGroupClick(this, mFloatingGroupView, group, mAdapter.getGroupId(group));
        if (!handled) {
            if (isGroupExpanded(group)) {
                collapseGroup(group);
                // After the collapse the children that were on screen are gone, so the collapsed
                // group's row is selected to bring it back into view.
                setSelectedGroup(group);
            } else {
                expandGroup(group);
            }
        }
    }
}
