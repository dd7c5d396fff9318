/*
 * Rounds doubles up to a given number of decimals through BigDecimal, returning text or a double;
 * NaN and infinities skip the math because BigDecimal cannot hold them.
 */
package com.cyroto.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtils {
    /** 先按此精度四舍五入，去掉浮点误差后再向上取整 */
    private static final int NOISE_SCALE = 9;

    /**
     * 向上取整保留 scale 位小数，如 (1.231, 2) 得 "1.24"，(3.0, 2) 得 "3.00"
     */
    public static String getStrValueWithCeilFormatUp(double value, int scale) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        return ceil(value, scale).toPlainString();
    }

    public static double getDoubleValueWithCeilFormatUp(double value, int scale) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return ceil(value, scale).doubleValue();
    }

    /**
     * @return 任一值为 NaN 或无穷大时为 true
     */
    public static boolean isValuesNanOrInfinite(double... values) {
        for (double value : values) {
            if (Double.isNaN(value) || Double.isInfinite(value)) {
                return true;
            }
        }
        return false;
    }

    private static BigDecimal ceil(double value, int scale) {
        // valueOf goes through Double.toString, then HALF_UP at nine places drops binary noise
        // before CEILING: 0.1 + 0.2 is 0.30000000000000004, becomes 0.300000000 and ceils to 0.30,
        // not 0.31. CEILING moves toward positive infinity, so -1.231 gives -1.23.
        return BigDecimal.valueOf(value)
                .setScale(Math.max(NOISE_SCALE, scale), RoundingMode.HALF_UP)
                .setScale(scale, RoundingMode.CEILING);
    }
}
