package com.cyroto.gather_model_marker.listener;

/**
 * Callback with a single no-argument method, onNavFinished.
 */
public interface MarkerNavFinishCallback {
    void onNavFinished();
}
