/*
 * Validates the ID number through ValidateUtil and reads the birth date once, in the constructor.
 * getAge then computes the age in full years from that date on demand.
 */
package com.obvetec.platform.utils;

import java.util.Calendar;

/**
 * 身份证号解析：由出生日期算年龄
 */
public class IDCardHelper {
    private final int birthYear;
    private final int birthMonth;
    private final int birthDay;

    /**
     * @throws IllegalArgumentException 身份证号为空或不正确（异常信息可直接提示给用户）
     */
    public IDCardHelper(String cardId) {
        if (cardId == null || cardId.trim().length() == 0) {
            throw new IllegalArgumentException("身份证号码为空");
        }
        String id = cardId.trim();
        if (!ValidateUtil.validateIdCard(id)) {
            throw new IllegalArgumentException("身份证号码不正确");
        }
        // 18-digit numbers hold yyyyMMdd at offset 6. 15-digit numbers hold yyMMdd there, so "19"
        // is put in front: digits "491231" become "19491231".
        String birthday = id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12);
        birthYear = Integer.parseInt(birthday.substring(0, 4));
        birthMonth = Integer.parseInt(birthday.substring(4, 6));
        birthDay = Integer.parseInt(birthday.substring(6, 8));
    }

    /**
     * 周岁年龄（今天未到生日的减一岁）
     */
    public int getAge() {
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birthYear;
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DAY_OF_MONTH);
        // Example: born in month 6 on day 15, checked in month 6 on day 14 of a year 24 later. The
        // month is equal and the day is smaller, so 24 becomes 23.
        if (month < birthMonth || (month == birthMonth && day < birthDay)) {
            age--;
        }
        return age;
    }
}
