package com.obvetec.platform.utils;

/**
 * Passes the department and time choices picked in a dialog.
 */
public interface OnDialogClickListener {
    void onDialogItemSelect(String department, String dayWeek, String dayHour, String dayAM);
}
