package com.cyroto.device.msgdecoder;

/**
 * 二进制消息字段的字节转换，多字节整数为小端序（低字节在前）。
 */
public class ByteConverter {

    private ByteConverter() {
    }

    /**
     * 前两个字节按小端序组成有符号 short，如 {0x34, 0x12} 得 0x1234。
     */
    public static short bytes2short(byte[] data) {
        return (short) ((data[0] & 0xFF) | (data[1] & 0xFF) << 8);
    }
}
