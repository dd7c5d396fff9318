/*
 * Builds and sends the HTTP requests for job lines and works on the locally stored AbTaskt rows.
 * Every request method reads the UserConfig from the database service and puts its token into an
 * Authorization header. Each builds a JSON string body by hand or from a share-form class and
 * posts it with HttpRequest. The caller's ResponseListener is handed through unchanged, so reading
 * the reply is left to the caller. saveTask, updateTask and edit go straight to the task service.
 * Methods that skip the request on null or empty input never call the listener, so a caller
 * waiting on it gets no reply.
 */
package com.cyroto.gather_model_abline.model;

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

import java.util.List;

import org.json.JSONObject;

public class AbLineListModel extends BaseModel implements AbLineListContract.IAbLineListModel {
    private static final String TAG = "AbLineListModel";

    @Override
    public void delete() {

    }

    @Override
    public void getListData(Context context, ResponseListener iResponseListener) {
        UserConfig userConfig = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
        // Header map for the request; Authorization carries "Bearer " followed by the stored
        // token.
        Parameter parameter = new Parameter();
        parameter.put("Authorization", ("Bearer " + userConfig.getToken()));
        GlobalInfoWrapper.getInstance().getSn();
        // the serial number is looked up but an empty "sn" is sent
        String body = "{"
                + "\"" + "sn" + "\"" + ":" + "\"" + "\""
                + "}";
        // The body is the literal {"sn":""}, and the reply goes to the caller's listener unparsed.
        HttpRequest.postHeaderWithStringBody(context, "/agri/job/data",
                parameter, body, iResponseListener);
    }

    /**
     * Renames the task only when the task service finds no task already named updateName. If it
     * finds one, the method returns 0 and changes nothing. Otherwise it sets the name, writes the
     * task back and returns 2. The presenter switches on these two codes.
     */
    @Override
    public int edit(String updateName, AbTaskt taskt) {
        AbTaskt newTask = DatabaseServiceManager.getInstance().getAbTaskService().getTaskByName(updateName);
        if(newTask != null){
            return 0;
        }else{
            // setName changes the caller's own object, which is why the presenter saves the old
            // name before calling here.
            taskt.setName(updateName);
            DatabaseServiceManager.getInstance().getAbTaskService().update(taskt);
            return 2;
        }
    }

    /**
     * Sends a rename for a job keyed by its server job id. When the task or the stored config is
     * null, nothing is sent and the listener is never called.
     */
    @Override
    public void editToServer(Context context, String updateName, AbTaskt taskt, ResponseListener iResponseListener) {
        UserConfig config = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
        if(taskt != null && config != null){
            Parameter parameter = new Parameter();
            parameter.put("Authorization", ("Bearer " + config.getToken()));
            // JSONObject.quote wraps the name in quotes and escapes it, so the name A"B with jobId
            // 12 gives the body {"id":12,"name":"A\"B"}.
            String form = "{\"id\":" + taskt.getJobId() + ",\"name\":" + JSONObject.quote(updateName) + "}";
            Log.d(TAG, "editToServer: " + form);
            HttpRequest.jsonPostWithHeader(context, "agri/job/update", parameter, form, iResponseListener);
        }
    }

    @Override
    public void updateTask(AbTaskt abTaskt) {
        DatabaseServiceManager.getInstance().getAbTaskService().update(abTaskt);
    }

    /**
     * Posts one task as JSON built by AbTaskShareForm, with an empty first argument. The presenter
     * reads the new server id from the reply's data.id. A null task sends nothing and leaves the
     * listener uncalled.
     */
    @Override
    public void upload(AbTaskt taskt, Context context,ResponseListener iResponseListener) {
        if(taskt != null){
            UserConfig config = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
            Parameter parameter = new Parameter();
            parameter.put("Authorization", ("Bearer " + config.getToken()));
            String form = new AbTaskShareForm("", taskt).form();
            Log.d(TAG, "doShareBusiness:" + form);
            HttpRequest.jsonPostWithHeader(context, "/agri/job/job", parameter, form, iResponseListener);
        }
    }

    @Override
    public void saveTask(AbTaskt abTaskt) {
        DatabaseServiceManager.getInstance().getAbTaskService().save(abTaskt);
    }

