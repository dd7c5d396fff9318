/*
 * Builds the ASCII header for a command. For cmd 100 the id is "CMD,100," and the header is
 * "$CMD,100,", with header length 9 and only 0x0A as the trailer.
 */
package com.cyroto.device.msgdecoder.decoder.header;

import com.cyroto.device.msgdecoder.message.AsciiMessageHeader;

public class CommonMsgHeader {

    public static AsciiMessageHeader build(int cmd) {
        String id = "CMD," + String.valueOf(cmd) + ",";
        return new AsciiMessageHeader('$', id, '*', 2, (byte) 10);
    }

}
