/*
 * Bridges page JavaScript to a VideoActionInterface. Each method marked @JavascriptInterface
 * forwards the call to the held listener, and does nothing when that listener is null.
 */
package com.cyroto.gather_model_learning;

import android.webkit.JavascriptInterface;

public class VideoJavaScriptObject {
    private VideoActionInterface mInterface;

    public VideoJavaScriptObject(VideoActionInterface mInterface) {
        this.mInterface = mInterface;
    }

    @JavascriptInterface
    public void onVideoPlay() {
        if (mInterface != null) {
            mInterface.onVideoPlay();
        }
    }
    @JavascriptInterface
    public void onVideoClose() {
        if (mInterface != null) {
            mInterface.onVideoClose();
        }
    }
}
