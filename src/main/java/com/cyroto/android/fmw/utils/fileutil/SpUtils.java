/*
 * Wraps one named SharedPreferences file, chosen per instance, behind typed read and write calls.
 * Every call looks the file up again through the application context, and every write goes through
 * its own Editor with apply, so the new value is visible in memory at once while the disk write
 * happens in the background. Doubles are stored as the long holding their bit pattern, and lists
 * and arbitrary objects are stored as JSON strings through JsonUtil, so each read method must
 * match the write method used for the same key.
 */
package com.cyroto.android.fmw.utils.fileutil;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cyroto.android.fmw.utils.ContextUtils;
import com.cyroto.android.fmw.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * SharedPreference工具
 */
public class SpUtils {

    /**
     * 存放数据的文件
     */
    private String mFile;

    public SpUtils(String file) {
        mFile = file;
    }

    private SharedPreferences getSp() {
        // Looks up the file on every call rather than caching it, so it depends on ContextUtils
        // having an application available whenever a method runs.
        return ContextUtils.getApplication().getSharedPreferences(mFile, Context.MODE_PRIVATE);
    }

    public boolean readBoolean(String key, boolean defaultValue) {
        return getSp().getBoolean(key, defaultValue);
    }

    public int readInt(String key, int def) {
        return getSp().getInt(key, def);
    }

    public long readLong(String key, long def) {
        return getSp().getLong(key, def);
    }

    public String readString(String key, String def) {
        return getSp().getString(key, def);
    }

    public float readFloat(String key, float def) {
        return getSp().getFloat(key, def);
    }

    public double readDouble(String key, double def) {
        try {
            SharedPreferences sp = getSp();
            // The absent-key case returns the default directly, because an absent key has no
            // stored bits to convert.
            if (!sp.contains(key)) {
                return def;
            }
            long value = sp.getLong(key, 0);
            // Reverses writeDouble by reinterpreting the long's bits; a key holding a non-long
            // value makes getLong throw and the default is returned.
            return Double.longBitsToDouble(value);
        } catch (Exception e) {
            return def;
        }
    }

    public void writeBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getSp().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void writeInt(String key, int value) {
        SharedPreferences.Editor editor = getSp().edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void writeLong(String key, long value) {
        SharedPreferences.Editor editor = getSp().edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public void writeString(String key, String value) {
        SharedPreferences.Editor editor = getSp().edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void writeFloat(String key, float value) {
        SharedPreferences.Editor editor = getSp().edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public void writeDouble(String key, double value) {
        SharedPreferences.Editor editor = getSp().edit();
        // Raw bits keep the double exactly, e.g. 1.0 is stored as 4607182418800017408, so the key
        // must be read back with readDouble, not readLong.
        editor.putLong(key, Double.doubleToRawLongBits(value));
        editor.apply();
    }

    public boolean contains(String key) {
        return getSp().contains(key);
    }

    public void remove(String key) {
        SharedPreferences.Editor editor = getSp().edit();
        editor.remove(key);
        editor.apply();
    }

    public Set<String> readStringSet(final String key) {
        try {
            SharedPreferences sp = getSp();
            if (!sp.contains(key)) {
                // Returns null both for a missing key and, through the catch, for a key that holds
                // a value of another type.
                return null;
            }
            return sp.getStringSet(key, null);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void writeStringSet(final String key, final Set<String> value) {
        SharedPreferences.Editor editor = getSp().edit();
        editor.putStringSet(key, value);
        editor.apply();
    }

    public List<String> readStringList(String key) {
        try {
            String value = readString(key, "");
            if (TextUtils.isEmpty(value)) {
                return new ArrayList<>();
            }
            // The stored JSON is the serialized wrapper written by writeStringList, so it is
            // parsed back as ListWrap rather than as a bare list.
            ListWrap listWrap = JsonUtil.fromJson(value, ListWrap.class);
            if (listWrap == null) {
                return new ArrayList<>();
            }
            return listWrap.getData();
        } catch (Exception e) {
            // Any exception from parsing yields null, unlike the missing, empty or null-parse
            // cases above, which yield an empty list.
            return null;
        }
    }

    /**
     * Holds the list so writeStringList and readStringList exchange a single object through
     * JsonUtil; changing its shape changes how lists already stored are parsed.
     */
    private static class ListWrap {
        private List<String> mStrings;

        public ListWrap(List<String> strings) {
            mStrings = strings;
        }

        public List<String> getData() {
            return mStrings;
        }
    }

    public void writeStringList(String key, List<String> list) {
        ListWrap listWrap = new ListWrap(list);
        // Stored through writeString, so readString on the same key returns the raw JSON text.
        writeString(key, JsonUtil.toJson(listWrap));
    }

    public void writeJsonObject(String key, Object object) {
        String objString = JsonUtil.toJson(object);
        writeString(key, objString);
    }

    public <T> T readJsonObject(String key, Class<T> clazz) {
        String ObjectString = readString(key, "");
        // Unlike readJsonObjectList, an absent key is not checked here and "" is handed straight
        // to JsonUtil.fromJson.
        return JsonUtil.fromJson(ObjectString, clazz);
    }

    public <T> List<T> readJsonObjectList(String key, Class<T> clazz) {
        String listString = readString(key, "");
        if (TextUtils.isEmpty(listString)) {
            // An absent key or an empty stored string gives null rather than an empty list.
            return null;
        }
        return JsonUtil.fromJsonList(listString, clazz);
    }
}
