/*
 * Parses trimmed text into int, float or double with a fallback value, and offers a digits-only
 * test and two-decimal truncation.
 */
package com.cyroto.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 字符串转数字，空串或格式错误时返回给定的默认值
 */
public class NumberParseUtil {

    public static int parseInt(String value, int defValue) {
        if (value == null) {
            return defValue;
        }
        String text = value.trim();
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            // Decimal text is truncated toward zero, so "1.0" gives 1 and "-2.7" gives -2; "3e10"
            // is out of int range and "NaN" fails both comparisons, so both give defValue.
            try {
                // 如 GGA 差分龄期 "1.0"
                double d = Double.parseDouble(text);
                if (d >= Integer.MIN_VALUE && d <= Integer.MAX_VALUE) {
                    return (int) d;
                }
            } catch (NumberFormatException ignored) {
            }
            return defValue;
        }
    }

    public static float parseFloat(String value, float defValue) {
        if (value == null) {
            return defValue;
        }
        try {
            // Float.parseFloat and Double.parseDouble also accept "NaN", "Infinity" and suffixes
            // such as "1.5f", which come back as values, not defValue.
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static double parseDouble(String value, double defValue) {
        if (value == null) {
            return defValue;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * @return 非空且全部为数字
     */
    public static boolean isNumeric(String value) {
        if (value == null || value.isEmpty()) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            // Character.isDigit accepts any Unicode digit, such as full-width ones; signs and
            // decimal points fail, so "-1" is false.
            if (!Character.isDigit(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 截取两位小数（不四舍五入），如 1.239 得 1.23
     */
    public static double interceptDouble(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        // DOWN truncates toward zero, so -1.239 gives -1.23.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.DOWN).doubleValue();
    }
}
