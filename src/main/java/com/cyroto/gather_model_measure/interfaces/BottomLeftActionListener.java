/*
 * Callback through which the measure model reports a new bottom-left action state as an int.
 */
package com.cyroto.gather_model_measure.interfaces;

public interface BottomLeftActionListener {

    void onBottomLeftActionChanged(int state);

}
