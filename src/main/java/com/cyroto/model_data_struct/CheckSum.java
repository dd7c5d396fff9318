package com.cyroto.model_data_struct;

public class CheckSum {

    //异或校验，从第二个字节开始，遇到'*'为止
    public static String xor(byte[] command) {
        // Needs at least two bytes, and byte 0 is skipped. For example "$AB*" gives 0x41 ^ 0x42 =
        // 0x03.
        int result = command[1];
        int len = command.length;
        for (int i = 2; i < len; i++) {
            if (0x2a == command[i]) {
                break;
            }
            result ^= command[i];
        }
        // Two hex digits as NMEA requires, so 0x03 comes out as "03".
        return String.format("%02X", result & 0xFF);
    }

}
