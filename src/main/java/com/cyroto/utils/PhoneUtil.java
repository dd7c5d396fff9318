/*
 * Matches 11 digits starting with 1 and then 3 to 9, after trimming; null is false.
 */
package com.cyroto.utils;

import java.util.regex.Pattern;

public class PhoneUtil {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * @return 是否为 11 位中国大陆手机号
     */
    public static boolean isMobileNO(String number) {
        return number != null && MOBILE.matcher(number.trim()).matches();
    }
}
