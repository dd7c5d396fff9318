/*
 * Single-method callback that passes a checked id together with an alert flag.
 */
package com.cyroto.gather_model_measure.interfaces;

public interface OnCheckChangeListener {
    void onCheckChanged(int checkedId,boolean isAlert);
}
