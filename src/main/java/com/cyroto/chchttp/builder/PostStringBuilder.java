/*
 * Adds body text and media type to url and headers, then builds a PostStringRequest with no tag,
 * no params and id 0.
 */
package com.cyroto.chchttp.builder;

import com.cyroto.chchttp.request.PostStringRequest;
import com.cyroto.chchttp.request.RequestCall;

import okhttp3.MediaType;

/**
 * 以字符串为请求体的 POST，媒体类型由 mediaType 指定。
 */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
    /**
     * Stays null unless set, and build passes it on as is, like mediaType.
     */
    private String content;
    private MediaType mediaType;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public RequestCall build() {
        return new PostStringRequest(url, null, headers, null, 0, content, mediaType).build();
    }
}
