/*
 * Converts dp with the system display density; e.g. 10dp at density 2.75 gives 27.5, which rounds
 * to 28.
 */
package com.cyroto.android.fmw.utils.uiutils;

import android.content.res.Resources;

public class PxUtils {

    private PxUtils() {
    }

    /**
     * dp 转像素（按屏幕密度，四舍五入）
     */
    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
