/*
 * Connects the border-enclose screen to BorderEncloseModel. Nearly every presenter call is
 * forwarded to the model, and model events (gathered points, point count, area, GGA data) are
 * passed back to the view. Task creation and edits turn the model's outcome into either a
 * refreshed task name or a pop-up. Sharing takes two network steps: uploadAndShareCurrentTask
 * stores the server job id on the task and marks it shared, then realShare publishes it and saves
 * process value 4. setPointGatherListener gives this presenter to the model as its gathered-point
 * listener, and registerGgaListener wires GGA data through to the view.
 */
package com.cyroto.gather_model_measure.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyroto.androidbase.base.BasePresenter;
import com.cyroto.db.table.BorderEncloseTaskt;
import com.cyroto.db.table.MyPointt;
import com.cyroto.dbservice.GlobalInfoWrapper;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_measure.R;
import com.cyroto.gather_model_measure.contract.BorderEncloseContract;
import com.cyroto.gather_model_measure.interfaces.BottomLeftActionListener;
import com.cyroto.gather_model_measure.interfaces.PointGatheredListener;
import com.cyroto.gather_model_measure.model.BorderEncloseModel;
import com.cyroto.utils.ApplicationUtils;
import com.cyroto.utils.TimeUtil;
import com.cyroto.utils.global.ActivityJumpDelegate;
import com.cyroto.utils.listener.BottomRightActionListener;
import com.cyroto.utils.view.PopUtils;
import com.kongzue.baseokhttp.data.CommonResponse;
import com.kongzue.baseokhttp.listener.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no fields of its own; all state lives in the model, the attached view, GlobalInfoWrapper
 * and the database services.
 */
public class BorderEnclosePresenter extends BasePresenter<BorderEncloseContract.IEncloseView, BorderEncloseModel> implements BorderEncloseContract.IEnclosePresenter , PointGatheredListener {

    /**
     * Passes this presenter and the context to the model so the model can call back into the
     * listener overrides below, which forward each event to the view.
     */
    public void setPointGatherListener(Context context) {
            getModel().setGatherPointListener(this,context);
    }

    @Override
    public void init() {
        getModel().init();
    }

    @Override
    public void initTask() {
        getModel().initTask();
    }

    @Override
    public void createOrSaveTask(String detailName, int pointCount, long borderId, boolean isCreateBusiness) {
        Context context = getView().getContext();
        if (isCreateBusiness) {
            if (getModel().createOrSaveTask(detailName, pointCount,borderId)) {
                getView().setTaskName(getCurrentWorkName());
            } else {
                PopUtils.showTaskExist(context);
            }
        } else {
            int result = getModel().editTask(detailName);
            switch (result) {
                case 0://当前任务已存在
                    PopUtils.showTaskExist(context);
                    break;
                case 1://任务不存在
                    PopUtils.showTaskNotExist(context);
                    break;
                case 2://任务已修改
                    getView().setTaskName(getCurrentWorkName());
                    break;
            }
        }
    }

    @Override
    public String getCurrentWorkName() {
        return getModel().getCurrentWorkName();
    }

    @Override
    public void registerGgaListener() {
        // Registration comes first, then setGgaDataCallback installs the listener that relays each
        // GGA bean to the view.
        getModel().registerGgaData();
        setGgaDataCallback();
    }

    @Override
    public void unregisterGgaListener() {
        getModel().unregisterGgaData();
    }

    @Override
    public void gatherPoint() {
        getModel().gatherPoint();
    }

    @Override
    public void finishGather() {
        getModel().finishedGather();
    }

    @Override
    public void setExitGather(boolean exitGather) {
        getModel().setExitGather(exitGather);
    }

    @Override
    public void setRightActionListener(BottomRightActionListener rightActionListener) {
        getModel().setRightActionListener(rightActionListener);
    }

    @Override
    public int getMeasureTaskState() {
        return getModel().getCurrentTaskState();
    }

    @Override
    public int getCurrentGatherType() {
        return getModel().getCurrentGatherType();
    }

    @Override
    public void setCurrentGatherType(int gatherType) {
        getModel().setCurrentGatherType(gatherType);
    }

    @Override
    public void setCurrentTaskState(int state) {
        getModel().setCurrentTaskState(state);
    }

    @Override
    public void clearTaskData() {
        getModel().clearTaskData();
    }

    @Override
    public void setBottomLeftStateChangeListener(BottomLeftActionListener bottomLeftActionListener) {
        getModel().setBottomLeftStateChangeListener(bottomLeftActionListener);
    }

