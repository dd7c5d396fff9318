/*
 * Model-view-presenter contract for the list of saved measure tasks: renaming locally and on the
 * server, updating records and sharing measure data, with server replies going to HTTP response
 * listeners. The view refreshes its list and shows share messages.
 */
package com.cyroto.gather_model_measure.contract;

import android.content.Context;

import com.cyroto.androidbase.base.IBasePresenter;
import com.cyroto.androidbase.base.IBaseView;
import com.cyroto.db.table.MeasureTaskt;
import com.kongzue.baseokhttp.listener.ResponseListener;

public interface EncloseMeasureListContract {
    interface IEncloseMeasureListView extends IBaseView{
        void refreshEditList();
        void showShareResult(String msg, boolean result);
    }

    interface IEncloseMeasureListModel {
        /**
         * Local edit returning an int status; the shared flag decides how the edit is handled.
         */
        int edit(String name, MeasureTaskt task, boolean shared);

        void editToServer(Context context, String name, MeasureTaskt task, ResponseListener listener);

        void updateTask(MeasureTaskt task);

        /**
         * Sends the task's measure data to the server; the reply goes to the listener.
         */
        void shareMeasureData(Context context, MeasureTaskt task, ResponseListener listener);
    }

    interface IEncloseMeasureListPresenter extends IBasePresenter{
        void edit(String name, MeasureTaskt task, boolean shared);

        /**
         * Shares the chosen task; the outcome reaches the view as showShareResult.
         */
        void shareSelectedItem(MeasureTaskt task);
    }
}
