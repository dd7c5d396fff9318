/*
 * Process-wide facade over the live-event-bus-x core singleton. Each call forwards to the library
 * core and wraps what it returns in this package's Observable, Config or ObservableConfig, so all
 * channels and settings stay in library state.
 */
package com.belvidor.databus.core;

/**
 * 总线核心：所有通道和配置都落在 live-event-bus-x 的 LiveEventBusCore 单例上。
 */
public final class LiveEventBusCore {

    private static final LiveEventBusCore INSTANCE = new LiveEventBusCore();

    private final com.jeremyliao.liveeventbus.core.LiveEventBusCore mDelegate =
            com.jeremyliao.liveeventbus.core.LiveEventBusCore.get();

    private LiveEventBusCore() {
    }

    public static LiveEventBusCore get() {
        return INSTANCE;
    }

    public <T> Observable<T> with(String key, Class<T> type) {
        // Builds a new wrapper on every call; wrappers for the same key share the library channel.
        return new Observable<>(mDelegate.with(key, type));
    }

    public Config config() {
        return new Config(mDelegate.config());
    }

    public ObservableConfig config(String key) {
        return new ObservableConfig(mDelegate.config(key));
    }
}
