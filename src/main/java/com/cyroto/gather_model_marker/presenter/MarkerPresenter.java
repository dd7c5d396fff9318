/*
 * Handles single-marker actions for the marker gathering screen: finishing a marker, listing
 * existing markers, mapping a marker type to its label and icon, and uploading one marker.
 * saveAMarker feeds a newly finished marker into shareSelectedItem. That callback stores the
 * server-assigned id as jobId through the model. Lookups of the current marker and work name pass
 * straight to the model.
 */
package com.cyroto.gather_model_marker.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.cyroto.androidbase.base.BasePresenter;
import com.cyroto.db.consts.MarkerConst;
import com.cyroto.db.table.MarkerTaskt;
import com.cyroto.dbservice.GlobalInfoWrapper;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_marker.MarkerNameUtils;
import com.cyroto.gather_model_marker.R;
import com.cyroto.gather_model_marker.contract.MarkerContract;
import com.cyroto.gather_model_marker.model.MarkerModel;
import com.cyroto.utils.ApplicationUtils;
import com.cyroto.utils.global.ActivityJumpDelegate;
import com.kongzue.baseokhttp.listener.ResponseListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述:实现具体打点的增删改查等操作
 */

public class MarkerPresenter extends BasePresenter<MarkerContract.IMarkerView, MarkerModel> implements
        MarkerContract.IMarkerPresenter {
    @Override
    public void saveAMarker(String currentMarkerWorkName, MarkerTaskt savePoint) {
        // Both a non-empty work name and a marker are needed; otherwise nothing happens, and the
        // global current work name is not set either.
        if (!TextUtils.isEmpty(currentMarkerWorkName) && savePoint != null) {
            // Only a marker whose task status is still false is completed, saved through the
            // marker service and uploaded. One that is already true gets the create_task toast
            // instead. The work name is recorded in both cases.
            if (savePoint.isTaskStatus()==false){
                savePoint.setTaskStatus(true);
                DatabaseServiceManager.getInstance().getMarkerService().update(savePoint);
                getView().showToast(getView().getContext().getString(R.string.gather_success));
                shareSelectedItem(savePoint);
            }else {
                getView().showToast(getView().getContext().getString(R.string.create_task));
            }
            GlobalInfoWrapper.getInstance().setCurrentMarkerWorkName(currentMarkerWorkName);
        }
    }

    @Override
    public void getExistMarker() {
        List<MarkerTaskt> existList = getModel().getExistMarker();
        getView().onMarkerDataChanged(existList);
    }

    @Override
    public String getMarkerTypeByType(int type) {
        return MarkerNameUtils.getMarkerType(type);
    }

    @Override
    public int getMarkerIconByType(int type) {
        // Any type outside the five listed constants returns 0.
        int resId = 0;
        switch (type) {
            case MarkerConst.MARKER_WALTER_PILE:
                resId = R.drawable.icon_marker_walter_pipe_temp;
                break;
            case MarkerConst.MARKER_TREE:
                resId = R.drawable.icon_marker_tree_temp;
                break;
            case MarkerConst.MARKER_ELEC_POLE:
                resId = R.drawable.icon_marker_electirc_pole_temp;
                break;
            case MarkerConst.MARKER_PIT_HOLE:
                resId = R.drawable.icon_marker_hole_temp;
                break;
            case MarkerConst.MARKER_BARRIER:
                resId = R.drawable.icon_marker_barrier_temp;
                break;
            default:
                break;
        }
        return resId;
    }

    @Override
    public MarkerTaskt getCurrentMarker() {
        return getModel().getCurrentMarker();
    }

    @Override
    public String getCurrentMarkerName() {
        return getModel().getCurrentWorkName();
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
                        long jobId = jsonObject.getJSONObject("data").getLong("id");
                        markerTaskt.setJobId(jobId);
                        markerTaskt.setShared(true);
                    } catch (JSONException jsonException) {
                        // A token error triggers the jump without a toast. Other parse failures
                        // show marker_upload_failed.
                        if (response.contains("InvalidTokenException")) {
                            ActivityJumpDelegate.getInstance().jumpToActivity(ApplicationUtils.getApplicationContext(),
                                    1, 10);
                        } else {
                            getView().showToast(getView().getContext().getString(R.string.marker_upload_failed));
                        }
                        jsonException.printStackTrace();
                    }
                    // The update runs whether or not the id was parsed. After a parse failure the
                    // marker is written with its previous jobId and shared flag.
                    getModel().updateTask(markerTaskt);
                } else {
                    // A transport error only shows a toast; no model update follows.
                    getView().showToast(getView().getContext().getString(R.string.upload_failed_error));
                }
            }
        });
    }

}
