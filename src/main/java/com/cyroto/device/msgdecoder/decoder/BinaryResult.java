/*
 * Base for decoded binary payloads; BinaryMessageDecoder sets the header after onDecode returns a
 * non-null result.
 */
package com.cyroto.device.msgdecoder.decoder;

import com.cyroto.device.msgdecoder.message.BinaryMessageHeader;

/**
 * 二进制消息解码结果
 */
public abstract class BinaryResult {

    private BinaryMessageHeader header;

    @SuppressWarnings("unchecked")
    public <T extends BinaryMessageHeader> T getHeader() {
        return (T) header;
    }

    public void setHeader(BinaryMessageHeader header) {
        this.header = header;
    }

    @Override
    public String toString() {
        return "BinaryResult{" +
                "header=" + header +
                '}';
    }

}
