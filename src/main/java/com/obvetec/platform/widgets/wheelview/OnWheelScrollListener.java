/*
 * Callbacks fired when a wheel starts and stops scrolling.
 */
package com.obvetec.platform.widgets.wheelview;

public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);
    void onScrollingFinished(WheelView wheel);
}
