/*
 * Writes error messages to the Android log under the tag ChcHttp, but only while the debug flag is
 * true.
 */
package com.cyroto.chchttp.utils;

import android.util.Log;

public class L {
    private static boolean mDebug = false;

    public static void e(String msg) {
        if (mDebug) {
            Log.e("ChcHttp", msg);
        }
    }
}
