package com.belvidor.databus.core;

/**
 * 总线全局配置，转交给 live-event-bus-x 的 Config。
 */
public final class Config {

    private final com.jeremyliao.liveeventbus.core.Config mDelegate;

    Config(com.jeremyliao.liveeventbus.core.Config delegate) {
        mDelegate = delegate;
    }

    /**
     * true：观察者在 STARTED 之前（如 onCreate 之后、onStop 之后）也能收到消息。
     */
    public Config lifecycleObserverAlwaysActive(boolean active) {
        mDelegate.lifecycleObserverAlwaysActive(active);
        return this;
    }
}
