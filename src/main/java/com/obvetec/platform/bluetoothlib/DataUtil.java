/*
 * Converts a kilogram reading given as text into pounds as text, using exact decimal arithmetic
 * instead of floating point.
 */
package com.obvetec.platform.bluetoothlib;

import java.math.BigDecimal;

/**
 * 蓝牙设备数据换算。
 */
public class DataUtil {

    /** 1公斤 = 2.2046226磅 */
    private static final BigDecimal LB_PER_KG = new BigDecimal("2.2046226");

    /**
     * 公斤换算为磅，保留一位小数（四舍五入），如 "51.7" 得 "114.0"。
     */
    public static String kgTolb(String kg) {
        // Surrounding spaces are trimmed first; text that is not a decimal number makes BigDecimal
        // throw NumberFormatException.
        BigDecimal lb = new BigDecimal(kg.trim()).multiply(LB_PER_KG);
        return lb.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
