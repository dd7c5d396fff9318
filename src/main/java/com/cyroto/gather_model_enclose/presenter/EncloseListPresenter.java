/*
 * Syncs enclose tasks between the local database and the server for the list view, shares them,
 * and renames them. getListData downloads the server list, turns each new type-4 entry into a
 * local task with parsed points, and computes that task's area on a pool thread. The two share
 * paths first upload a task whose jobId is negative to obtain a server id, store it on the task,
 * and then either share it or fetch a share code that is shown in a popup. Every server reply
 * arrives through a ResponseListener callback, and the task's jobId decides whether an upload or a
 * server rename is needed.
 */
package com.cyroto.gather_model_enclose.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cyroto.androidbase.base.BasePresenter;
import com.cyroto.androidbase.utils.ThreadPoolUtil;
import com.cyroto.coordinate.Coordinate;
import com.cyroto.db.EncloseTaskList;
import com.cyroto.db.table.BorderEncloseTaskt;
import com.cyroto.db.table.MyPointt;
import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_enclose.R;
import com.cyroto.gather_model_enclose.contract.EncloseListContract;
import com.cyroto.gather_model_enclose.model.EncloseListModel;
import com.cyroto.model_data_struct.CommonEventMsg;
import com.cyroto.model_data_struct.EventBusMsgType;
import com.cyroto.model_data_struct.MyPoint;
import com.cyroto.utils.ApplicationUtils;
import com.cyroto.utils.AreaCalculatorUtils;
import com.cyroto.utils.DoubleUtils;
import com.cyroto.utils.TimeUtil;
import com.cyroto.utils.global.ActivityJumpDelegate;
import com.cyroto.utils.gson.IntTypeAdapter;
import com.cyroto.utils.listener.DataGetFinishedListener;
import com.cyroto.utils.view.PopUtils;
import com.cyroto.utils.view.condition.widget.ShareOtherPopup;
import com.kongzue.baseokhttp.data.CommonResponse;
import com.kongzue.baseokhttp.data.CommonResponseServer;
import com.kongzue.baseokhttp.data.DownloadSaveBean;
import com.kongzue.baseokhttp.listener.ResponseListener;
import com.lxj.xpopup.XPopup;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EncloseListPresenter extends BasePresenter<EncloseListContract.IEncloseListView, EncloseListModel> implements EncloseListContract.IEncloseListPresenter {
    /**
     * Code from the most recent getShareCode call. It is cleared to empty before each request, so
     * a failed request leaves it empty.
     */
    private String mShareCode = "";
    /**
     * Popup built from the latest share code; each successful getShareCode call replaces it with a
     * new instance.
     */
    private ShareOtherPopup mShareOther;
    private static final String TAG = "EncloseListPresenter";
    /**
     * Set through setDataGetFinishedListener. While it is null, getListData reports neither
     * success nor failure.
     */
    private DataGetFinishedListener mDataGetFinishedListener;

    @Override
    public void setDataGetFinishedListener(DataGetFinishedListener dataGetFinishedListener) {
        mDataGetFinishedListener = dataGetFinishedListener;
    }

    /**
     * Requests the server task list through the model and merges it into the local enclose tasks.
     * The merge only adds new tasks and never updates or deletes existing ones. The listener is
     * told the outcome from inside the response callback.
     */
    @Override
    public void getListData(Context context) {
        UserConfig userConfig = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
        Log.d(TAG, "getListData");
        if (!userConfig.getToken().isEmpty()) {
            getModel().getListData(context, new ResponseListener() {
                @Override
                public void onResponse(String response, Exception error) {
                    if (error == null) {
                        try {
                            // The adapter is registered for both int and Integer so that primitive
                            // and boxed int fields in the response are both read through it.
                            Gson gson = new GsonBuilder()
                                    .registerTypeAdapter(int.class, new IntTypeAdapter())
                                    .registerTypeAdapter(Integer.class, new IntTypeAdapter())
                                    .create();

                            CommonResponseServer commonResponseServer = gson.fromJson(response, CommonResponseServer.class);
                            List<DownloadSaveBean> saveBeanList = commonResponseServer.getData();

                            // The local task list is read once before the loop. Tasks saved during
                            // this response are not in it, so two entries with the same id in one
                            // response are both saved.
                            EncloseTaskList encloseTaskList = DatabaseServiceManager.getInstance().getEncloseService().queryTasks();

                            if (saveBeanList != null) {
                                // With no local task list, every type-4 entry is saved without any
                                // duplicate check.
                                if (encloseTaskList != null) {
                                    List<BorderEncloseTaskt> taskList = encloseTaskList.getTasks();

                                    for (int i = 0; i < saveBeanList.size(); i++) {
                                        // Only entries whose type is 4 become enclose tasks; every
                                        // other entry is skipped in both branches.
                                        if (saveBeanList.get(i).getType() == 4) {
                                            Log.d(TAG, "field onResponse: " + saveBeanList.get(i).getName());
                                            boolean findRepeat = false;
                                            // Scans all local tasks without stopping early; any
                                            // task whose jobId equals the entry's id marks it as
                                            // present. Example: server ids 7 and 9 with a local
                                            // jobId of 7 saves only the entry with id 9.
                                            for (int j = 0; j < taskList.size(); j++) {
                                                if (saveBeanList.get(i).getId() == taskList.get(j).getJobId()) {
                                                    findRepeat = true;
                                                }
                                            }
                                            if (!findRepeat) {
                                                saveTaskFromSever(saveBeanList, i);
                                            }
                                        }
                                    }
                                } else {
                                    for (int i = 0; i < saveBeanList.size(); i++) {
                                        if (saveBeanList.get(i).getType() == 4) {
                                            saveTaskFromSever(saveBeanList, i);
                                        }
                                    }
                                }

                                // Success is reported only when the response carried a data list.
                                // A null list and an empty token end without either callback
                                // firing; a parse failure reports onDataGetFailed.
                                if (mDataGetFinishedListener != null) {
                                    mDataGetFinishedListener.onDataGetFinished();
                                }
                            }
                        } catch (Exception e) {
                            if (mDataGetFinishedListener != null) {
                                mDataGetFinishedListener.onDataGetFailed();
                            }
                            // Only a body containing InvalidTokenException navigates away; every
                            // other failure is reported only through the listener.
                            if(response.contains("InvalidTokenException")){
                                ActivityJumpDelegate.getInstance().jumpToActivity(ApplicationUtils.getApplicationContext(),1,10);
                            }
                            e.printStackTrace();
                        }
                    } else {
                        // A transport error reports failure without checking the token.
                        if (mDataGetFinishedListener != null) {
                            mDataGetFinishedListener.onDataGetFailed();
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds one local task from the server entry at index i, stores it through the model, and
     * then queues its area calculation.
     */
    private void saveTaskFromSever(List<DownloadSaveBean> saveBeanList, int i) {
        DownloadSaveBean saveBean = saveBeanList.get(i);
        List<String> pointStrList = saveBeanList.get(i).getData().getPoint();

        BorderEncloseTaskt task = new BorderEncloseTaskt();
        task.setName(saveBean.getName());
        task.setJobId(saveBean.getId());
        task.setBeginTime(TimeUtil.conversionTime(saveBean.getCreatetime() + ""));
        // The server id becomes the jobId, so the share methods below skip their upload step for
        // this task whenever that id is non-negative.
        task.setGatherType(saveBean.getAction());
        task.setShared(true);
        task.setProcess(1001);
        task.setEndTime(TimeUtil.conversionTime(saveBean.getEndtime() + ""));
        // Num comes from the entry's len field and is not checked against the number of point
        // strings.
        task.setNum(saveBean.getData().getLen());
        Log.d(TAG, "saveTaskFromSever: " + saveBean.getCreatetime());
        ArrayList<MyPointt> myPoints = new ArrayList<>();
        for (int j = 0; j < pointStrList.size(); j++) {
            String[] coords = pointStrList.get(j).split(",");
            // Each point string must hold at least three comma-separated numbers, read in order as
            // x, y and a third value. A shorter or non-numeric entry throws out of this method
            // into the catch in getListData, which stops the remaining saves and reports
            // onDataGetFailed.
            myPoints.add(new MyPointt(Double.parseDouble(coords[0]), Double.parseDouble(coords[1]), Double.parseDouble(coords[2])));
        }
        task.setData(myPoints);
        // The task is saved before its area exists. The area is filled in later on a pool thread,
        // so getListData can report success before every area has been stored.
        getModel().saveTask(task);
        calAreaThread(task);
    }

    /**
     * Projects the task's points onto a plane centred on its first point, computes the polygon
     * area, scales it, and writes it back to the database. A task with fewer than three points
     * keeps its existing area.
     */
    private void calcArea(BorderEncloseTaskt task) {
        if (task == null) return;
        List<MyPointt> myPointList = task.getData();
        if (myPointList != null && myPointList.size() >= 2) {
            // The origin uses the first point's x and y at altitude 0, so the first point projects
            // to the plane's origin.
            Coordinate coordinate = new Coordinate(myPointList.get(0).getX(), myPointList.get(0).getY(), 0.0);
            double[] result;
            List<MyPoint> myPointList2 = new ArrayList<>();
            for (MyPointt myPointt : myPointList) {
                // The altitude is passed as 0.0, so each point's third stored value plays no part
                // in the area.
                result = coordinate.lngLatAlt2xyz(myPointt.getX(), myPointt.getY(), 0.0);
                MyPoint point = new MyPoint(result[0], result[1]);
                Log.d(TAG, "checkWgsPoint: " + "X:" + myPointt.getX() + " Y:" + myPointt.getY() + " resultX:" + point.getX() + " resultY:" + point.getY());
                myPointList2.add(point);
            }
            // Two points pass the earlier size check and are projected, but they produce no area
            // and no update.
            if (myPointList2.size() > 2) {
                double result2 = AreaCalculatorUtils.CalcBorderAreaUseFormulaOptimization2(myPointList2);
                // The raw area is scaled by 0.0015 and rounded by getDoubleWithTwo. Example: a
                // result of 10000 gives 15.0.
                double mu = result2 * 0.0015;
                double doubleWith2 = DoubleUtils.getDoubleWithTwo(mu);
                Log.d(TAG, "calcArea:" + result2 + " Mu: " + mu);
                task.setArea(doubleWith2);
                // The update runs on the pool thread, after saveTask has already stored the task
                // without an area.
                DatabaseServiceManager.getInstance().getEncloseService().update(task);
            }
        }
    }

    /**
     * The same task object is handed to the pool, so its area field is set later on another thread
     * than the caller's.
     */
    private void calAreaThread(final BorderEncloseTaskt task) {
        ThreadPoolUtil.getThreadPoolExecutor().execute(() -> calcArea(task));
    }

    /**
     * Shares a task. A task without a server id is first uploaded, and the returned id is stored
     * on it before the share.
     */
    @Override
    public void shareSelectedItem(BorderEncloseTaskt task) {
        // A jobId of zero or more counts as already known to the server, so no upload happens.
        if (task.getJobId() >= 0) {
            realShare(task);
            Log.d(TAG, "shareSelectedItem:" + task.getJobId());
        } else {
            getModel().shareSelectItem(task, getView().getContext(), new ResponseListener() {
                @Override
                public void onResponse(String response, Exception error) {
                    if (error == null) {
                        Log.d(TAG, "shareSelectedItem:getModel" + response);
                        // The shared flag is set on the object only after the job id is parsed.
                        JSONObject obj = null;
                        long id;
                        try {
                            obj = new JSONObject(response);
                            // A reply without a data object or an id throws JSONException and ends
                            // in the catch below, so nothing is stored.
                            id = obj.getJSONObject("data").getLong("id");
                            task.setJobId(id);
                            task.setShared(true);
                            // The id is persisted before sharing, so a later share of the same
                            // task goes straight to realShare.
                            getModel().updateTask(task);
                            realShare(task);
                        } catch (JSONException e) {
                            // A body containing InvalidTokenException navigates away; any other
                            // unparsable reply shows the share-failed message.
                            if(response.contains("InvalidTokenException")){
                                ActivityJumpDelegate.getInstance().jumpToActivity(ApplicationUtils.getApplicationContext(),1,10);
                            }else {
                                getView().showShareResult(getView().getContext().getString(R.string.shared_failed),false);
                            }
                            e.printStackTrace();
                        }
                    } else {
                        getView().showShareResult(getView().getContext().getString(R.string.share_failed_no_network), false);
                    }
                }
            });
        }
    }

    /**
     * Renames a task locally first and then, if it has a server id, on the server. Any server
     * failure reverts the local name.
     */
    @Override
    public void edit(String newName, BorderEncloseTaskt finalCheckTask, boolean isEnd) {
        Context context = getView().getContext();
        String oldName = finalCheckTask.getName();

        // The model's result decides the path: 0 shows an error message, 2 continues to the server
        // step, and any other value ends the method with no view call.
        int ret = getModel().edit(newName, finalCheckTask, isEnd);
        if (ret == 0) {
            getView().showShareResult("修改失败，当前作业名已存在！", false);
        } else if (ret == 2) {
            // Only a jobId above zero is renamed on the server. Zero or negative is reported as
            // success at once, unlike the share methods, which treat zero as an existing server
            // id.
            if(finalCheckTask.getJobId() > 0){
                getModel().editToServer(context, newName, finalCheckTask, new ResponseListener() {
                    @Override
                    public void onResponse(String response, Exception error) {
                        if (error == null) {
                            Gson gson = new Gson();
                            CommonResponse responsePara = null;
                            try {
                                responsePara = gson.fromJson(response, CommonResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (responsePara != null && responsePara.isOk()) {
                                getView().refreshEditList();
                                getView().showShareResult("修改成功", true);
                            } else {
                                // The rollback reuses edit with the saved old name and ignores its
                                // result.
                                getModel().edit(oldName, finalCheckTask, isEnd);
                                getView().refreshEditList();
                                getView().showShareResult("修改失败", false);
                            }
                        } else {
                            // restore the previous name when the server update fails
                            getModel().edit(oldName, finalCheckTask, isEnd);
                            // A network error, a non-ok or an unparsable body all undo the local
                            // rename.
                            getView().refreshEditList();
                            getView().showShareResult("修改失败", false);
                        }
                    }
                });
            }else{
                getView().refreshEditList();
                getView().showShareResult("修改成功", true);
            }
        }
    }

    /**
     * Asks the server to share the task and shows the server's message. The edit list is refreshed
     * only when the reply is ok.
     */
    @Override
    public void realShare(BorderEncloseTaskt task) {
        getModel().share(task,getView().getContext(), new ResponseListener() {
            @Override
            public void onResponse(String response, Exception error) {
                if (error == null) {
                    try {
                        Gson gson = new Gson();
                        CommonResponse commonResponse = gson.fromJson(response, CommonResponse.class);
                        // Gson yields null for an empty body, which is shown as a generic share
                        // failure rather than the server message.
                        if (commonResponse != null) {
                            if (commonResponse.isOk()) {
                                getView().showShareResult(commonResponse.getMsg(), true);
                                getView().refreshEditList();
                            } else {
                                getView().showShareResult(commonResponse.getMsg(), false);
                            }
                        } else {
                            getView().showShareResult(getView().getContext().getString(R.string.shared_failed), false);
                        }
                    } catch (Exception e) {
                        // Only a body containing InvalidTokenException navigates away; any other
                        // parse error shows the share-failed message.
                        if(response.contains("InvalidTokenException")){
                            ActivityJumpDelegate.getInstance().jumpToActivity(ApplicationUtils.getApplicationContext(),1,10);
                        }else {
                            getView().showShareResult(getView().getContext().getString(R.string.shared_failed),false);
                        }
                    }
                } else {
                    getView().showShareResult(getView().getContext().getString(R.string.share_failed_no_network), false);
                    Log.d(TAG, "doShareBusiness:  failed: " + error.getMessage());
                }
            }
        });
    }

    /**
     * Gets a share code for the task. A task with a negative jobId is uploaded first, exactly as
     * in shareSelectedItem, and then the code is requested.
     */
    @Override
    public void shareToOthers(BorderEncloseTaskt task) {
        if (task.getJobId() >= 0) {
            getShareCode(task);
        } else {
            getModel().shareSelectItem(task, getView().getContext(), new ResponseListener() {
                @Override
                public void onResponse(String response, Exception error) {
                    if (error == null) {
                        long id;
                        try {
                            JSONObject obj = new JSONObject(response);
                            id = obj.getJSONObject("data").getLong("id");
                            task.setJobId(id);
                            task.setShared(true);
                            /**
                             * 更新任务信息
                             */
                            getModel().updateTask(task);
                            Log.d(TAG, "doShareBusiness:  resetJobId: " + id);

                            // The code is requested only after the new id is saved, so the request
                            // carries the server id.
                            getShareCode(task);
                        } catch (JSONException e) {
                            if(response.contains("InvalidTokenException")){
                                ActivityJumpDelegate.getInstance().jumpToActivity(ApplicationUtils.getApplicationContext(),1,10);
                            }else {
                                getView().showShareResult(getView().getContext().getString(R.string.shared_failed),false);
                            }
                            e.printStackTrace();
                        }
                    } else {
                        getView().showShareResult(getView().getContext().getString(R.string.share_failed_no_network), false);
                    }
                }
            });
        }
    }

    /**
     * Fetches a share code for a task that already has a server id. On success it refreshes the
     * list and opens a popup built from the code.
     */
    private void getShareCode(final BorderEncloseTaskt task) {
        mShareCode = "";
        final Context context = getView().getContext();
        getModel().getShareCode(context, task, new ResponseListener() {
            @Override
            public void onResponse(String response, Exception error) {
                if (error == null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The reply's data field is taken as the code; a missing field throws
                        // JSONException and leaves mShareCode empty.
                        mShareCode = jsonObject.getString("data");

                        // This refreshes the main list, not the edit list that the other share
                        // paths refresh.
                        getView().refreshList();
                        Log.d(TAG, "onResponse: share_code " + mShareCode);

                        mShareOther = new ShareOtherPopup(context, mShareCode,
                                value -> {
                                    CommonEventMsg msg = new CommonEventMsg<>();
                                    msg.setType(EventBusMsgType.EVENT_WECHAT_SHARE);
                                    msg.setMsg(value);
                                    EventBus.getDefault().post(msg);
                                }
                        );
                        // The loading indicator is stopped just before the popup opens, and only
                        // on this success path.
                        PopUtils.stopLoading();
                        // The popup ignores outside touches and is destroyed on dismiss, so each
                        // code request builds a fresh one.
                        new XPopup.Builder(context)
                                .autoOpenSoftInput(false)
                                .dismissOnTouchOutside(false)
                                .isDestroyOnDismiss(true)
                                .asCustom(mShareOther)
                                .show();
                    } catch (JSONException e) {
                        if(response.contains("InvalidTokenException")){
                            ActivityJumpDelegate.getInstance().jumpToActivity(ApplicationUtils.getApplicationContext(),1,10);
                        }else {
                            getView().showShareResult(getView().getContext().getString(R.string.shared_failed),false);
                        }
                        e.printStackTrace();
                    }
                } else {
                    // A transport error shows the no-network message and leaves mShareCode empty.
                    getView().showShareResult(getView().getContext().getString(R.string.share_failed_no_network), false);
                }
            }
        });
    }
}
