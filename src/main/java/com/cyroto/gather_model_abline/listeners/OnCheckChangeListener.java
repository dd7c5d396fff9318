/*
 * Callback that reports a checked-state change for the item at a list position.
 */
package com.cyroto.gather_model_abline.listeners;

public interface OnCheckChangeListener {
    void onCheckChanged(int position,boolean state);
}
