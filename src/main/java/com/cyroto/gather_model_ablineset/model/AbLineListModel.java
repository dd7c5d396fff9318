/*
 * Implements the list model with two kinds of work. Saving, renaming and updating tasks go to the
 * local AbTask database service. Fetching, uploading, sharing, share-code and server rename
 * requests are HTTP POSTs carrying a Bearer token read from the stored user config on each call.
 * Request bodies are JSON, built by string concatenation or by share form objects. Replies go
 * straight to the caller's ResponseListener, and the model keeps no state of its own.
 */
package com.cyroto.gather_model_ablineset.model;

import android.content.Context;
import android.util.Log;

import com.cyroto.androidbase.base.BaseModel;
import com.cyroto.db.table.AbTaskt;
import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.GlobalInfoWrapper;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_ablineset.contract.AbLineListContract;
import com.cyroto.gather_model_share.AbTaskShareForm;
import com.cyroto.gather_model_share.consts.AbTaskUploadShareForm;
import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.listener.ResponseListener;
import com.kongzue.baseokhttp.util.Parameter;

import org.json.JSONObject;

import java.util.List;

public class AbLineListModel extends BaseModel implements AbLineListContract.IAbLineListModel {

    private static final String TAG = AbLineListModel.class.getSimpleName();

    public AbLineListModel() {
    }

    @Override
    public void getListData(Context context, ResponseListener httpResponseListener) {
        // The token is read fresh on every call, so a changed token takes effect without
        // recreating the model.
        UserConfig config = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
        Parameter parameter = new Parameter();
        parameter.put("Authorization", "Bearer " + config.getToken());
        //获取作业
        GlobalInfoWrapper.getInstance().getSn();
        String requestBody = "{"
                + "\"" + "sn" + "\"" + ":" + "\"" + "" + "\""
                + "}";
        HttpRequest.postHeaderWithStringBody(context, "/agri/job/data", parameter, requestBody, httpResponseListener);
    }

    @Override
    public void delete() {

    }

    @Override
    public void saveTask(AbTaskt abTaskt) {
        // Writes the task through the database service with no duplicate-name check, unlike edit.
        DatabaseServiceManager.getInstance().getAbTaskService().save(abTaskt);
    }

    @Override
    public int edit(String name, AbTaskt abTaskt, boolean flag) {
        AbTaskt task = DatabaseServiceManager.getInstance().getAbTaskService().getTaskByName(name);
        if (task != null) {
            return 0;
        }
        abTaskt.setName(name);
        DatabaseServiceManager.getInstance().getAbTaskService().update(abTaskt);
        return 2;
    }

    /**
     * 服务器编辑，调用编辑接口
     */
    @Override
    public void editToServer(Context context, String name, AbTaskt abTaskt, ResponseListener httpResponseListener) {
        UserConfig config = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
        // With no task or no config the method returns without sending a request, and the listener
        // is never called, so the caller must not wait for a reply.
        if (abTaskt == null || config == null) {
            return;
        }
        Parameter parameter = new Parameter();
        parameter.put("Authorization", "Bearer " + config.getToken());
        // JSONObject.quote escapes the name, so a name such as He said "A" becomes "He said \"A\""
        // and keeps the body valid JSON. The job id is inserted unquoted as a number.
        String requestBody = "{" + "\"id\":" + abTaskt.getJobId() + ",\"name\":" + JSONObject.quote(name) + "}";
        Log.d(TAG, "editToServer: " + requestBody);
        //获取作业
        HttpRequest.jsonPostWithHeader(context, "agri/job/update", parameter, requestBody, httpResponseListener);
    }

    @Override
    public void updateTask(AbTaskt abTaskt) {
        // Persists the task as given, with no name lookup.
        DatabaseServiceManager.getInstance().getAbTaskService().update(abTaskt);
    }

    /**
     * 用于点列表上传时使用
     */
    @Override
    public void upload(AbTaskt abTaskt, Context context, ResponseListener httpResponseListener) {
        UserConfig config = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
        if (abTaskt == null || config == null) {
            return;
        }
        Parameter parameter = new Parameter();
        parameter.put("Authorization", "Bearer " + config.getToken());
        // The request body is whatever AbTaskShareForm.form() produces for this task.
        AbTaskShareForm abTaskUploadShareForm = new AbTaskShareForm("", abTaskt);
        String string = abTaskUploadShareForm.form();
        Log.d(TAG, "doShareBusiness:" + string);
        //上传工作
        HttpRequest.jsonPostWithHeader(context, "/agri/job/job", parameter, string, httpResponseListener);
    }

