/*
 * Defines the presenter, view and model roles for the single-marker screen. The presenter loads
 * existing and current markers, shares or saves a marker and maps type codes to names and icons.
 * The model reads and updates markers in storage and sends share requests. The view receives toast
 * text and refreshed marker lists.
 */
package com.cyroto.gather_model_marker.contract;

import android.content.Context;

import com.cyroto.androidbase.base.IBasePresenter;
import com.cyroto.androidbase.base.IBaseView;
import com.cyroto.db.table.MarkerTaskt;
import com.kongzue.baseokhttp.listener.ResponseListener;

import java.util.List;

public interface MarkerContract {

    interface IMarkerPresenter extends IBasePresenter {

        void getExistMarker();

        MarkerTaskt getCurrentMarker();                   //获取当前的

        String getCurrentMarkerName();

        void shareSelectedItem(final MarkerTaskt taskt);

        void saveAMarker(String markerType, final MarkerTaskt markerTaskt);

        String getMarkerTypeByType(int type);

        int getMarkerIconByType(int type);


    }

    interface IMarkerView extends IBaseView {
        void showToast(String msg);

        void onMarkerDataChanged(List<MarkerTaskt> markerList);
    }

    interface IMarkerModel {
        List<MarkerTaskt> getExistMarker();

        MarkerTaskt getCurrentMarker();                  //获取当前的

        String getCurrentWorkName();

        /**
         * The share result arrives later through the supplied ResponseListener, not as a return
         * value.
         */
        void shareMarker(Context context, MarkerTaskt taskt, ResponseListener listener);

        void updateTask(MarkerTaskt taskt);

    }
}
