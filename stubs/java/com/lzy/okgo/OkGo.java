/* Stand-in for OkGo 3.x (not served by any registry): only the members this app calls. */
package com.lzy.okgo;

import com.lzy.okgo.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** Requests run on OkHttp's dispatcher threads; callbacks are delivered on the main thread. */
public final class OkGo {
    private static final long TIMEOUT_SECONDS = 60;
    private static volatile OkHttpClient client;

    private OkGo() {
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(client(), url);
    }

    private static OkHttpClient client() {
        if (client == null) {
            synchronized (OkGo.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return client;
    }
}
