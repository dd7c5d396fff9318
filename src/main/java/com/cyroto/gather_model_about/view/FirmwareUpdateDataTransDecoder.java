/*
 * Decodes the binary reply to a firmware data-transfer command into a
 * FirmwareUpdateDataPacketResult and always keeps the header. The Factory is the only way to build
 * one, bound to AG_GATHER_FIRMWARE_DATA_TRANS_REP, the message type FirmwareIssuer registers and
 * unregisters under.
 */
package com.cyroto.gather_model_about.view;

import com.cyroto.device.msgdecoder.decoder.AgGatherUpdateBinaryMessageDecoder;
import com.cyroto.device.msgdecoder.decoder.SupportedMessages;
import com.cyroto.device.msgdecoder.message.AgGatherBinaryMessageHeader;
import com.cyroto.device.msgdecoder.message.Message;
import com.cyroto.utils.NumberParseUtil;

import java.nio.charset.StandardCharsets;

public class FirmwareUpdateDataTransDecoder extends AgGatherUpdateBinaryMessageDecoder<FirmwareUpdateDataPacketResult> {

    private final Message message;

    private FirmwareUpdateDataTransDecoder(Message message) {
        this.message = message;
    }

    @Override
    protected FirmwareUpdateDataPacketResult onDecode(AgGatherBinaryMessageHeader msgHeader, byte[] messageData) {
        FirmwareUpdateDataPacketResult result = new FirmwareUpdateDataPacketResult();
        result.setHeader(msgHeader);
        if (messageData != null && messageData.length >= 1) {
            // Byte 0 is the status code, sign-extended from the byte, so 0xFF becomes -1. A null
            // or empty payload leaves code at its default of 0.
            result.setCode(messageData[0]);
        }
        // These fields need at least 23 bytes. Bytes 7 to 12 hold the packet id and bytes 14 to 19
        // the total, each read as six bytes of UTF-8 text and passed to NumberParseUtil.parseInt
        // with 0 as its second argument. Byte 22 is the state. Bytes 1 to 6, 13, 20 and 21 are not
        // read.
        if (messageData != null && messageData.length >= 23) {
            /*packId*/
            byte[] name = {0, 0, 0, 0, 0, 0};
            System.arraycopy(messageData, 7, name, 0, 6);
            String packId = new String(name, StandardCharsets.UTF_8);
            result.setPackId(NumberParseUtil.parseInt(packId, 0));
            /*total*/
            byte[] total = {0, 0, 0, 0, 0, 0};
            System.arraycopy(messageData, 14, total, 0, 6);
            String packTotalNum = new String(total, StandardCharsets.UTF_8);
            result.setPackTotalNum(NumberParseUtil.parseInt(packTotalNum, 0));
            /*state*/
            int state = messageData[22];
            result.setState(state);
        }
        return result;
    }

    @Override
    public Message getMessage() {
        return message;
    }

    public static class Factory {
        public static FirmwareUpdateDataTransDecoder createUpdateDataDecoder(){
            return new FirmwareUpdateDataTransDecoder(SupportedMessages.BINARY.AG_GATHER_FIRMWARE_DATA_TRANS_REP);
        }
    }

}
