/*
 * Runs blocking device request-and-reply exchanges inside bolts background tasks and reports
 * outcomes through listeners set beforehand. queryHardwareVersion passes the device's version to
 * the version listener. sendUpdateCommand sends the update command, and if an update listener is
 * set it signals readiness and sends the firmware info; that send's success becomes the
 * packet-data listener's flag. These listener calls therefore run on a background thread.
 * unsubscribeAccount is a separate HTTP call authorized by the stored user token.
 */
package com.cyroto.gather_model_about.view.model;

import android.content.Context;
import android.util.Log;

import bolts.Task;

import com.cyroto.androidbase.base.BaseModel;
import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_about.view.FirmwareUpdateController;
import com.cyroto.gather_model_about.view.contract.AboutContract;
import com.cyroto.gather_model_about.view.listenter.CanSendPacketDataListener;
import com.cyroto.gather_model_about.view.listenter.CanUpdateRespondListener;
import com.cyroto.gather_model_about.view.listenter.VersionRespondListener;
import com.cyroto.model_data_struct.msg.CommonParamSendRepBean;
import com.cyroto.model_data_struct.msg.HardwareRespBean;
import com.cyroto.model_data_struct.msg.ResultWrapper;
import com.cyroto.utils.FileWritter;
import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.listener.ResponseListener;
import com.kongzue.baseokhttp.util.Parameter;

import java.util.List;
import java.util.concurrent.Callable;

public class AboutModel extends BaseModel implements AboutContract.IAboutModel {
    private static final String TAG = "AboutModel";
    /**
     * Each listener stays null until its setter is called; the version and update listeners are
     * skipped while null.
     */
    private VersionRespondListener versionListener;

    private CanUpdateRespondListener canUpdateListener;
    private CanSendPacketDataListener canSendPacketDataListener;

    /**
     * Each kind of exchange has one sender instance that is reused for the model's lifetime.
     */
    private final QueryVersionCommandSender queryVersionSender = new QueryVersionCommandSender();
    private final FirmwareUpdateCommandSender firmwareUpdateSender = new FirmwareUpdateCommandSender();
    private final FirmwareUpdateController firmwareUpdateController = new FirmwareUpdateController();
    private final HardwareInfoSender mHardwareInfoSender = new HardwareInfoSender();

    @Override
    public void queryHardwareVersion() {
        // Runs in the background so the blocking query stays off the caller's thread. The task
        // returns null because the version travels through the listener instead.
        Task.callInBackground((Callable<ResultWrapper<HardwareRespBean>>) () -> {
            ResultWrapper<HardwareRespBean> result = queryVersionSender.query();

            // With no reply, getResult gives a failed result with code -9999, and the listener is
            // not called at all.
            if (!result.isSuccess()){
                return null;
            }

            HardwareRespBean hardwareRespBean = result.get();
            if (this.versionListener != null){
                this.versionListener.onVersionInfo(hardwareRespBean.getHardwareVersion());
            }

            return null;
        });

    }

    @Override
    public void setVersionListener(VersionRespondListener listener) {
        this.versionListener = listener;
    }

    @Override
    public void setCanUpdateListener(CanUpdateRespondListener listener) {
        this.canUpdateListener = listener;
    }

    @Override
    public void setCanSendPacketDataListener(CanSendPacketDataListener listener) {
        this.canSendPacketDataListener = listener;
    }

    @Override
    public void sendUpdateCommand(List<String> info) {
        Task.callInBackground((Callable<ResultWrapper<CommonParamSendRepBean>>) () -> {
            firmwareUpdateSender.send();
            Log.d(TAG, "canBeginUpdate");
            FileWritter.getInstance().writeDeveloperLog("canBeginUpdate");
            // Firmware info is only sent when an update listener is set, on the same background
            // thread right after canBeginUpdate(true).
            if (this.canUpdateListener != null){
                Log.d(TAG, "canBeginUpdate");
                this.canUpdateListener.canBeginUpdate(true);
                this.sendVersionInfo(info);
            }
            return null;
        });
    }

    //发送固件版本信息
    public void sendVersionInfo(List<String> info) {
        // Runs synchronously and blocks for the sender's whole exchange. The list is stored on the
        // sender first because the write command is built from it.
        mHardwareInfoSender.setHardwareInfo(info);
        ResultWrapper<CommonParamSendRepBean> result = mHardwareInfoSender.sendHardwareInfo();
        this.canSendPacketDataListener.canSendPacketData(result.isSuccess());
    }

    @Override
    public void sendPackDataToDevice() {
        // Starts FirmwareUpdateController's update. This callback does not pass the controller's
        // progress or outcome on.
        firmwareUpdateController.update(new FirmwareUpdateController.Callback() {
            @Override
            public void onStart() {}

            @Override
            public void setErrorResult(int index, String msg) {}

            @Override
            public void updateProgress(int index, int percent, int size) {}

            @Override
            public void onSuccess(String msg) {}

            @Override
            public void updateTotalProgress(long percent, long total)
            {}

            @Override
            public void setTotalErrorResult(String msg) {}

            @Override
            public void onNoSelectedFirmware() {}
        });
    }

    //取消用户订阅
    @Override
    public void unsubscribeAccount(Context context, String userId, ResponseListener listener) {
        // The token is read from the stored user config at each call.
        UserConfig config = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
        Parameter header = new Parameter();
        header.put("Authorization","Bearer " + config.getToken());
        // For example, userId "42" gives "agri/user/users/42/disabled".
        String url = "agri/user/users/{userId}/disabled".replace("{userId}",userId);
        Log.d(TAG, "unsubscribeAccount: " + url);
        // Posts an empty JSON object with the bearer header, and the response goes straight to the
        // caller's listener.
        HttpRequest.postHeaderWithStringBody(context,url,header,"{}", listener);
    }
}
