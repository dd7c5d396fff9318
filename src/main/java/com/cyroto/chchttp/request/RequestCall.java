/*
 * Wraps one OkHttpRequest so it can be sent asynchronously, with optional per-call timeouts, and
 * cancelled later. execute takes the client from HcHttp and derives a tuned copy only when a
 * timeout was set. It then builds the request and enqueues it. Every outcome is handed to the
 * callback through the delivery executor: failure, cancellation, non-2xx status, parse exception
 * or parsed result. The call field is filled only by execute, so cancel and getCall have nothing
 * to act on until then.
 */
package com.cyroto.chchttp.request;

import com.cyroto.chchttp.HcHttp;
import com.cyroto.chchttp.callback.Callback;
import com.cyroto.chchttp.utils.L;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * 可执行、可取消的一次调用。execute 异步发出请求：parseNetworkResponse 在网络线程上运行，
 * onResponse / onError 在主线程回调。非 2xx 响应按失败处理。
 */
public class RequestCall {
    private final OkHttpRequest okHttpRequest;
    private long connTimeOut;
    private long readTimeOut;
    private Call call;

    public RequestCall(OkHttpRequest request) {
        this.okHttpRequest = request;
    }

    /**
     * @param connTimeOut 毫秒，0 表示用默认值
     */
    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    /**
     * @param readTimeOut 毫秒，0 表示用默认值
     */
    public RequestCall readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    public <T> void execute(final Callback<T> callback) {
        OkHttpClient client = HcHttp.getInstance().getOkHttpClient();
        // Zero or negative values leave the HcHttp client untouched. newBuilder copies its
        // settings, so only this call gets the new timeouts; e.g. connTimeOut 5000 with
        // readTimeOut 0 changes just the connect timeout.
        if (connTimeOut > 0 || readTimeOut > 0) {
            OkHttpClient.Builder clientBuilder = client.newBuilder();
            if (connTimeOut > 0) {
                clientBuilder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            }
            if (readTimeOut > 0) {
                clientBuilder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            }
            client = clientBuilder.build();
        }
        final int id = okHttpRequest.getId();
        final Executor delivery = HcHttp.getInstance().getDelivery();
        call = client.newCall(okHttpRequest.generateRequest());
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                sendError(delivery, c, e, callback, id);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    // A call cancelled after its response arrived is reported as an error instead
                    // of being parsed.
                    if (c.isCanceled()) {
                        sendError(delivery, c, new IOException("Canceled!"), callback, id);
                        return;
                    }
                    if (!response.isSuccessful()) {
                        sendError(delivery, c, new IOException("request failed, response's code is : " + response.code()), callback, id);
                        return;
                    }
                    // Parsing runs on the thread that received the response, before delivery, so
                    // parseNetworkResponse can still read the open body.
                    final T result = callback.parseNetworkResponse(response, id);
                    delivery.execute(() -> callback.onResponse(result, id));
                } catch (Exception e) {
                    sendError(delivery, c, e, callback, id);
                } finally {
                    // The body is closed on every branch, including errors and parse exceptions,
                    // so a parser must not keep the stream for later use.
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    /**
     * Every error path, including cancellation and bad status codes, goes through here, so errors
     * reach the callback through the same executor as results.
     */
    private static void sendError(Executor delivery, final Call c, final Exception e, final Callback<?> callback, final int id) {
        L.e("request failed: " + e);
        delivery.execute(() -> callback.onError(c, e, id));
    }

    public Call getCall() {
        return call;
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}
