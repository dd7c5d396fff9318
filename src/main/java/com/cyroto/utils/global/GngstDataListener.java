/*
 * Callback that receives a GpgstBean through onGpgstData.
 */
package com.cyroto.utils.global;

import com.cyroto.model_data_struct.gnss.GpgstBean;

public interface GngstDataListener {
    public void onGpgstData(GpgstBean bean);
}
