/*
 * Callback reporting a list position together with its new checked state.
 */
package com.cyroto.gather_model_ablineset.listener;

public interface OnCheckChangeListener {

    void onCheckChanged(int position, boolean isChecked);

}
