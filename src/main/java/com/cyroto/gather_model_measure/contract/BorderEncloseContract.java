/*
 * Model-view-presenter contract for gathering an enclosed border: the view shows position data,
 * point counts, area and share results, the model keeps the current task, its gather type and
 * state, and handles GGA listening, saving, editing, uploading and sharing, and the presenter sits
 * between them. Most presenter methods pass through to a model method of the same name. GGA
 * listening comes as a register and unregister pair on both layers. The presenter's
 * createOrSaveTask takes an extra lastTaskIsFinished flag and returns nothing, while the model's
 * version returns whether it succeeded.
 */
package com.cyroto.gather_model_measure.contract;

import android.content.Context;

import com.cyroto.androidbase.base.IBasePresenter;
import com.cyroto.androidbase.base.IBaseView;
import com.cyroto.db.table.BorderEncloseTaskt;
import com.cyroto.db.table.MyPointt;
import com.cyroto.gather_model_measure.interfaces.BottomLeftActionListener;
import com.cyroto.model_data_struct.gnss.GgaBean;
import com.cyroto.utils.global.GgaDataListener;
import com.cyroto.utils.listener.BottomRightActionListener;
import com.kongzue.baseokhttp.listener.ResponseListener;

public interface BorderEncloseContract {
    /**
     * Only receives results: names, counts, single gathered points, GGA updates, share outcomes
     * and area text.
     */
    interface IEncloseView extends IBaseView {
        void setTaskName(String name);
        //显示当地区所所采集点的数量
        void onGatheredPointNumChanged(int pointNum);

        //采集到一个点
        void gatheredAPoint(MyPointt myPoint);

        //当gga数据发生变化时
        void onGgaData(GgaBean ggaBean);

        //显示分享结果
        void showShareResult(String msg, boolean result);
        /**
         * Unlike showShareResult it takes no message, so the failure dialog's content is decided
         * by the view.
         */
        void showShareFailedDialog();

        //显示圈地面积
        void setEncloseArea(String strArea);
    }

    /**
     * Owns the current task and the flags that steer gathering: gather type, task state, exit and
     * can-gather.
     */
    interface IEncloseModel {
        //初始化采集
        void initTask();

        //注册gga数据监听
        void registerGgaData();

        //关闭gga数据的监听
        void unregisterGgaData();

        /**
         * 创建一个新作业。
         *
         * @return 是否创建成功
         * */
        boolean createOrSaveTask(String name, int initPointNum, long initDbTabCreateTime);

        //清空当前task
        void clearTaskData();

        void init();

        /**
         * Declares InterruptedException while the presenter's exitGather does not, so the
         * presenter must catch it.
         */
        void exitGather() throws InterruptedException;// 结束采集(退出按钮)

        void gatherPoint();

        void updateGatherType(int type);

        void finishedGather();


        //编辑当前采集任务
        int editTask(String name);

        /**
         * Stores a changed task record; editTask instead takes only a new name and returns an int
         * result.
         */
        void updateTask(BorderEncloseTaskt task);

        void setRightActionListener(BottomRightActionListener listener);

        void setBottomLeftStateChangeListener(BottomLeftActionListener listener);

        BorderEncloseTaskt getCurrentBorderEncloseTask();
        String getCurrentWorkName();

        void setCurrentGatherType(int gatherType);//设置当前采集类型为键入模式还是采点模式
        int getCurrentGatherType();//是否为键入模式

        int getCurrentTaskState();//获取当前采集的状态

        void setCurrentTaskState(int gatherState);//设置当前作业的状态,例如：未开始采点、正在采点、暂停采点

        /**
         * Shares an existing task again, reporting through the given HTTP response listener.
         */
        void realShare(BorderEncloseTaskt task, Context context, ResponseListener listener);//二次分享

        int getCurrentBorderEncloseTaskPointNum();//当前采集的点数量

        //记录main是否退出采集线程
        void setExitGather(boolean isExitGather);

        /**
         * Needs a Context and reports the server reply through the listener rather than a return
         * value.
         */
        void uploadCurrentTask(Context context, BorderEncloseTaskt task,ResponseListener listener);

        /**
         * A switch the caller sets to allow or stop point gathering.
         */
        void setCanGather(boolean canGather);

        /**
         * Receives incoming GGA position data.
         */
        void setGgaDataListener(GgaDataListener ggaDataListener);
    }

    /**
     * Called by the view; returns no results, which come back through the view interface instead.
     */
    interface IEnclosePresenter extends IBasePresenter {
        void init();

        void registerGgaListener();

        void unregisterGgaListener();

        void initTask();

        void clearTaskData();

        void gatherPoint();

        void finishGather();

        void exitGather();

        void setCurrentTaskState(int state);
        int getMeasureTaskState();

        void updateGatherType(int GatherModeAsValue);

        String getCurrentWorkName();
        void setCurrentGatherType(int gatherType);

        int getCurrentGatherType();

        /**
         * lastTaskIsFinished is known only to the presenter, which uses it before handing name,
         * point count and creation time to the model.
         */
        void createOrSaveTask(String name, int initPointNum, long initDbTabCreateTime,
                              boolean lastTaskIsFinished);

        void realShare(BorderEncloseTaskt task);

        /**
         * Sends the given task to the server and shares it, and the outcome ends up at
         * showShareResult on the view.
         */
        void uploadAndShareCurrentTask(BorderEncloseTaskt borderEncloseTaskt);

        BorderEncloseTaskt getCurrentBorderEncloseTask();

        int getCurrentBorderEncloseTaskPointNum();

        void setRightActionListener(BottomRightActionListener listener);

        void setBottomLeftStateChangeListener(BottomLeftActionListener listener);

        void setExitGather(boolean isExitGather);

        void setCanGather(boolean canGather);
    }


}
