/*
 * Self-typed fluent base: T is the concrete builder, so url and addHeader return the subclass and
 * the chain can continue.
 */
package com.cyroto.chchttp.builder;

import com.cyroto.chchttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求构建器的公共部分：地址和请求头。
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected String url;
    protected Map<String, String> headers;

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addHeader(String key, String val) {
        if (headers == null) {
            // Created lazily and insertion-ordered; a repeated key keeps its last value.
            headers = new LinkedHashMap<>();
        }
        headers.put(key, val);
        return (T) this;
    }

    public abstract RequestCall build();
}
