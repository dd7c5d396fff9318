/*
 * Gathers text that goes with a crash report: a block of "#key=value" lines describing the app
 * build and the device, and a Base64 form of log text for writing to disk. Both helpers are static
 * and package-private, and the private constructor keeps the class from being instantiated.
 */
package com.cyroto.log.crashlog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

class CrashUtils {

    private CrashUtils() {
    }

    /**
     * 应用和设备信息，每项一行，以 # 开头
     */
    static String buildSystemInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sb.append("#package=").append(pi.packageName).append('\n');
            sb.append("#versionName=").append(pi.versionName).append('\n');
            sb.append("#versionCode=").append(pi.versionCode).append('\n');
        } catch (PackageManager.NameNotFoundException e) {
            sb.append("#package=").append(context.getPackageName()).append('\n');
        }
        sb.append("#manufacturer=").append(Build.MANUFACTURER).append('\n');
        sb.append("#model=").append(Build.MODEL).append('\n');
        sb.append("#android=").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append(")\n");
        sb.append("#abi=").append(Arrays.toString(Build.SUPPORTED_ABIS)).append('\n');
        // The last line has no trailing newline, so whatever is appended next continues on the
        // same line unless a separator is added.
        sb.append("#fingerprint=").append(Build.FINGERPRINT);
        return sb.toString();
    }

    /**
     * 日志落盘前的编码：UTF-8 再 Base64，只防直接阅读，任何 Base64 工具都能还原。
     */
    static String encrypt(String text) {
        // Base64.DEFAULT wraps its output with line breaks, so long text encodes to several lines.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
    }
}
