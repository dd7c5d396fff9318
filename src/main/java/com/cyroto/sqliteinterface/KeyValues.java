/*
 * Ordered map from column name to value, passed to ISQLiteDatabase insert and update. The typed
 * put overloads only limit what callers can store; every value lands in one LinkedHashMap. Keys
 * therefore keep their first-insertion order, and putting an existing key replaces its value in
 * place. putNull stores an explicit null, which get and getAsString return just as they do for an
 * absent key.
 */
package com.cyroto.sqliteinterface;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class KeyValues {
    private final Map<String, Object> mMap;

    public KeyValues() {
        this.mMap = new LinkedHashMap();
    }

    public KeyValues(int initialCapacity) {
        this.mMap = new LinkedHashMap(initialCapacity);
    }

    public int hashCode() {
        return this.mMap.hashCode();
    }

    public void put(String key, String value) {
        this.mMap.put(key, value);
    }

    /**
     * Copies every entry from values; keys already present take the incoming value but keep their
     * original position, since LinkedHashMap does not reorder on re-insert.
     */
    public void putAll(KeyValues values) {
        this.mMap.putAll(values.mMap);
    }

    public void put(String key, Byte value) {
        this.mMap.put(key, value);
    }

    public void put(String key, Short value) {
        this.mMap.put(key, value);
    }

    public void put(String key, Integer value) {
        this.mMap.put(key, value);
    }

    public void put(String key, Long value) {
        this.mMap.put(key, value);
    }

    public void put(String key, Float value) {
        this.mMap.put(key, value);
    }

    public void put(String key, Double value) {
        this.mMap.put(key, value);
    }

    public void put(String key, Boolean value) {
        this.mMap.put(key, value);
    }

    public void put(String key, byte[] value) {
        this.mMap.put(key, value);
    }

    public void putNull(String key) {
        this.mMap.put(key, null);
    }

    public int size() {
        return this.mMap.size();
    }

    public boolean isEmpty() {
        return this.mMap.isEmpty();
    }

    public void remove(String key) {
        this.mMap.remove(key);
    }

    public void clear() {
        this.mMap.clear();
    }

    public boolean containsKey(String key) {
        return this.mMap.containsKey(key);
    }

    public Object get(String key) {
        return this.mMap.get(key);
    }

    /**
     * Converts through toString, so an Integer 5 gives "5" and a byte[] gives the array's identity
     * string.
     */
    public String getAsString(String key) {
        Object value = this.mMap.get(key);
        return value != null ? value.toString() : null;
    }

    /**
     * Returns the map's live entry view, so removing through it changes this object.
     */
    public Set<Map.Entry<String, Object>> valueSet() {
        return this.mMap.entrySet();
    }

    public Set<String> keySet() {
        return this.mMap.keySet();
    }

    /**
     * Joins key=value pairs with single spaces in insertion order, e.g. name "a" then age 3 gives
     * "name=a age=3"; a null value prints as "null".
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (String key : this.mMap.keySet()) {
            String value = getAsString(key);
            if (builder.length() > 0) {
                builder.append(" ");
            }
            builder.append(key);
            builder.append("=");
            builder.append(value);
        }
        return builder.toString();
    }
}
