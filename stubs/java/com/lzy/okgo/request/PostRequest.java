/* Stand-in for OkGo 3.x (not served by any registry): only the members this app calls. */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** A POST; a 2xx response goes to onSuccess with the converted body, anything else to onError. */
public class PostRequest<T> {
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final OkHttpClient client;
    private final String url;
    private final HttpHeaders headers = new HttpHeaders();
    private RequestBody body = RequestBody.create(null, new byte[0]);

    public PostRequest(OkHttpClient client, String url) {
        this.client = client;
        this.url = url;
    }

    public PostRequest<T> headers(HttpHeaders httpHeaders) {
        for (String name : httpHeaders.getNames()) {
            headers.put(name, httpHeaders.get(name));
        }
        return this;
    }

    public PostRequest<T> upJson(String json) {
        body = RequestBody.create(JSON, json);
        return this;
    }

    public void execute(Callback<T> callback) {
        Request.Builder builder = new Request.Builder().post(body);
        try {
            builder.url(url);
        } catch (IllegalArgumentException e) {
            MAIN.post(() -> callback.onError(new Response<>(null, null, e)));
            return;
        }
        for (String name : headers.getNames()) {
            builder.header(name, headers.get(name));
        }
        client.newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callback.onError(new Response<>(null, null, e)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                try {
                    // In this stub, any status outside 2xx goes to onError with no converted body.
                    // OkGo 3 sends only 404 and 5xx responses to onError and passes other statuses
                    // to convertResponse and then onSuccess.
                    if (!raw.isSuccessful()) {
                        MAIN.post(() -> callback.onError(new Response<>(null, raw, null)));
                        return;
                    }
                    T converted = callback.convertResponse(raw);
                    MAIN.post(() -> callback.onSuccess(new Response<>(converted, raw, null)));
                } catch (Throwable t) {
                    MAIN.post(() -> callback.onError(new Response<>(null, raw, t)));
                } finally {
                    raw.close();
                }
            }
        });
    }
}
