/*
 * Talks to the server and the local database for field tasks. getListData posts an authorised
 * request and hands the reply to the caller's listener. saveTask and queryTaskList go straight to
 * the database enclose service.
 */
package com.cyroto.gather_model_field.model;

import android.content.Context;
import android.util.Log;

import com.cyroto.androidbase.base.BaseModel;
import com.cyroto.db.EncloseTaskList;
import com.cyroto.db.table.BorderEncloseTaskt;
import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.GlobalInfoWrapper;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_field.contract.FieldContract;
import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.listener.ResponseListener;
import com.kongzue.baseokhttp.util.Parameter;

public class FieldModel extends BaseModel implements FieldContract.IFieldModel {
    private static final String TAG = "FieldModel";

    @Override
    public void getListData(Context context, ResponseListener onResponse) {
        // The token comes from the stored user config and is sent as a Bearer Authorization
        // header.
        UserConfig userConfig = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
        String url = "/agri/job/data";
        Parameter headerParameters = new Parameter();
        headerParameters.put("Authorization", "Bearer " + userConfig.getToken());
        Log.d(TAG, "getListData");
        GlobalInfoWrapper.getInstance().getSn();
        // sn is sent empty
        String body = "{" + "\"sn\"" + ":" + "\"\"" + "}";

        // Returns immediately; the reply or error arrives later in onResponse.
        HttpRequest.postHeaderWithStringBody(context, url, headerParameters, body, onResponse);
    }

    @Override
    public void saveTask(BorderEncloseTaskt task) {
        DatabaseServiceManager.getInstance().getEncloseService().save(task);
    }

    @Override
    public EncloseTaskList queryTaskList() {
        EncloseTaskList taskList = DatabaseServiceManager.getInstance().getEncloseService().queryTasks();
        Log.d(TAG, "saveTask: "+taskList);
        return taskList;
    }
}
