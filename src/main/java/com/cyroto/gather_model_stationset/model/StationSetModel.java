/*
 * Deprecated placeholder class that holds only its log tag.
 */
package com.cyroto.gather_model_stationset.model;

@Deprecated
public class StationSetModel {
    private static final String TAG = StationSetModel.class.getSimpleName();
}
