/*
 * Computes XOR checksums over byte frames and renders them as uppercase hex text. doCheckSum
 * writes the two checksum digits back into the frame, the xor overloads return the raw value, and
 * xorLen2 left-pads the hex with format so it always has at least two characters.
 */
package com.cyroto.device.utils;

import java.util.Objects;

public class ComUtils {
    /**
     * XORs bytes 1 through msgLen-6, then writes the result as two uppercase ASCII hex digits at
     * msgLen-4 and msgLen-3, changing data in place; e.g. msgLen 10 covers indices 1 to 4 and
     * fills indices 6 and 7.
     */
    public static byte[] doCheckSum(byte[] data, int msgLen)
    {
        int checkInt = 0x0;
        int len = msgLen - 5;
        for(int i = 1; i < len; i++) {
            checkInt ^= data[i];
        }
        String checkStr = Integer.toHexString(checkInt & 0x000000FF);
        // Pads single-digit values so exactly two bytes exist for the copy below, e.g. 0x0B
        // becomes "0B".
        if(checkStr.length() == 1) checkStr = "0" + checkStr;
        checkStr = checkStr.toUpperCase();
        byte[] checkbyte = checkStr.getBytes();
        System.arraycopy(checkbyte, 0, data, msgLen - 4, 2);
        return data;
    }

    public static String xorToString(byte[] aData) {
        return Integer.toHexString(xor(aData, 0, aData.length) & 0xFF).toUpperCase();
    }

    public static int xor(byte[] buffer, int aStart, int aEnd) {
        Objects.requireNonNull(buffer);
        // aEnd is a count of bytes taken from aStart, not an end index, so aStart+aEnd must stay
        // within the array.
        if (aStart < 0 || aStart > buffer.length || aEnd < 0 || aStart + aEnd > buffer.length ||
                aStart + aEnd < 0) {
            throw new IndexOutOfBoundsException();
        }
        if (aEnd == 0) {
            return 0;
        }
        int m = 0;
        for (int i = 0; i < aEnd; i++) {
            m ^= buffer[aStart + i];
        }
        return m;
    }

    public static String xor(byte[] data) {
        int chk = data[1];
        // Starts at index 1 and stops at the first '*' (0x2A) or at the end of the array.
        for (int i = 2; i < data.length && 0x2A != data[i]; i++) {
            chk ^= (int) data[i];
        }
        return Integer.toHexString(chk).toUpperCase();
    }

    public static String xorLen2(byte[] buffer) {
        return format(xorToString(buffer), "0", 2, true);
    }

    // 在前面补齐 symbol，直到长度达到 count
    public static String format(String cellValue, final String symbol, int count,
                                final boolean addAtBegin) {
        if (cellValue == null) {
            return null;
        }
        int length = cellValue.length();
        if (length >= count) {
            return cellValue;
        }
        // Integer division: if the gap is not a multiple of the symbol length, the result is
        // shorter than count.
        int fill = (count - length) / symbol.length();
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < fill; i++) {
            result.append(symbol);
        }
        return result.append(cellValue).toString();
    }
}
