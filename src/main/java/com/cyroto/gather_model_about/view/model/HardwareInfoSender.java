/*
 * Sends the firmware info list to the device and collects its acknowledgement. It uses the same
 * register, clear, send-through-ObjectLock, unregister sequence as the other senders.
 * setHardwareInfo must come first, because with no list nothing is written. In that case
 * sendHardwareInfo returns a failed result with code -9999 unless a matching reply is decoded.
 * hardwareInfoRepListener stores the decoded reply and resumes the lock.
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

import java.util.List;

public class HardwareInfoSender {
    /**
     * Log lines from this class appear under the "FirmwareUpdateCommandSender" tag.
     */
    private static final String TAG = "FirmwareUpdateCommandSender";
    private final ObjectLock lock = new ObjectLock(2000);
    private CommonParamSendRepBean result;
    /**
     * Kept across calls, so a later send reuses the last list unless setHardwareInfo replaces it.
     */
    private List<String> mInfo;

    public void setHardwareInfo(List<String> info){
        this.mInfo = info;
    }
    /**
     * 发送固件信息
     */
    public ResultWrapper<CommonParamSendRepBean> sendHardwareInfo() {
        register();
        result = null;
        lock.stop(this::sendHardwareInfoCommand);
        unregister();

        return getResult(result);
    }
    private void sendHardwareInfoCommand(){
        // The stored list is passed as the command's data along with the command code.
        if (BluetoothService.getsInstance() != null && mInfo != null)
            BluetoothService.getsInstance().write(32,this.mInfo);
    }

    private void register() {
        MessageDecoderHandler.getInstance().register(CommonParamSendRepDecoder.Factory.createSendFirmwareInfoRepDecoder(), hardwareInfoRepListener);
    }

    private void unregister() {
        // Unregisters with the same listener instance and the reply message key,
        // POINT_GATHER_FIRMWARE_INFO_SEND_REP.
        MessageDecoderHandler.getInstance().unregister(SupportedMessages.ASCII.POINT_GATHER_FIRMWARE_INFO_SEND_REP, hardwareInfoRepListener);
    }

    /**
     * A null reply becomes a failure with code -9999; any bean counts as success.
     */
    public static ResultWrapper<CommonParamSendRepBean> getResult(CommonParamSendRepBean res) {
        return res == null ? ResultWrapper.createFailedResult(-9999) : ResultWrapper.createSuccessResult(res);
    }

    /**
     * The parameter shadows the field, so the reply is stored via this.result, and only a reply
     * with a bean resumes the waiting call.
     */
    private final MessageDecoder.MessageListener<CommonParamSendRepBean> hardwareInfoRepListener = result -> {
        if (result != null && result.bean != null) {
            this.result = result.bean;
            Log.d(TAG, "result:" + result.bean);
            //恢复之前的线程，输入result
            lock.resume();
        }
    };
}
