/*
 * Backs the single-marker screen's model role. It reads all markers, looks up the current one and
 * updates records through the marker database service, and it posts a share request for one task.
 * The current marker is found by taking the work name stored in GlobalInfoWrapper and querying the
 * marker service by that name. Share results arrive asynchronously through the supplied
 * ResponseListener.
 */
package com.cyroto.gather_model_marker.model;

import android.content.Context;

import com.cyroto.androidbase.base.BaseModel;
import com.cyroto.db.table.MarkerTaskt;
import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.GlobalInfoWrapper;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_marker.contract.MarkerContract;
import com.cyroto.gather_model_share.MarkerShareForm;
import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.listener.ResponseListener;
import com.kongzue.baseokhttp.util.Parameter;

import java.util.List;

public class MarkerModel extends BaseModel implements MarkerContract.IMarkerModel {

    @Override
    public List<MarkerTaskt> getExistMarker() {
        return DatabaseServiceManager.getInstance().getMarkerService().queryAll();
    }

    @Override
    public MarkerTaskt getCurrentMarker() {
        // The lookup key is the work name held in GlobalInfoWrapper, so the result depends on that
        // name being set to an existing task's name.
        String currentWoikName = getCurrentWorkName();
        return DatabaseServiceManager.getInstance().getMarkerService().getTaskByName(currentWoikName);
    }

    @Override
    public String getCurrentWorkName() {
        return GlobalInfoWrapper.getInstance().getCurrentMarkerWorkName();
    }

    @Override
    public void shareMarker(Context context, MarkerTaskt taskt, ResponseListener markerListListener) {
        // A null task sends nothing, and the listener is never called.
        if (taskt != null) {
            UserConfig config = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
            Parameter parameter = new Parameter();
            // The config's token is read directly, so a stored user config must exist before
            // sharing.
            parameter.put("Authorization", "Bearer " + config.getToken());
            String shareBody = new MarkerShareForm("", taskt).form();
            HttpRequest.jsonPostWithHeader(context, "/agri/job/job", parameter, shareBody, markerListListener);
        }
    }


    @Override
    public void updateTask(MarkerTaskt taskt) {
        DatabaseServiceManager.getInstance().getMarkerService().update(taskt);
    }


}