    @Override
    public void uploadAndShareCurrentTask(BorderEncloseTaskt currentTask) {
        Context context = getView().getContext();
        // Uploads the task and expects a body like {"data":{"id":42}}. The id 42 becomes the
        // task's job id, the task is marked shared and saved, and only then does realShare publish
        // it. A parse failure leaves the job id and shared flag untouched and skips realShare.
        getModel().uploadCurrentTask(context, currentTask, new ResponseListener() {
            @Override
            public void onResponse(String response, Exception error) {
                if (error == null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject data = jsonObject.getJSONObject("data"); // 获取名为 "data" 的对象
                        long id = data.getLong("id");
                        currentTask.setJobId(id);
                        currentTask.setShared(true);
                        getModel().updateTask(currentTask);
                        realShare(currentTask);
                    } catch (JSONException e) {

                        // A body that is not the expected JSON but contains the text
                        // InvalidTokenException is routed to ActivityJumpDelegate with the
                        // application context; any other unparsable body shows the share-failed
                        // dialog.
                        if (response.contains("InvalidTokenException")) {
                            ActivityJumpDelegate.getInstance().jumpToActivity(
                                    ApplicationUtils.getApplicationContext(), 1, 10);
                        } else {
                            getView().showShareFailedDialog();
                        }
                        e.printStackTrace();
                    }
                } else {
                    // A non-null error means the request itself failed, so the no-network message
                    // is shown and the body is not parsed.
                    getView().showShareResult(getView().getContext().getString(R.string.share_failed_no_network), false);
                }
            }
        });
    }

    @Override
    public void realShare(BorderEncloseTaskt currentTask) {
        Context context = getView().getContext();
        // Publishes a task that already has a job id, and CommonResponse.isOk decides success. On
        // success the process value 4 is saved on the task before the server's message is shown as
        // a success; on a not-ok reply the same message is shown as a failure.
        getModel().realShare(currentTask, context, new ResponseListener() {
            @Override
            public void onResponse(String response, Exception error) {
                if (error == null) {
                    try {
                        CommonResponse commonResponse = new Gson().fromJson(response, CommonResponse.class);
                        // Gson returns null for an empty body, which leads to the failure dialog;
                        // malformed JSON throws and is handled by the catch below.
                        if (commonResponse != null) {
                            if (commonResponse.isOk()) {
                                currentTask.setProcess(4);
                                getModel().updateTask(currentTask);
                                getView().showShareResult(commonResponse.getMsg(),true);
                            } else {
                                getView().showShareResult(commonResponse.getMsg(), false);
                            }
                        } else {
                            getView().showShareFailedDialog();
                        }
                    } catch (Exception e) {
                        if (response.contains("InvalidTokenException")) {
                            ActivityJumpDelegate.getInstance().jumpToActivity(
                                    ApplicationUtils.getApplicationContext(), 1, 10);
                        } else {
                            getView().showShareFailedDialog();
                        }
                    }
                } else {
                    getView().showShareResult(getView().getContext().getString(R.string.share_failed_no_network), false);
                }
            }
        });
    }

    @Override
    public void updateGatherType(int newGatherType) {
        getModel().updateGatherType(newGatherType);
    }

    @Override
    public void setCanGather(boolean canGather) {
        getModel().setCanGather(canGather);
    }

    @Override
    public void exitGather() {
        getModel().exitGather();
    }

    @Override
    public BorderEncloseTaskt getCurrentBorderEncloseTask() {
        // Looks the task up by the enclose name kept in GlobalInfoWrapper. TextUtils.isEmpty
        // treats both a null and an empty name as no current task, which returns null without
        // querying the database.
        String currentEncloseName=GlobalInfoWrapper.getInstance().getCurrentMeasureWorkEncloseName();
        if (!TextUtils.isEmpty(currentEncloseName))
            return DatabaseServiceManager.getInstance().getEncloseService().getTaskByName(currentEncloseName);
        else
            return null;
    }

    @Override
    public int getCurrentBorderEncloseTaskPointNum() {
       return getModel().getCurrentBorderEncloseTaskPointNum();
    }

    private void setGgaDataCallback() {
        // The lambda calls getView() each time data arrives, so every GGA bean goes to whichever
        // view is attached at that moment.
        getModel().setGgaDataListener(ggaBean -> getView().onGgaData(ggaBean));
    }

    @Override
    public void onPointGathered(MyPointt myPointt) {
        getView().gatheredAPoint(myPointt);
    }

    @Override
    public void onGatheredPointNumChange(int size) {
        getView().onGatheredPointNumChanged(size);
    }

    @Override
    public void setArea(String area) {
        getView().setEncloseArea(area);
    }

    public void setTaskBeginTime() {
        // Requires a current enclose name, since getCurrentBorderEncloseTask returns null without
        // one. The task is reloaded from the database, stamped with the current time as its begin
        // time, and saved back through the enclose service.
        BorderEncloseTaskt currentTask=getCurrentBorderEncloseTask();
        currentTask.setBeginTime(TimeUtil.getCurrentDataTime());
        DatabaseServiceManager.getInstance().getEncloseService().save(currentTask);
    }
}
