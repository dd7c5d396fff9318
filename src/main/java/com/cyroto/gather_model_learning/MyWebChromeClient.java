/*
 * Changes how a WebView handles popup windows and fullscreen video.
 */
package com.cyroto.gather_model_learning;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面要求打开新窗口时，在原 WebView 中加载目标地址；视频全屏时交给宿主页面的
 * {@link FullScreenListener}（WebView 所在的 Activity 实现它时）。
 */
public class MyWebChromeClient extends WebChromeClient {
    /**
     * The listener that received the current fullscreen view, so onHideCustomView notifies that
     * same listener.
     */
    private FullScreenListener mFullScreenListener;

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        final WebView target = view;
        // A throwaway WebView whose only job is to capture the URL the page wants to open.
        WebView newWindow = new WebView(view.getContext());
        newWindow.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView w, String url) {
                target.loadUrl(url);
                // Destroyed on a later main-thread pass, after this callback has returned.
                target.post(w::destroy);
                return true;
            }
        });
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newWindow);
        resultMsg.sendToTarget();
        // Returning true tells WebView that a window was supplied through the transport.
        return true;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        FullScreenListener listener = findListener(view.getContext());
        if (listener == null) {
            // With no listener, the custom view is dismissed right away so the page does not wait
            // for fullscreen.
            callback.onCustomViewHidden();
            return;
        }
        mFullScreenListener = listener;
        listener.showFullScreen(view, callback);
    }

    @Override
    public void onHideCustomView() {
        if (mFullScreenListener != null) {
            mFullScreenListener.hideFullScreen();
            mFullScreenListener = null;
        }
    }

    private static FullScreenListener findListener(Context context) {
        while (context != null) {
            if (context instanceof FullScreenListener) {
                return (FullScreenListener) context;
            }
            // Walks down ContextWrapper base contexts; a theme wrapper around an Activity thus
            // resolves to that Activity.
            context = context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : null;
        }
        return null;
    }
}
