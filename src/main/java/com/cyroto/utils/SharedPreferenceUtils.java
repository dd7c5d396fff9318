/*
 * Keeps one wrapper per file name in a static map, and each call reopens the file from the blankj
 * application, so no SharedPreferences object is held.
 */
package com.cyroto.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 按文件名访问应用的 SharedPreferences。put 按值的类型保存，取值时类型不符或不存在则返回默认值。
 */
public class SharedPreferenceUtils {
    /**
     * Guarded by its own monitor in getInstance; entries are never removed.
     */
    private static final Map<String, SharedPreferenceUtils> INSTANCES = new HashMap<>();

    private final String mFileName;

    private SharedPreferenceUtils(String fileName) {
        mFileName = fileName;
    }

    /** 每次从当前的 Application 取，系统自己会缓存。 */
    private SharedPreferences sp() {
        return Utils.getApp().getSharedPreferences(mFileName, Context.MODE_PRIVATE);
    }

    public static SharedPreferenceUtils getInstance(String fileName) {
        synchronized (INSTANCES) {
            SharedPreferenceUtils utils = INSTANCES.get(fileName);
            if (utils == null) {
                utils = new SharedPreferenceUtils(fileName);
                INSTANCES.put(fileName, utils);
            }
            return utils;
        }
    }

    public void put(String key, Object value) {
        // Each put opens its own editor, so several puts are separate commits.
        SharedPreferences.Editor editor = sp().edit();
        // null removes the key; unlisted types such as Double are stored as String.valueOf text,
        // so 1.5d reads back through getString as "1.5".
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply updates memory at once and writes disk in the background, so a read right after
        // put sees the new value.
        editor.apply();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        try {
            return sp().getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        try {
            return sp().getBoolean(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public int getInt(String key, int defValue) {
        try {
            return sp().getInt(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }
}
