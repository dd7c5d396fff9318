/*
 * Each method receives the request's id, so one callback can tell apart the calls it serves.
 */
package com.cyroto.chchttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 请求回调：parseNetworkResponse 在网络线程上把响应转成结果，onResponse / onError 在主线程。
 */
public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
