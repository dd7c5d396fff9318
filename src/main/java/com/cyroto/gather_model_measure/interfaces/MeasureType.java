/*
 * Int codes for the closed and by-car measurement modes, held as plain constants.
 */
package com.cyroto.gather_model_measure.interfaces;

public interface MeasureType {
    //是否闭合模式
    int ENCLOSE_MEASURE = 1;
    //是否放置车头模式
    int BY_CAR_MEASURE = 2;
}
