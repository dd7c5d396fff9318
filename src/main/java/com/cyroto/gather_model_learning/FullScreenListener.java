/*
 * Callbacks a host implements to show or hide a web page's full-screen custom view.
 */
package com.cyroto.gather_model_learning;

import android.view.View;
import android.webkit.WebChromeClient;

public interface FullScreenListener {
    void showFullScreen(View view, WebChromeClient.CustomViewCallback cVCallback);
    void hideFullScreen();
}
