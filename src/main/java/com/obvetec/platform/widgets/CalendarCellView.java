/*
 * Draws a day cell's text plus up to six coloured blocks in a strip near its bottom edge, one for
 * each health flag set through showHealthColor. The flags are checked in a fixed order:
 * temperature, blood sugar, blood pressure, pulse, sleep, sports. Each set flag takes the next
 * free slot from the left, so the blocks are packed without gaps whatever combination is set.
 * showHealthColor only stores the flags, and they appear on the next onDraw.
 */
package com.obvetec.platform.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obvetec.platform.R;

public class CalendarCellView extends TextView {

    /**
     * All start false, so a new cell draws only its text.
     */
    private boolean	isTemperature = false;	//	体温
    private boolean	isBloodSugar  = false;	//	血糖
    private boolean	isBloodPress  = false;	//	血压
    private boolean	isPulse       = false;	//	脉率
    private boolean	isSleep       = false;	//	睡眠
    private boolean	isSports      = false;	//	运动

    /**
     * One paint per flag, in drawing order, coloured once in the constructor so onDraw creates no
     * paints.
     */
    private Paint	bluePaint;
    private Paint	greenPaint;
    private Paint	pinkPaint;
    private Paint	brownPaint;
    private Paint	purplePaint;
    private Paint	blueGreenPaint;

