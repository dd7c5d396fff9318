/*
 * Declares an empty public class with no fields or methods.
 */
package com.cyroto.gather_model_stationset;

public class BitmapDescriptorFactory {
}
