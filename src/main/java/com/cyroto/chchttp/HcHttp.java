/*
 * Entry point and shared state for requests. The static get and postString return fresh builders.
 * The lazily created singleton owns one OkHttpClient and a main-thread Executor, which callback
 * code uses to reach the UI thread, as FileCallBack does for progress.
 */
package com.cyroto.chchttp;

import android.os.Handler;
import android.os.Looper;

import com.cyroto.chchttp.builder.GetBuilder;
import com.cyroto.chchttp.builder.PostStringBuilder;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;

/**
 * 入口：HcHttp.get() / HcHttp.postString() 组装请求，build() 得到 RequestCall 后 execute。
 * 所有请求共用一个 OkHttpClient，回调经 getDelivery() 切到主线程。
 */
public class HcHttp {
    /**
     * volatile so double-checked locking publishes a complete instance.
     */
    private static volatile HcHttp sInstance;

    private final OkHttpClient mOkHttpClient = new OkHttpClient();
    /**
     * Each command is posted to a main-looper Handler, so commands run in submission order after
     * the current main-thread work.
     */
    private final Executor mDelivery = new Executor() {
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            mHandler.post(command);
        }
    };

    private HcHttp() {
    }

    public static HcHttp getInstance() {
        if (sInstance == null) {
            synchronized (HcHttp.class) {
                if (sInstance == null) {
                    sInstance = new HcHttp();
                }
            }
        }
        return sInstance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * 主线程执行器
     */
    public Executor getDelivery() {
        return mDelivery;
    }
}
