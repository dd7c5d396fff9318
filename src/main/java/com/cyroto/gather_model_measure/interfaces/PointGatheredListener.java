/*
 * Callback through which gathering reports each stored point, the running count and the area
 * string.
 */
package com.cyroto.gather_model_measure.interfaces;

import com.cyroto.db.table.MyPointt;

public interface PointGatheredListener {

    void onPointGathered(MyPointt pt);

    void onGatheredPointNumChange(int num);

    void setArea(String area);
}
