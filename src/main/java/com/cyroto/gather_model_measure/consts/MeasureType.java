/*
 * Integer codes for the two measuring modes: enclosing and by car.
 */
package com.cyroto.gather_model_measure.consts;

public interface MeasureType {
    int TYPE_ENCLOSE = 1;
    int TYPE_BY_CAR = 2;
}
