/*
 * Decoder for the device's serial-number reply. It is bound to one message type and turns that
 * message's split fields into an SnBean.
 */
package com.cyroto.homepage.model;

import com.cyroto.device.message.decoder.AgGatherMessageDecoder;
import com.cyroto.device.msgdecoder.decoder.SupportedMessages;
import com.cyroto.device.msgdecoder.message.Message;

public class QuerySnRepDecoder extends AgGatherMessageDecoder<SnBean> {
    private final Message message;

    public QuerySnRepDecoder(Message message) {
        this.message = message;
    }
    /**
     * @param items message fields, sn at index 2
     * @return SnBean decode result
     */
    @Override
    protected SnBean onDecode(String[] items) {
        // Fewer than three fields yields null, which listeners such as DeviceSnGetter's skip;
        // fields [a, b, X1] decode to serial X1.
        if (items == null || items.length < 3) {
            return null;
        }
        String sn = items[2];
        SnBean SnBean = new SnBean(sn);

        return SnBean;
    }

    @Override
    public Message getMessage() {
        return message;
    }

    public static class Factory {
        public static QuerySnRepDecoder createDecoderWithParamsFromDevice() {
            return new QuerySnRepDecoder(SupportedMessages.ASCII.POINT_GATHER_SN_REP);

        }
    }
}
