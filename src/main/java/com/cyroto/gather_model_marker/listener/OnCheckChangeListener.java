package com.cyroto.gather_model_marker.listener;

/**
 * Callback carrying a row position and that row's new checked state.
 */
public interface OnCheckChangeListener {
    void onCheckChanged(int position, boolean isChecked);
}
