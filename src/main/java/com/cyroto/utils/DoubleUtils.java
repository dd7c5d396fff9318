package com.cyroto.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DoubleUtils {

    /**
     * 四舍五入保留两位小数
     */
    public static double getDoubleWithTwo(double value) {
        // BigDecimal.valueOf throws NumberFormatException for NaN and infinities, so those are
        // returned unchanged.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        // valueOf goes through Double.toString, so 2.675 rounds up to 2.68 instead of following
        // its binary value.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
