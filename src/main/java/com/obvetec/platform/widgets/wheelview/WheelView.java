/*
 * Draws the adapter's texts in rows centred on currentItem, each shifted by scrollingOffset. Drags
 * feed doScroll directly through the gesture detector. Flings and the final snap run a Scroller,
 * and computeScroll passes each frame's change in Y to doScroll. doScroll turns accumulated offset
 * into whole-row moves via setCurrentItem, which notifies the listeners. justify then animates the
 * leftover offset back to zero. isScrollingPerformed is the shared switch that keeps computeScroll
 * running until the offset is zero.
 */
package com.obvetec.platform.widgets.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件：竖直排列adapter的各项，中间一行为当前选中项，右侧可带标签（如"年"）。
 * 手指拖动或快速滑动切换选中项，松手后对齐到最近一项；cyclic时首尾相接循环滚动。
 * 选中项每次变化都通知OnWheelChangedListener（参数为adapter中的序号）。
 */
public class WheelView extends View {

    /** 可见行数 */
    private static final int VISIBLE_ITEMS = 5;
    /** 对齐动画时长（毫秒） */
    private static final int SCROLLING_DURATION = 400;

    /** 文字大小（px），调用方可直接修改 */
    public int TEXT_SIZE;

    /**
     * Only getItemsCount and getTextItem read it; a null adapter counts as zero items.
     */
    private WheelAdapter adapter;
    private int currentItem = 0;
    private boolean isCyclic = false;
    private String label;

    /**
     * Paint for the unselected rows. valuePaint draws the selected row and the label.
     */
    private final Paint itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    /**
     * The last Scroller Y already passed on, so computeScroll forwards only the change since the
     * previous frame.
     */
    private int lastScrollY;
    /**
     * True while a drag, fling or snap may still move the offset. computeScroll returns at once
     * when it is false.
     */
    private boolean isScrollingPerformed;
    /** 当前拖动偏移（px），正值表示内容向上移动 */
    private int scrollingOffset;
    /** 手指是否正按在控件上 */
    private boolean isTouching;