    @Override
    public void share(AbTaskt abTaskt, Context context, ResponseListener httpResponseListener) {
        // A null task only logs; no request is made and the listener is not called.
        if (abTaskt != null) {
            UserConfig config = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
            Parameter parameter = new Parameter();
            parameter.put("Authorization", "Bearer " + config.getToken());
            String requestBody = "{" + "\"id\":" + abTaskt.getJobId() + "}";
            Log.d(TAG, "doShareBusiness:" + requestBody);
            //分享作业
            HttpRequest.postHeaderWithStringBody(context, "/agri/job/share", parameter, requestBody, httpResponseListener);
        } else {
            Log.d(TAG, "doShareBusiness:null");

        }
    }

    @Override
    public void shareListToSelf(List<AbTaskt> abTasks, Context context, ResponseListener httpResponseListener) {
        // A null or empty list sends nothing and never calls the listener.
        if (abTasks != null && abTasks.size() > 0) {
            UserConfig config = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
            Parameter parameter = new Parameter();
            parameter.put("Authorization", "Bearer " + config.getToken());
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            // Builds a JSON array of id objects, with commas between entries only. Example: job
            // ids 5 and 9 give [{"id":5},{"id":9}].
            for (int i = 0; i < abTasks.size(); i++) {
                AbTaskt abTaskt = abTasks.get(i);
                sb.append("{");
                sb.append("\"id\"");
                sb.append(":");
                sb.append(abTaskt.getJobId());
                sb.append("}");
                if (i != abTasks.size() - 1) {
                    sb.append(",");
                }
            }
            sb.append("]");
            String requestBody = sb.toString();
            Log.d(TAG, "doShareListBusiness:" + requestBody);
            //分享作业
            HttpRequest.postHeaderWithStringBody(context, "/agri/job/shares", parameter, requestBody, httpResponseListener);
        }

    }

    @Override
    public void getShareCode(Context context, AbTaskt abTaskt, ResponseListener responseListener) {
        // Uses the same {"id":...} body as share but posts to the share-code endpoint; a null task
        // sends nothing.
        if (abTaskt != null) {
            UserConfig config = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
            Parameter parameter = new Parameter();
            parameter.put("Authorization", "Bearer " + config.getToken());
            GlobalInfoWrapper.getInstance().getSn();
            String requestBody = "{" + "\"id\":" + abTaskt.getJobId() + "}";
            Log.d(TAG, "doShareBusiness:" + requestBody);
            //分享作业
            HttpRequest.postHeaderWithStringBody(context, "/agri/job/share/code", parameter, requestBody, responseListener);
        }
    }


    @Override
    public void uploadAndShare(List<AbTaskt> abTasks, Context context, ResponseListener httpResponseListener) {
        UserConfig config = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();

        // A null list or missing config returns silently. An empty list still goes out, because
        // the loop is skipped and the body is "[]".
        if (abTasks == null || config == null) {
            return;
        }
        Parameter parameter = new Parameter();
        parameter.put("Authorization", "Bearer " + config.getToken());
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        // Each task is serialized by AbTaskUploadShareForm, and the results are joined into one
        // array. Example: two tasks give [form1,form2], with no comma after the last.
        for (int i = 0; i < abTasks.size(); i++) {
            AbTaskt abTaskt = abTasks.get(i);
            AbTaskUploadShareForm abTaskUploadShareForm = new AbTaskUploadShareForm("", abTaskt);
            String string = abTaskUploadShareForm.form();

            sb.append(string);
            if (i != abTasks.size() - 1) {
                sb.append(",");
            }
        }
        sb.append("]");
        Log.d(TAG, "doShareBusiness: json: " + sb.toString());
        //上传工作
        HttpRequest.jsonPostWithHeader(context, "/agri/job/jobAndShare", parameter, sb.toString(), httpResponseListener);
    }

}
