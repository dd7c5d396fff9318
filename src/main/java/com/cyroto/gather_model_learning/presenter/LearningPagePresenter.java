/*
 * Presenter that requests the video list through the model and turns the reply into a single view
 * callback. A reply counts as success only when there is no transport error and its JSON field
 * "status" equals 1. In that case Gson maps the whole body to VideoParam and onVideoUrlLoaded
 * runs. Every other outcome calls onFailed.
 */
package com.cyroto.gather_model_learning.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.cyroto.androidbase.base.BasePresenter;
import com.cyroto.gather_model_learning.contract.LearningContract;
import com.cyroto.gather_model_learning.model.LearningModel;
import com.cyroto.model_data_struct.VideoParam;
import com.cyroto.utils.FileWritter;
import com.kongzue.baseokhttp.listener.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class LearningPagePresenter extends BasePresenter<LearningContract.ILearningView, LearningModel> implements LearningContract.ILearningPresenter {
    private static final String TAG = LearningPagePresenter.class.getSimpleName();

    @Override
    public void getRemoteVideoUrl() {
        // The view's context is read when the request starts, and the view is fetched again inside
        // the callback when the reply arrives.
        getModel().getRemoteVideoUrl(getView().getContext(), new ResponseListener() {
            @Override
            public void onResponse(String response, Exception error) {
                if (error == null) {
                    Log.d(TAG, "getRemoteVideoUrl:" + response);
                    FileWritter.getInstance().writeDeveloperLog("VideoList:" + response);
                    Gson gson = new Gson();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int statusCode = jsonObject.getInt("status");
                        // Example: a body with "status":1 reaches onVideoUrlLoaded, while
                        // "status":0 or "status":2 goes to onFailed.
                        if (statusCode == 1) {
                            // Gson maps the full response text onto VideoParam, not a nested
                            // sub-object.
                            VideoParam videoParam = gson.fromJson(response, VideoParam.class);
                            getView().onVideoUrlLoaded(videoParam);
                        } else {
                            getView().onFailed();
                        }
                    } catch (JSONException e) {
                        // A body that is not JSON, or has no int "status", ends here and is
                        // reported to the view as a failure.
                        e.printStackTrace();
                        getView().onFailed();
                    }

                } else {
                    getView().onFailed();
                    Log.d(TAG, "getRemoteVideoUrl:" + error.getMessage());
                }
            }
        });
    }
}
