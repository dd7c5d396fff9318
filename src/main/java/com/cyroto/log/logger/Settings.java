/*
 * Output options read on every message: stack depth (default 2), minimum level (default VERBOSE)
 * and an optional log directory (default null, meaning logcat only).
 */
package com.cyroto.log.logger;

/**
 * Printer 的输出设置，setter 可链式调用。
 */
public final class Settings {

    private int methodCount = 2;
    private LogLevel logLevel = LogLevel.VERBOSE;
    private String logFile;

    /**
     * 每条日志附带的调用栈行数，负数按 0 处理。
     */
    public Settings methodCount(int methodCount) {
        this.methodCount = Math.max(methodCount, 0);
        return this;
    }

    public Settings logLevel(LogLevel logLevel) {
        // null falls back to VERBOSE, so the threshold comparison always has a level to read.
        this.logLevel = logLevel == null ? LogLevel.VERBOSE : logLevel;
        return this;
    }

    /**
     * 日志文件所在目录，null 表示只输出到 logcat。
     */
    public Settings logFile(String logFile) {
        this.logFile = logFile;
        return this;
    }

    public int getMethodCount() {
        return methodCount;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public String getLogFile() {
        return logFile;
    }
}
