/*
 * Decodes the device's firmware-version reply into a HardwareRespBean, taking the version from the
 * third term. Instances come only from Factory and are bound to POINT_GATHER_FIRMWARE_VER, the key
 * QueryVersionCommandSender uses to unregister.
 */
package com.cyroto.gather_model_about.view.bean;

import com.cyroto.device.message.decoder.AgGatherMessageDecoder;
import com.cyroto.device.msgdecoder.decoder.SupportedMessages;
import com.cyroto.device.msgdecoder.message.Message;
import com.cyroto.model_data_struct.msg.HardwareRespBean;

/**
 * 采点仪固件版本
 */
public class QueryVersionRepDecoder extends AgGatherMessageDecoder<HardwareRespBean> {
    private final Message message;

    private final int VERSION_MSG_LEN = 3;

    private QueryVersionRepDecoder(Message message) {
        this.message = message;
    }

    public static class Factory{

        public static QueryVersionRepDecoder createDecoderWithParamsFromDevice(){
            return new QueryVersionRepDecoder(SupportedMessages.ASCII.POINT_GATHER_FIRMWARE_VER);
        }

    }

    @Override
    protected HardwareRespBean onDecode(String[] msgTerms) {
        // A null array or fewer than three terms gives null. For example, two terms give null, and
        // with five terms only index 2 is read.
        if (msgTerms == null || msgTerms.length < VERSION_MSG_LEN) {
            return null;
        }

        String hardwareVersion = msgTerms[2];

        HardwareRespBean hardwareRespBean = new HardwareRespBean();
        hardwareRespBean.setHardwareVersion(hardwareVersion);
        return hardwareRespBean;
    }

    @Override
    public Message getMessage() {
        return message;
    }
}
