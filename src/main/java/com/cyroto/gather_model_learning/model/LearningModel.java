/*
 * Model that posts the video-list request. It reads the stored user token, sends it in a Bearer
 * Authorization header, and hands the raw reply to the caller's listener.
 */
package com.cyroto.gather_model_learning.model;

import android.content.Context;
import android.util.Log;

import com.cyroto.androidbase.base.BaseModel;
import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_learning.contract.LearningContract;
import com.cyroto.utils.global.GlobalBuildConfig;
import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.listener.ResponseListener;
import com.kongzue.baseokhttp.util.Parameter;

public class LearningModel extends BaseModel implements LearningContract.ILearningModel {

    private static final String TAG = LearningModel.class.getSimpleName();


    @Override
    public void getRemoteVideoUrl(Context context, ResponseListener listener) {
        UserConfig userConfig = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
        // The header parameter carries only the token read from the user config just above.
        Parameter header = new Parameter();
        header.put("Authorization", "Bearer " + userConfig.getToken());
        Log.d(TAG, "getRemoteVideoUrl");
        // The body is the literal empty JSON object. The listener receives either the response
        // text or the error, so all parsing is left to the caller.
        HttpRequest.postHeaderWithStringBody(context, GlobalBuildConfig.SERVER_URL_LEARN_VIDEO_LIST, header, "{}", listener);
    }


}
