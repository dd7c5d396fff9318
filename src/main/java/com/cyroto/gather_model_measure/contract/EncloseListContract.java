/*
 * Model-view-presenter contract for the list of saved enclose tasks: renaming, updating and
 * sharing a chosen task, with server replies going to HTTP response listeners and the outcome to
 * the view. The view refreshes its list after edits and shows share messages.
 */
package com.cyroto.gather_model_measure.contract;

import android.content.Context;

import com.cyroto.androidbase.base.IBasePresenter;
import com.cyroto.androidbase.base.IBaseView;
import com.cyroto.db.table.BorderEncloseTaskt;
import com.kongzue.baseokhttp.listener.ResponseListener;

public interface EncloseListContract {
    interface IEncloseListView extends IBaseView{
        void refreshEditList();
        void showShareResult(String msg, boolean result);
    }

    interface IEncloseListModel{
        /**
         * Edits the local record and returns an int status; the shared flag decides how the edit
         * is handled.
         */
        int edit(String name, BorderEncloseTaskt task, boolean shared);

        /**
         * Sends the new name to the server for a task, with the reply going to the listener.
         */
        void editToServer(Context context, String name, BorderEncloseTaskt task, ResponseListener listener);

        /**
         * Asks the server for a share code for the task.
         */
        void getShareCode(Context context, BorderEncloseTaskt task, ResponseListener listener);

        void shareSelectItem(BorderEncloseTaskt task, Context context, ResponseListener listener);

        /**
         * A second sharing entry beside shareSelectItem, both taking a task, a Context and a
         * listener.
         */
        void share(BorderEncloseTaskt borderEncloseTaskt, Context context, ResponseListener listener);

        void updateTask(BorderEncloseTaskt task);
    }

    interface IEncloseListPresenter extends IBasePresenter{
        /**
         * Returns nothing; the result reaches the view through refreshEditList or showShareResult.
         */
        void edit(String name,BorderEncloseTaskt task, boolean shared);

        void shareSelectedItem(BorderEncloseTaskt task);

        void realShare(BorderEncloseTaskt task);

        void shareToOthers(BorderEncloseTaskt borderEncloseTaskt);
    }
}
