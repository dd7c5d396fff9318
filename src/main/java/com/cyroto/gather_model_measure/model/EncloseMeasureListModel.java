/*
 * Backs the measurement task list: it shares a task to the server job endpoint, renames tasks
 * locally and on the server, and saves updates through the measurement service. Network calls
 * carry the bearer token from the stored user config and pass the reply to the caller's listener.
 */
package com.cyroto.gather_model_measure.model;

import android.content.Context;
import android.util.Log;

import com.cyroto.androidbase.base.BaseModel;
import com.cyroto.db.table.MeasureTaskt;
import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.GlobalInfoWrapper;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_measure.contract.EncloseMeasureListContract;
import com.cyroto.gather_model_share.MeasureShareForm;
import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.listener.ResponseListener;
import com.kongzue.baseokhttp.util.Parameter;

import org.json.JSONObject;

/**
 * <p>
 * 功      能：测量列表页
 * </p>
 */
public class EncloseMeasureListModel extends BaseModel implements EncloseMeasureListContract.IEncloseMeasureListModel {
    private static final String TAG = EncloseMeasureListModel.class.getSimpleName();

    @Override
    public void shareMeasureData(Context context, MeasureTaskt item, ResponseListener listener) {
        if (item != null) {
            UserConfig config = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
            Parameter parameter = new Parameter();
            parameter.put("Authorization", "Bearer " + config.getToken());
            if (item.getData() != null) {
                Log.d(TAG, "shareMeasureData: dataSize:" + item.getData().size());
            } else {
                Log.d(TAG, "shareMeasureData: dataSize:null");
            }
            String s = new MeasureShareForm("", item).form();
            Log.d(TAG, "doShareBusiness:" + s);
            HttpRequest.jsonPostWithHeader(context, "/agri/job/job", parameter, s, listener);
        }
    }

    @Override
    public void updateTask(MeasureTaskt item) {
        DatabaseServiceManager.getInstance().getMeasureService().update(item);
    }

    @Override
    public int edit(String name, MeasureTaskt data, boolean isCurrentWork) {
        if (DatabaseServiceManager.getInstance().getMeasureService().getTaskByName(name) != null) {
            return 0;
        }
        data.setName(name);
        DatabaseServiceManager.getInstance().getMeasureService().update(data);
        double toolWidth = data.getToolWidth();
        if (isCurrentWork) {
            GlobalInfoWrapper.getInstance().setCurrentMeasureWorkByCarName(name, toolWidth);
        }
        return 2;
    }

    @Override
    public void editToServer(Context context, String name, MeasureTaskt data, ResponseListener listener) {
        UserConfig config = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
        if (data != null && config != null) {
            Parameter parameter = new Parameter();
            parameter.put("Authorization", "Bearer " + config.getToken());
            // The name is escaped with JSONObject.quote and the id inserted as a bare number;
            // nothing is sent when data or the user config is missing.
            String s = "{\"id\":" + data.getJobId() + ",\"name\":" + JSONObject.quote(name) + "}";
            Log.d(TAG, "editToServer: " + s);
            HttpRequest.jsonPostWithHeader(context, "agri/job/update", parameter, s, listener);
        }
    }
}
