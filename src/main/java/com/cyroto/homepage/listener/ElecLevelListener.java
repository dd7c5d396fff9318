/*
 * Callback that receives each decoded battery-level reading from the device.
 */
package com.cyroto.homepage.listener;

import com.cyroto.model_data_struct.ElecLevelBean;

public interface ElecLevelListener {
    void onEleclevelData(ElecLevelBean elecLevelBean);
}
