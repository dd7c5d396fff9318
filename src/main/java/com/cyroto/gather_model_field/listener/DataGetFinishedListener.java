/*
 * Callback fired after fetched job data has been processed.
 */
package com.cyroto.gather_model_field.listener;

public interface DataGetFinishedListener {
    public void onDataGetFinished();
}
