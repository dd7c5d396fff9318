/*
 * Static helpers built on the application Context returned by Utils.getApp().
 */
package com.cyroto.utils;

import android.content.Context;
import android.util.TypedValue;

import com.blankj.utilcode.util.Utils;

public class ApplicationUtils {

    public static Context getApplicationContext() {
        return Utils.getApp();
    }

    /**
     * dp 转为像素值
     */
    public static float dp2sp(int dp) {
        // Scales by screen density; at density 2.0, 16 dp gives 32.0 pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Utils.getApp().getResources().getDisplayMetrics());
    }
}
