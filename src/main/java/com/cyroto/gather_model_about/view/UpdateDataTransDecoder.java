/*
 * Turns the device's reply to a firmware page send into an UpdatedDataTransBean. onDecode receives
 * the reply already split into items and reads fields 2, 3 and 4 as the packet number, total
 * packets and status code. getMessage binds this decoder to the same reply message type that the
 * transfer manager unregisters.
 */
package com.cyroto.gather_model_about.view;

import android.text.TextUtils;
import android.util.Log;

import com.cyroto.device.message.decoder.AgGatherMessageDecoder;
import com.cyroto.device.msgdecoder.decoder.SupportedMessages;
import com.cyroto.device.msgdecoder.message.Message;
import com.cyroto.gather_model_about.view.model.UpdatedDataTransBean;
import com.cyroto.utils.NumberParseUtil;

import java.util.Arrays;

/**
 * 数据传输成功与否的  解析器
 */
public class UpdateDataTransDecoder extends AgGatherMessageDecoder<UpdatedDataTransBean> {

    private static final String TAG = UpdateDataTransDecoder.class.getSimpleName();
    private static final int DATA_UPDATE_REP_LEN = 5;

    @Override
    protected UpdatedDataTransBean onDecode(String[] items) {
        // Replies with fewer than five fields yield no bean, and fields 0 and 1 are never read.
        if (items == null || items.length < DATA_UPDATE_REP_LEN) {
            return null;
        }
        Log.d(TAG, "UpdateFeedBackMsg:" + Arrays.toString(items));
        UpdatedDataTransBean updateDataRspBean = new UpdatedDataTransBean();
        String curPacketId = items[2];
        //  接收的数据标识
        updateDataRspBean.setPackId(NumberParseUtil.parseInt(curPacketId, 0));
        //  总包数
        String total = items[3];
        updateDataRspBean.setPackTotalNum(NumberParseUtil.parseInt(total, 0));
        String curStatusCode = items[4];
        updateDataRspBean.setCode(NumberParseUtil.parseInt(curStatusCode, 0));
        return updateDataRspBean;
    }

    private String getRealPacketId(String curPacketId) {
        // Always returns 0; the isEmpty result is discarded.
        TextUtils.isEmpty(curPacketId);
        return "0";
    }


    @Override
    public Message getMessage() {
        return SupportedMessages.ASCII.POINT_GATHER_FIRMWARE_PAGE_SEND_REP;
    }
}
