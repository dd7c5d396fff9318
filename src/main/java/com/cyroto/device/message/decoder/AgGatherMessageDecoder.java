/*
 * Base for ASCII decoders whose frame check is Crc.isMsgSecure over the whole buffer, fixed for
 * every subclass.
 */
package com.cyroto.device.message.decoder;

import com.cyroto.device.message.Crc;
import com.cyroto.device.msgdecoder.decoder.AsciiMessageDecoder;

public abstract class AgGatherMessageDecoder<M> extends AsciiMessageDecoder<M> {

    @Override
    protected final boolean checkCrc(byte[] buff) {
        return Crc.isMsgSecure(buff, buff.length);
    }
}
