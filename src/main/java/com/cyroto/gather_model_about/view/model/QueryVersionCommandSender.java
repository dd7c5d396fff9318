/*
 * Asks the device for its firmware version and collects the decoded reply. query() registers
 * versionInfoListener with a QueryVersionRepDecoder, clears the last result, runs sendCmd through
 * the ObjectLock, then unregisters and wraps the stored bean. The listener stores the
 * HardwareRespBean and calls lock.resume. AboutModel calls query() inside a background task.
 */
package com.cyroto.gather_model_about.view.model;

import android.util.Log;

import com.cyroto.bluetooth.classic.BluetoothService;
import com.cyroto.device.message.MessageDecoderHandler;
import com.cyroto.device.msgdecoder.decoder.MessageDecoder;
import com.cyroto.device.msgdecoder.decoder.SupportedMessages;
import com.cyroto.gather_model_about.view.bean.QueryVersionRepDecoder;
import com.cyroto.model_data_struct.msg.HardwareRespBean;
import com.cyroto.model_data_struct.msg.ResultWrapper;
import com.cyroto.utils.com.ObjectLock;

public class QueryVersionCommandSender {
    private static final String TAG = "QueryVersionCommandSender";
    private final ObjectLock lock = new ObjectLock(2000);
    private HardwareRespBean result;

    public ResultWrapper<HardwareRespBean> query() {
        register();
        // Cleared on each call so a previous version reply is not reported again.
        result = null;

        lock.stop(this::sendCmd);

        unregister();

        return getResult(result);
    }

    private void register() {
        MessageDecoderHandler.getInstance().register(QueryVersionRepDecoder.Factory.createDecoderWithParamsFromDevice(), versionInfoListener);
    }

    private void unregister() {
        // The key matches the message the decoder factory binds, POINT_GATHER_FIRMWARE_VER, and
        // the same listener instance is used.
        MessageDecoderHandler.getInstance().unregister(SupportedMessages.ASCII.POINT_GATHER_FIRMWARE_VER, versionInfoListener);
    }

    /**
     * With no decoded reply, for example one with fewer than three terms, the result is a failure
     * with code -9999.
     */
    public static ResultWrapper<HardwareRespBean> getResult(HardwareRespBean res) {
        return res == null ? ResultWrapper.createFailedResult(-9999) : ResultWrapper.createSuccessResult(res);
    }

    private void sendCmd() {
        // With no Bluetooth instance nothing is written, and the result normally stays null.
        if (BluetoothService.getsInstance() != null)
            BluetoothService.getsInstance().write(3);
    }

    /**
     * The parameter shadows the field, hence this.result, and a reply without a bean does not
     * resume the waiting query.
     */
    private final MessageDecoder.MessageListener<HardwareRespBean> versionInfoListener = result -> {
        if (result != null && result.bean != null) {
            this.result = result.bean;
            Log.d(TAG, "result:" + result.bean);
            //恢复之前的线程，输入result
            lock.resume();
        }
    };
}