    /**
     * Asks for a share code for a task that already has a server id, using the body
     * {"id":<jobId>}, e.g. {"id":42}. The presenter reads the code from the reply's data string. A
     * null task sends nothing.
     */
    @Override
    public void getShareCode(Context context,AbTaskt taskt, ResponseListener iResponseListener) {
        if(taskt != null){
            UserConfig config = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
            Parameter parameter = new Parameter();
            parameter.put("Authorization", ("Bearer " + config.getToken()));
            String form = "{\"id\":" + taskt.getJobId() + "}";
            Log.d(TAG, "doShareBusiness:" + form);
            HttpRequest.postHeaderWithStringBody(context,"/agri/job/share/code", parameter, form, iResponseListener);
        }
    }

    /**
     * Uses the same {"id":<jobId>} body as getShareCode but posts it to the share endpoint. A null
     * task is only logged, and the listener is not called.
     */
    @Override
    public void share(AbTaskt task, Context context, ResponseListener iResponseListener) {
        if (task != null) {
            UserConfig config = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
            Parameter parameter = new Parameter();
            parameter.put("Authorization", ("Bearer " + config.getToken()));
            String form = "{\"id\":" + task.getJobId() + "}";
            Log.d(TAG, "doShareBusiness:" + form);
            HttpRequest.postHeaderWithStringBody(context,"/agri/job/share", parameter, form, iResponseListener);
        } else {
            Log.d(TAG, "doShareBusiness:null");
        }
    }

    /**
     * Shares several jobs that already have server ids in one request, whose body is a JSON array
     * of id objects.
     */
    @Override
    public void shareListToSelf(List<AbTaskt> finalCheckTasks, Context context, ResponseListener iResponseListener) {
        // A null or empty list sends nothing and the listener is never called.
        if(finalCheckTasks != null &&  finalCheckTasks.size() > 0){
            UserConfig config = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
            Parameter parameter = new Parameter();
            parameter.put("Authorization", ("Bearer " + config.getToken()));
            StringBuilder jsonBuilder = new StringBuilder();
            jsonBuilder.append("[");
            for (int i = 0; i < finalCheckTasks.size(); i++){
                AbTaskt task = finalCheckTasks.get(i);
                jsonBuilder.append("{");
                jsonBuilder.append("\"id\"");
                jsonBuilder.append(":");
                jsonBuilder.append(task.getJobId());
                jsonBuilder.append("}");
                // A comma goes between entries but not after the last. So jobIds 5 and 7 give
                // [{"id":5},{"id":7}], and a single jobId 5 gives [{"id":5}].
                if(i!=finalCheckTasks.size() - 1){
                    jsonBuilder.append(",");
                }
            }
            jsonBuilder.append("]");
            String form =jsonBuilder.toString() ;
            Log.d(TAG, "doShareListBusiness:" + form);
            HttpRequest.postHeaderWithStringBody(context, "/agri/job/shares", parameter, form, iResponseListener);
        }
    }

    /**
     * Uploads and shares tasks in one request. Each task becomes an AbTaskUploadShareForm JSON
     * object, joined into an array with the same comma rule as shareListToSelf.
     */
    @Override
    public void uploadAndShare(List<AbTaskt> finalCheckTasks, Context context, ResponseListener iResponseListener) {
        UserConfig config = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
        // Only a null list or a missing config stops the request; an empty list still posts the
        // body [].
        if(finalCheckTasks != null && config != null){
            Parameter parameter = new Parameter();
            parameter.put("Authorization", ("Bearer " + config.getToken()));
            StringBuilder jsonBuilder = new StringBuilder();
            jsonBuilder.append("[");
            for (int i = 0; i < finalCheckTasks.size(); i++){
                AbTaskUploadShareForm form = new AbTaskUploadShareForm("",finalCheckTasks.get(i));
                jsonBuilder.append(form.form());
                if(i!=finalCheckTasks.size() - 1){
                    jsonBuilder.append(",");
                }
            }
            jsonBuilder.append("]");
            String result = jsonBuilder.toString();
            Log.d(TAG, "doShareBusiness: json: " + jsonBuilder);
            HttpRequest.jsonPostWithHeader(context, "/agri/job/jobAndShare", parameter,
                    result , iResponseListener);
        }
    }
}
