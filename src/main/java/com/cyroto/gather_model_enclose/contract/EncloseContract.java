/*
 * Declares the MVP contract for gathering enclosure tasks: the presenter the screen calls, the
 * model that holds the task and GGA (GNSS position) data, and the view that receives results. Most
 * presenter methods have a model method of the same or a close name, such as finishGather and
 * finishedGather, or getMeasureTaskState and getCurrentTaskState. The view receives GGA data, each
 * gathered point, the point count, the task name, the area text and share results.
 */
package com.cyroto.gather_model_enclose.contract;

import android.content.Context;

import com.cyroto.androidbase.base.IBasePresenter;
import com.cyroto.androidbase.base.IBaseView;
import com.cyroto.db.table.BorderEncloseTaskt;
import com.cyroto.db.table.MyPointt;
import com.cyroto.gather_model_enclose.interfaces.BottomLeftActionListener;
import com.cyroto.model_data_struct.gnss.GgaBean;
import com.cyroto.utils.global.GgaDataListener;
import com.cyroto.utils.listener.BottomRightActionListener;
import com.kongzue.baseokhttp.listener.ResponseListener;

public interface EncloseContract {

    /**
     * Presenter methods return no server results; outcomes reach the view through IEncloseView
     * callbacks.
     */
    interface IEnclosePresenter extends IBasePresenter {

        void initTask();

        void gatherPoint();

        String getCurrentWorkName();

        int getCurrentGatherType();

        void updateGatherType(int gatherType);

        int getMeasureTaskState();

        int getCurrentBorderEncloseTaskPointNum();

        void setCurrentTaskState(int state);

        void setCurrentGatherType(int gatherType);

        void finishGather();

        void clearTaskData();

        void realShare(BorderEncloseTaskt createdTask);

        BorderEncloseTaskt getCurrentBorderEncloseTask();

        void exitGather();

        void setExitGather(boolean exitGather);

        /**
         * Unlike the model method, this one takes a finishAddTask flag and returns nothing, while
         * the model's version returns a boolean.
         */
        void createOrSaveTask(String taskName, int gatherType, long surveyTaskId, boolean finishAddTask);

        void setCanGather(boolean can);

        void init();

        void setRightActionListener(BottomRightActionListener actionListener);

        void setBottomLeftStateChangeListener(BottomLeftActionListener actionListener);

        void registerGgaListener();

        void unregisterGgaListener();

        void uploadAndShareCurrentTask(BorderEncloseTaskt createdTask);
    }

    /**
     * Methods that contact the server take a Context and a ResponseListener, so their result
     * arrives later through the listener rather than as a return value.
     */
    interface IEncloseModel {
        void initTask();

        int getCurrentGatherType();

        void updateGatherType(int gatherType);

        void setCurrentGatherType(int gatherType);

        void setGgaDataListener(GgaDataListener ggaDataListener);

        void gatherPoint();

        String getCurrentWorkName();

        int getCurrentBorderEncloseTaskPointNum();

        int getCurrentTaskState();

        void setCurrentTaskState(int state);

        void finishedGather();

        void registerGgaData();

        void unregisterGgaData();

        void clearTaskData();

        void realShare(BorderEncloseTaskt createdTask, Context context, ResponseListener responseListener);

        BorderEncloseTaskt getCurrentBorderEncloseTask();

        /**
         * Declared to throw InterruptedException; the presenter's exitGather declares no checked
         * exception, so a presenter that calls this must handle it.
         */
        void exitGather() throws InterruptedException;

        void setExitGather(boolean exitGather);

        boolean createOrSaveTask(String taskName, int gatherType, long surveyTaskId);

        /**
         * Takes a work name and returns an int, and has no presenter counterpart in this contract.
         */
        int editTask(String lineWorkName);

        void updateTask(BorderEncloseTaskt currentTask);

        void setCanGather(boolean can);

        void init();

        void setRightActionListener(BottomRightActionListener actionListener);

        void setBottomLeftStateChangeListener(BottomLeftActionListener actionListener);

        void uploadCurrentTask(Context context, BorderEncloseTaskt task, ResponseListener responseListener);
    }

    interface IEncloseView extends IBaseView {

        void onGgaData(GgaBean ggaBean);

        void gatheredAPoint(MyPointt pointt);

        void onGatheredPointNumChanged(int pointNum);

        void setTaskName(String currentWorkName);

        /**
         * The area arrives as an already formatted string, so the view does no number formatting.
         */
        void setEncloseArea(String str);

        /**
         * Carries the result text with an isOk flag so the view can show success and failure
         * differently.
         */
        void showShareResult(String result, boolean isOk);

        void showShareFailedDialog();
    }
}
