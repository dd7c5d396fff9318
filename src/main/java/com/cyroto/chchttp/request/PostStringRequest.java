/*
 * Builds a POST request whose body is a fixed string. The constructor rejects null content and
 * falls back to plain UTF-8 text when no media type is given. The two overridden hooks then turn
 * that string into the body and attach it with POST to the builder inherited from OkHttpRequest.
 */
package com.cyroto.chchttp.request;

import com.cyroto.chchttp.utils.Exceptions;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringRequest extends OkHttpRequest {
    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private final String content;
    private final MediaType mediaType;

    public PostStringRequest(String url, Object tag, Map<String, String> headers, Map<String, String> params, int id,
                             String content, MediaType mediaType) {
        super(url, tag, headers, params, id);
        if (content == null) {
            Exceptions.illegalArgument("the content can not be null !");
        }
        this.content = content;
        // Replacing a null type here means buildRequestBody has a media type to pass even when the
        // caller gave none.
        this.mediaType = mediaType == null ? MEDIA_TYPE_PLAIN : mediaType;
    }

    @Override
    protected RequestBody buildRequestBody() {
        return RequestBody.create(mediaType, content);
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        return builder.post(requestBody).build();
    }
}
