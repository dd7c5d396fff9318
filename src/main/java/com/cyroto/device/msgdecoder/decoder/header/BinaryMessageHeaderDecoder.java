/*
 * Reads a binary header from fixed positions, so rawData must hold at least 8 bytes. Byte 3
 * becomes the header's id (widened as a signed byte), bytes 4–5 its index, and bytes 6–7 its
 * messageLength.
 */
package com.cyroto.device.msgdecoder.decoder.header;

import com.cyroto.device.msgdecoder.ByteConverter;
import com.cyroto.device.msgdecoder.message.BinaryMessageHeader;

public class BinaryMessageHeaderDecoder extends HeaderDecoder<BinaryMessageHeader>{

    public BinaryMessageHeaderDecoder(BinaryMessageHeader messageHeader) {
        super(messageHeader);
    }

    @Override
    public BinaryMessageHeader decode(byte[] rawData, int length) {
        byte[] dataId = new byte[2];
        System.arraycopy(rawData, 4, dataId, 0, 2);
        int id = ByteConverter.bytes2short(dataId);

        byte[] dataLen = new byte[2];
        System.arraycopy(rawData, 6, dataLen, 0, 2);
        int len = ByteConverter.bytes2short(dataLen);

        return new BinaryMessageHeader(rawData[3], id, len);
    }
    
}
