/*
 * Connects the by-tractor measuring screen to ByTractorMeasureModel, forwarding lifecycle, GGA
 * registration, point measuring and task-state calls to the model. Create and edit calls turn the
 * model's results into a boolean for the caller, showing a pop-up when the name already exists or
 * the task is missing. Once setDrawTractorListener registers it, the presenter serves as the
 * model's DrawTractorListener and relays each new track segment to the view's drawLine. Share
 * responses go unparsed to the caller's own listener.
 */
package com.cyroto.gather_model_measure.presenter;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.cyroto.androidbase.base.BasePresenter;
import com.cyroto.db.table.MeasureTaskt;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_measure.contract.ByTractorMeasureContract;
import com.cyroto.gather_model_measure.interfaces.BottomLeftActionListener;
import com.cyroto.gather_model_measure.interfaces.DrawTractorListener;
import com.cyroto.gather_model_measure.model.ByTractorMeasureModel;
import com.cyroto.utils.TimeUtil;
import com.cyroto.utils.listener.BottomRightActionListener;
import com.cyroto.utils.view.PopUtils;
import com.kongzue.baseokhttp.listener.ResponseListener;

public class ByTractorMeasurePresenter extends BasePresenter<ByTractorMeasureContract.IByTractorEncloseMeasureView, ByTractorMeasureModel> implements ByTractorMeasureContract.IByTractorEncloseMeasurePresenter ,DrawTractorListener {
    @Override
    public void init() {
        getModel().init();
    }

    @Override
    public void setExitGather(boolean stopAutoExit) {
        getModel().setExitGather(stopAutoExit);
    }

    @Override
    public boolean createOrSaveTask(String name, double landArea, long teamId) {
        Context context = getView().getContext();
        if (getModel().createOrSaveTask(name, landArea, teamId)) {
            return true;
        } else {
            PopUtils.showTaskExist(context);
            return false;
        }
    }

    @Override
    public boolean editTask(String name, double landArea) {
        Context context = getView().getContext();
        int result = getModel().editTask(name, landArea);
        switch (result) {
            case 0://当前任务已存在
                PopUtils.showTaskExist(context);
                return false;

            case 1://任务不存在
                PopUtils.showTaskNotExist(context);
                return false;
            case 2:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void registerGgaListener() {
        getModel().registerGgaData();
    }

    @Override
    public void unregisterGgaListener() {
        getModel().unregisterGgaData();
    }

    @Override
    public void measurePointByCar() {
        getModel().measurePointByCar();
    }

    @Override
    public int getMeasureByCarTaskState() {
        return getModel().getCurrentByCarTaskState();
    }

    @Override
    public void setCurrentTaskByCarState(int state) {
        getModel().setCurrentTaskByCarState(state);
    }

    @Override
    public void setBottomLeftStateChangeListener(BottomLeftActionListener bottomLeftActionListener) {
        getModel().setBottomLeftStateChangeListener(bottomLeftActionListener);
    }

    @Override
    public void setRightActionListener(BottomRightActionListener rightActionListener) {
        getModel().setRightActionListener(rightActionListener);
    }

    @Override
    public void shareCurrentTask(MeasureTaskt currentTask, ResponseListener responseListener) {
        Context context = getView().getContext();
        getModel().shareCurrentTask(context, currentTask, responseListener);
    }

    @Override
    public void setCanGather(boolean canGather) {
        getModel().setCanGather(canGather);
    }

    @Override
    public void exitGatherByCar() {
        getModel().exitGatherByCar();
    }

    @Override
    public MeasureTaskt getCurrentMeasureTask() {
        return getModel().getCurrentByCarMeasureTask();
    }

    @Override
    public void clearTaskData() {
        getModel().clearTaskData();
    }

    @Override
    public void drawTractorLine(LatLng lastLatLng, LatLng currentLatLng) {
        getView().drawLine(lastLatLng, currentLatLng);
    }

    public void setDrawTractorListener() {
        // Hands this presenter to the model as its DrawTractorListener, which is how
        // drawTractorLine gets invoked.
        getModel().setDrawTractorListener(this);
    }

    public void setWorkBeginTime() {
        // Expects getCurrentMeasureTask to return a task. The current time is written into its
        // create time, and the task is persisted with update through the measure service.
        MeasureTaskt currentTask=getCurrentMeasureTask();
        currentTask.setCreateTime(TimeUtil.getCurrentDataTime());
        DatabaseServiceManager.getInstance().getMeasureService().update(currentTask);
    }
}
