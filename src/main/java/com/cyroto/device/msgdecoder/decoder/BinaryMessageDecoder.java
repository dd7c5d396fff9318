/*
 * Decodes a binary frame of header plus payload. It copies and parses the fixed-length header,
 * checks the declared length against the input and hands only the payload to the subclass's
 * onDecode. A non-null result gets the parsed header and goes to the listeners. Failures come out
 * as BinaryMessageDecodeException.
 */
package com.cyroto.device.msgdecoder.decoder;

import com.cyroto.device.msgdecoder.decoder.header.BinaryMessageHeaderDecoder;
import com.cyroto.device.msgdecoder.decoder.header.HeaderDecoder;
import com.cyroto.device.msgdecoder.message.BinaryMessageHeader;

/**
 * 二进制消息解码器
 */
public abstract class BinaryMessageDecoder<M extends BinaryResult> extends AbsMessageDecoder<M> {

    private HeaderDecoder<? extends BinaryMessageHeader> headerDecoder;

    /**
     * Built once from getMessage() on first use, then cached for later frames.
     */
    protected final HeaderDecoder<? extends BinaryMessageHeader> getHeaderDecoder() {
        if (headerDecoder == null) {
            headerDecoder = instanceHeaderDecoder();
        }
        return headerDecoder;
    }

    protected HeaderDecoder<? extends BinaryMessageHeader> instanceHeaderDecoder() {
        BinaryMessageHeader header = (BinaryMessageHeader) getMessage().header;
        return new BinaryMessageHeaderDecoder(header);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void decode(byte[] inputData) throws DecodeException {
        if (!needDecode()) {
            return;
        }

        BinaryMessageHeader header = (BinaryMessageHeader) getMessage().header;

        final int headerLength = header.length;
        if (inputData == null || inputData.length < headerLength) {
            throw new BinaryMessageDecodeException("message shorter than header length " + headerLength);
        }
        final byte[] headerBytes = new byte[headerLength];
        System.arraycopy(inputData, 0, headerBytes, 0, header.length);
        BinaryMessageHeader msgHeader = (BinaryMessageHeader) getHeaderDecoder().decode(headerBytes, headerLength);
        // Payload length is the declared messageLength less 14; for example, 46 gives 32 payload
        // bytes.
        final int contentLength = msgHeader.messageLength - 14;
        // Rejects a negative payload or one longer than the bytes after the header; any extra
        // trailing bytes are ignored.
        if (contentLength < 0 || contentLength > inputData.length - header.length) {
            throw new BinaryMessageDecodeException("invalid message length " + msgHeader.messageLength
                    + " for input of " + inputData.length + " bytes");
        }
        byte[] msgContent = new byte[contentLength];
        System.arraycopy(inputData, header.length, msgContent, 0, msgContent.length);
        M decodeData = null;
        try {
            decodeData = onDecode(msgHeader, msgContent);
        } catch (Exception e) {
            // Wrapping with the parsed header's id makes the error name the message that failed.
            throw new BinaryMessageDecodeException(msgHeader.id, e);
        }
        if (decodeData != null) {
            decodeData.setHeader(msgHeader);
            onData(new MessageResult<>(inputData, decodeData));
        }
    }

    protected abstract M onDecode(BinaryMessageHeader header, byte[] msgContent);
}
