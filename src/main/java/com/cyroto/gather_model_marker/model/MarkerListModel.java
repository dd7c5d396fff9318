/*
 * Serves the marker list screen: it fetches job data from the server, saves and updates tasks
 * through the marker database service and posts single or bulk share requests. Every HTTP call
 * sends an Authorization header built as "Bearer " plus the token from the stored user config.
 * Results come back asynchronously through the caller's ResponseListener.
 */
package com.cyroto.gather_model_marker.model;

import android.content.Context;
import android.util.Log;

import com.cyroto.androidbase.base.BaseModel;
import com.cyroto.db.table.MarkerTaskt;
import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.GlobalInfoWrapper;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_marker.contract.MarkerListContract;
import com.cyroto.gather_model_share.MarkerShareForm;
import com.cyroto.gather_model_share.consts.MarkerMultipleShareForm;
import com.cyroto.utils.SharedPreferenceUtils;
import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.listener.ResponseListener;
import com.kongzue.baseokhttp.util.Parameter;

import java.util.List;

public class MarkerListModel extends BaseModel implements MarkerListContract.IMarkerListModel {
    private static final String TAG = MarkerListModel.class.getSimpleName();

    @Override
    public void getListData(Context context, ResponseListener listener) {
        // The config is used without a null check here, so a stored user config must already
        // exist.
        UserConfig config = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
        Parameter parameter = new Parameter();
        parameter.put("Authorization", "Bearer " + config.getToken());
        String sn = GlobalInfoWrapper.getInstance().getSn();
        // The request body is the JSON object {"sn":""}, with an empty value for its single key.
        String body = "{" +
                "\"sn\"" + ":" + "\"" + "" + "\"" +
                "}";
        HttpRequest.postHeaderWithStringBody(context, "/agri/job/data",
                parameter, body, listener);
    }

    @Override
    public void saveTask(MarkerTaskt taskt) {
        DatabaseServiceManager.getInstance().getMarkerService().createCurTask(taskt);
    }

    //分享
    @Override
    public void shareMarker(Context context, MarkerTaskt taskt, ResponseListener listener) {
        // A null task sends nothing, and the listener is never called.
        if (taskt != null) {
            UserConfig config = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
            Parameter parameter = new Parameter();
            parameter.put("Authorization", "Bearer " + config.getToken());
            // The single-share form is built with an empty serial-number argument, and the result
            // is posted to /agri/job/job.
            String shareBody = new MarkerShareForm("", taskt).form();
            Log.d(TAG, "doShareBusiness:" + shareBody);
            HttpRequest.jsonPostWithHeader(context, "/agri/job/job", parameter, shareBody, listener);
        }
    }

    @Override
    public void updateTask(MarkerTaskt taskt) {
        DatabaseServiceManager.getInstance().getMarkerService().update(taskt);
    }

    @Override
    public void uploadTaskMultiple(Context context, List<MarkerTaskt> list, List<MarkerTaskt> groupList, ResponseListener listener) {
        UserConfig config = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
        // The device serial comes from the "HcAgGather" preferences under "deviceSn", or an empty
        // string if it is absent.
        String sn = SharedPreferenceUtils.getInstance("HcAgGather").getString("deviceSn", "");
        // Without a user config nothing is sent, and the listener is never called.
        if (config != null) {
            Parameter parameter = new Parameter();
            parameter.put("Authorization", "Bearer " + config.getToken());
            StringBuilder body = new StringBuilder();

            // The JSON array is assembled by hand: individual task forms first, then grouped
            // forms, with commas between entries. With two tasks a and b and one grouped entry g
            // the result is "[a,b,g]". With only two grouped entries it is "[g1,g2]", and with
            // both lists empty it is "[]".
            body.append("[");

            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    String body11 = new MarkerShareForm(sn, list.get(i)).form();
                    body.append(body11);
                    // A comma goes after the last individual entry only when grouped entries
                    // follow, so the array never ends with a trailing comma.
                    if (i != list.size() - 1) {
                        //需要加,
                        body.append(",");
                    } else if (groupList != null && groupList.size() > 0) {
                        //后面还有分群同步的点，所以也需要加逗号
                        body.append(",");
                    }
                }
            }



            if (groupList != null && groupList.size() > 0) {
                for (int i = 0; i < groupList.size(); i++) {
                    String body22 = new MarkerMultipleShareForm(sn, groupList.get(i)).form();
                    body.append(body22);
                    if (i != groupList.size() - 1) {
                        //需要加,
                        body.append(",");
                    }
                }
            }
            body.append("]");
            Log.d(TAG, "doShareBusiness: json: " + body.toString());
            // Bulk uploads go to /agri/job/jobs, while single shares use /agri/job/job.
            HttpRequest.jsonPostWithHeader(context, "/agri/job/jobs", parameter, body.toString(), listener);
        }
    }
}
