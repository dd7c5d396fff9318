/*
 * Model-view-presenter contract for measuring land by driving a vehicle: the view gets GGA
 * updates, line segments to draw between map coordinates and a status code after each gathering
 * attempt. Tasks here carry an area instead of a starting point count, so createOrSaveTask and
 * editTask take a name and an area. The presenter wraps the model with the same calls. Its
 * editTask returns a boolean where the model returns an int. Its shareCurrentTask drops the
 * Context the model needs.
 */
package com.cyroto.gather_model_measure.contract;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.cyroto.androidbase.base.IBasePresenter;
import com.cyroto.androidbase.base.IBaseView;
import com.cyroto.db.table.MeasureTaskt;
import com.cyroto.gather_model_measure.interfaces.BottomLeftActionListener;
import com.cyroto.model_data_struct.gnss.GgaBean;
import com.cyroto.utils.global.GgaDataListener;
import com.cyroto.utils.listener.BottomRightActionListener;
import com.kongzue.baseokhttp.listener.ResponseListener;

public interface ByTractorMeasureContract {
    /**
     * Gets no point count or area text, only positions, segments and status codes.
     */
    interface IByTractorEncloseMeasureView extends IBaseView {

        //当gga数据发生变化时
        void onGgaData(GgaBean ggaBean);

        /**
         * Each call draws one segment, so a track builds up from consecutive start and end pairs.
         */
        void drawLine(LatLng start, LatLng end);

        //显示采点状态,是否采点成功
        void onGatherCallBack(int state);

    }

    /**
     * init is meant to run on entering the screen, before any measuring.
     */
    interface IByTractorEncloseMeasureModel {
        //初始化采集,进入界面时调用
        void init();

        //注册gga数据监听
        void registerGgaData();

        //关闭gga数据的监听
        void unregisterGgaData();

        /**
         * Returns whether the task was stored; the area is saved with the name.
         */
        boolean createOrSaveTask(String name, double area, long initDbTabCreateTime);

        void clearTaskData();

        void exitGatherByCar();// 结束采集(退出按钮)

        /**
         * Takes a single measurement from the current position; the outcome reaches the view as
         * onGatherCallBack.
         */
        void measurePointByCar();

        void updateTask(MeasureTaskt task);

        /**
         * Changes name and area together and returns an int status.
         */
        int editTask(String name, double area);

        void setCurrentTaskByCarState(int gatherState);//设置当前作业的状态,例如：未开始采点、正在采点、暂停采点

        MeasureTaskt getCurrentByCarMeasureTask();
        int getCurrentByCarTaskState();//获取当前采集的状态

        String getCurrentWorkName();

        void setGgaDataListener(GgaDataListener ggaDataListener);

        void setBottomLeftStateChangeListener(BottomLeftActionListener oneKeyAction);

        void setRightActionListener(BottomRightActionListener listener);

        /**
         * Shares a finished task again, with the outcome delivered to the response listener.
         */
        void shareCurrentTask(Context context, MeasureTaskt task, ResponseListener listener);//二次分享

        //记录main是否退出采集线程
        void setExitGather(boolean exitGather);

        /**
         * Sets whether measuring is currently allowed.
         */
        void setCanGather(boolean canGather);
    }

    /**
     * Used by the view; calls mostly pass straight through to the model.
     */
    interface IByTractorEncloseMeasurePresenter extends IBasePresenter {
        void init();

        void registerGgaListener();

        void unregisterGgaListener();

        void setRightActionListener(BottomRightActionListener listener);

        void measurePointByCar();

        boolean createOrSaveTask(String name, double area, long initDbTabCreateTime);

        void clearTaskData();

        void exitGatherByCar();

        void setCurrentTaskByCarState(int state);

        int getMeasureByCarTaskState();

        /**
         * Reduces the model's int result to a boolean.
         */
        boolean editTask(String name, double area);

        void shareCurrentTask(MeasureTaskt task, ResponseListener listener);

        MeasureTaskt getCurrentMeasureTask();

        void setBottomLeftStateChangeListener(BottomLeftActionListener listener);

        void setExitGather(boolean isExitGather);

        void setCanGather(boolean canGather);
    }
}
