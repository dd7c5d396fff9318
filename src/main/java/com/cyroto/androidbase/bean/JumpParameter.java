/*
 * Mutable map of navigation parameters; each access is synchronized on the map, and put returns
 * this for chaining.
 */
package com.cyroto.androidbase.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity 跳转时携带的参数，按 String 键保存任意对象（不经过 Intent，对象不需要可序列化）。
 */
public class JumpParameter {

    private final Map<String, Object> mMap = new HashMap<>();

    public JumpParameter put(String key, Object value) {
        synchronized (mMap) {
            mMap.put(key, value);
        }
        return this;
    }

    public Object get(String key) {
        synchronized (mMap) {
            return mMap.get(key);
        }
    }

    /**
     * 值不存在时返回 null，非 String 的值返回其 toString()。
     */
    public String getString(String key) {
        // Goes through get so the lookup is locked; e.g. a stored Integer 5 comes back as "5".
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    /**
     * 移除后返回被移除的值。
     */
    public Object remove(String key) {
        synchronized (mMap) {
            return mMap.remove(key);
        }
    }
}
