/*
 * Minimum priority filter for the logger; each constant holds the matching android.util.Log
 * number, e.g. WARN (5) drops DEBUG (3) messages.
 */
package com.cyroto.log.logger;

import android.util.Log;

/**
 * 日志输出级别：低于所设级别的日志不输出，NONE 关闭全部输出。
 */
public enum LogLevel {
    VERBOSE(Log.VERBOSE),
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARN(Log.WARN),
    ERROR(Log.ERROR),
    /**
     * Integer.MAX_VALUE is above every Log priority, ASSERT included, so nothing passes.
     */
    NONE(Integer.MAX_VALUE);

    /**
     * 对应 android.util.Log 的优先级常量。
     */
    public final int priority;

    LogLevel(int priority) {
        this.priority = priority;
    }
}
