/*
 * Callback that receives a wheel's previous and new item index on change.
 */
package com.obvetec.platform.widgets.wheelview;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
