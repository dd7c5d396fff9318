/*
 * Callback receiving an int step code; the model takes it through setProcessListener.
 */
package com.cyroto.gather_model_ablineset.listener;

public interface ProcessListener {
    void onProcess(int step);
}
