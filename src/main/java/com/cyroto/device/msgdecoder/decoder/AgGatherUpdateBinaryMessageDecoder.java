/*
 * Decodes an AgGather binary frame. It copies the fixed-length header prefix and parses it with a
 * header decoder that is built lazily from this message's header template. It then passes the
 * whole input to the subclass's onDecode. A non-null result gets the parsed header and goes to the
 * listeners. Nothing is decoded while no listener is registered.
 */
package com.cyroto.device.msgdecoder.decoder;

import com.cyroto.device.msgdecoder.decoder.header.AgGatherBinaryMessageHeaderDecoder;
import com.cyroto.device.msgdecoder.decoder.header.HeaderDecoder;
import com.cyroto.device.msgdecoder.message.AgGatherBinaryMessageHeader;

public abstract class AgGatherUpdateBinaryMessageDecoder<M extends AgGatherBinaryResult> extends AbsMessageDecoder<M> {

    private HeaderDecoder<? extends AgGatherBinaryMessageHeader> headerDecoder;

    /**
     * Built on first use from getMessage() and then reused for every later frame.
     */
    protected final HeaderDecoder<? extends AgGatherBinaryMessageHeader> getHeaderDecoder() {
        if (headerDecoder == null) {
            headerDecoder = instanceHeaderDecoder();
        }
        return headerDecoder;
    }

    protected HeaderDecoder<? extends AgGatherBinaryMessageHeader> instanceHeaderDecoder() {
        AgGatherBinaryMessageHeader header = (AgGatherBinaryMessageHeader) getMessage().header;
        return new AgGatherBinaryMessageHeaderDecoder(header);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void decode(byte[] inputData) throws DecodeException {
        if (!needDecode()) {
            return;
        }

        AgGatherBinaryMessageHeader headerMsg = (AgGatherBinaryMessageHeader) getMessage().header;

        final int headerLength = headerMsg.length;
        // Null input, or input shorter than the header, is rejected so the copy below stays in
        // bounds.
        if (inputData == null || inputData.length < headerLength) {
            throw new BinaryMessageDecodeException("message shorter than header length " + headerLength);
        }
        byte[] headerBytes = new byte[headerLength];
        System.arraycopy(inputData, 0, headerBytes, 0, headerMsg.length);
        AgGatherBinaryMessageHeader header = (AgGatherBinaryMessageHeader) getHeaderDecoder().decode(headerBytes, headerLength);
        M decodeData = null;
        try {
            // The full input, header included, goes to onDecode; any failure there is wrapped with
            // id 10001.
            decodeData = onDecode(header, inputData);
        } catch (Exception e) {
            throw new BinaryMessageDecodeException(10001, e);
        }
        // A null result drops the frame without notifying listeners.
        if (decodeData != null) {
            decodeData.setHeader(header);
            onData(new MessageResult<>(inputData, decodeData));
        }
    }

    protected abstract M onDecode(AgGatherBinaryMessageHeader header, byte[] data);

}
