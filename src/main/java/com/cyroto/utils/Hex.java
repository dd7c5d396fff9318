package com.cyroto.utils;

public class Hex {
    private static final char[] UPPER = "0123456789ABCDEF".toCharArray();
    private static final char[] LOWER = "0123456789abcdef".toCharArray();

    /**
     * @param upperCase true 用大写字母
     * @return 连续的十六进制串，null 得 ""
     */
    public static String toHexString(byte[] bytes, boolean upperCase) {
        if (bytes == null) {
            return "";
        }
        char[] digits = upperCase ? UPPER : LOWER;
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[i * 2] = digits[(bytes[i] >> 4) & 0x0F];
            chars[i * 2 + 1] = digits[bytes[i] & 0x0F];
        }
        return new String(chars);
    }
}
