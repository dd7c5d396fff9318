package com.cyroto.gather_model_marker.listener;

/**
 * Two callbacks, each taking a message string: one for the empty view and one for the bottom view.
 */
public interface ShowEmptyViewListener {
    void showEmptyView(String msg);

    void showBottomView(String msg);
}
