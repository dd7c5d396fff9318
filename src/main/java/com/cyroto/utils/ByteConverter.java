/*
 * Converts between bytes, unsigned ints, hex text and UTF-8 strings with one shared table of
 * uppercase hex digits; null input gives "" instead of throwing.
 */
package com.cyroto.utils;

import java.nio.charset.StandardCharsets;

public class ByteConverter {
    /**
     * Indexed by a 4-bit value from 0 to 15.
     */
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * 无符号转换，0x00..0xFF 得 0..255
     */
    public static int byte2int(byte b) {
        // The mask undoes sign extension: byte -1 becomes 255, not -1.
        return b & 0xFF;
    }

    /**
     * @return 连续的大写十六进制串，如 {0x1A, 0x02} 得 "1A02"
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // >> on a negative byte sign-extends, so the mask keeps only the high nibble; e.g.
            // 0xAB (-85) >> 4 is -6, and -6 & 0x0F is 0xA.
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0F];
            chars[i * 2 + 1] = HEX[bytes[i] & 0x0F];
        }
        return new String(chars);
    }

    /**
     * @return 以空格分隔的大写十六进制串，如 {0x1A, 0x02} 得 "1A 02"
     */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        // Three chars per byte covers two digits plus one separator.
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        for (byte b : bytes) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * 十六进制串按 UTF-8 还原为文本，如 "6F6B" 得 "ok"；空白被忽略，末尾不成对的一位被丢弃
     */
    public static String hex2Str(String hex) {
        if (hex == null) {
            return "";
        }
        String text = hex.replaceAll("\\s", "");
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Character.digit returns -1 for any character that is not a hex digit, including
            // letters after F.
            int high = Character.digit(text.charAt(i * 2), 16);
            int low = Character.digit(text.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not a hex string: " + hex);
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        // Byte sequences that are not valid UTF-8 decode to the replacement character instead of
        // failing.
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
