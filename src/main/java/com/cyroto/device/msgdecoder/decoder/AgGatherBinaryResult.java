/*
 * Base for decoded AgGather binary payloads; the decoder attaches the parsed header once onDecode
 * returns.
 */
package com.cyroto.device.msgdecoder.decoder;

import com.cyroto.device.msgdecoder.message.AgGatherBinaryMessageHeader;

public abstract class AgGatherBinaryResult {

    private AgGatherBinaryMessageHeader header;

    /**
     * The cast is unchecked, so asking for the wrong header subtype fails where the value is
     * assigned.
     */
    @SuppressWarnings("unchecked")
    public <T extends AgGatherBinaryMessageHeader> T getHeader() {
        return (T) header;
    }

    public void setHeader(AgGatherBinaryMessageHeader header) {
        this.header = header;
    }

    @Override
    public String toString() {
        return "BinaryResult{" +
                "header=" + header +
                '}';
    }

}
