/*
 * Sends the command that puts the device into firmware update mode and collects the decoded reply.
 * send() registers updateRepListener, clears the last result, runs sendCmd through the ObjectLock,
 * then unregisters and wraps what the listener stored. The listener stores the reply bean and
 * calls lock.resume. With no reply the result stays null, and getResult turns that into a failed
 * result with code -9999.
 */
package com.cyroto.gather_model_about.view.model;

import android.util.Log;

import com.cyroto.bluetooth.classic.BluetoothService;
import com.cyroto.device.message.MessageDecoderHandler;
import com.cyroto.device.message.decoder.CommonParamSendRepDecoder;
import com.cyroto.device.msgdecoder.decoder.MessageDecoder;
import com.cyroto.device.msgdecoder.decoder.SupportedMessages;
import com.cyroto.model_data_struct.msg.CommonParamSendRepBean;
import com.cyroto.model_data_struct.msg.ResultWrapper;
import com.cyroto.utils.com.ObjectLock;

public class FirmwareUpdateCommandSender {
    private static final String TAG = "FirmwareUpdateCommandSender";
    private final ObjectLock lock = new ObjectLock(2000);
    private CommonParamSendRepBean result;

    /**
     * 发送采集基带升级命令
     */
    public ResultWrapper<CommonParamSendRepBean> send() {
        register();
        // Cleared on each call so an earlier call's reply is not returned again.
        result = null;
        // 开始进入基带更新模式
        lock.stop(this::sendCmd);
        unregister();

        return getResult(result);
    }
    private void register() {
        MessageDecoderHandler.getInstance().register(CommonParamSendRepDecoder.Factory.createUpdateFirmwareRepDecoder(), updateRepListener);
    }

    private void unregister() {
        // Unregisters by message key together with the same listener instance that was registered,
        // so the listener is kept as a field.
        MessageDecoderHandler.getInstance().unregister(SupportedMessages.ASCII.POINT_GATHER_FIRMWARE_REQUEST_UPDATE, updateRepListener);
    }

    public static ResultWrapper<CommonParamSendRepBean> getResult(CommonParamSendRepBean res) {
        return res == null ? ResultWrapper.createFailedResult(-9999) : ResultWrapper.createSuccessResult(res);
    }

    private void sendCmd() {
        // Without a Bluetooth instance nothing is written, and the result stays null unless a
        // reply is decoded anyway.
        if (BluetoothService.getsInstance() != null)
            BluetoothService.getsInstance().write(30);
    }

    /**
     * The lambda parameter shadows the field, hence this.result. A null reply or one without a
     * bean neither stores a result nor resumes the lock.
     */
    private final MessageDecoder.MessageListener<CommonParamSendRepBean> updateRepListener = result -> {
        if (result != null && result.bean != null) {
            this.result = result.bean;
            Log.d(TAG, "result:" + result.bean);
            //恢复之前的线程，输入result
            lock.resume();
        }
    };

}
