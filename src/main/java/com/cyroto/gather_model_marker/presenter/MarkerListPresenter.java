/*
 * Keeps the local marker task table in step with the server for the marker task list screen.
 * getListData pulls the server task list and stores each type-3 task whose id is not yet a local
 * jobId. shareSelectedItem and uploadTaskMultiple push local tasks up, then write the
 * server-assigned ids back as jobId with the shared flag set. All three do their work inside
 * ResponseListener callbacks from the model and report through the view's onSharedResult or the
 * optional DataGetFinishedListener held in the single field. In a failure path, a response body
 * containing InvalidTokenException triggers the activity jump.
 */
package com.cyroto.gather_model_marker.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cyroto.androidbase.base.BasePresenter;
import com.cyroto.db.MarkerTaskList;
import com.cyroto.db.table.MarkerTaskt;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_marker.R;
import com.cyroto.gather_model_marker.contract.MarkerListContract;
import com.cyroto.gather_model_marker.model.MarkerListModel;
import com.cyroto.utils.ApplicationUtils;
import com.cyroto.utils.NumberParseUtil;
import com.cyroto.utils.TimeUtil;
import com.cyroto.utils.global.ActivityJumpDelegate;
import com.cyroto.utils.gson.JsonParseUtils;
import com.cyroto.utils.listener.DataGetFinishedListener;
import com.kongzue.baseokhttp.data.CommonResponse;
import com.kongzue.baseokhttp.data.CommonResponseServer;
import com.kongzue.baseokhttp.data.DownloadSaveBean;
import com.kongzue.baseokhttp.listener.ResponseListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述:打点任务列表
 */

