/*
 * Model-view-presenter contract for measuring by walking around a plot and gathering points one by
 * one: the view shows the task name, GGA data, the point count, each gathered point and a status
 * code per attempt. The model holds the current measure task, its gather type and state, and
 * handles saving, sharing and GGA listening. The presenter mirrors it. Its createOrSaveTask adds a
 * lastTaskIsFinished flag and returns nothing where the model returns a boolean. Its exitGather
 * does not declare the InterruptedException the model's can throw.
 */
package com.cyroto.gather_model_measure.contract;

import android.content.Context;

import com.cyroto.androidbase.base.IBasePresenter;
import com.cyroto.androidbase.base.IBaseView;
import com.cyroto.db.table.MeasureTaskt;
import com.cyroto.db.table.MyPointt;
import com.cyroto.gather_model_measure.interfaces.BottomLeftActionListener;
import com.cyroto.model_data_struct.gnss.GgaBean;
import com.cyroto.utils.global.GgaDataListener;
import com.kongzue.baseokhttp.listener.ResponseListener;

public interface EncloseMeasureContract {
    /**
     * Receives progress only; the count and each new point come through separate calls.
     */
    interface IEncloseMeasureView extends IBaseView {
        void setTaskName(String name);

        void onGgaData(GgaBean ggaBean);

        void onGatheredPointNumChanged(int size);

        void gatheredAPoint(MyPointt myPoint);

        //显示采点状态,是否采点成功
        void onGatherCallBack(int state);
    }

    /**
     * Holds the current measure task and the gathering flags the presenter reads and sets.
     */
    interface IEncloseMeasureModel {
        void initTask();

        void clearTaskData();

        void init();

        //更新当前采集任务的名字
        int editTask(String name);

        void updateGatherType(int fromAsValue);

        /**
         * May throw InterruptedException, which the presenter handles since its own exitGather
         * declares none.
         */
        void exitGather() throws InterruptedException;// 结束采集(退出按钮)

        void gatherPoint();

        void finishedGather();

        void updateTask(MeasureTaskt task);

        void setBottomLeftStateChangeListener(BottomLeftActionListener oneKeyAction);

        String getCurrentWorkName();

        void setCurrentGatherType(int gatherType);//设置当前采集类型为键入模式还是采点模式
        int getCurrentGatherType();//是否为键入模式

        int getCurrentTaskState();//获取当前采集的状态

        void setCurrentTaskState(int gatherState);//设置当前作业的状态,例如：未开始采点、正在采点、暂停采点

        MeasureTaskt getCurrentEncloseMeasureTask();

        /**
         * The number of points gathered so far for the current task.
         */
        int getCurrentMeasureTaskPointNum();//当前采集的点数量

        void setCanGather(boolean canGather);
        void setGgaDataListener(GgaDataListener ggaDataListener);

        /**
         * Shares the task again; the outcome reaches the listener.
         */
        void shareCurrentTask(Context context, MeasureTaskt task, ResponseListener listener);//二次分享

        /**
         * Saves under the given name with the starting point count and creation time; returns
         * whether it worked.
         */
        boolean createOrSaveTask(String name, int initPointNum, long initDbTabCreateTime);

        void registerGgaData();

        void unregisterGgaData();
    }

    /**
     * Called by the view; results come back through the view interface or the listener passed to
     * shareCurrentTask.
     */
    interface IEncloseMeasurePresenter extends IBasePresenter {
        void init();

        void initTask();

        void exitGather();

        void gatherPoint();

        void finishGather();

        void setCurrentTaskState(int gatherState);//设置当前作业的状态,例如：未开始采点、正在采点、暂停采点
        int getMeasureTaskState();

        void updateGatherType(int fromAsValue);

        String getCurrentWorkName();
        void setCurrentGatherType(int gatherType);

        int getCurrentGatherType();

        /**
         * lastTaskIsFinished is handled here before the model call, which takes only name, point
         * count and time.
         */
        void createOrSaveTask(String name, int initPointNum, long initDbTabCreateTime,
                              boolean lastTaskIsFinished);

        void shareCurrentTask(MeasureTaskt task, ResponseListener listener);//二次分享

        MeasureTaskt getCurrentMeasureTask();

        int getCurrentMeasureTaskPointNum();

        void setBottomLeftStateChangeListener(BottomLeftActionListener oneKeyAction);

        void registerGgaListener();

        void unregisterGgaListener();

        void clearTaskData();

        void setCanGather(boolean canGather);
    }
}
