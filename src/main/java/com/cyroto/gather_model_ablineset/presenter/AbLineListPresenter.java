/*
 * Keeps the list of AB line tasks in step with a server and shares its entries. getListData
 * downloads the server's job list and stores each type-1 entry that has no local task with the
 * same job id. edit renames a task locally, then on the server, and restores the old name if the
 * server call fails. The share methods first upload any task whose job id is negative, write the
 * returned id back to the local store, and only then share it or fetch a share code. The listener
 * field is set from outside, and the share code and popup fields are overwritten on each
 * share-code request.
 */
package com.cyroto.gather_model_ablineset.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.cyroto.androidbase.base.BasePresenter;
import com.cyroto.db.AbTaskList;
import com.cyroto.db.consts.AbTaskConst;
import com.cyroto.db.table.AbTaskt;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_ablineset.R;
import com.cyroto.gather_model_ablineset.contract.AbLineListContract;
import com.cyroto.gather_model_ablineset.model.AbLineListModel;
import com.cyroto.model_data_struct.CommonEventMsg;
import com.cyroto.model_data_struct.EventBusMsgType;
import com.cyroto.model_data_struct.MyPoint;
import com.cyroto.utils.ApplicationUtils;
import com.cyroto.utils.NumberParseUtil;
import com.cyroto.utils.TimeUtil;
import com.cyroto.utils.coordinate.DistanceCalculator;
import com.cyroto.utils.global.ActivityJumpDelegate;
import com.cyroto.utils.gson.JsonParseUtils;
import com.cyroto.utils.listener.DataGetFinishedListener;
import com.cyroto.utils.view.PopUtils;
import com.cyroto.utils.view.condition.widget.ShareOtherPopup;
import com.kongzue.baseokhttp.data.CommonResponse;
import com.kongzue.baseokhttp.data.CommonResponseServer;
import com.kongzue.baseokhttp.data.DownloadSaveBean;
import com.kongzue.baseokhttp.listener.ResponseListener;
import com.lxj.xpopup.XPopup;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AbLineListPresenter extends BasePresenter<AbLineListContract.IAbLineListView, AbLineListModel>
        implements AbLineListContract.IAbListPresenter {
    private static final String TAG = AbLineListPresenter.class.getSimpleName();
    /**
     * Gets exactly one callback per getListData reply that is parsed with non-null data, or that
     * fails. It can be null, so each use checks it first.
     */
    private DataGetFinishedListener mDataGetFinishedListener;
    private ShareOtherPopup mShareOther;
    /**
     * Holds the last share code received. getShareCode clears it to empty before each request, so
     * a failed request leaves it empty.
     */
    private String mShareCode="";

    @Override
    public void setDataGetFinishedListener(DataGetFinishedListener mDataGetFinishedListener){
        this.mDataGetFinishedListener = mDataGetFinishedListener;
    }

    @Override
    public void getListData() {
        // The token comes from the stored user config. When it is empty no request is made and the
        // listener gets neither callback.
        String token = DatabaseServiceManager.getInstance().getUserConfigService()
                .getConfig().getToken();
        if(!token.isEmpty()) {
            getModel().getListData(getView().getContext(), new ResponseListener() {
                @Override
                public void onResponse(String result, Exception exception) {
                    if (exception == null) {
                        try {
                            Gson gson = new Gson();
                            // Local tasks are read before the reply is parsed, so server entries
                            // can be matched against them by job id.
                            AbTaskList tasks = DatabaseServiceManager.getInstance().getAbTaskService()
                                    .queryTasks();
                            CommonResponseServer commonResponse = gson.fromJson(result, CommonResponseServer.class);
                            List<DownloadSaveBean> dataSave = commonResponse.getData();
                            // When the reply carries no data list, nothing is saved and neither
                            // listener callback fires.
                            if (dataSave != null) {
                                if (tasks != null) {
                                    List<AbTaskt> taskList = tasks.getTasks();
                                    // Only entries of type 1 are considered. Each one is saved
                                    // unless some local task has an equal job id. For example,
                                    // with server ids 5 and 7 and local job ids {5}, only 7 is
                                    // saved.
                                    for (int i = 0; i < dataSave.size(); i++) {
                                        if (dataSave.get(i).getType() == 1) {
                                            Log.d(TAG, "abLine onResponse: " + dataSave.get(i).getName());
                                            boolean isExit = false;
                                            for (int j = 0; j < taskList.size(); j++)
                                                if (dataSave.get(i).getId() == taskList.get(j).getJobId())
                                                    isExit = true;
                                            if (!isExit)
                                                saveTaskFromSever(dataSave.get(i));
                                        }
                                    }
                                } else {
                                    // With no local task list at all, every type-1 server entry is
                                    // saved without a duplicate check.
                                    for (int i = 0; i < dataSave.size(); i++) {
                                        if (dataSave.get(i).getType() == 1)
                                            saveTaskFromSever(dataSave.get(i));
                                    }
                                }
                                // Success is reported only after the whole loop has handed each
                                // new entry to saveTaskFromSever.
                                if(mDataGetFinishedListener!=null)
                                    mDataGetFinishedListener.onDataGetFinished();
                            }
                        } catch (Exception e) {
                            // A reply that fails to parse is checked for a token error text. If it
                            // matches, the user is sent to another screen. Failure is reported to
                            // the listener on this path.
                            if (result.contains("InvalidTokenException"))
                                ActivityJumpDelegate.getInstance().jumpToActivity(ApplicationUtils.getApplicationContext(), 1, 10);
                            e.printStackTrace();
                            if(mDataGetFinishedListener!=null)
                                mDataGetFinishedListener.onDataGetFailed();
                        }
                    } else {
                        // A transport error reports failure to the listener.
                        if(mDataGetFinishedListener!=null)
                            mDataGetFinishedListener.onDataGetFailed();
                    }
                }
            });
        }
    }

    /**
     * Builds a local task from one server entry and marks it shared, with the shared line state.
     * Each point string is split on commas into x, y and h, with 0.0 passed as the fallback for
     * parsing. So "1.5,2.0,3.0" gives x 1.5, y 2.0, h 3.0. The first point becomes A and the
     * second becomes B. Nothing is saved when the point list is null or empty.
     */
    private void saveTaskFromSever(DownloadSaveBean downloadSaveBean) {
        List<String> point = downloadSaveBean.getData().getPoint();
        AbTaskt abTaskt = new AbTaskt();
        abTaskt.setName(downloadSaveBean.getName());
        abTaskt.setJobId(downloadSaveBean.getId());
        // The numeric creation time is concatenated with "" to make a string before the time
        // conversion.
        abTaskt.setmCreateTime(TimeUtil.conversionTime(downloadSaveBean.getCreatetime() + ""));
        abTaskt.setShared(true);
        abTaskt.setTaskState(AbTaskConst.LINE_MARK_STATE_SHARED);
        if (point != null && point.size() > 0) {
            MyPoint[] aPoint = new MyPoint[2];
            for (int i = 0; i < point.size(); i++) {
                String[] split = point.get(i).split(",");
                double x = NumberParseUtil.parseDouble(split[0], 0.0);
                double y = NumberParseUtil.parseDouble(split[1], 0.0);
                double h = NumberParseUtil.parseDouble(split[2], 0.0);
                aPoint[i] = new MyPoint(x, y, h);
            }
            abTaskt.setaX(aPoint[0].getX());
            abTaskt.setaY(aPoint[0].getY());
            abTaskt.setaH(aPoint[0].getH());
            abTaskt.setbX(aPoint[1].getX());
            abTaskt.setbY(aPoint[1].getY());
            abTaskt.setbH(aPoint[1].getH());
            // The stored distance is computed from the two parsed points, not taken from the
            // server entry.
            abTaskt.setDis(getAbDistance(aPoint[0], aPoint[1]));
            getModel().saveTask(abTaskt);
        }
    }

    /**
     * Uses a DistanceCalculator seeded with point A to measure from A to B. It returns 0.0 if
     * either point is null.
     */
    private double getAbDistance(MyPoint aMyPoint, MyPoint bMyPoint) {
        double disDistance = 0.0;
        if (aMyPoint != null && bMyPoint != null) {
            DistanceCalculator calculator = new DistanceCalculator(aMyPoint);
            disDistance = calculator.calcDis(aMyPoint, bMyPoint);
        }
        return disDistance;
    }

    @Override
    public void delete() {
    }

    /**
     * Result codes from the model's edit: 0 shows the name-already-exists failure message, 2
     * continues to the sync step, and any other value does nothing further. The old name is
     * captured before the local edit so it can be written back if the server rejects the change.
     */
    @Override
    public void edit(String newName, AbTaskt finalCheckTask, boolean isLocal) {
        Context context = getView().getContext();
        String finalOldName = finalCheckTask.getName();
        int result = getModel().edit(newName, finalCheckTask, isLocal);
        if(result == 0){
            getView().showShareResult("修改失败，当前作业名已存在！", false);
        }
        else if(result == 2){
            // Only tasks with a positive job id are sent to the server. Tasks without one were
            // renamed locally only, and that is reported as success at once.
            if (finalCheckTask.getJobId() > 0) {
                //编辑接口
                getModel().editToServer(context, newName, finalCheckTask, new ResponseListener() {
                    @Override
                    public void onResponse(String result, Exception exception) {
                        if(exception==null){
                            Gson gson = new Gson();
                            CommonResponse commonResponse = gson.fromJson(result, CommonResponse.class);
                            // A reply that parses but is not ok undoes the local rename and shows
                            // a failure message.
                            if (null!=commonResponse&&commonResponse.isOk()) {
                                getView().refreshEditList();
                                getView().showShareResult("修改成功", true);
                            } else {
                                getModel().edit(finalOldName, finalCheckTask, isLocal);
                                getView().refreshEditList();
                                getView().showShareResult("修改失败", false);
                            }
                        }else{
                            // A transport error is treated like a rejected reply: the old name is
                            // written back and failure is shown.
                            getModel().edit(finalOldName, finalCheckTask, isLocal);
                            getView().refreshEditList();
                            getView().showShareResult("修改失败", false);
                        }
                    }
                });
            }
            else {
                getView().refreshEditList();
                getView().showShareResult("修改成功", true);
            }
        }
    }

    @Override
    public void preShare(AbTaskt single) {
        // A job id of zero or more counts as already on the server, so sharing goes straight to
        // realShare. A negative id means the task is uploaded first.
        if (single.getJobId() >= 0) {
            realShare(single);
        } else {
            getModel().upload(single, getView().getContext(), new ResponseListener() {
                @Override
                public void onResponse(String result, Exception exception) {
                    if (exception == null) {
                        try {
                            // The reply's data.id becomes the task's job id and is stored before
                            // realShare runs. A later share of this task therefore skips the
                            // upload.
                            single.setShared(true);
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject data = jsonObject.getJSONObject("data");
                            long jobId = data.getLong("id");
                            single.setJobId(jobId);
                            getModel().updateTask(single);
                            realShare(single);
                        } catch (JSONException e) {
                            // Unlike getListData, a reply that is not the token error text reports
                            // share failure to the view.
                            if (result.contains("InvalidTokenException"))
                                ActivityJumpDelegate.getInstance().jumpToActivity(ApplicationUtils.getApplicationContext(), 1, 10);
                            else
                                getView().onSharedFailed();
                            e.printStackTrace();
                        }
                    } else {
                        // Any transport exception is shown as the no-network share failure string.
                        getView().showShareResult(getView().getContext()
                                .getString(R.string.share_failed_no_network), false);
                        Log.d(TAG, "doShareBusiness:  failed: preShare"
                                + exception.getMessage());
                    }
                }
            });
        }
    }

    @Override
    public void realShare(AbTaskt selected) {
        // Shares one task that already has a server job id. The server's message is shown for both
        // ok and not-ok replies, but the list is refreshed only when the reply is ok.
        getModel().share(selected, getView().getContext(), new ResponseListener() {
            @Override
            public void onResponse(String result, Exception exception) {
                if (exception == null) {
                    try {
                        Gson gson = new Gson();
                        CommonResponse commonResponse = gson.fromJson(result, CommonResponse.class);
                        // Gson returns null for an empty reply body, and that case is reported as
                        // share failure.
                        if(null!=commonResponse){
                            if(commonResponse.isOk()){
                                getView().showShareResult(commonResponse.getMsg(), true);
                                getView().refreshList();
                            }
                            else
                                getView().showShareResult(commonResponse.getMsg(), false);
                            Log.d(TAG, "doShareBusiness:  jobId: " + selected.getJobId()+ " feedBack "+result);

                        }
                        else
                            getView().onSharedFailed();
                    } catch (Exception e) {
                        if (result.contains("InvalidTokenException"))
                            ActivityJumpDelegate.getInstance().jumpToActivity(ApplicationUtils.getApplicationContext(), 1, 10);
                        else
                            getView().onSharedFailed();
                    }
                } else {
                    getView().showShareResult(getView().getContext()
                            .getString(R.string.share_failed_no_network), false);
                    Log.d(TAG, "doShareBusiness:  failed: " + exception.getMessage());
                }
            }
        });
    }

    @Override
    public void shareToOthers(AbTaskt singleTask) {
        // Uses the same upload-first rule as preShare, but ends by fetching a share code instead
        // of sharing to the user's own account.
        if (singleTask.getJobId() >= 0) {
            getShareCode(singleTask);

        } else {
            getModel().upload(singleTask, getView().getContext(), new ResponseListener() {
                @Override
                public void onResponse(String result, Exception exception) {
                    if (exception == null) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject data = jsonObject.getJSONObject("data");
                            long jobId = data.getLong("id");
                            singleTask.setJobId(jobId);
                            singleTask.setShared(true);
                            getModel().updateTask(singleTask);
                            Log.d(TAG, "doShareBusiness:  resetJobId: " + jobId);
                            getShareCode(singleTask);
                        } catch (JSONException e) {
                            if (result.contains("InvalidTokenException"))
                                ActivityJumpDelegate.getInstance().jumpToActivity(ApplicationUtils.getApplicationContext(), 1, 10);
                            else
                                getView().onSharedFailed();
                            e.printStackTrace();
                        }
                    } else {
                        getView().showShareResult(getView().getContext()
                                .getString(R.string.share_failed_no_network), false);
                    }
                }
            });
        }
    }

    @Override
    public void shareListToSelf(List<AbTaskt> sharedList,List<AbTaskt> willUploadandshareList) {
        // Shares the tasks already on the server first. Only when that reply is ok are the
        // remaining tasks passed to uploadAndShare. That call shows its own result, so the generic
        // success string appears only when nothing is left to upload.
        getModel().shareListToSelf(sharedList,getView().getContext(), new ResponseListener() {
            @Override
            public void onResponse(String result, Exception exception) {
                Log.d(TAG, "onResponse:  shares "+result);
                if (exception == null) {
                    try {
                        Gson gson = new Gson();
                        CommonResponse commonResponse = gson.fromJson(result, CommonResponse.class);
                        if(null!=commonResponse){
                            if(commonResponse.isOk()){
                                if(willUploadandshareList.size()>0){
                                    uploadAndShare(willUploadandshareList);
                                }else {
                                    getView().showShareResult(getView().getContext().getString(R.string.shared_succeed), true);
                                }

                            }else {
                                // A not-ok reply stops here, so the tasks that still need
                                // uploading are not sent.
                                getView().showShareResult(commonResponse.getMsg(), false);
                            }
                        }
                        else
                            getView().onSharedFailed();
                    } catch (Exception e) {
                        if (result.contains("InvalidTokenException"))
                            ActivityJumpDelegate.getInstance().jumpToActivity(ApplicationUtils.getApplicationContext(), 1, 10);
                        else
                            getView().onSharedFailed();
                    }
                } else {
                    getView().showShareResult(getView().getContext()
                            .getString(R.string.share_failed_no_network), false);
                }
            }
        });
    }

    @Override
    public void uploadAndShare(List<AbTaskt> willUploadandshareList) {
        // Uploads and shares several tasks in one request. An ok reply is parsed a second time, as
        // a list of server entries, so the new job ids can be linked back to local tasks.
        getModel().uploadAndShare(willUploadandshareList,getView().getContext(), new ResponseListener() {
            @Override
            public void onResponse(String result, Exception exception) {
                Log.d(TAG, "onResponse: jobandshare  "+result);
                if (exception == null) {
                    try {
                        Gson gson = new Gson();
                        CommonResponse commonResponse = gson.fromJson(result, CommonResponse.class);
                        if(null!=commonResponse){
                            if(commonResponse.isOk()){
                                AbTaskList task = DatabaseServiceManager.getInstance().getAbTaskService()
                                        .queryTasks();
                                CommonResponseServer commonResponseServer = JsonParseUtils.parseMultipulShereResult(result);
                                // If that second parse returns null, no message is shown and the
                                // list is not refreshed, even though the reply was ok.
                                if(commonResponseServer!=null){
                                    List<DownloadSaveBean> sharedJobs=commonResponseServer.getData();
                                    // When the entry list or the local tasks are missing, linking
                                    // is skipped, but the success message and refresh still
                                    // happen.
                                    if(sharedJobs!=null&&task!=null){
                                        List<AbTaskt> tasks = task.getTasks();
                                        for(int i=0;i<sharedJobs.size();i++){
                                            linkSharedAbTask(sharedJobs, tasks,i);
                                        }
                                    }
                                    getView().showShareResult(commonResponse.getMsg(),true);
                                    getView().refreshList();
                                }
                            } else {
                                getView().showShareResult(commonResponse.getMsg(), false);
                            }
                        }
                        else
                            getView().onSharedFailed();
                    } catch (Exception e) {
                        if (result.contains("InvalidTokenException"))
                            ActivityJumpDelegate.getInstance().jumpToActivity(ApplicationUtils.getApplicationContext(), 1, 10);
                        else
                            getView().onSharedFailed();
                    }
                } else {
                    getView().showShareResult(getView().getContext()
                            .getString(R.string.share_failed_no_network), false);
                }
            }
        });
    }

    /**
     * Links one server entry to local tasks by name, not by id, and only for type 1. For each
     * local task with an equal name, the task is loaded again by that name, given the server id,
     * marked shared and updated. Two local tasks with the same name both cause an update of
     * whatever getTaskByName returns.
     */
    private void linkSharedAbTask(List<DownloadSaveBean> sharedJobs, List<AbTaskt> tasks,int i) {
        if (sharedJobs.get(i).getType() == 1) {
            Log.d(TAG, "abLine onResponse: " + sharedJobs.get(i).getName());
            for (int j = 0; j < tasks.size(); j++)
                if (sharedJobs.get(i).getName().equals(tasks.get(j).getName())) {
                    AbTaskt abTaskt = DatabaseServiceManager.getInstance().getAbTaskService().getTaskByName(tasks.get(j).getName());
                    abTaskt.setJobId(sharedJobs.get(i).getId());
                    abTaskt.setShared(true);
                    getModel().updateTask(abTaskt);
                }
        }
    }

    /**
     * Requests a share code for a task that already has a job id. The reply's "data" string is the
     * code. The list is then refreshed and a popup showing the code is opened.
     */
    private void getShareCode(AbTaskt singleTask) {
        mShareCode = "";
        // The context is captured before the request, and the same context builds the popup once
        // the reply arrives.
        Context context = getView().getContext();
        getModel().getShareCode(context, singleTask, new ResponseListener() {
            @Override
            public void onResponse(String result, Exception exception) {
                if (exception == null) {
                    try {
                        JSONObject job = new JSONObject(result);
                        mShareCode = job.getString("data");
                        getView().refreshList();
                        Log.d(TAG, "onResponse: share_code " + mShareCode);
                        // Each item chosen in the popup is posted on the default EventBus as a
                        // CommonEventMsg with the share event type and the item as its message,
                        // for any subscriber to act on.
                        mShareOther = new ShareOtherPopup(context, mShareCode, item -> {
                            CommonEventMsg msg = new CommonEventMsg();
                            msg.setType(EventBusMsgType.EVENT_WECHAT_SHARE);
                            msg.setMsg(item);
                            EventBus.getDefault().post(msg);
                        });
                        // The loading indicator is stopped here on the success path only. The
                        // failure branches below do not call it.
                        PopUtils.stopLoading();
                        // The popup cannot be closed by touching outside it, and it is destroyed
                        // on dismiss. A new ShareOtherPopup is built for every code received.
                        new XPopup.Builder(context).autoOpenSoftInput(false)
                                .dismissOnTouchOutside(false)
                                .isDestroyOnDismiss(true)
                                .asCustom(mShareOther).show();
                    } catch (JSONException e) {
                        // As in the other share flows, token error text sends the user to another
                        // screen, and any other parse failure reports share failure.
                        if (result.contains("InvalidTokenException"))
                            ActivityJumpDelegate.getInstance().jumpToActivity(ApplicationUtils.getApplicationContext(), 1, 10);
                        else
                            getView().onSharedFailed();
                        e.printStackTrace();
                    }
                } else {
                    getView().showShareResult(getView().getContext()
                            .getString(R.string.share_failed_no_network), false);
                }
            }
        });
    }
}