public class MarkerListPresenter extends BasePresenter<MarkerListContract.IMarkerListView, MarkerListModel> implements
        MarkerListContract.IMarkerListPresenter {

    private static final String TAG = MarkerListPresenter.class.getSimpleName();
    /**
     * Optional observer, checked for null before every call. Success paths call onDataGetFinished
     * and a request error calls onDataGetFailed. A parse or save failure in getListData also calls
     * onDataGetFailed.
     */
    private DataGetFinishedListener mDataGetFinishedListener;

    @Override
    public void getListData() {
        // With no stored token no request is made, and neither the view nor the listener hears
        // anything.
        if (DatabaseServiceManager.getInstance().getUserConfigService().getConfig().getToken().isEmpty()) {
            return;
        }
        getModel().getListData(getView().getContext(), new ResponseListener() {
            @Override
            public void onResponse(String response, Exception error) {
                if (error == null) {
                    try {
                        Gson gson = new Gson();
                        // Local tasks are read before the server list is checked. A null result
                        // sends every type-3 server task to the save path with no duplicate check.
                        MarkerTaskList localTasks = DatabaseServiceManager.getInstance().getMarkerService().queryTasks();
                        List<DownloadSaveBean> serverTask = gson.fromJson(response, CommonResponseServer.class).getData();
                        // A response with no data list returns here, so the listener gets neither
                        // onDataGetFinished nor onDataGetFailed.
                        if (serverTask == null) {
                            return;
                        }
                        if (localTasks != null) {
                            List<MarkerTaskt> localList = localTasks.getTasks();
                            for (int i = 0; i < serverTask.size(); i++) {
                                // type 3: marker task
                                if (serverTask.get(i).getType() == 3) {
                                    Log.d(TAG, "marker onResponse: " + serverTask.get(i).toString());
                                    boolean isNeedUpload = false;
                                    // This is a linear scan of every local task. isNeedUpload
                                    // turns true when the server id equals any local jobId, and
                                    // true means the task is not saved. For example, type-3 server
                                    // ids 5 and 7 against local jobIds {5} save only 7.
                                    for (int j = 0; j < localList.size(); j++) {
                                        Log.d(TAG, "onResponse: local=" + localList.get(j).toString());
                                        if (serverTask.get(i).getId() == (localList.get(j).getJobId())) {
                                            isNeedUpload = true;
                                        }
                                    }
                                    if (!isNeedUpload) {
                                        saveTaskFromSever(serverTask.get(i));
                                    }
                                }
                            }
                        } else {
                            for (int i = 0; i < serverTask.size(); i++) {
                                if (serverTask.get(i).getType() == 3) {
                                    saveTaskFromSever(serverTask.get(i));
                                }
                            }
                        }
                        // This is reached after the loop even when no task was new, so a list with
                        // nothing to save still counts as finished.
                        if (mDataGetFinishedListener != null) {
                            mDataGetFinishedListener.onDataGetFinished();
                        }
                    } catch (Exception e) {
                        // Any exception in parsing or saving lands here, including a malformed
                        // point string. An InvalidTokenException body triggers the jump. The
                        // failure is logged and the listener is told of the failure.
                        if (response.contains("InvalidTokenException")) {
                            ActivityJumpDelegate.getInstance().jumpToActivity(ApplicationUtils.getApplicationContext(),
                                    1, 10);
                        }
                        e.printStackTrace();
                        if (mDataGetFinishedListener != null) {
                            mDataGetFinishedListener.onDataGetFailed();
                        }
                    }
                } else {
                    // A transport error reaches only the listener; the view is not told.
                    if (mDataGetFinishedListener != null) {
                        mDataGetFinishedListener.onDataGetFailed();
                    }
                }
            }
        });
    }

    /**
     * 根据得到的服务器数据，进行本地存储
     */
    private void saveTaskFromSever(DownloadSaveBean savedData) {
        List<String> markerPoint = savedData.getData().getPoint();
        MarkerTaskt saveMarker = new MarkerTaskt();
        saveMarker.setName(savedData.getName());
        saveMarker.setJobId(savedData.getId());
        // createtime is made into a string by concatenation before TimeUtil converts it.
        saveMarker.setMarkTime(TimeUtil.conversionTime("" + savedData.getCreatetime()));
        // A task downloaded from the server is stored as already shared and with task status true.
        saveMarker.setShared(true);
        saveMarker.setTaskStatus(true);
        saveMarker.setType(savedData.getAction());
        if (markerPoint != null && markerPoint.size() > 0) {
            for (int j = 0; j < markerPoint.size(); j++) {
                // Each point is a comma-separated string read as longitude, latitude and height,
                // so "12.5,30.1,4" gives 12.5, 30.1 and 4.0. A string with fewer than three parts
                // throws ArrayIndexOutOfBoundsException, which the catch in getListData handles.
                // Each pass overwrites the same three fields, so the saved task holds the last
                // point's values.
                String[] pointValues = markerPoint.get(j).split(",");
                double long2 = NumberParseUtil.parseDouble(pointValues[0], 0.0);
                double lat2 = NumberParseUtil.parseDouble(pointValues[1], 0.0);
                double h2 = NumberParseUtil.parseDouble(pointValues[2], 0.0);
                saveMarker.setLongitude(long2);
                saveMarker.setLatitude(lat2);
                saveMarker.setH(h2);
            }
            // A task with no points is never saved, so each later getListData finds no matching
            // jobId and tries it again.
            getModel().saveTask(saveMarker);
        }
    }

    @Override
    public void shareSelectedItem(MarkerTaskt markerTaskt) {
        Context context = getView().getContext();
        getModel().shareMarker(context, markerTaskt, new ResponseListener() {
            @Override
            public void onResponse(String response, Exception error) {
                if (error == null) {
                    // Marked shared only once the id has been read from the response.
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The server id is read from data.id. A body without that object or field
                        // throws JSONException and goes to the failure branch.
                        long jobId = jsonObject.getJSONObject("data").getLong("id");
                        markerTaskt.setJobId(jobId);
                        markerTaskt.setShared(true);
                    } catch (JSONException jsonException) {
                        if (response.contains("InvalidTokenException")) {
                            ActivityJumpDelegate.getInstance().jumpToActivity(ApplicationUtils.getApplicationContext(),
                                    1, 10);
                        }
                        jsonException.printStackTrace();
                        // Any body that cannot be parsed, the token case included, reports failure
                        // to the view and returns before the model update.
                        getView().onSharedResult(false, getView().getContext().getString(R.string.upload_failed_error));
                        return;
                    }
                    // Runs only after the id was read, and the view is told of success.
                    getModel().updateTask(markerTaskt);
                    getView().onSharedResult(true, "");
                    if (mDataGetFinishedListener != null) {
                        mDataGetFinishedListener.onDataGetFinished();
                    }
                } else {
                    getView().onSharedResult(false, getView().getContext().getString(R.string.upload_failed_error));
                }
            }
        });
    }


    @Override
    public void setDataGetFinishedListener(DataGetFinishedListener dataGetFinishedListener) {
        // This replaces any earlier listener, and null turns notification off.
        mDataGetFinishedListener = dataGetFinishedListener;
    }

    @Override
    public void uploadTaskMultiple(List<MarkerTaskt> sharedMarkers, List<MarkerTaskt> uploadTasks) {
        getModel().uploadTaskMultiple(getView().getContext(), sharedMarkers, uploadTasks, new ResponseListener() {
            @Override
            public void onResponse(String response, Exception error) {
                Log.d(TAG, "onResponse: doShareBusiness= " + response);
                if (error == null) {
                    try {
                        // The body is parsed twice: first as a CommonResponse for its ok flag and
                        // message, then by JsonParseUtils for the per-task ids.
                        CommonResponse result = new Gson().fromJson(response, CommonResponse.class);
                        if (result != null) {
                            if (result.isOk()) {
                                MarkerTaskList markerList = DatabaseServiceManager.getInstance().getMarkerService().queryTasks();
                                CommonResponseServer responseServer = JsonParseUtils.parseMultipulShereResult(response);
                                // If the second parse gives null, the callback ends without
                                // telling the view or the listener.
                                if (responseServer != null) {
                                    List<DownloadSaveBean> serverTasks = responseServer.getData();
                                    // Without a server list or a local table no ids are written,
                                    // yet success is still reported below.
                                    if (serverTasks != null && markerList != null) {
                                        List<MarkerTaskt> localTasks = markerList.getTasks();
                                        for (int i = 0; i < serverTasks.size(); i++) {
                                            updateLocalTaskJobId(serverTasks, localTasks, i);
                                        }
                                    }
                                    getView().onSharedResult(true, "");
                                    if (mDataGetFinishedListener != null) {
                                        mDataGetFinishedListener.onDataGetFinished();
                                    }
                                }
                            } else {
                                // The server's own msg text is passed to the view as the failure
                                // reason.
                                getView().onSharedResult(false, result.msg);
                            }
                        } else {
                            getView().onSharedResult(false, "同步失败");
                        }
                    } catch (JsonSyntaxException jsonSyntaxException) {
                        jsonSyntaxException.printStackTrace();
                        // On a token error the view gets no result, unlike the other failure paths
                        // here.
                        if (response.contains("InvalidTokenException")) {
                            ActivityJumpDelegate.getInstance().jumpToActivity(ApplicationUtils.getApplicationContext(),
                                    1, 10);
                        } else {
                            getView().onSharedResult(false, "同步失败");
                        }
                    }
                } else {
                    getView().onSharedResult(false, getView().getContext().getString(R.string.upload_failed_error));
                }
            }
        });
    }

    /**
     * 根据上传的结果jobId对本地数据进行修改
     */
    private void updateLocalTaskJobId(List<DownloadSaveBean> serverTasks, List<MarkerTaskt> localTasks, int i) {
        // Only type-3 entries are matched, and matching is by task name, not by id. Every local
        // task whose name equals the server name causes a fresh lookup by that name and an update.
        // Duplicate names therefore repeat the lookup and the write.
        if (serverTasks.get(i).getType() == 3) {
            for (int j = 0; j < localTasks.size(); j++) {
                if (serverTasks.get(i).getName().equals(localTasks.get(j).getName())) {
                    // The record written back is the one fetched by name from the marker service,
                    // not the list entry itself.
                    MarkerTaskt markerTaskt = DatabaseServiceManager.getInstance().getMarkerService().getTaskByName(localTasks.get(j).getName());
                    markerTaskt.setJobId(serverTasks.get(i).getId());
                    markerTaskt.setShared(true);
                    getModel().updateTask(markerTaskt);
                }
            }
        }
    }
}
