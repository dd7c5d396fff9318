/*
 * Parses a server response whose data is a list of DownloadSaveBean with a Gson that reads int
 * fields leniently, returning null on parse failure.
 */
package com.cyroto.utils.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.kongzue.baseokhttp.data.CommonResponseServer;
import com.kongzue.baseokhttp.data.DownloadSaveBean;

import java.lang.reflect.Type;
import java.util.List;

public class JsonParseUtils {
    private static final Type MULTIPLE_SHARE_TYPE =
            new TypeToken<CommonResponseServer<List<DownloadSaveBean>>>() {
            }.getType();

    /**
     * 解析上传并分享多个任务的返回结果，data 为任务列表
     *
     * @return 解析结果，内容不是合法 JSON 时为 null
     */
    public static CommonResponseServer<List<DownloadSaveBean>> parseMultipulShereResult(String json) {
        // A new Gson per call; registering both int.class and Integer.class covers primitive and
        // boxed fields.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(int.class, new IntTypeAdapter())
                .registerTypeAdapter(Integer.class, new IntTypeAdapter())
                .create();
        try {
            return gson.fromJson(json, MULTIPLE_SHARE_TYPE);
        } catch (JsonParseException e) {
            // Errors from IntTypeAdapter are JsonSyntaxException, a JsonParseException, so they
            // land here too.
            return null;
        }
    }
}
