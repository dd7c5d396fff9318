/* Stand-in for OkGo 3.x (not served by any registry): only the members this app calls. */
package com.lzy.okgo.model;

/** Result of one call: the converted body, or the failure; getRawResponse() is null when no HTTP response arrived. */
public final class Response<T> {
    private final T body;
    private final okhttp3.Response rawResponse;
    private final Throwable exception;

    public Response(T body, okhttp3.Response rawResponse, Throwable exception) {
        this.body = body;
        this.rawResponse = rawResponse;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    /** The HTTP status message, or the failure's message when there was no response. */
    public String message() {
        if (rawResponse != null) {
            return rawResponse.message();
        }
        return exception == null ? null : exception.toString();
    }

    public okhttp3.Response getRawResponse() {
        return rawResponse;
    }
}
