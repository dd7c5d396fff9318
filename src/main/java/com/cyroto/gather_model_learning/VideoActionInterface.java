/*
 * Callbacks fired when the page's video starts playing or is closed.
 */
package com.cyroto.gather_model_learning;

public interface VideoActionInterface {
    void onVideoPlay();
    void onVideoClose();
}
