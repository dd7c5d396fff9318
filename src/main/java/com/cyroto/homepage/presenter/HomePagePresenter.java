/*
 * Connects the home view to its data model: battery readings flow from a model listener to the
 * view, the carousel picture list is fetched with the stored user token and parsed with Gson
 * before reaching the view, and login validity is checked against the stored user config. Both
 * network calls read the config from the database service on each call and answer through
 * asynchronous ResponseListener callbacks, so the view is updated when the model responds, not
 * when the method returns. An absent config or empty token, or a response containing
 * "InvalidTokenException", sends the app to another activity through the jump delegate.
 */
package com.cyroto.homepage.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.cyroto.androidbase.base.BasePresenter;
import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.homepage.contract.HomeContract;
import com.cyroto.homepage.listener.ElecLevelListener;
import com.cyroto.homepage.model.HomePageDataModel;
import com.cyroto.model_data_struct.ElecLevelBean;
import com.cyroto.model_data_struct.LunBoPicParam;
import com.cyroto.utils.ApplicationUtils;
import com.cyroto.utils.FileWritter;
import com.cyroto.utils.global.ActivityJumpDelegate;
import com.kongzue.baseokhttp.listener.ResponseListener;

public class HomePagePresenter extends BasePresenter<HomeContract.IHomeView, HomePageDataModel> implements HomeContract.IHomePresenter {
    private static final String TAG = HomePagePresenter.class.getSimpleName();

    @Override
    public void listenNotificationOpen() {

    }

    @Override
    public void getBatteryData() {
        // The model's data listener is registered before the level listener is set; each
        // ElecLevelBean the model later delivers is passed to the view unchanged.
        getModel().registerDataListener();
        getModel().setElecLevelListener(new ElecLevelListener() {
            @Override
            public void onEleclevelData(ElecLevelBean elecLevelBean) {
                getView().onElecLevelData(elecLevelBean);
            }
        });
    }

    @Override
    public void getLunBoData() {
        // The context is taken from the view now, before the asynchronous request starts.
        Context context = getView().getContext();
        UserConfig config =
                DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
        // Without a stored config no request is made, and the view receives nothing.
        if (config != null) {
            String token = config.getToken();
            getModel().getLunBoData(context, new ResponseListener() {
                @Override
                public void onResponse(String response, Exception error) {
                    if (error == null) {
                        Log.d(TAG, "LunBoData:" + response);
                        FileWritter.getInstance().writeDeveloperLog("LunBoTu: " + response);
                        LunBoPicParam picParam;
                        // A body that Gson cannot parse is logged and the callback returns without
                        // touching the view.
                        try {
                            picParam = new Gson().fromJson(response, LunBoPicParam.class);
                        } catch (JsonParseException e) {
                            Log.d(TAG, "LunBoData:" + e.getMessage());
                            return;
                        }
                        // Only a non-null parse result with a data list reaches the view; request
                        // errors are logged and otherwise dropped.
                        if (picParam != null && picParam.getData() != null) {
                            Log.d(TAG, "LunBoData:PicSize:" + picParam.getData().size());
                            getView().onLunBoData(picParam);
                        }
                    } else {
                        // A failed request is only logged; the view is not told.
                        Log.d(TAG, "LunBoData:" + error.getMessage());
                    }
                }
            }, token);
        }

    }

    @Override
    public String getDeviceSn() {
        return getModel().getDeviceSn();
    }
    @Override
    public void checkIsLoginExpired() {
        Context context = getView().getContext();
        UserConfig config =
                DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
        Log.d(TAG, "getListData: hasConfig=" + (config != null));
        // A missing config or an empty token counts as logged out and jumps at once, with no
        // network call.
        if (config == null || config.getToken().isEmpty()) {
            ActivityJumpDelegate.getInstance().jumpToActivity(ApplicationUtils.getApplicationContext(), 1, 10);
        } else {
            // Otherwise the server is asked; only an error-free response whose body contains
            // InvalidTokenException triggers the same jump, and request errors are ignored.
            getModel().checkLoginExpired(context, new ResponseListener() {
                @Override
                public void onResponse(String response, Exception error) {
                    if (error == null) {
                        if (response.contains("InvalidTokenException")) {
                            ActivityJumpDelegate.getInstance().jumpToActivity(ApplicationUtils.getApplicationContext(), 1, 10);
                        }
                    }
                }
            });
        }
    }
}
