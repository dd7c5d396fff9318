/*
 * Decodes a reply frame into a CommonParamSendRepBean holding one status code, and the factory
 * picks which of two message types an instance answers to.
 */
package com.cyroto.device.message.decoder;

import android.util.Log;

import com.cyroto.device.msgdecoder.decoder.SupportedMessages;
import com.cyroto.device.msgdecoder.message.Message;
import com.cyroto.model_data_struct.msg.CommonParamSendRepBean;
import com.cyroto.utils.NumberParseUtil;

import java.util.Arrays;

public class CommonParamSendRepDecoder extends AgGatherMessageDecoder<CommonParamSendRepBean> {

    private static final String TAG = CommonParamSendRepDecoder.class.getSimpleName();

    public static class Factory {
        public static CommonParamSendRepDecoder createUpdateFirmwareRepDecoder() {
            return new CommonParamSendRepDecoder(SupportedMessages.ASCII.POINT_GATHER_FIRMWARE_REQUEST_UPDATE);
        }

        public static CommonParamSendRepDecoder createSendFirmwareInfoRepDecoder() {
            return new CommonParamSendRepDecoder(SupportedMessages.ASCII.POINT_GATHER_FIRMWARE_INFO_SEND_REP);
        }
    }

    private final Message message;

    /**
     * Private, so instances come only from Factory, which fixes the message that getMessage
     * returns.
     */
    private CommonParamSendRepDecoder(Message message) {
        this.message = message;
    }

    @Override
    protected CommonParamSendRepBean onDecode(String[] repMsgRaw) {
        Log.d(TAG, "repMsgRaw: " + Arrays.toString(repMsgRaw));
        if (null == repMsgRaw) {
            return null;
        }
        CommonParamSendRepBean bean = null;
        // A reply with two fields carries no status and counts as 1. With three fields the third
        // is parsed, and text that fails to parse becomes -9999.
        if (repMsgRaw.length == 2) {
            bean = new CommonParamSendRepBean(1);
        } else if (repMsgRaw.length == 3) {
            int status = NumberParseUtil.parseInt(repMsgRaw[2], -9999);
            bean = new CommonParamSendRepBean(status);
        }
        // Any other field count returns null.
        return bean;
    }

    @Override
    public Message getMessage() {
        return message;
    }
}
