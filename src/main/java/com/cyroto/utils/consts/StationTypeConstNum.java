/*
 * Count of station types, matching the three StationType codes.
 */
package com.cyroto.utils.consts;

public interface StationTypeConstNum {

    int STATION_CONST_NUM = 3;
}
