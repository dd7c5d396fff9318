package com.cyroto.device.msgdecoder;

/**
 * NMEA 风格异或校验。
 */
public class CheckSum {

    private CheckSum() {
    }

    /**
     * 所有字节异或，结果为两位大写十六进制，如 0x0A 得 "0A"。
     * 传入的应是 '$' 之后、'*' 之前的内容。
     */
    public static String xorToString(byte[] data) {
        int sum = 0;
        for (byte b : data) {
            sum ^= b;
        }
        return String.format("%02X", sum & 0xFF);
    }
}
