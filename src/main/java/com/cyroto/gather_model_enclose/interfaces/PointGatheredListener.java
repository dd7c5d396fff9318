/*
 * Receives each gathered point, the running point count and the formatted area text.
 */
package com.cyroto.gather_model_enclose.interfaces;

import com.cyroto.db.table.MyPointt;

public interface PointGatheredListener {
    void onPointGathered(MyPointt bean);
    void onGatheredPointNumChange(int num);
    void setArea(String formateArea);
}
