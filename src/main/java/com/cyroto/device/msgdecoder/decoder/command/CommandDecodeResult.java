/*
 * Holds two flags that CommandDecoder.cachePackage sets for each character: whether it was
 * accepted, and whether a frame's checksum matched.
 */
package com.cyroto.device.msgdecoder.decoder.command;

public class CommandDecodeResult {

    boolean decoded;

    boolean received;

    public boolean isDecoded() {
        return decoded;
    }

    public boolean isReceived() {
        return received;
    }

}
