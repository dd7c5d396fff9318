/*
 * Server reply holding a status, a message and a data field kept as text. isOk compares status
 * with 1. Any other value fails, including the int default of 0 when status is missing.
 * RawJsonAdapter turns whatever JSON sits under data into a String.
 */
package com.kongzue.baseokhttp.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * @description 服务器通用返回：status 为 1 表示成功
 * data 按原文保存：字符串取其内容，对象或数组取其 JSON 文本，供调用方再次解析。
 */
public class CommonResponse {
    private static final int STATUS_OK = 1;

    public int status;
    public String msg;
    @JsonAdapter(RawJsonAdapter.class)
    public String data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isOk() {
        return status == STATUS_OK;
    }

    static class RawJsonAdapter extends TypeAdapter<String> {
        @Override
        public void write(JsonWriter out, String value) throws IOException {
            // The text is written back as a JSON string value.
            out.value(value);
        }

        @Override
        public String read(JsonReader in) throws IOException {
            // The whole value is read as a tree, so objects and arrays are consumed in full. For
            // example, {"a":1} becomes the text {"a":1}, the string "x" becomes x, and the number
            // 5 becomes "5".
            JsonElement element = JsonParser.parseReader(in);
            if (element.isJsonNull()) {
                return null;
            }
            if (element.isJsonPrimitive()) {
                return element.getAsString();
            }
            return element.toString();
        }
    }
}
