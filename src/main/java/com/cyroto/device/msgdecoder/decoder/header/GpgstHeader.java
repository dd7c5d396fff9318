/*
 * Builds the header for GNGST sentences: id "GNGST,", header "$GNGST,", length 7, and two checksum
 * characters after '*'.
 */
package com.cyroto.device.msgdecoder.decoder.header;

import com.cyroto.device.msgdecoder.message.AsciiMessageHeader;

public class GpgstHeader {

    /**
     * 构建GNGST头部
     * @return AsciiMessageHeader
     */
    public static AsciiMessageHeader buildGpgst() {
        return new AsciiMessageHeader('$', "GNGST,", '*', 2, (byte) 10);
    }

}
