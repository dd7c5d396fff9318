/*
 * Builds a body-less HTTP GET with the builder inherited from OkHttpRequest; the constructor hands
 * every argument straight to the parent.
 */
package com.cyroto.chchttp.request;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

public class GetRequest extends OkHttpRequest {
    public GetRequest(String url, Object tag, Map<String, String> headers, Map<String, String> params, int id) {
        super(url, tag, headers, params,id);
    }

    @Override
    protected RequestBody buildRequestBody() {
        // GET sends no body, so null is returned and buildRequest ignores its argument.
        return null;
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        return builder.get().build();
    }
}
