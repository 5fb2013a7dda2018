/*
 * Supplies a wheel's item count, its item text by index, and its maximum length.
 */
package com.obvetec.platform.widgets.wheelview;

public interface WheelAdapter {
    int getItemsCount();
    
    String getItem(int index);
    
    int getMaximumLength();
}
