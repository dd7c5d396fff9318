/*
 * Defines the presenter, view and model roles for the marker list screen. The presenter fetches
 * list data, reports completion through a DataGetFinishedListener and shares markers one at a time
 * or in bulk. The model talks to the server and the marker store, and the view receives a success
 * flag with a message after sharing.
 */
package com.cyroto.gather_model_marker.contract;

import android.content.Context;

import com.cyroto.androidbase.base.IBasePresenter;
import com.cyroto.androidbase.base.IBaseView;
import com.cyroto.db.table.MarkerTaskt;
import com.cyroto.utils.listener.DataGetFinishedListener;
import com.kongzue.baseokhttp.listener.ResponseListener;

import java.util.List;

public interface MarkerListContract {

    interface IMarkerListPresenter extends IBasePresenter {

        void getListData();

        void setDataGetFinishedListener (DataGetFinishedListener finishedListener);

        void shareSelectedItem(final MarkerTaskt markerTaskt);

        void uploadTaskMultiple(List<MarkerTaskt> list, List<MarkerTaskt> groupList);

    }

    interface IMarkerListView extends IBaseView {
        void onSharedResult(boolean isOK, String msg);
    }

    interface IMarkerListModel {
        void getListData(Context context, ResponseListener listener);

        void saveTask(MarkerTaskt taskt);                   //保存任务

        void shareMarker(Context context, MarkerTaskt taskt, ResponseListener listener);        //分享

        void updateTask(MarkerTaskt taskt);                //更新任务

        /**
         * In MarkerListModel, the second list is serialized with the grouped share form and placed
         * after the first list's entries in a single JSON array.
         */
        void uploadTaskMultiple(Context context, List<MarkerTaskt> onSiteList, List<MarkerTaskt> offSiteList, ResponseListener listener);
    }
}
