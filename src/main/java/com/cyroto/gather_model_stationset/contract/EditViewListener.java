/*
 * Callback that hands an EditStationInfoPopView to its receiver, which then decides how to show
 * it.
 */
package com.cyroto.gather_model_stationset.contract;

import com.cyroto.gather_model_stationset.popview.EditStationInfoPopView;

public interface EditViewListener {
    void showEditView(EditStationInfoPopView mEditStationInfoPopView);
}
