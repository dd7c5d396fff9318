/*
 * Logging facade: t sets a one-shot tag and stack depth for the next message, init resets the tag
 * and returns fresh Settings, and the level methods take String.format-style messages.
 */
package com.cyroto.log.logger;

/**
 * L 把每条日志交给的输出端。
 */
public interface Printer {

    Printer t(String tag, int methodCount);

    Settings init(String tag);

    Settings getSettings();

    void d(String message, Object... args);

    void e(String message, Object... args);

    void e(Throwable throwable, String message, Object... args);

    void w(String message, Object... args);

    void i(String message, Object... args);

    void v(String message, Object... args);

    void wtf(String message, Object... args);

    void json(String json);

    void xml(String xml);

    void clear();
}
