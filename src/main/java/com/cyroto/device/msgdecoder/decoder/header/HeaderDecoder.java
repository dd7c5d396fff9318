/*
 * Base class for header decoders. It keeps the header given at construction, and each subclass
 * supplies decode to turn raw bytes into a header of type T.
 */
package com.cyroto.device.msgdecoder.decoder.header;

import com.cyroto.device.msgdecoder.Decoder;
import com.cyroto.device.msgdecoder.message.MessageHeader;

/**
 * 头部解析器
 **/
public abstract class HeaderDecoder<T extends MessageHeader> implements Decoder<T> {

    private T messageHeader;
    
    protected HeaderDecoder(final T messageHeader) {
        this.messageHeader = messageHeader;
    }

}
