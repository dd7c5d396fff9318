/*
 * Declares the MVP contract for the enclosure task list: loading tasks, editing one, sharing
 * selected tasks, and the view refreshes these trigger. The model reports server work through a
 * ResponseListener and also has local updateTask and saveTask calls, while the presenter methods
 * return nothing.
 */
package com.cyroto.gather_model_enclose.contract;

import android.content.Context;

import com.cyroto.androidbase.base.IBasePresenter;
import com.cyroto.androidbase.base.IBaseView;
import com.cyroto.db.table.BorderEncloseTaskt;
import com.cyroto.utils.listener.DataGetFinishedListener;
import com.kongzue.baseokhttp.listener.ResponseListener;

public interface EncloseListContract {
    interface IEncloseListPresenter extends IBasePresenter {

        void getListData(Context context);

        /**
         * The presenter's edit returns void, but the model's edit returns an int; the model's
         * server-side edit is the separate editToServer with a listener.
         */
        void edit(String lineWorkName, BorderEncloseTaskt edittingTask, boolean serverEnclose);

        void shareSelectedItem(BorderEncloseTaskt selectedTask);

        void realShare(BorderEncloseTaskt taskt);

        /**
         * Lets a caller be told through DataGetFinishedListener when list data has been fetched.
         */
        void setDataGetFinishedListener(DataGetFinishedListener listener);

        void shareToOthers(BorderEncloseTaskt taskt);
    }

    interface IEncloseListModel {
        void getListData(Context context, ResponseListener listener);

        int edit(String lineWorkName, BorderEncloseTaskt edittingTask, boolean serverEncolse);

        void share(BorderEncloseTaskt taskt, Context mContext, ResponseListener responseListener);

        void getShareCode(Context mContext, BorderEncloseTaskt taskt, ResponseListener responseListener);

        void shareSelectItem(BorderEncloseTaskt selectedTask, Context mContext, ResponseListener responseListener);

        void updateTask(BorderEncloseTaskt taskt);

        void editToServer(Context context, String lineWorkName, BorderEncloseTaskt edittingTask, ResponseListener listener);

        void saveTask(BorderEncloseTaskt createdTask);
    }

    /**
     * refreshList and refreshEditList are separate refreshes; share results arrive with an isOk
     * flag.
     */
    interface IEncloseListView extends IBaseView {
        void refreshList();

        void refreshEditList();

        void showShareResult(String result, boolean isOk);
    }
}
