/*
 * Stacks a ViewPager and a bottom row of dot indicators in a RelativeLayout and cycles through a
 * list of views supplied by the caller. The adapter serves pages straight from mViews, and a
 * page-change listener recolours the dots. Autoplay is one Runnable, posted on this view's queue,
 * that reposts itself. Every start point removes pending copies first so only one is queued; a
 * touch pauses it, and leaving the window cancels it.
 */
package com.obvetec.platform.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播：ViewPager逐页显示传入的视图（通常是图片），底部圆点指示当前页；
 * startAutoPlay后每隔3秒自动翻到下一页，最后一页之后回到第一页，手指按住时暂停。
 */
public class BGABanner extends RelativeLayout {

    private static final long AUTO_PLAY_INTERVAL = 3000;

    private ViewPager mViewPager;
    private LinearLayout mPointContainer;
    private final List<View> mViews = new ArrayList<View>();
    private boolean mAutoPlay = false;

    /**
     * Wraps from the last page to index 0: with 3 pages, item 2 goes to (2+1)%3 = 0. The jump back
     * to page 0 is not animated, so it does not scroll back through every page. With fewer than
     * two pages the task stops reposting itself.
     */
    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (mViews.size() > 1) {
                int next = (mViewPager.getCurrentItem() + 1) % mViews.size();
                mViewPager.setCurrentItem(next, next != 0);
                postDelayed(this, AUTO_PLAY_INTERVAL);
            }
        }
    };

    public BGABanner(Context context) {
        super(context);
        initView(context);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BGABanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mPointContainer = new LinearLayout(context);
        mPointContainer.setOrientation(LinearLayout.HORIZONTAL);
        mPointContainer.setGravity(Gravity.CENTER);
        int padding = dp2px(6);
        mPointContainer.setPadding(padding, padding, padding, padding);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(mPointContainer, lp);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePoints(position);
            }
        });
    }

    /**
     * 设置轮播的页面，按列表顺序显示，从第一页开始。
     */
    public void setViewPagerViews(List<View> views) {
        mViews.clear();
        if (views != null) {
            mViews.addAll(views);
        }
        // Setting a new adapter makes the ViewPager drop the pages of the old one and build pages
        // from the new list.
        mViewPager.setAdapter(new BannerPagerAdapter());
        mViewPager.setCurrentItem(0, false);

        mPointContainer.removeAllViews();
        // 只有一页时不显示指示点
        if (mViews.size() > 1) {
            int size = dp2px(7);
            int margin = dp2px(3);
            for (int i = 0; i < mViews.size(); i++) {
                ImageView point = new ImageView(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.leftMargin = margin;
                lp.rightMargin = margin;
                mPointContainer.addView(point, lp);
            }
        }
        // Runs even when no dots were added. With one page or none the container is empty, so the
        // loop does nothing.
        updatePoints(0);
        if (mAutoPlay) {
            // Restarts the full 3-second delay for the new list instead of continuing the old
            // countdown.
            removeCallbacks(mAutoPlayTask);
            postDelayed(mAutoPlayTask, AUTO_PLAY_INTERVAL);
        }
    }

    /**
     * 开始自动轮播（少于两页时不轮播）。
     */
    public void startAutoPlay() {
        mAutoPlay = true;
        // Removing first stops repeated calls from queuing several tasks, which would turn pages
        // faster than every 3 seconds.
        removeCallbacks(mAutoPlayTask);
        postDelayed(mAutoPlayTask, AUTO_PLAY_INTERVAL);
    }

    private void updatePoints(int selected) {
        for (int i = 0; i < mPointContainer.getChildCount(); i++) {
            // Each dot gets a new oval drawable: opaque white for the selected page,
            // half-transparent white (alpha 0x80) for the others.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == selected ? 0xFFFFFFFF : 0x80FFFFFF);
            ((ImageView) mPointContainer.getChildAt(i)).setImageDrawable(dot);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The banner sees the event before the ViewPager does. So pressing pauses autoplay, and
        // lifting or cancelling starts a full new interval.
        if (mAutoPlay) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    removeCallbacks(mAutoPlayTask);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    removeCallbacks(mAutoPlayTask);
                    postDelayed(mAutoPlayTask, AUTO_PLAY_INTERVAL);
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reschedules autoplay when the view is attached again, since onDetachedFromWindow removed
        // the pending task.
        if (mAutoPlay) {
            removeCallbacks(mAutoPlayTask);
            postDelayed(mAutoPlayTask, AUTO_PLAY_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // 离开窗口后停止翻页，避免页面关闭后仍在后台循环
        removeCallbacks(mAutoPlayTask);
        super.onDetachedFromWindow();
    }

    private int dp2px(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the views themselves, and instantiateItem returns the view as its key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViews.get(position);
            // A view can have only one parent, and addView throws if it still has one. So a view
            // left in an earlier container is removed from it first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
