/*
 * Checks for blank strings and formats money amounts to two decimals with BigDecimal.
 */
package com.obvetec.platform.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * null、空串或只有空白字符时为 true
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 金额（数值）保留两位小数（四舍五入），如 "12.5" → "12.50"；不是数字时原样返回
     */
    public static String formatPrice(String price) {
        if (isEmpty(price)) {
            return price;
        }
        try {
            // toPlainString avoids exponent notation, so "1E+3" becomes "1000.00". "2.345" rounds
            // half-up to "2.35".
            return new BigDecimal(price.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return price;
        }
    }

    /**
     * 金额（数值）保留两位小数（四舍五入），如 600 → "600.00"
     */
    public static String formatPrice(double price) {
        if (Double.isNaN(price) || Double.isInfinite(price)) {
            return String.valueOf(price);
        }
        // BigDecimal.valueOf starts from the double's shortest decimal text. So 2.675 gives
        // "2.68", where the exact binary value would round to "2.67".
        return BigDecimal.valueOf(price).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
