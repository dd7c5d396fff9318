/*
 * The byte-array decode always throws; command packages go through the overload, which forwards to
 * onDecode.
 */
package com.cyroto.device.msgdecoder.decoder;

import com.cyroto.device.msgdecoder.decoder.command.CommandDecoder;

public abstract class BinaryCommandMessageDecoder<M> extends AbsMessageDecoder<M> {
    @Override
    public void decode(byte[] inputData) {
        throw new RuntimeException("not support method BinaryCommandMessageDecoder.decode()");
    }

    public void decode(CommandDecoder.CommandPackage inputData) {
        onDecode(inputData);
    }

    protected abstract M onDecode(CommandDecoder.CommandPackage data);
}
