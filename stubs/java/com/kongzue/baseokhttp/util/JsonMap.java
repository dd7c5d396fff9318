/* Stand-in for Kongzue BaseOkHttp V3, modified fork (not served by any registry): only the members this app calls. */
package com.kongzue.baseokhttp.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonMap extends LinkedHashMap<String, Object> {

    /** When true, parse turns nested objects into JsonMap and arrays into List; otherwise they stay org.json values. */
    public static boolean preParsing = false;

    public JsonMap() {
    }

    public JsonMap(Map<String, ?> map) {
        super(map);
    }

    /** Returns the JSON object text as a JsonMap, or null when it is not a JSON object. */
    public static JsonMap parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            return toMap(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    private static JsonMap toMap(JSONObject object) throws JSONException {
        JsonMap map = new JsonMap();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, convert(object.get(key)));
        }
        return map;
    }

    private static Object convert(Object value) throws JSONException {
        if (value == JSONObject.NULL) {
            return null;
        }
        if (!preParsing) {
            return value;
        }
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(array.get(i)));
            }
            return list;
        }
        return value;
    }

    @Override
    public String toString() {
        return new JSONObject(this).toString();
    }
}
