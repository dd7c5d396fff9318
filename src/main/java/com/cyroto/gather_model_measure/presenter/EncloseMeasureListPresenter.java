/*
 * Shares a measurement task to a server and renames tasks for the list view. Network calls go
 * through the model with a ResponseListener, and each outcome reaches the view's showShareResult
 * as a message and a success flag. A successful share stores the server id on the task, marks it
 * shared and saves it. A rename is applied locally first. For a task that already has a server id,
 * the new name is then sent to the server and rolled back if the server refuses.
 */
package com.cyroto.gather_model_measure.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.cyroto.androidbase.base.BasePresenter;
import com.cyroto.db.table.MeasureTaskt;
import com.cyroto.gather_model_measure.R;
import com.cyroto.gather_model_measure.contract.EncloseMeasureListContract;
import com.cyroto.gather_model_measure.model.EncloseMeasureListModel;
import com.cyroto.utils.ApplicationUtils;
import com.cyroto.utils.global.ActivityJumpDelegate;
import com.kongzue.baseokhttp.data.CommonResponse;
import com.kongzue.baseokhttp.listener.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class EncloseMeasureListPresenter extends BasePresenter<EncloseMeasureListContract.IEncloseMeasureListView, EncloseMeasureListModel> implements EncloseMeasureListContract.IEncloseMeasureListPresenter {


    @Override
    public void shareSelectedItem(MeasureTaskt task) {

        final Context context = getView().getContext();
        getModel().shareMeasureData(context, task, new ResponseListener() {
            @Override
            public void onResponse(String response, Exception error) {
                if (error == null) {
                    try {
                        // A body that is not JSON, or that lacks data.id, throws JSONException and
                        // lands in the catch below, so the task is marked shared only after the id
                        // has been read.
                        JSONObject result = new JSONObject(response);
                        Log.d("TAG", "onResponse: " + response);
                        long id = result.getJSONObject("data").getLong("id");
                        task.setJobId(id);
                        task.setShared(true);
                        getModel().updateTask(task);
                        getView().showShareResult(getView().getContext().getString(R.string.shared_succeed), true);
                    } catch (JSONException e) {
                        // When the unparseable body contains this text, the code jumps to another
                        // screen through ActivityJumpDelegate with arguments 1 and 10 instead of
                        // showing the failure message.
                        if (response.contains("InvalidTokenException")){
                            ActivityJumpDelegate.getInstance().jumpToActivity(ApplicationUtils.getApplicationContext(), 1, 10);

                        } else {
                            getView().showShareResult(getView().getContext().getString(R.string.shared_failed),false);
                        }

                        e.printStackTrace();

                    }
                } else {
                    // A non-null error means the request itself failed, so the no-network message
                    // is shown.
                    getView().showShareResult(getView().getContext().getString(R.string.share_failed_no_network),false);
                }
            }
        });
    }

    @Override
    public void edit(String name, MeasureTaskt task, boolean isShared) {
        Context context = getView().getContext();
        // Read before the model edit runs, so the rollback in the server callback can pass the
        // previous name back.
        final String oldName = task.getName();
        // The model returns 0 when the new name is already taken and 2 when the local edit went
        // through; any other result falls through with no message.
        switch (getModel().edit(name, task, isShared)) {
            case 0:
                getView().showShareResult("修改失败，当前作业名已存在！",false);
                break;
            case 2:
                // Only a task with a positive job id, which a successful share sets, needs the
                // rename sent to the server.
                if (task.getJobId() > 0){
                    getModel().editToServer(context, name, task, new ResponseListener() {
                        @Override
                        public void onResponse(String response, Exception error) {
                            CommonResponse info = null;
                            if (error == null) {
                                try {
                                    info = new Gson().fromJson(response, CommonResponse.class);
                                } catch (JsonParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            // info stays null when the request failed or the body could not be
                            // parsed, so both cases take the rollback branch and restore the old
                            // name.
                            if (info != null && info.isOk()){
                                getView().refreshEditList();
                                getView().showShareResult("修改成功",true);
                            } else {
                                //失败后还原原值
                                getModel().edit(oldName, task, isShared);
                                getView().refreshEditList();
                                getView().showShareResult("修改失败",false);
                            }
                        }
                    });
                } else {
                    getView().refreshEditList();
                    getView().showShareResult("修改成功", true);
                }

                break;
        }
    }
}
