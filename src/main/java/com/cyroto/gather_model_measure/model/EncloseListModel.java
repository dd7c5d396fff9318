/*
 * Backs the enclose task list with sharing, share codes and renames against the server, plus
 * renames and updates in the local enclose table. Each network call reads the stored user config
 * for a bearer token, builds a JSON body and posts it through HttpRequest, handing the reply to
 * the caller's listener. Nothing is posted when the item is null.
 */
package com.cyroto.gather_model_measure.model;

import android.content.Context;
import android.util.Log;

import com.cyroto.androidbase.base.BaseModel;
import com.cyroto.db.table.BorderEncloseTaskt;
import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_measure.contract.EncloseListContract;
import com.cyroto.gather_model_share.EncloseShareForm;
import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.listener.ResponseListener;
import com.kongzue.baseokhttp.util.Parameter;

import org.json.JSONObject;

/**
 * <p>
 * 功      能：圈地-圈地列表页
 * </p>
 */
public class EncloseListModel extends BaseModel implements EncloseListContract.IEncloseListModel {
    private static final String TAG = EncloseListModel.class.getSimpleName();

    @Override
    public void shareSelectItem(BorderEncloseTaskt item, Context context, ResponseListener listener) {
        if (item != null) {
            UserConfig config = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
            Parameter parameter = new Parameter();
            parameter.put("Authorization", "Bearer " + config.getToken());
            String s = new EncloseShareForm("", item).form();
            Log.d("TAG", "doShareBusiness:" + s);
            HttpRequest.jsonPostWithHeader(context, "/agri/job/job", parameter, s, listener);
        }
    }

    @Override
    public void getShareCode(Context context, BorderEncloseTaskt data, ResponseListener listener) {
        if (data != null) {
            UserConfig config = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
            Parameter parameter = new Parameter();
            parameter.put("Authorization", "Bearer " + config.getToken());
            String s = "{\"id\":" + data.getJobId() + "}";
            Log.d(TAG, "doShareBusiness:" + s);
            HttpRequest.postHeaderWithStringBody(context, "/agri/job/share/code", parameter, s, listener);
        }

    }

    @Override
    public void updateTask(BorderEncloseTaskt item) {
        DatabaseServiceManager.getInstance().getEncloseService().update(item);
    }

    @Override
    public int edit(String name, BorderEncloseTaskt data, boolean isCurrentWork) {
        if (DatabaseServiceManager.getInstance().getEncloseService().getTaskByName(name) != null) {
            return 0;
        }
        data.setName(name);
        DatabaseServiceManager.getInstance().getEncloseService().update(data);
        return 2;
    }

    @Override
    public void editToServer(Context context, String name, BorderEncloseTaskt data, ResponseListener listener) {
        UserConfig config = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
        if (data!=null&& config!=null) {
            Parameter parameter = new Parameter();
            parameter.put("Authorization", "Bearer " + config.getToken());
            // JSONObject.quote escapes the name into a JSON string literal, so quotes or
            // backslashes in it still give valid JSON; the job id goes in as a bare number.
            String s = "{\"id\":" + data.getJobId() + ",\"name\":" + JSONObject.quote(name) + "}";
            Log.d(TAG, "editToServer: " + s);
            HttpRequest.jsonPostWithHeader(context,"agri/job/update",parameter,s,listener);
        }
    }

    @Override
    public void share(BorderEncloseTaskt task, Context context, ResponseListener listener) {
        if (task != null) {
            UserConfig config = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
            Parameter parameter = new Parameter();
            parameter.put("Authorization", "Bearer " + config.getToken());
            String s = "{\"id\":" + task.getJobId() + "}";
            Log.d(TAG, "doShareBusiness:" + s);
            HttpRequest.postHeaderWithStringBody(context, "/agri/job/share", parameter, s, listener);
        } else {
            Log.d(TAG, "doShareBusiness:null");
        }
    }

}
