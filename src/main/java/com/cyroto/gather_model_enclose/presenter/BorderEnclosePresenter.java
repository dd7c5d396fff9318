/*
 * Connects the enclose gathering screen to its model. Most methods forward straight to
 * BorderEncloseModel, while point, point-count and area events from the model are relayed back to
 * the view. The presenter registers itself as the model's gather listener in
 * setPointGatherListener, and registerGgaListener both starts GGA data in the model and routes the
 * model's GGA callback to the view. Sharing is a two-step chain: uploadAndShareCurrentTask uploads
 * the task, stores the returned job id and shared flag, then calls realShare, which sets the
 * task's process to 4 on success. The current task is looked up by the global current work name
 * through the enclose database service.
 */
package com.cyroto.gather_model_enclose.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyroto.androidbase.base.BasePresenter;
import com.cyroto.db.table.BorderEncloseTaskt;
import com.cyroto.db.table.MyPointt;
import com.cyroto.dbservice.GlobalInfoWrapper;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_enclose.R;
import com.cyroto.gather_model_enclose.contract.EncloseContract;
import com.cyroto.gather_model_enclose.interfaces.BottomLeftActionListener;
import com.cyroto.gather_model_enclose.interfaces.PointGatheredListener;
import com.cyroto.gather_model_enclose.model.BorderEncloseModel;
import com.cyroto.utils.ApplicationUtils;
import com.cyroto.utils.TimeUtil;
import com.cyroto.utils.global.ActivityJumpDelegate;
import com.cyroto.utils.listener.BottomRightActionListener;
import com.cyroto.utils.view.PopUtils;
import com.kongzue.baseokhttp.data.CommonResponse;
import com.kongzue.baseokhttp.listener.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class BorderEnclosePresenter extends BasePresenter<EncloseContract.IEncloseView, BorderEncloseModel>
    implements EncloseContract.IEnclosePresenter, PointGatheredListener {

    /**
     * Hands this presenter to the model as its gather listener; this is how the three callbacks at
     * the end of the class reach the view.
     */
    public void setPointGatherListener(Context context) {
        getModel().setGatherPointListener(this, context);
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
    public void createOrSaveTask(String workName, int type, long currentJobid, boolean handSet) {
        Context context = getView().getContext();
        if (handSet) {
            // A false result shows the task-exists popup and leaves the displayed name unchanged.
            if (getModel().createOrSaveTask(workName, type, currentJobid)) {
                getView().setTaskName(getCurrentWorkName());
            } else {
                PopUtils.showTaskExist(context);
            }
        } else { //编辑修改将重命名的名字更新为需要的名字
            // Result 0 shows the task-exists popup, 1 shows the task-not-exist popup, and 2
            // refreshes the name; any other value does nothing.
            int result = getModel().editTask(workName);
            switch (result) {
                case 0:
                    PopUtils.showTaskExist(context);
                    break;

                case 1:
                    PopUtils.showTaskNotExist(context);
                    break;

                case 2:
                    // The name is read back from the model rather than taken from workName, so the
                    // view shows what the model holds.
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
        // Starts GGA delivery in the model, then attaches the view callback; unregisterGgaListener
        // only stops the model side.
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
    public void setRightActionListener(BottomRightActionListener bottomRightActionListener) {
        getModel().setRightActionListener(bottomRightActionListener);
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
    public void setBottomLeftStateChangeListener(BottomLeftActionListener listener) {
        getModel().setBottomLeftStateChangeListener(listener);
    }

    private void setGgaDataCallback() {
        // Each GGA band from the model is forwarded to the view's onGgaData, and the lambda looks
        // up getView() on every call.
        getModel().setGgaDataListener(band -> getView().onGgaData(band));
    }

    @Override
    public void updateGatherType(int type) {
        getModel().updateGatherType(type);
    }

    @Override
    public void setCanGather(boolean bool) {
        getModel().setCanGather(bool);
    }


    @Override
    public void exitGather() {
        getModel().exitGather();
    }

    @Override
    public void setExitGather(boolean isExit) {
        getModel().setExitGather(isExit);
    }

    @Override
    public BorderEncloseTaskt getCurrentBorderEncloseTask() {
        // An empty or null work name yields null without a database query.
        String workName = GlobalInfoWrapper.getInstance().getCurrentBorderEncloseWorkName();
        if (!TextUtils.isEmpty(workName)) {
            return DatabaseServiceManager.getInstance().getEncloseService().getTaskByName(workName);
        } else {
            return null;
        }
    }

    @Override
    public int getCurrentBorderEncloseTaskPointNum() {
        return getModel().getCurrentBorderEncloseTaskPointNum();
    }

    @Override
    public void uploadAndShareCurrentTask(BorderEncloseTaskt currentWorkEncloseTaskt) {
        Context context = getView().getContext();
        // This is the upload step of sharing: a successful response must be JSON with data.id,
        // which becomes the task's job id.
        getModel().uploadCurrentTask(context, currentWorkEncloseTaskt, new ResponseListener()    {
            @Override
            public void onResponse(String result, Exception e) {
                if (e == null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject data = jsonObject.getJSONObject("data");
                        long id = data.getLong("id");
                        // The job id and shared flag are saved before realShare runs, so the share
                        // request carries the id returned by the upload.
                        currentWorkEncloseTaskt.setJobId(id);
                        currentWorkEncloseTaskt.setShared(true);
                        getModel().updateTask(currentWorkEncloseTaskt);
                        realShare(currentWorkEncloseTaskt);
                    } catch (JSONException ex) {
                        // Any body that is not the expected JSON lands here; if its text contains
                        // InvalidTokenException, the user is sent to another activity through the
                        // jump delegate, and otherwise a share-failed dialog appears.
                        if (result.contains("InvalidTokenException")) {
                            ActivityJumpDelegate.getInstance().jumpToActivity(ApplicationUtils.getApplicationContext(), 1, 10);
                        } else {
                            getView().showShareFailedDialog();
                        }
                        ex.printStackTrace();
                    }
                } else {
                    // Any exception from the request itself is reported as a no-network share
                    // failure.
                    getView().showShareResult(getView().getContext().getString(R.string.share_failed_no_network), false);
                }
            }
        });
    }

    @Override
    public void realShare(BorderEncloseTaskt bt) {
        Context context = getView().getContext();
        getModel().realShare(bt, context, new ResponseListener()  {
            @Override
            public void onResponse(String result, Exception e) {
                if (e == null) {
                    try {
                        Gson gson = new Gson();
                        // Gson maps the body to CommonResponse; a null result, such as from an
                        // empty body, shows the failure dialog.
                        CommonResponse response = gson.fromJson(result, CommonResponse.class);
                        if (response != null) {
                            if (response.isOk()) {
                                // Process 4 is saved only when the response reports success; a
                                // refused share keeps the task's process and shows the response
                                // message.
                                bt.setProcess(4);
                                getModel().updateTask(bt);
                                getView().showShareResult(response.getMsg(), true);
                            } else {
                                getView().showShareResult(response.getMsg(), false);
                            }
                        } else {
                            getView().showShareFailedDialog();
                        }
                    } catch (Exception ex2) {
                        // Catches any exception from parsing or from the view calls, then applies
                        // the same token check as the upload step.
                        if (result.contains("InvalidTokenException")) {
                            ActivityJumpDelegate.getInstance().jumpToActivity(ApplicationUtils.getApplicationContext(), 1, 10);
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
    public void onPointGathered(MyPointt myPointt) {
        // Relays each gathered point from the model to the view.
        getView().gatheredAPoint(myPointt);
    }

    @Override
    public void onGatheredPointNumChange(int num) {
        getView().onGatheredPointNumChanged(num);
    }

    @Override
    public void setArea(String area) {
        getView().setEncloseArea(area);
    }

    public void setTaskBeginTime() {
        // Expects the global current work name to resolve to a stored task; the task's begin time
        // is then set to the current time and saved.
        BorderEncloseTaskt currentWorkEncloseTaskt = getCurrentBorderEncloseTask();
        currentWorkEncloseTaskt.setBeginTime(TimeUtil.getCurrentDataTime());
        DatabaseServiceManager.getInstance().getEncloseService().save(currentWorkEncloseTaskt);
    }
}
