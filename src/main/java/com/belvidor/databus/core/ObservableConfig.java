/*
 * Wraps the per-key config object returned by LiveEventBusCore.config(String) and keeps it in a
 * final field.
 */
package com.belvidor.databus.core;

/**
 * 单个键的配置，包装 live-event-bus-x 的 ObservableConfig。
 */
public final class ObservableConfig {

    private final com.jeremyliao.liveeventbus.core.ObservableConfig mDelegate;

    ObservableConfig(com.jeremyliao.liveeventbus.core.ObservableConfig delegate) {
        mDelegate = delegate;
    }
}
