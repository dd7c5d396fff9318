/*
 * Wraps Gson to serialize objects and to parse a JSON string into one object or a typed list. Each
 * call builds its own Gson instance, and failures are printed and turned into an empty string or
 * null instead of being thrown.
 */
package com.cyroto.android.fmw.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonUtil {
    public static String toJson(Object obj) {
        try {
            // Allows NaN and infinite float values, which Gson otherwise rejects with an
            // exception.
            GsonBuilder gsonBuilder = new GsonBuilder().serializeSpecialFloatingPointValues();
            Gson gson = gsonBuilder.create();
            return gson.toJson(obj);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static <T> T fromJson(String jsonString, Class<T> collectionClass) {
        if (jsonString == null || jsonString.isEmpty()) {
            return null;
        }

        try {
            Gson gson = new Gson();
            return gson.fromJson(jsonString, collectionClass);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }


    public static <T> List<T> fromJsonList(String jsonString, Class<T> collectionClass) {
        if (jsonString == null || jsonString.isEmpty()) {
            return null;
        }

        List<T> dto = null;
        try {
            dto = new ArrayList<>();
            // Describes List<T> at runtime so that Gson builds elements of collectionClass; a raw
            // List would give generic map objects instead.
            Type type = new ParameterizedTypeImpl(collectionClass
            );
            Gson gson = new Gson();
            dto = gson.fromJson(jsonString, type);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }

        return dto;
    }

    /**
     * Minimal ParameterizedType for List with a single type argument and no owner type.
     */
    private static class ParameterizedTypeImpl implements ParameterizedType {
        Class clazz;

        private ParameterizedTypeImpl(Class clz) {
            clazz = clz;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[] {clazz};
        }

        @Override
        public Type getRawType() {
            return List.class;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }
}
