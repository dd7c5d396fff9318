/*
 * Subclasses supply the method and body through the two abstract hooks. build wraps this object in
 * a RequestCall, and generateRequest builds the body and then the Request on the shared builder.
 */
package com.cyroto.chchttp.request;

import com.cyroto.chchttp.utils.Exceptions;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 一次请求的描述：构造时把地址（params 作为查询参数追加）、tag 和请求头放进 builder，
 * 子类决定请求方法和请求体。
 */
public abstract class OkHttpRequest {
    protected final Request.Builder builder = new Request.Builder();
    private final int id;

    protected OkHttpRequest(String url, Object tag, Map<String, String> headers, Map<String, String> params, int id) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            // A null or unparsable url, e.g. one without an http or https scheme, reaches this
            // branch.
            Exceptions.illegalArgument("invalid url: %s", url);
        }
        if (params != null && !params.isEmpty()) {
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Names and values are percent-encoded; e.g. {q: "a b"} is appended as q=a%20b
                // after any existing query.
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
            httpUrl = urlBuilder.build();
        }
        this.id = id;
        builder.url(httpUrl).tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // 值为 null 的请求头不发送（OkHttp 不接受 null 值）
                if (header.getValue() != null) {
                    // addHeader appends, so repeated names are all sent rather than replaced.
                    builder.addHeader(header.getKey(), header.getValue());
                }
            }
        }
    }

    protected abstract RequestBody buildRequestBody();

    protected abstract Request buildRequest(RequestBody requestBody);

    public RequestCall build() {
        return new RequestCall(this);
    }

    Request generateRequest() {
        // The body is built first and handed to buildRequest, which sets the method on the shared
        // builder.
        return buildRequest(buildRequestBody());
    }

    int getId() {
        return id;
    }
}
