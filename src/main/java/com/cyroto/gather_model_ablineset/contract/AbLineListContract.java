/*
 * Groups the presenter, view and model interfaces for a list of AbTaskt jobs. The presenter loads,
 * edits, deletes and shares jobs and reports back through the view callbacks. The model does
 * database work directly and HTTP work through ResponseListener callbacks.
 */
package com.cyroto.gather_model_ablineset.contract;

import android.content.Context;

import com.cyroto.androidbase.base.IBasePresenter;
import com.cyroto.androidbase.base.IBaseView;
import com.cyroto.db.table.AbTaskt;
import com.cyroto.utils.listener.DataGetFinishedListener;
import com.kongzue.baseokhttp.listener.ResponseListener;

import java.util.List;

public interface AbLineListContract {

    interface IAbListPresenter extends IBasePresenter {
        void getListData();
        void delete();
        // 两份 AB 界面各实现其中一种写法，另一种转给它
        default void edit(String name, AbTaskt abTaskt, boolean flag) {
            edit(name, abTaskt);
        }

        /**
         * This default and the three-argument one call each other, so an implementation must
         * override at least one; otherwise any edit call recurses until StackOverflowError.
         */
        default void edit(String name, AbTaskt abTaskt) {
            edit(name, abTaskt, false);
        }

        void setDataGetFinishedListener(DataGetFinishedListener listener);

        void shareToOthers(AbTaskt abTaskt);   // 分享

        /**
         * preShare and share forward to each other by default, so an implementer has to override
         * one of them or a call never terminates.
         */
        default void preShare(AbTaskt abTaskt) {
            share(abTaskt);
        }

        default void share(AbTaskt abTaskt) {
            preShare(abTaskt);
        }

        void realShare(AbTaskt abTaskt);

        /**
         * Takes two separate task lists, one of jobs and one of points.
         */
        void shareListToSelf(List<AbTaskt> abTasks, List<AbTaskt> abTaskPoints);
        void uploadAndShare( List<AbTaskt> abTasks);
    }

    /**
     * Callbacks the presenter uses to push list data and operation outcomes back to the screen.
     */
    interface IAbLineListView extends IBaseView {

        void onDataLoaded(List<AbTaskt> abLineList);

        void onDeleteSuccess();

        void onDeleteFailed();
        void onSharedFailed();
        void onEditFailed();
        void onEditSuccess();

        void refreshList();
        void showShareResult(String msg, boolean isSuccess);

        // 主动刷新列表
        void refreshEditList();

        // 未登录提示，只有地图版的 AB 界面会用到
        default void showLoginNotice() {
        }

    }

    /**
     * Network methods return nothing and deliver the server reply through the given
     * ResponseListener. Local database operations run synchronously.
     */
    interface IAbLineListModel {
        void getListData(Context context, ResponseListener httpResponseListener);

        void delete();

        void saveTask(AbTaskt abTaskt);
        void updateTask(AbTaskt abTaskt);

        void upload(AbTaskt abTaskt, Context context, ResponseListener httpResponseListener);

        void share(AbTaskt abTaskt, Context context, ResponseListener httpResponseListener);

        void getShareCode(Context context, AbTaskt abTaskt, ResponseListener responseListener);

        void shareListToSelf( List<AbTaskt> abTasks, Context context, ResponseListener httpResponseListener);

        void uploadAndShare( List<AbTaskt> abTasks, Context context, ResponseListener httpResponseListener);

        /**
         * As in the presenter, the two edit defaults delegate to each other, so an implementation
         * must override one. The int result reports the outcome to the caller.
         */
        default int edit(String name, AbTaskt abTaskt, boolean flag) {
            return edit(name, abTaskt);
        }

        default int edit(String name, AbTaskt abTaskt) {
            return edit(name, abTaskt, false);
        }

        void  editToServer(Context context, String name, AbTaskt abTaskt, ResponseListener httpResponseListener);

    }
}