    /**
     * Listeners are called in the order they were added.
     */
    private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 20 sp converted through scaledDensity, so the text follows the user's font scale.
        TEXT_SIZE = (int) (20 * getResources().getDisplayMetrics().scaledDensity);
        itemsPaint.setColor(0xFF888888);
        itemsPaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setColor(0xFF333333);
        valuePaint.setFakeBoldText(true);
        linePaint.setColor(0xFFCCCCCC);
        // The divider is at least 1 px, even on low-density screens.
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling or snap so the finger takes hold of the wheel
                // where it is.
                if (isScrollingPerformed) {
                    scroller.forceFinished(true);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, which matches the sign of
                // scrollingOffset, so it is passed through unchanged.
                startScrolling();
                doScroll((int) distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                int itemsCount = getItemsCount();
                if (itemsCount == 0) {
                    return false;
                }
                startScrolling();
                // The fling starts from an absolute scroll Y. Example: item 3, row height 80,
                // offset 10 gives 250. Without cycling, the fling is bounded to 0 through (count -
                // 1) rows; with cycling, the whole int range is allowed.
                lastScrollY = currentItem * getItemHeight() + scrollingOffset;
                int maxY = isCyclic ? 0x7FFFFFFF : (itemsCount - 1) * getItemHeight();
                int minY = isCyclic ? -maxY : 0;
                // Upward finger velocity is negative while the offset grows upward, hence the
                // negation. Halving shortens the fling.
                scroller.fling(0, lastScrollY, 0, (int) -velocityY / 2, 0, 0, minY, maxY);
                // Schedules a frame, so computeScroll starts pulling positions from the scroller.
                postInvalidateOnAnimation();
                return true;
            }
        });
        // With long press disabled, a finger held still and then dragged still produces onScroll
        // calls.
        gestureDetector.setIsLongpressEnabled(false);
        // The detector's callbacks use scroller only when touch events arrive, which is after this
        // assignment.
        scroller = new Scroller(context);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // A layout pass is requested because the measured width depends on the adapter's longest
        // text.
        requestLayout();
        invalidate();
    }

    /**
     * 设置是否首尾相接循环滚动。
     */
    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    /**
     * 设置显示在选中项右侧的标签。
     */
    public void setLabel(String newLabel) {
        // Relayout happens only on a real change, since the label's width is part of the measured
        // width.
        if (label == null || !label.equals(newLabel)) {
            label = newLabel;
            requestLayout();
            invalidate();
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 选中第index项；超出范围时循环模式下取模，否则忽略。
     */
    public void setCurrentItem(int index) {
        int itemsCount = getItemsCount();
        if (itemsCount == 0) {
            return;
        }
        if (index < 0 || index >= itemsCount) {
            if (isCyclic) {
                // The double modulo wraps negative values. Example: -1 with 12 items gives 11.
                index = ((index % itemsCount) + itemsCount) % itemsCount;
            } else {
                return;
            }
        }
        // Listeners hear only real changes and receive both the old and the new index.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int getItemHeight() {
        // Example: 20 sp at scaledDensity 3 gives TEXT_SIZE 60, so rows are 120 px and five rows
        // need 600 px plus padding.
        return TEXT_SIZE * 2;
    }

    /**
     * 第index项的文字；循环模式下下标取模，否则越界返回null。
     */
    private String getTextItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return null;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return null;
            }
            // Wraps exactly as setCurrentItem does, so drawn neighbours match what a scroll would
            // select.
            index = ((index % count) + count) % count;
        }
        return adapter.getItem(index);
    }

    private int getLabelSpacing() {
        return (int) (6 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Text sizes are reapplied here and in onDraw because TEXT_SIZE is public and may change
        // between passes.
        itemsPaint.setTextSize(TEXT_SIZE);
        valuePaint.setTextSize(TEXT_SIZE);
        int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
        if (maxLength <= 0) {
            maxLength = 2;
        }
        // Width is estimated as the width of "0" times the longest text length, using 2 when no
        // length is known.
        int width = (int) Math.ceil(valuePaint.measureText("0") * maxLength);
        if (label != null && label.length() > 0) {
            width += getLabelSpacing() + (int) Math.ceil(valuePaint.measureText(label));
        }
        int horizontalPadding = (int) (10 * getResources().getDisplayMetrics().density);
        width += 2 * horizontalPadding + getPaddingLeft() + getPaddingRight();
        int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact or at-most spec from the parent replace the desired size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        itemsPaint.setTextSize(TEXT_SIZE);
        valuePaint.setTextSize(TEXT_SIZE);
        int itemHeight = getItemHeight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        boolean hasLabel = label != null && label.length() > 0;
        float labelWidth = hasLabel ? valuePaint.measureText(label) + getLabelSpacing() : 0;
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // The rows are centred in the content width left over after the label, so the value and
        // the label sit together in the middle.
        float textCenterX = getPaddingLeft() + (contentWidth - labelWidth) / 2f;

        Paint.FontMetrics fm = itemsPaint.getFontMetrics();
        // Shifts the baseline so the glyphs are vertically centred on y. Example: ascent -45,
        // descent 12 gives a shift of 16.5.
        float baselineShift = -(fm.ascent + fm.descent) / 2f;

        if (adapter != null) {
            // Rows -3 to 3 are drawn, one beyond each edge of the five visible rows, so rows
            // sliding in during a scroll are already painted.
            int half = VISIBLE_ITEMS / 2 + 1;
            for (int i = -half; i <= half; i++) {
                String text = getTextItem(currentItem + i);
                if (text == null) {
                    continue;
                }
                // A positive offset moves every row up by that many pixels.
                float y = centerY + i * itemHeight - scrollingOffset;
                Paint paint = i == 0 ? valuePaint : itemsPaint;
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, textCenterX, y + baselineShift, paint);
            }
        }
        if (hasLabel) {
            float valueWidth = 0;
            String value = getTextItem(currentItem);
            if (value != null) {
                valueWidth = valuePaint.measureText(value);
            }
            valuePaint.setTextAlign(Paint.Align.LEFT);
            // The label is left-aligned just past the selected text's right edge and stays at the
            // centre line while rows scroll.
            canvas.drawText(label, textCenterX + valueWidth / 2f + getLabelSpacing(), centerY + baselineShift,
                    valuePaint);
            valuePaint.setTextAlign(Paint.Align.CENTER);
        }

        // 选中行上下的分隔线
        float top = centerY - itemHeight / 2f;
        float bottom = centerY + itemHeight / 2f;
        canvas.drawLine(getPaddingLeft(), top, getWidth() - getPaddingRight(), top, linePaint);
        canvas.drawLine(getPaddingLeft(), bottom, getWidth() - getPaddingRight(), bottom, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without an adapter, touches are still consumed but do nothing.
        if (adapter == null) {
            return true;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // isTouching stops computeScroll from snapping while a finger rests on an idle wheel.
            isTouching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            isTouching = false;
        }
        // A fling returns true and leaves the scroller to finish before the snap. A drag release
        // or a tap returns false and snaps at once.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        }
        return true;
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
        }
    }

    /**
     * 内容上移delta像素，每越过半行切换一次选中项。
     */
    private void doScroll(int delta) {
        int itemsCount = getItemsCount();
        if (itemsCount == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        // Example: row 80, currentItem 2, offset 0, delta 50. The offset becomes 50, count is
        // round(0.625) = 1 and pos 3, and the offset becomes 50 - 80 = -30, so motion stays
        // continuous.
        scrollingOffset += delta;
        int count = Math.round((float) scrollingOffset / itemHeight);
        int pos = currentItem + count;
        if (isCyclic) {
            pos = ((pos % itemsCount) + itemsCount) % itemsCount;
        } else if (pos < 0) {
            // At the ends the row change is limited, so the unused distance stays in the offset.
            count = -currentItem;
            pos = 0;
        } else if (pos >= itemsCount) {
            count = itemsCount - 1 - currentItem;
            pos = itemsCount - 1;
        }
        scrollingOffset -= count * itemHeight;
        if (!isCyclic) {
            // 两端最多拉出半行
            if (pos == 0 && scrollingOffset < -itemHeight / 2) {
                scrollingOffset = -itemHeight / 2;
            } else if (pos == itemsCount - 1 && scrollingOffset > itemHeight / 2) {
                scrollingOffset = itemHeight / 2;
            }
        }
        if (pos != currentItem) {
            // setCurrentItem redraws and notifies; when the item is unchanged only a redraw is
            // needed.
            setCurrentItem(pos);
        } else {
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // The framework calls this on each draw; the flag ends the work once scrolling is done.
        if (!isScrollingPerformed) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int currY = scroller.getCurrY();
            // The scroller gives absolute Y, so only the change since the last frame goes to
            // doScroll.
            int delta = currY - lastScrollY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            postInvalidateOnAnimation();
        } else if (!isTouching) {
            // An idle scroller with no finger down snaps to the nearest row, or clears the flag if
            // already aligned.
            justify();
        }
    }

    /**
     * 松手或滑动结束后对齐到最近一项，对齐完成后通知滚动结束。
     */
    private void justify() {
        if (scrollingOffset != 0) {
            lastScrollY = 0;
            scroller.forceFinished(true);
            // Starting from 0 with lastScrollY at 0, the frame deltas sum to -scrollingOffset and
            // bring the offset to zero. Example: offset -30 scrolls by +30.
            scroller.startScroll(0, 0, 0, -scrollingOffset, SCROLLING_DURATION);
            isScrollingPerformed = true;
            postInvalidateOnAnimation();
        } else if (isScrollingPerformed) {
            // Clearing the flag lets computeScroll stop working on later frames.
            isScrollingPerformed = false;
            invalidate();
        }
    }
}
