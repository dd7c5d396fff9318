/*
 * Deprecated interface with no members, so implementing it adds no behaviour.
 */
package com.cyroto.gather_model_stationset.contract;

@Deprecated
public interface StationSetContract {
}
