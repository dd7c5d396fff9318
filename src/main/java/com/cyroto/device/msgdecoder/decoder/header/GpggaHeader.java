/*
 * Factory methods for ASCII headers that start with '$', use '*' and two characters for the
 * checksum, and have 0x0A as their only trailer byte. buildWithOutData differs from
 * CommonMsgHeader.build only by leaving out the trailing comma: cmd 5 gives id "CMD,5" and header
 * length 6.
 */
package com.cyroto.device.msgdecoder.decoder.header;

import com.cyroto.device.msgdecoder.message.AsciiMessageHeader;

public class GpggaHeader {

    /**
     * 构建GPGGA头部
     *
     * @return AsciiMessageHeader
     */
    public static AsciiMessageHeader buildGpgga() {
        return new AsciiMessageHeader('$', "GPGGA,", '*', 2, (byte) 10);
    }

    /**
     * 构建GNGGA头部
     * @return AsciiMessageHeader
     */
    public static AsciiMessageHeader buildGngga() {
        return new AsciiMessageHeader('$', "GNGGA,", '*', 2, (byte) 10);
    }

    public static AsciiMessageHeader buildWithOutData(int cmd) {
        String id = "CMD," + String.valueOf(cmd);
        return new AsciiMessageHeader('$', id, '*', 2, (byte) 10);
    }

}
