/*
 * Asks the connected device for its serial number and waits for the reply. query registers a
 * decoder and a listener for the serial reply message, clears the last result, and sends the
 * request through the lock. It then unregisters and wraps whatever the listener stored.
 */
package com.cyroto.homepage.model;

import android.util.Log;

import com.cyroto.bluetooth.classic.BluetoothService;
import com.cyroto.device.message.MessageDecoderHandler;
import com.cyroto.device.msgdecoder.decoder.MessageDecoder;
import com.cyroto.device.msgdecoder.decoder.MessageResult;
import com.cyroto.device.msgdecoder.decoder.SupportedMessages;
import com.cyroto.model_data_struct.msg.ResultWrapper;
import com.cyroto.utils.com.ObjectLock;

/***
 * @Description: 获取设备sn
 */

public class DeviceSnGetter {

    private static final String TAG = "QueryVersionCommandSender";
    private final ObjectLock lock = new ObjectLock(2000);
    private SnBean result;

    /**
     * Runs when a serial reply is decoded: it ignores empty results, stores the bean, then calls
     * resume on the same lock query used.
     */
    private final MessageDecoder.MessageListener<SnBean> snInfoListener = new MessageDecoder.MessageListener<SnBean>() {
        @Override
        public void onData(MessageResult<SnBean> messageResult) {
            if (messageResult == null || messageResult.bean == null) {
                return;
            }
            result = messageResult.bean;
            Log.d(TAG, "result:" + messageResult.bean);
            lock.resume();
        }
    };

    public ResultWrapper<SnBean> query() {
        register();

        // Reset on every call so a bean left over from the previous query is not returned again.
        result = null;
        lock.stop(this::sendCmd);

        unregister();

        return getResult(result);
    }

    private void register() {
        //ASCII format
        MessageDecoderHandler.getInstance().register(QuerySnRepDecoder.Factory.createDecoderWithParamsFromDevice(),
                snInfoListener);

    }

    private void unregister() {
        MessageDecoderHandler.getInstance().unregister(
                SupportedMessages.ASCII.POINT_GATHER_SN_REP, snInfoListener);
    }

    /**
     * A null bean, meaning no reply was stored, becomes a failed wrapper with a fixed error code;
     * any other bean becomes a success.
     */
    public static ResultWrapper<SnBean> getResult(SnBean info) {
        if (info == null) {
            return ResultWrapper.createFailedResult(-9999);
        }
        return ResultWrapper.createSuccessResult(info);
    }

    private void sendCmd() {

        if (BluetoothService.getsInstance() != null) {
            // query sn command
            BluetoothService.getsInstance().write(5);
        }
    }
}
