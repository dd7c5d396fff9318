/*
 * Sends authenticated HTTP requests and makes local database writes for the list of enclose tasks.
 * Each network method reads the stored user config, sends its token as a Bearer Authorization
 * header, builds the JSON body by string concatenation and hands the raw response to the caller's
 * ResponseListener without parsing it. Local methods save, update or rename a BorderEncloseTaskt
 * through the enclose database service. The share-related requests identify a task only by its job
 * id, so they depend on that id already being set on the task.
 */
package com.cyroto.gather_model_enclose.model;

import android.content.Context;
import android.util.Log;

import com.cyroto.androidbase.base.BaseModel;
import com.cyroto.db.table.BorderEncloseTaskt;
import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.GlobalInfoWrapper;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_enclose.contract.EncloseListContract;
import com.cyroto.gather_model_share.EncloseShareForm;
import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.listener.ResponseListener;
import com.kongzue.baseokhttp.util.Parameter;

import org.json.JSONObject;

public class EncloseListModel extends BaseModel implements EncloseListContract.IEncloseListModel {
    private static final String TAG = EncloseListModel.class.getSimpleName();

    @Override
    public void getListData(Context context, ResponseListener listener) {
        // The header value is "Bearer " followed by the token from the locally stored user config.
        UserConfig userConfig = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
        Parameter header = new Parameter();
        header.put("Authorization", "Bearer " + userConfig.getToken());
        Log.d(TAG, "getListData");
        GlobalInfoWrapper.getInstance().getSn();
        // Posts a raw string body to the job data endpoint; whatever comes back goes to the
        // listener as is.
        HttpRequest.postHeaderWithStringBody(context,
                "/agri/job/data",header,
                "{" + "\"sn\"" + ":" + "\"" +  "\"" + "}",
                listener);
    }

    @Override
    public void saveTask(BorderEncloseTaskt task) {
        DatabaseServiceManager.getInstance().getEncloseService().save(task);
    }

    @Override
    public void shareSelectItem(BorderEncloseTaskt task, Context context, ResponseListener listener) {
        // A null task sends nothing and the listener is never called, so the caller gets no
        // callback in that case.
        if (task != null) {
            UserConfig userConfig = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
            Parameter header = new Parameter();
            header.put("Authorization", "Bearer " + userConfig.getToken());
            // EncloseShareForm serialises the task into the JSON body that is posted to the job
            // endpoint.
            String business = new EncloseShareForm("", task).form();
            Log.d("TAG", "doShareBusiness:" + business);
            HttpRequest.jsonPostWithHeader(context, "/agri/job/job", header, business, listener);
        }
    }

    @Override
    public void getShareCode(Context context, BorderEncloseTaskt encloseTaskt, ResponseListener responseListener) {
        if (encloseTaskt != null) {
            UserConfig userConfig = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
            Parameter header = new Parameter();
            header.put("Authorization", "Bearer " + userConfig.getToken());
            // The job id is concatenated unquoted, giving a numeric JSON field: job id 42 yields
            // {"id":42}.
            String code = "{\"id\":" + encloseTaskt.getJobId() + "}";
            Log.d(TAG, "doShareBusiness:" + code);
            HttpRequest.postHeaderWithStringBody(context, "/agri/job/share/code",
                    header, code, responseListener);
        }
    }

    @Override
    public void updateTask(BorderEncloseTaskt encloseTaskt) {
        DatabaseServiceManager.getInstance().getEncloseService().update(encloseTaskt);
    }

    @Override
    public int edit(String workName, BorderEncloseTaskt currentWorkEncloseTaskt, boolean isServer) {
        // Any stored task already carrying workName blocks the rename, including the current task
        // itself if it already has that name.
        BorderEncloseTaskt reTask = DatabaseServiceManager.getInstance().getEncloseService().getTaskByName(workName);
        if (reTask != null) {
            // Returns 0 when the name is taken and 2 after the task is renamed and updated
            // locally.
            return 0;
        } else {
            currentWorkEncloseTaskt.setName(workName);
            DatabaseServiceManager.getInstance().getEncloseService().update(currentWorkEncloseTaskt);
            return 2;
        }
    }

    @Override
    public void editToServer(Context context, String workName, BorderEncloseTaskt currentWorkEncloseTaskt, ResponseListener responseListener) {
        UserConfig userConfig = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
        // If either the task or the user config is missing, no request is sent and the listener
        // gets no callback.
        if (currentWorkEncloseTaskt != null && userConfig != null) {
            Parameter header = new Parameter();
            header.put("Authorization", "Bearer " + userConfig.getToken());
            // JSONObject.quote escapes and wraps the new name, so quotes in it keep the body
            // valid: job 7 renamed to A"B gives {"id":7,"name":"A\"B"}.
            String param = "{" + "\"id\"" + ":" + currentWorkEncloseTaskt.getJobId() +"," + "\"name\"" + ":"
                    + JSONObject.quote(workName) + "}";
            Log.d(TAG, "editToServer: " + param);
            HttpRequest.jsonPostWithHeader(context, "agri/job/update",
                    header, param, responseListener);
        }
    }

    @Override
    public void share(BorderEncloseTaskt currentWorkEncloseTaskt, Context context, ResponseListener responseListener) {
        if (currentWorkEncloseTaskt != null) {
            UserConfig userConfig = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
            Parameter header = new Parameter();
            header.put("Authorization", "Bearer " + userConfig.getToken());
            // The body carries only the job id, e.g. {"id":7} for job 7.
            String business = "{" + "\"id\"" + ":" + "" + currentWorkEncloseTaskt.getJobId() +  "}";
            Log.d(TAG, "doShareBusiness:" + business);
            HttpRequest.postHeaderWithStringBody(context, "/agri/job/share", header, business, responseListener);
        } else {
            // A null task is only logged; the listener is never invoked.
            Log.d(TAG, "doShareBusiness:null");
        }
    }
}
