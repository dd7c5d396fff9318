/*
 * Static entry point that forwards each call to the shared LiveEventBusCore instance: get returns
 * an Observable for a key, and config exposes global or per-key settings.
 */
package com.belvidor.databus;

import com.belvidor.databus.core.Config;
import com.belvidor.databus.core.LiveEvent;
import com.belvidor.databus.core.LiveEventBusCore;
import com.belvidor.databus.core.Observable;
import com.belvidor.databus.core.ObservableConfig;

/**
 * Description:
 *     入口类
 */

public final class LiveEventBus {
    public static <T> Observable<T> get(String key, Class<T> type) {
        return LiveEventBusCore.get().with(key, type);
    }

    @SuppressWarnings("unchecked")
    public static <T> Observable<T> get(String key) {
        // Looks the channel up as Object and casts without a check, so a wrong T fails only where
        // a value is used.
        return (Observable<T>) get(key, Object.class);
    }

    public static <T extends LiveEvent> Observable<T> get(Class<T> type) {
        // Uses the fully qualified class name as the key, so this is the same channel as
        // get(type.getName(), type).
        return get(type.getName(), type);
    }

    public static Config config() {
        return LiveEventBusCore.get().config();
    }

    public static ObservableConfig config(String key) {
        return LiveEventBusCore.get().config(key);
    }
}
