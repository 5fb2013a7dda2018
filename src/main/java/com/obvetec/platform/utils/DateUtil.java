/*
 * Formats a Date as year-month-day text. A new SimpleDateFormat is built on each call because that
 * class keeps mutable state.
 */
package com.obvetec.platform.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtil {
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * 格式化为 yyyy-MM-dd
     */
    public static String formateDate(Date date) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(date);
    }
}
