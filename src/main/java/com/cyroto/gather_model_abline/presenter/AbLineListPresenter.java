/*
 * Drives the job-line list screen: it pulls server jobs and stores the new ones, renames jobs
 * locally and then on the server, and shares jobs with the user or with others. Each operation
 * hands a ResponseListener to a model method. In the callback it parses the reply with Gson or
 * org.json, updates stored AbTaskt rows, and then tells the view to show a result, refresh, or
 * report failure. A task with a negative job id is uploaded first, and the id from the reply is
 * stored before sharing goes on. In most callbacks, a reply that fails to parse and contains
 * InvalidTokenException makes ActivityJumpDelegate jump to another activity. State kept across
 * calls is the data-finished listener, the last share code and the share popup.
 */
package com.cyroto.gather_model_abline.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.cyroto.androidbase.base.BasePresenter;
import com.cyroto.db.AbTaskList;
import com.cyroto.db.table.AbTaskt;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_abline.R;
import com.cyroto.gather_model_ablineset.contract.AbLineListContract;
import com.cyroto.gather_model_abline.model.AbLineListModel;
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
    private final static String TAG = "AbLineListPresenter";
    /**
     * Told when a getListData round ends; it is set through setDataGetFinishedListener and may be
     * null, so each use checks it first.
     */
    private DataGetFinishedListener mDataGetFinishedListener;
    /**
     * Task state written into every job saved from the server list.
     */
    int LINE_MARK_STATE_SHARED = 4;
    /**
     * Code from the latest getShareCode reply; cleared to "" before each request.
     */
    private String mShareCode = "";
    /**
     * Popup showing the latest share code; a new one is built on every successful getShareCode
     * reply.
     */
    private ShareOtherPopup mShareOther;

    @Override
    public void delete() {

    }

    /**
     * Pulls the server job list and saves the jobs not yet stored locally. When the stored token
     * is empty, it only asks the view to show a login notice and sends nothing.
     */
    @Override
    public void getListData() {
        if(DatabaseServiceManager.getInstance().getUserConfigService().getConfig().getToken().isEmpty()){
            getView().showLoginNotice();
        }else{
            getModel().getListData(getView().getContext(), new ResponseListener() {
                @Override
                public void onResponse(String s, Exception e) {
                    if (e == null) {
                        try {
                            Gson gson = new Gson();
                            AbTaskList abTaskList = DatabaseServiceManager.getInstance().getAbTaskService().
                                    queryTasks();
                            // The reply is parsed into CommonResponseServer, whose data holds one
                            // DownloadSaveBean per server job.
                            CommonResponseServer commonResponse = gson.fromJson(s, CommonResponseServer.class);
                            List<DownloadSaveBean> data = commonResponse.getData();
                            if (data != null) {
                                if (abTaskList != null) {
                                    List<AbTaskt> tasks = abTaskList.getTasks();
                                    for (int i = 0; i < data.size(); i++) {
                                        // Only entries of type 1 are taken, here and in the branch
                                        // with no stored list.
                                        if (data.get(i).getType() == 1) {
                                            Log.d(TAG, "abLine onResponse: " + data.get(i).getName());
                                            boolean exits = false;
                                            // A server job counts as present when its id equals
                                            // the jobId of any stored task. Example: server type-1
                                            // ids 3 and 5 with stored jobIds 3 and 9 means only
                                            // job 5 is saved.
                                            for (int j = 0; j < tasks.size(); j++) {
                                                if (data.get(i).getId() == tasks.get(j).getJobId()) {
                                                    exits = true;
                                                }
                                            }
                                            if (!exits) {
                                                saveTaskFromSever(data.get(i));
                                            }
                                        }
                                    }
                                } else {
                                    // With no stored task list, every type-1 entry is saved.
                                    for (int i = 0; i < data.size(); i++) {
                                        if (data.get(i).getType() == 1) {
                                            saveTaskFromSever(data.get(i));
                                        }
                                    }
                                }
                                // Called after all saves finish. An exception thrown while saving
                                // skips this line and goes to the catch, which reports failure
                                // instead.
                                if (mDataGetFinishedListener != null) {
                                    mDataGetFinishedListener.onDataGetFinished();
                                }
                            }
                        } catch (Exception e1) {
                            // Any failure while parsing or saving lands here. A body naming
                            // InvalidTokenException triggers an activity jump. The failed
                            // callback is called on this path.
                            if (s.contains("InvalidTokenException")) {
                                ActivityJumpDelegate.getInstance().jumpToActivity(ApplicationUtils.getApplicationContext(),
                                        1,
                                        10);
                            }
                            e1.printStackTrace();
                            if (mDataGetFinishedListener != null) {
                                mDataGetFinishedListener.onDataGetFailed();
                            }
                        }

                    } else {
                        // Here the request itself failed, so failure is reported without parsing
                        // anything.
                        if (mDataGetFinishedListener != null) {
                            mDataGetFinishedListener.onDataGetFailed();
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds a shared AbTaskt from one server job and saves it. Point strings have the form
     * "x,y,h": the first fills the A fields and the second the B fields, and the distance between
     * them is stored as dis. Example: "10.0,20.0,5" gives x 10.0, y 20.0 and h 5.0.
     * NumberParseUtil is passed 0.0 as the fallback for each part. Nothing is saved when the point
     * list is null or empty.
     */
    private void saveTaskFromSever(DownloadSaveBean downloadSaveBean) {
        List<String> point = downloadSaveBean.getData().getPoint();
        AbTaskt abTaskt = new AbTaskt();
        abTaskt.setName(downloadSaveBean.getName());
        abTaskt.setJobId(downloadSaveBean.getId());
        // createtime is turned into a string by concatenation before TimeUtil converts it.
        abTaskt.setmCreateTime(TimeUtil.conversionTime("" +downloadSaveBean.getCreatetime()));
        abTaskt.setShared(true);
        abTaskt.setTaskState(LINE_MARK_STATE_SHARED);
        if (point != null) {
            if (point.size() > 0) {
                MyPoint[] myPoints = new MyPoint[2];
                for (int i = 0; i < point.size(); i++) {
                    String[] pointArr = point.get(i).split(",");
                    double x = NumberParseUtil.parseDouble(pointArr[0], 0.0);
                    double y = NumberParseUtil.parseDouble(pointArr[1], 0.0);
                    double h = NumberParseUtil.parseDouble(pointArr[2], 0.0);
                    myPoints[i] = new MyPoint(x, y, h);
                }
                abTaskt.setaX(myPoints[0].getX());
                abTaskt.setaY(myPoints[0].getY());
                abTaskt.setaH(myPoints[0].getH());
                abTaskt.setbX(myPoints[1].getX());
                abTaskt.setbY(myPoints[1].getY());
                abTaskt.setbH(myPoints[1].getH());
                abTaskt.setDis(getAbDistance(myPoints[0], myPoints[1]));
                getModel().saveTask(abTaskt);
            }
        }
    }

    /**
     * Returns 0 when either point is null. Otherwise it builds a DistanceCalculator around A and
     * measures from A to B.
     */
    private double getAbDistance(MyPoint A, MyPoint B) {
        double L = 0;
        if (A != null && B != null) {
            L = new DistanceCalculator(A).calcDis(A, B);
        }
        return L;
    }

    /**
     * Renames a task locally first, and then on the server when its job id is above zero. On a
     * server failure, either a transport error or a reply that is not ok, it renames the task
     * back. It does this by calling model.edit with the old name, which goes through the same
     * duplicate-name check.
     */
    @Override
    public void edit(String updateName, AbTaskt abTaskt) {
        Context context = getView().getContext();
        // Read before model.edit, because that call sets the new name on this same object and the
        // old name is needed to undo the rename.
        String oldName = abTaskt.getName();
        int result = getModel().edit(updateName,abTaskt);
            switch (result){
                case 0:// name already in use
                    getView().showShareResult("修改失败，当前作业名已存在！",false);
                    break;
                case 2://success
                    if(abTaskt.getJobId() > 0){
                        getModel().editToServer(context, updateName,abTaskt, new ResponseListener() {
                            @Override
                            public void onResponse(String s, Exception e) {
                                if(e == null){
                                    CommonResponse response = new Gson().fromJson(s,CommonResponse.class);
                                    // A reply that parses but is not ok undoes the local rename
                                    // and shows a failure message.
                                    if(response!=null && response.isOk()){
                                        getView().refreshEditList();
                                        getView().showShareResult("修改成功",true);
                                    }else{
                                        getModel().edit(oldName,abTaskt);
                                        getView().refreshEditList();
                                        getView().showShareResult("修改失败",false);
                                    }
                                }else{
                                    getModel().edit(oldName,abTaskt);
                                    getView().refreshEditList();
                                    getView().showShareResult("修改失败",false);
                                }
                            }
                        });
                    }else{
                        // A job id of zero or less is not sent, so the local rename is the whole
                        // result.
                        getView().refreshEditList();
                        getView().showShareResult("修改成功",true);
                    }
                    break;
            }
    }

    /**
     * Shares a task with the user's own account. A job id of zero or more goes straight to
     * realShare. A negative id means the task is uploaded first and its new id is taken from the
     * upload reply.
     */
    @Override
    public void share(AbTaskt task) {
        if (task.getJobId() >= 0) {
            realShare(task);
        } else {
            getModel().upload(task,getView().getContext(), new ResponseListener() {
                @Override
                public void onResponse(String s, Exception e) {
                    if (e == null) {
                        long resetJobId = 0;
                        try {
                            JSONObject object = new JSONObject(s);
                            // The upload reply must hold data.id; for example, {"data":{"id":42}}
                            // sets jobId 42. The task is marked shared and saved with that id
                            // before realShare sends it.
                            resetJobId = object.getJSONObject("data").getLong("id");
                            task.setShared(true);
                            task.setJobId(resetJobId);
                            getModel().updateTask(task);
                            realShare(task);
                        }  catch (JSONException e1) {
                            // A reply without a readable data.id lands here. A body containing
                            // InvalidTokenException leads to the activity jump; any other body
                            // leads to onSharedFailed.
                            if (s.contains("InvalidTokenException")) {
                                ActivityJumpDelegate.getInstance().jumpToActivity(ApplicationUtils.getApplicationContext(),
                                        1,
                                        10);
                            }else{
                                getView().onSharedFailed();
                            }
                            e1.printStackTrace();
                        }
                    }else{
                        // Here the request itself failed, so the view shows the no-network share
                        // message.
                        getView().showShareResult(getView().getContext().getString(R.string.share_failed_no_network),false);
                    }
                }
            });
        }
    }

    /**
     * Posts the share for a task that already has a server id and reports the reply. An ok reply
     * shows its message as a success and refreshes the list. A reply that is not ok shows its
     * message as a failure. A body that Gson maps to null, such as an empty string, calls
     * onSharedFailed.
     */
    public void realShare(AbTaskt task) {
        getModel().share(task,getView().getContext(), new ResponseListener() {

            @Override
            public void onResponse(String s, Exception e) {
                if (e == null) {
                    try {
                        Gson gson = new Gson();
                        CommonResponse commonResponse = gson.fromJson(s, CommonResponse.class);
                        if(commonResponse != null){
                            if(commonResponse.isOk()){
                                getView().showShareResult(commonResponse.getMsg(),true);
                                getView().refreshList();
                            }else{
                                getView().showShareResult(commonResponse.getMsg(),false);
                            }
                            Log.d(TAG, "doShareBusiness: " + " jobId: " +task.getJobId() + " feedBack "+s);
                        }else{
                            getView().onSharedFailed();
                        }
                    } catch (Exception e1) {
                        // A body Gson cannot parse ends up here; the token text check chooses
                        // between the activity jump and a plain failure.
                        if (s.contains("InvalidTokenException")) {
                            ActivityJumpDelegate.getInstance().jumpToActivity(ApplicationUtils.getApplicationContext(),
                                    1,
                                    10);
                        }else{
                            getView().onSharedFailed();
                        }
                    }
                } else {
                    getView().showShareResult(getView().getContext().getString(R.string.share_failed_no_network),false);
                    Log.d(TAG, "doShareBusiness: " + " failed: " + e.getMessage());
                }
            }
        });
    }

    @Override
    public void setDataGetFinishedListener(DataGetFinishedListener dataGetFinishedListener) {
        mDataGetFinishedListener = dataGetFinishedListener;
    }

    /**
     * Follows the same upload-first flow as share but ends in getShareCode, which shows the code
     * in a popup. In this path, a reply without data.id always calls onSharedFailed, with no token
     * check.
     */
    @Override
    public void shareToOthers(AbTaskt task) {
        if(task.getJobId() >= 0){
            getShareCode(task);
        }else{
            AbLineListModel listModel = getModel();
            listModel.upload(task,getView().getContext(),new ResponseListener() {
                @Override
                public void onResponse(String s, Exception e) {
                    if(e==null){
                        Log.d("TAG","doShareBusiness:" +s);
                        long resetJobId = 0 ;
                        try {
                            JSONObject object = new JSONObject(s);
                            resetJobId = object.getJSONObject("data").getLong("id");
                            task.setShared(true);
                            task.setJobId(resetJobId);
                            Log.d(TAG, "doShareBusiness:  resetJobId: " + resetJobId);
                            // The new job id must be set before this call, because getShareCode
                            // builds its request body from it.
                            getShareCode(task);
                            listModel.updateTask(task);
                        } catch (JSONException e1) {
                            getView().onSharedFailed();
                            e1.printStackTrace();
                        }
                    }else{
                        getView().showShareResult(getView().getContext().getString(R.string.share_failed_no_network),false);
                    }
                }
            });
        }
    }

    /**
     * Shares the tasks that already have server ids. If that reply is ok and jobAndShareTask is
     * not empty, it chains uploadAndShare for the rest, so only the last step shows the success
     * message. The chain starts from the first reply, so callers need a non-null, non-empty
     * finalCheckTasks for jobAndShareTask to be sent from here. Otherwise the model sends nothing
     * and no callback runs.
     */
    @Override
    public void shareListToSelf(List<AbTaskt> finalCheckTasks, List<AbTaskt> jobAndShareTask) {
        AbLineListModel model = getModel();
        model.shareListToSelf(finalCheckTasks,getView().getContext(), new ResponseListener() {
            @Override
            public void onResponse(String s, Exception e) {
                Log.d(TAG, "onResponse: shares" + s);
                if (e == null) {
                    try {
                        Gson gson = new Gson();
                        CommonResponse commonResponse = gson.fromJson(s, CommonResponse.class);
                        if(commonResponse != null){
                            if(commonResponse.isOk()){
                                if(jobAndShareTask.size() > 0){
                                    uploadAndShare(jobAndShareTask);
                                }else{
                                    getView().showShareResult(commonResponse.getMsg(),true);

                                }
                            }else{
                                getView().showShareResult(commonResponse.getMsg(),false);
                            }
                        }else{
                            getView().onSharedFailed();
                        }
                    } catch (Exception e1) {
                        if (s.contains("InvalidTokenException")) {
                            ActivityJumpDelegate.getInstance().jumpToActivity(ApplicationUtils.getApplicationContext(),
                                    1,
                                    10);
                        }else{
                            getView().onSharedFailed();
                        }
                    }
                }else{
                    getView().showShareResult(getView().getContext().getString(R.string.share_failed_no_network),false);
                }
            }
        });
    }

    @Override
    public void uploadAndShare(List<AbTaskt> jobAndShareTask) {
        getModel().uploadAndShare(jobAndShareTask,getView().getContext(), new ResponseListener() {
            @Override
            public void onResponse(String s, Exception e) {
                Log.d(TAG, "onResponse: jobandshare" + s);
                if(e == null){
                    try {
                        Gson gson = new Gson();
                        CommonResponse commonResponse = gson.fromJson(s, CommonResponse.class);
                        if(commonResponse != null){
                            if(commonResponse.isOk()){
                                AbTaskList abTaskList = DatabaseServiceManager.getInstance().getAbTaskService().
                                        queryTasks();
                                // The reply is parsed a second time, by JsonParseUtils, to get the
                                // per-job data list that is matched against local tasks.
                                CommonResponseServer dataResult = JsonParseUtils.parseMultipulShereResult(s);
                                List<DownloadSaveBean> data = dataResult.getData();
                                if(data != null && abTaskList != null){
                                    List<AbTaskt> tasks = abTaskList.getTasks();
                                    for(int i = 0; i < data.size(); ++i)
                                        updateJobIdByName(data,tasks,i);
                                }
                                getView().showShareResult(commonResponse.getMsg(),true);
                                getView().refreshList();
                            }else{
                                getView().showShareResult(commonResponse.getMsg(),false);
                            }
                        }else{
                            getView().onSharedFailed();
                        }
                    } catch (Exception e1) {
                        if (s.contains("InvalidTokenException")) {
                            ActivityJumpDelegate.getInstance().jumpToActivity(ApplicationUtils.getApplicationContext(),
                                    1,
                                    10);
                        }else{
                            getView().onSharedFailed();
                        }
                    }
                }else{
                    getView().showShareResult(getView().getContext().getString(R.string.share_failed_no_network),false);
                }
            }

        });
    }

    /**
     * Matches reply entry i to stored tasks by name, since tasks uploaded here had no server id
     * before. edit refuses duplicate names, which keeps the name usable as a key. Only type-1
     * entries count. Example: an entry named "Field A" with id 17 gives the stored task "Field A"
     * jobId 17 and shared true.
     */
    private void updateJobIdByName(List<DownloadSaveBean> data,List<AbTaskt> tasks,int i){
        if (data.get(i).getType() == 1) {
            Log.d(TAG, "abLine onResponse: " + data.get(i).getName());
            for(int j= 0;j < tasks.size();j++){
                if(data.get(i).getName().equals(tasks.get(j).getName())){
                    AbTaskt abTaskt = DatabaseServiceManager.getInstance().getAbTaskService().getTaskByName(tasks.get(j).getName());
                    abTaskt.setJobId(data.get(i).getId());
                    abTaskt.setShared(true);
                    getModel().updateTask(abTaskt);
                }
            }
        }
    }

    /**
     * Fetches a share code for a task that has a server id and shows it in a popup. The reply's
     * data field must be a string. The code is kept in mShareCode, the list is refreshed, and a
     * ShareOtherPopup is built. Its callback posts a CommonEventMsg to the default EventBus,
     * carrying the share event type and the text to share.
     */
    private void getShareCode(AbTaskt task){
        mShareCode = "";
        // The context is captured once and reused in the callback for both the popup and its
        // builder.
        Context context = getView().getContext();
        getModel().getShareCode(context,task,new ResponseListener() {
            @Override
            public void onResponse(String s, Exception e) {
                if (e == null) {
                    try {
                        JSONObject object = new JSONObject(s);
                        mShareCode = object.getString("data");
                        getView().refreshList();
                        mShareOther = new ShareOtherPopup(context, mShareCode, shareContext -> {
                            CommonEventMsg<String> share = new CommonEventMsg<>();
                            share.setType(EventBusMsgType.EVENT_WECHAT_SHARE);
                            share.setMsg(shareContext);
                            EventBus.getDefault().post(share);
                        });
                        // The loading indicator is stopped just before the popup opens.
                        PopUtils.stopLoading();
                        // The popup does not open the soft keyboard, stays open on outside
                        // touches, and is destroyed when dismissed, so each successful reply
                        // builds and shows a new one.
                        new XPopup.Builder(context)
                                .autoOpenSoftInput(false)
                                .dismissOnTouchOutside(false)
                                .isDestroyOnDismiss(true)
                                .asCustom(mShareOther)
                                .show();
                    } catch (JSONException e1) {
                        if (s.contains("InvalidTokenException")) {
                            ActivityJumpDelegate.getInstance().jumpToActivity(ApplicationUtils.getApplicationContext(),
                                    1,
                                    10);
                        }else{
                            getView().onSharedFailed();
                        }
                        e1.printStackTrace();
                    }
                }else{
                    getView().showShareResult(getView().getContext().getString(R.string.share_failed_no_network),false);
                }
            }
        });
    }

}
