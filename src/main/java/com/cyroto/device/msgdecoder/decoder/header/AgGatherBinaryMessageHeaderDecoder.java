/*
 * Decodes an AgGather binary header from the array's size alone: the new header's msgId is
 * rawData.length, and neither the contents nor the length argument is read.
 */
package com.cyroto.device.msgdecoder.decoder.header;

import com.cyroto.device.msgdecoder.message.AgGatherBinaryMessageHeader;

public class AgGatherBinaryMessageHeaderDecoder extends HeaderDecoder<AgGatherBinaryMessageHeader> {

    public AgGatherBinaryMessageHeaderDecoder(AgGatherBinaryMessageHeader messageHeader) {
        super(messageHeader);
    }

    @Override
    public AgGatherBinaryMessageHeader decode(byte[] rawData, int length) {
        int size = rawData.length;
        return new AgGatherBinaryMessageHeader(size);
    }

}
