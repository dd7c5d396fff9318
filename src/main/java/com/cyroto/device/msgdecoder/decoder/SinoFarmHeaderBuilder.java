/*
 * Builds ASCII headers for command messages, tagging them "CMD,<id>," with '$', '*', 2 and a
 * newline byte.
 */
package com.cyroto.device.msgdecoder.decoder;

import com.cyroto.device.msgdecoder.message.AsciiMessageHeader;

public class SinoFarmHeaderBuilder {
    public static AsciiMessageHeader build(int commandId) {
        String cmdFormat;
        cmdFormat = "CMD," + commandId + ",";
        return new AsciiMessageHeader('$', cmdFormat, '*', 2, (byte) '\n');
    }

    public static AsciiMessageHeader buildWithOutData(int commandId) {
        String cmdFormat;
        // There is no trailing comma: id 5 gives "CMD,5" instead of "CMD,5,".
        cmdFormat = "CMD," + commandId;
        return new AsciiMessageHeader('$', cmdFormat, '*', 2, (byte) '\n');
    }
}
