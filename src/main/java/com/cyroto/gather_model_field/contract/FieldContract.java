/*
 * Defines the field screen's model, view and presenter roles: the presenter fetches job data
 * through the model, which also saves and queries local enclosure tasks, and tells the view to
 * show a login notice when needed.
 */
package com.cyroto.gather_model_field.contract;

import android.content.Context;

import com.cyroto.androidbase.base.IBasePresenter;
import com.cyroto.androidbase.base.IBaseView;
import com.cyroto.db.EncloseTaskList;
import com.cyroto.db.table.BorderEncloseTaskt;
import com.cyroto.gather_model_field.listener.DataGetFinishedListener;
import com.kongzue.baseokhttp.listener.ResponseListener;

public interface FieldContract {

    interface IFieldModel {
        /**
         * Delivers the server reply asynchronously through onResponse rather than returning it.
         */
        void getListData(Context context, ResponseListener onResponse);
        EncloseTaskList queryTaskList();
        void saveTask(BorderEncloseTaskt task);
    }

    interface IFieldView extends IBaseView {

        void showLoginNotice();
    }

    interface IFieldPresenter extends IBasePresenter {

        void getListData(Context context);
        EncloseTaskList queryTaskList();
        /**
         * The listener is notified after a fetched list has been merged into local storage.
         */
        void setDataGetFinishedListener(DataGetFinishedListener listener);
    }
}
