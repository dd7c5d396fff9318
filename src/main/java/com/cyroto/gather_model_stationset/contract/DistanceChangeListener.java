/*
 * Callback with one no-argument method signalling that the station distance changed; the new value
 * itself is not passed.
 */
package com.cyroto.gather_model_stationset.contract;

public interface DistanceChangeListener {
    void disChangeSuccess();
}
