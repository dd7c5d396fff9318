/*
 * Callback that receives a GgaBean through onGgaData.
 */
package com.cyroto.utils.global;

import com.cyroto.model_data_struct.gnss.GgaBean;

public interface GgaDataListener {
    void onGgaData(GgaBean bean);
}
