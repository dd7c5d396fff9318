/*
 * Defines the view, presenter and model for a screen that builds a task from two gathered points,
 * A and B. The model receives GGA fixes once registered and pushes them and step changes through
 * listeners set on it. It holds the work status, both points, the current task and the A–B
 * distance, and performs upload and share requests. The presenter wraps these calls, and the view
 * receives fixes, points, distance text, step-back transitions and share results.
 */
package com.cyroto.gather_model_ablineset.contract;

import android.content.Context;

import com.cyroto.androidbase.base.IBasePresenter;
import com.cyroto.androidbase.base.IBaseView;
import com.cyroto.db.table.AbTaskt;
import com.cyroto.gather_model_ablineset.listener.ProcessListener;
import com.cyroto.model_data_struct.MyPoint;
import com.cyroto.model_data_struct.gnss.GgaBean;
import com.cyroto.utils.global.GgaDataListener;
import com.kongzue.baseokhttp.listener.ResponseListener;

public interface AbLineSetContract {

    interface IAbLineSetView extends IBaseView {
        void onGgaData(GgaBean bean);

        void setTaskName(String taskName);

        void onSharedFailed();

        void onSharedResult(boolean isSuccess);

        /**
         * Each point callback carries the gathered point and a boolean flag from the presenter.
         */
        void onPointAGot(MyPoint point, boolean isRegistered);

        void onPointBGot(MyPoint point, boolean isRegistered);

        void notifyUser(String msg);

        /**
         * Receives the int work status so the screen can redraw for the current stage.
         */
        void refreshContentView(int workStatus);

        void setDistance(String distance);

        /**
         * One callback per state the screen can fall back to; the model's stepBack reports its
         * result as an int.
         */
        void stepBackToInit();

        void stepBackToMarkedA();

        void stepBackToMarkedB();

        void showShareResult(String msg, boolean isSuccess);
    }

    interface IAbLinePresenter extends IBasePresenter {

        void init();

        /**
         * The presenter version adds a boolean flag; the model's createOrSaveTask takes only the
         * name and id and returns success as a boolean.
         */
        void createOrSaveTask(String s, long id, boolean flag);

        void registerGgaListener();

        void unregisterGgaListener();

        void gatherPoint();

        void setWorkStatue(int status);

        void refreshWorkState();

        void initProcessListener();

        void shareToOthers(AbTaskt abTaskt);

        void keepSetLine();

        void doUploadTaskAndShare();

        void realShare(AbTaskt abTaskt);

        boolean isAbDistanceEnough();

        int getWorkCondition();

        /**
         * Two getters both return an AbTaskt; the model likewise exposes getCurrentTask and
         * getCurrentWork.
         */
        AbTaskt getCurrentTask();

        AbTaskt getCurrentAbTask();

        String getCurrentWorkName();

        void stepBack();
    }

    interface IAbLineModel {
        /**
         * Registration starts and stops the GGA feed; data is delivered through the
         * GgaDataListener set below.
         */
        void registerGgaData();

        void unregisterGgaData();

        void setGgaDataListener(GgaDataListener ggaDataListener);

        void setProcessListener(ProcessListener processListener);

        /**
         * Returns a boolean so the caller can tell whether the status change was accepted.
         */
        boolean setWorkStatus(int workStatus);

        boolean createOrSaveTask(String s, long id);

        int editTask(String taskName);

        void upload(AbTaskt abTaskt, Context context, ResponseListener responseListener);

        void getShareCode(Context context, AbTaskt abTaskt, ResponseListener responseListener);

        void realShare(AbTaskt abTaskt, Context context, ResponseListener responseListener);

        /**
         * Returns an int result for the gather attempt, unlike the presenter's void gatherPoint.
         */
        int gatherPoint();

        void keepSetLine();

        void doUploadTaskAndShare(AbTaskt currentTask, Context context, ResponseListener httpResponseListener);
        /**
         * 用于点 步骤 后退
         */
        int stepBack();

        int getWorkStatus();

        boolean isAbDisEnough();

        MyPoint getPointA();

        MyPoint getPointB();
        /**
         * The setters take no arguments, so the model must take the point values from its own
         * state.
         */
        void setPointA();
        void setPointB();


        AbTaskt getCurrentTask();

        /**
         * The distance is returned as a ready-to-show String, matching the view's setDistance.
         */
        String getDistance();

        void updateTask(AbTaskt abTaskt);

        AbTaskt getCurrentWork();

        String getCurrentWorkName();
    }

}
