/*
 * Decodes a text message once the subclass's CRC check passes. It drops the frame-end bytes,
 * splits the text on the separator, strips the CRC suffix from the last field and hands the fields
 * to onDecode.
 */
package com.cyroto.device.msgdecoder.decoder;

import com.cyroto.device.msgdecoder.message.AsciiMessageHeader;

import java.util.Arrays;

public abstract class AsciiMessageDecoder<M> extends AbsMessageDecoder<M> {

    protected String getFieldSeparator() {
        return ",";
    }

    protected abstract M onDecode(String[] fields);

    @Override
    public final void decode(byte[] inputData) throws DecodeException {
        if (!checkCrc(inputData)) {
            return;
        }
        AsciiMessageHeader header = (AsciiMessageHeader) getMessage().header;
        String message = new String(inputData, 0, inputData.length - header.FE.length);
        String[] fields = message.split(getFieldSeparator());

        int last = fields.length - 1;
        // The prefix is escaped because split takes a regex; with '*', a last field "2*AB" becomes
        // "2".
        String[] crcSplit = fields[last].split("\\" + header.crcPrefix);
        if (crcSplit != null && crcSplit.length == 2) {
            fields[last] = crcSplit[0];
        }

        M decodeData;
        try {
            decodeData = onDecode(fields);
        } catch (Exception e) {
            throw new AsciiDecodeException(Arrays.toString(fields), e);
        }
        // The result is published even when null, and there is no needDecode check.
        onData(new MessageResult<>(inputData, decodeData));
    }

    protected abstract boolean checkCrc(byte[] data);

}