    /**
     * This two-argument constructor is the only one, so callers must pass an AttributeSet, as
     * layout inflation does.
     */
    public CalendarCellView(Context context, AttributeSet attrs)
    {
	super(context, attrs);
	bluePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	bluePaint.setColor(getResources().getColor(R.color.color_darkblue));

	greenPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	greenPaint.setColor(getResources().getColor(R.color.color_darkgreen));

	pinkPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	pinkPaint.setColor(getResources().getColor(R.color.color_darkpink));

	brownPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	brownPaint.setColor(getResources().getColor(R.color.color_darkbrown));

	purplePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	purplePaint.setColor(getResources().getColor(R.color.color_darkpurple));

	blueGreenPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	blueGreenPaint.setColor(getResources().getColor(R.color.color_darkbluegreen));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
	// The text is drawn first, so blocks cover it where they overlap.
	super.onDraw(canvas);
	// 共六个色块
	int rectWidth, spaceWidth, rectTopHeight, rectBottomHeight;
	// Integer division splits the width into six slots, each a gap of one quarter followed by a
	// block of three quarters. For width 100: slot 100/6 = 16, block 12, gap 4; the slots cover 96
	// px and 4 px stay empty at the right.
	rectWidth = getWidth() / 6 * 3 / 4;
	spaceWidth = getWidth() / 6 * 1 / 4;
	// For height 100 the strip runs from 100 - 20 = 80 down to 100 - 4*2 = 92, giving blocks 12 px
	// tall.
	rectTopHeight = getHeight() - getHeight() / 5;
	rectBottomHeight = getHeight() - getHeight() / 25 * 2;

	// The n-th block spans from n gaps plus n-1 blocks to n times block plus gap; with width 100
	// the first covers 4..16 and the second 20..32.
	Rect firstRect = new Rect(spaceWidth, rectTopHeight, rectWidth + spaceWidth, rectBottomHeight);
	Rect secondRect = new Rect(spaceWidth * 2 + rectWidth, rectTopHeight, (rectWidth + spaceWidth) * 2, rectBottomHeight);
	Rect thirdRect = new Rect(rectWidth * 2 + spaceWidth * 3, rectTopHeight, (rectWidth + spaceWidth) * 3, rectBottomHeight);
	Rect fourRect = new Rect(rectWidth * 3 + spaceWidth * 4, rectTopHeight, (rectWidth + spaceWidth) * 4, rectBottomHeight);
	Rect fiveRect = new Rect(rectWidth * 4 + spaceWidth * 5, rectTopHeight, (rectWidth + spaceWidth) * 5, rectBottomHeight);
	Rect sixrRect = new Rect(rectWidth * 5 + spaceWidth * 6, rectTopHeight, (rectWidth + spaceWidth) * 6, rectBottomHeight);

	// Temperature comes first in order, so when set it always takes the first slot.
	if (isTemperature) {// 体温
	    canvas.drawRect(firstRect, bluePaint);
	}

	// Each later flag's slot is one more than the number of earlier flags that are set; blood
	// sugar moves to the second slot only when temperature is set.
	if (isBloodSugar) {// 血糖
	    if (isTemperature) {
		canvas.drawRect(secondRect, greenPaint);
	    } else {
		canvas.drawRect(firstRect, greenPaint);
	    }
	}

	if (isBloodPress) {// 血压
	    if (isTemperature && isBloodSugar) {
		canvas.drawRect(thirdRect, pinkPaint);
	    } else if ((!isTemperature && isBloodSugar) || (isTemperature && !isBloodSugar)) {
		canvas.drawRect(secondRect, pinkPaint);
	    } else if (!isTemperature && !isBloodSugar) {
		canvas.drawRect(firstRect, pinkPaint);
	    }
	}

	// The branches sort the combinations of the three earlier flags by how many are set: three
	// give the fourth slot, two the third, one the second and none the first.
	if (isPulse) {// 脉率
	    if (isTemperature && isBloodSugar && isBloodPress) {
		canvas.drawRect(fourRect, brownPaint);
	    } else if ((!isTemperature && isBloodSugar && isBloodPress) || (isTemperature && !isBloodSugar && isBloodPress) || (isTemperature && isBloodSugar && !isBloodPress)) {
		canvas.drawRect(thirdRect, brownPaint);
	    } else if ((!isTemperature && !isBloodSugar && isBloodPress) || (!isTemperature && isBloodSugar && !isBloodPress) || (isTemperature && !isBloodSugar && !isBloodPress)) {
		canvas.drawRect(secondRect, brownPaint);
	    } else if (!isTemperature && !isBloodSugar && !isBloodPress) {
		canvas.drawRect(firstRect, brownPaint);
	    }
	}

	// Same rule over four earlier flags: all four give the fifth slot, and the 4, 6 and 4
	// combinations with 3, 2 and 1 set give the fourth, third and second slots.
	if (isSleep) {// 睡眠
	    if (isTemperature && isBloodSugar && isBloodPress && isPulse) {
		canvas.drawRect(fiveRect, purplePaint);
	    } else if ((!isTemperature && isBloodSugar && isBloodPress && isPulse) || (isTemperature && !isBloodSugar && isBloodPress && isPulse) || (isTemperature && isBloodSugar && !isBloodPress && isPulse)
		    || (isTemperature && isBloodSugar && isBloodPress && !isPulse)) {
		canvas.drawRect(fourRect, purplePaint);
	    } else if ((!isTemperature && !isBloodSugar && isBloodPress && isPulse) || (!isTemperature && isBloodSugar && !isBloodPress && isPulse) || (!isTemperature && isBloodSugar && isBloodPress && !isPulse)
		    || (isTemperature && !isBloodSugar && !isBloodPress && isPulse) || (isTemperature && !isBloodSugar && isBloodPress && !isPulse) || (isTemperature && isBloodSugar && !isBloodPress && !isPulse)) {
		canvas.drawRect(thirdRect, purplePaint);
	    } else if ((!isTemperature && !isBloodSugar && !isBloodPress && isPulse) || (!isTemperature && !isBloodSugar && isBloodPress && !isPulse) || (isTemperature && !isBloodSugar && !isBloodPress && !isPulse)
		    || (!isTemperature && isBloodSugar && !isBloodPress && !isPulse)) {
		canvas.drawRect(secondRect, purplePaint);
	    } else if ((!isTemperature && !isBloodSugar && !isBloodPress && !isPulse)) {
		canvas.drawRect(firstRect, purplePaint);
	    }
	}

	// Same rule over five earlier flags, covering all 32 combinations; for example, with
	// temperature and sleep set and the rest clear, two earlier flags are set, so sports lands in
	// the third slot.
	if (isSports) {// 运动
	    if (isTemperature && isBloodSugar && isBloodPress && isPulse && isSleep) {
		canvas.drawRect(sixrRect, blueGreenPaint);
	    } else if ((!isTemperature && isBloodSugar && isBloodPress && isPulse && isSleep) || (isTemperature && !isBloodSugar && isBloodPress && isPulse && isSleep)
		    || (isTemperature && isBloodSugar && !isBloodPress && isPulse && isSleep) || (isTemperature && isBloodSugar && isBloodPress && !isPulse && isSleep)
		    || (isTemperature && isBloodSugar && isBloodPress && isPulse && !isSleep)) {
		canvas.drawRect(fiveRect, blueGreenPaint);
	    } else if ((!isTemperature && !isBloodSugar && isBloodPress && isPulse && isSleep) || (!isTemperature && isBloodSugar && !isBloodPress && isPulse && isSleep)
		    || (!isTemperature && isBloodSugar && isBloodPress && !isPulse && isSleep) || (!isTemperature && isBloodSugar && isBloodPress && isPulse && !isSleep)
		    || (isTemperature && !isBloodSugar && !isBloodPress && isPulse && isSleep) || (isTemperature && !isBloodSugar && isBloodPress && !isPulse && isSleep)
		    || (isTemperature && !isBloodSugar && isBloodPress && isPulse && !isSleep) || (isTemperature && isBloodSugar && !isBloodPress && !isPulse && isSleep)
		    || (isTemperature && isBloodSugar && !isBloodPress && isPulse && !isSleep) || (isTemperature && isBloodSugar && isBloodPress && !isPulse && !isSleep)) {
		canvas.drawRect(fourRect, blueGreenPaint);
	    } else if ((!isTemperature && !isBloodSugar && !isBloodPress && isPulse && isSleep) || (!isTemperature && !isBloodSugar && isBloodPress && !isPulse && isSleep)
		    || (!isTemperature && !isBloodSugar && isBloodPress && isPulse && !isSleep) || (isTemperature && !isBloodSugar && !isBloodPress && !isPulse && isSleep)
		    || (isTemperature && !isBloodSugar && !isBloodPress && isPulse && !isSleep) || (isTemperature && isBloodSugar && !isBloodPress && !isPulse && !isSleep)
		    || (isTemperature && !isBloodSugar && isBloodPress && !isPulse && !isSleep) || (!isTemperature && isBloodSugar && isBloodPress && !isPulse && !isSleep)
		    || (!isTemperature && isBloodSugar && !isBloodPress && isPulse && !isSleep) || (!isTemperature && isBloodSugar && !isBloodPress && !isPulse && isSleep)) {
		canvas.drawRect(thirdRect, blueGreenPaint);
	    } else if ((!isTemperature && !isBloodSugar && !isBloodPress && !isPulse && isSleep) || (!isTemperature && !isBloodSugar && !isBloodPress && isPulse && !isSleep)
		    || (isTemperature && !isBloodSugar && !isBloodPress && !isPulse && !isSleep) || (!isTemperature && isBloodSugar && !isBloodPress && !isPulse && !isSleep)
		    || (!isTemperature && !isBloodSugar && isBloodPress && !isPulse && !isSleep)) {
		canvas.drawRect(secondRect, blueGreenPaint);
	    } else if ((!isTemperature && !isBloodSugar && !isBloodPress && !isPulse && !isSleep)) {
		canvas.drawRect(firstRect, blueGreenPaint);
	    }
	}
    }

    /**
     * *
     *
     * @param tem:
     *            体温，血糖：blood， 血压：busPress， 脉率：pulse， 睡眠：sleep， 运动：sport
     */
    public void showHealthColor(boolean tem, boolean blood, boolean busPress, boolean pulse, boolean sleep, boolean sport)
    {
	// The arguments map to flags in drawing order, tem first and sport last, and each call
	// replaces all six together.
	this.isTemperature = tem;
	this.isBloodSugar = blood;
	this.isBloodPress = busPress;
	this.isPulse = pulse;
	this.isSleep = sleep;
	this.isSports = sport;
    }
}
