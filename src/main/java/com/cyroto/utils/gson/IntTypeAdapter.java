/*
 * Reads JSON ints leniently and writes them plainly, for registration on a GsonBuilder.
 */
package com.cyroto.utils.gson;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 宽松的整数解析：null 与空串得 0，"12"、12.0 之类的字符串或小数取整数部分
 */
public class IntTypeAdapter extends TypeAdapter<Integer> {

    @Override
    public void write(JsonWriter out, Integer value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }

    @Override
    public Integer read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            return 0;
        }
        if (token == JsonToken.BOOLEAN) {
            // Booleans become 1 for true and 0 for false.
            return in.nextBoolean() ? 1 : 0;
        }
        // nextString also accepts number tokens as text, so 12.0 arrives as "12.0"; an object or
        // array makes it throw.
        String text = in.nextString().trim();
        if (text.isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            try {
                // The cast truncates toward zero and clamps: "12.7" gives 12, "3e10" gives
                // Integer.MAX_VALUE, and "NaN" gives 0.
                return (int) Double.parseDouble(text);
            } catch (NumberFormatException e2) {
                throw new JsonSyntaxException("not an int: " + text, e2);
            }
        }
    }
}
