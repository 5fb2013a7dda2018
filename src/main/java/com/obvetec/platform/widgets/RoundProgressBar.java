/*
 * Draws a grey background ring and, over it, a clockwise arc whose sweep is the share progress/max
 * of a full circle, starting at the top. The setters are synchronized and onDraw copies the two
 * values under the same lock, so a pair changed on another thread is read together.
 */
package com.obvetec.platform.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环上从12点方向顺时针画出progress/max比例的彩色弧线。
 * setProgress可在任意线程调用，超出[0, max]的值按边界显示。
 */
public class RoundProgressBar extends View {

    /**
     * One stroke-style paint draws both the ring and the arc; only its width and colour are set
     * per draw.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    /** 底环颜色 */
    private int roundColor = 0xFFE5E5E5;
    /** 进度弧颜色 */
    private int roundProgressColor = 0xFF3BB4F2;
    /** 圆环宽度（px） */
    private float roundWidth;

    private int max = 100;
    private int progress = 0;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The default ring width is 10 dp converted to pixels.
        roundWidth = 10 * getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circle uses the smaller side of the content area so it fits both ways. A zero or
        // negative side skips drawing.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float centreX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centreY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Half the stroke is subtracted so the stroke's outer edge stays inside. Example: size
        // 100, stroke 10 gives radius 45, outer edge 50.
        float radius = size / 2f - roundWidth / 2f;

        mPaint.setStrokeWidth(roundWidth);
        mPaint.setColor(roundColor);
        canvas.drawCircle(centreX, centreY, radius, mPaint);

        int current;
        int total;
        // Reads both values under the setters' lock so progress and max come from the same update.
        synchronized (this) {
            current = progress;
            total = max;
        }
        if (total > 0 && current > 0) {
            mOval.set(centreX - radius, centreY - radius, centreX + radius, centreY + radius);
            mPaint.setColor(roundProgressColor);
            // -90 degrees is 12 o'clock. Example: 25 of 100 gives a sweep of 360f * 25 / 100 = 90
            // degrees. The float constant keeps small ratios from truncating to zero.
            canvas.drawArc(mOval, -90, 360f * current / total, false, mPaint);
        }
    }

    /**
     * 设置进度上限，必须大于0。
     */
    public synchronized void setMax(int max) {
        if (max <= 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
        // Lowering max also clamps progress so the sweep never exceeds a full circle.
        if (progress > max) {
            progress = max;
        }
        // postInvalidate is used because these setters may be called off the UI thread.
        postInvalidate();
    }

    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        this.progress = progress;
        postInvalidate();
    }
}
