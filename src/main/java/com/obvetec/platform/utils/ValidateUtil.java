/*
 * Checks input strings against precompiled patterns, verifies ID check digits and birth dates, and
 * compares day strings. Every date comparison goes through parseDate, which drops a trailing time
 * and returns null on failure. Comparisons with the current day use today(), which is midnight in
 * the default time zone, so all comparisons are by calendar day. The pattern fields are shared,
 * and SimpleDateFormat is built per call.
 */
package com.obvetec.platform.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 输入校验工具类。日期接受 yyyy-MM-dd 和不补零的 yyyy-M-d 两种写法；
 * 空的或无法解析的日期不参与比较（比较方法按“没有冲突”返回）。
 */
public class ValidateUtil {
    /**
     * 用户名：3-14 位中英文、数字、下划线，不能以数字、下划线开头
     */
    private static final Pattern USER_NAME = Pattern.compile("^[a-zA-Z\\u4e00-\\u9fa5][a-zA-Z0-9_\\u4e00-\\u9fa5]{2,13}$");
    /**
     * 密码：6-16 位字母、数字或符号，不含空白
     */
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7e]{6,16}$");
    /**
     * The local part allows word characters, dots, plus and hyphen. The domain must end in a
     * letters-only label of two or more characters.
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]{2,}$");
    /**
     * 手机号：1 开头，第二位 3-9，共 11 位
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * 固定电话：可带区号（0 开头 3-4 位，可用 - 分隔），号码 7-8 位，可带分机号
     */
    private static final Pattern PHONE = Pattern.compile("^(0\\d{2,3}-?)?[1-9]\\d{6,7}(-\\d{1,6})?$");
    private static final Pattern ID_CARD_15 = Pattern.compile("^\\d{15}$");
    private static final Pattern ID_CARD_18 = Pattern.compile("^\\d{17}[\\dXx]$");
    /**
     * These are the weights for the first 17 digits of an 18-digit number. The weighted sum modulo
     * 11 indexes ID_CARD_CHECK_CODES to give the expected last character.
     */
    private static final int[] ID_CARD_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
    private static final char[] ID_CARD_CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

    public static boolean validateUserName(String userName) {
        return userName != null && USER_NAME.matcher(userName).matches();
    }

    public static boolean validatePassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * 是否手机号码
     */
    public static boolean validateMobilePhone(String mobile) {
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    /**
     * 是否固定电话号码
     */
    public static boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    /**
     * 身份证号：15 位（出生年份 19xx）或 18 位（最后一位校验码，可为 X），出生日期必须有效且不晚于今天
     */
    public static boolean validateIdCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        String id = idCard.trim();
        String birthday;
        if (ID_CARD_18.matcher(id).matches()) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                // ID_CARD_18 has already ensured the first 17 characters are digits 0-9, so
                // subtracting '0' gives their value.
                sum += (id.charAt(i) - '0') * ID_CARD_WEIGHTS[i];
            }
            // Example: a weighted sum of 200 gives 200 % 11 = 2. So the last character must be X,
            // or x, since it is upper-cased.
            if (Character.toUpperCase(id.charAt(17)) != ID_CARD_CHECK_CODES[sum % 11]) {
                return false;
            }
            birthday = id.substring(6, 14);
        } else if (ID_CARD_15.matcher(id).matches()) {
            birthday = "19" + id.substring(6, 12);
        } else {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Strict parsing rejects impossible dates such as day 30 of month 2, instead of rolling
        // them into the next month.
        format.setLenient(false);
        try {
            Date date = format.parse(birthday);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Birth years before 1900 are rejected, and so is a birth date after the current
            // moment.
            return calendar.get(Calendar.YEAR) >= 1900 && !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * startDate 不晚于 endDate（同一天也可以）时为 true；任一日期为空或无法解析时为 true
     */
    public static boolean validateBetweenDateAndDate(String startDate, String endDate) {
        Date start = parseDate(startDate);
        Date end = parseDate(endDate);
        if (start == null || end == null) {
            return true;
        }
        // Equal days pass because after() is false for the same instant.
        return !start.after(end);
    }

    /**
     * date 早于 minDate 时为 true（即选择的日期不能用）；任一日期为空或无法解析时为 false
     */
    public static boolean isEqualBetweenDateAndDate(String date, String minDate) {
        Date d = parseDate(date);
        Date min = parseDate(minDate);
        if (d == null || min == null) {
            return false;
        }
        // Equal days give false, so minDate itself is accepted.
        return d.before(min);
    }

    /**
     * date 早于今天时为 true（今天不算）；为空或无法解析时为 false
     */
    public static boolean isSmallToday(String date) {
        Date d = parseDate(date);
        if (d == null) {
            return false;
        }
        // Both sides are midnight, so a date of today is not earlier than today().
        return d.before(today());
    }

    /**
     * date 晚于今天时为 true（即日期不能用，如出生日期）；为空或无法解析时为 false
     */
    public static boolean validateDateBeforeToday(String date) {
        Date d = parseDate(date);
        if (d == null) {
            return false;
        }
        // A date of today parses to the same midnight as today(), so it does not count as after;
        // only later days return true.
        return d.after(today());
    }

    /**
     * 解析 yyyy-MM-dd / yyyy-M-d（后面带时间的只取日期），失败返回 null
     */
    private static Date parseDate(String text) {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        String value = text.trim();
        int space = value.indexOf(' ');
        if (space > 0) {
            // Everything from the first space on is dropped, so a trailing time is ignored.
            // Leading spaces were already trimmed, which is why the index must be greater than 0.
            value = value.substring(0, space);
        }
        // The pattern yyyy-M-d also parses zero-padded months and days, so one format covers both
        // spellings. Non-lenient mode rejects values such as month 13 or day 32.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
        format.setLenient(false);
        try {
            return format.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    private static Date today() {
        // Gives midnight of the current day in the default time zone, matching the midnight that
        // parseDate yields for a day string.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
