/*
 * Callback that receives an int power level through onPowerData.
 */
package com.cyroto.utils.global;

public interface PowerDataListener {
    void onPowerData(int powerLevel);
}
