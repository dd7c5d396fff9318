/*
 * Little-endian conversions between primitives and byte arrays, plus helpers that zero, copy and
 * XOR-checksum ranges of a buffer. Readers mask each byte after promotion to strip sign extension,
 * and writers put the low byte first, so getBytes and the get methods round-trip. The setByteInt
 * methods write in place and return false instead of throwing when the target range does not fit.
 */
package com.cyroto.android.fmw.utils;

import java.nio.charset.Charset;

public class ByteUtils {

    public static void reset(byte[] buffer) {
        reset(buffer, 0);
    }

    public static void reset(byte[] buffer, int start) {
        reset(buffer, start, buffer.length - start);
    }

    /**
     * Stops at the end of the array, so a len that runs past it only clears up to buffer.length.
     */
    public static void reset(byte[] buffer, int start, int len) {
        for (int i = start; i < buffer.length && i < start + len; i++)
            buffer[i] = 0;
    }

    /**
     * Stores the XOR of bytes 0 to cksum_pos-1 at cksum_pos; for {0x01,0x02,0x04,x} with cksum_pos
     * 3, byte 3 becomes 0x07.
     */
    public static void freshCksum(byte[] buffer, int cksum_pos) {
        buffer[cksum_pos] = getCksum(buffer, 0, cksum_pos);
    }

    /**
     * XORs len bytes from start; a zero len gives 0, and a range past the array end throws.
     */
    public static byte getCksum(byte[] buffer, int start, int len) {
        byte cksum = 0;
        for (int i = start; i < start + len; i++) {
            cksum ^= buffer[i];
        }
        return cksum;
    }

    public static byte[] getBytes(float data) {
        int intBits = Float.floatToIntBits(data);
        return getBytes(intBits);
    }

    public static byte[] getBytes(double data) {
        long intBits = Double.doubleToLongBits(data);
        return getBytes(intBits);
    }

    public static byte[] getBytes(String s, String charsetName) {
        return s.getBytes(Charset.forName(charsetName));
    }

    public static short getShort(byte[] buffer) {
        // Byte 0 is the low byte, so {0x34,0x12} gives 0x1234. The & 0xff00 mask drops the bits
        // that sign extension fills in; for example 0x80 << 8 is 0xFFFF8000 before masking.
        return (short) ((buffer[0] & 0xff) | (buffer[1] << 8 & 0xff00));
    }

    public static short getShort(byte[] buffer, int pos) {
        return (short) ((buffer[pos] & 0xff) | (buffer[pos + 1] << 8 & 0xff00));
    }

    public static char getChar(byte[] buffer) {
        return (char) ((buffer[0] & 0xff) | (buffer[1] << 8 & 0xff00));
    }

    public static int getInt(byte[] buffer) {
        // Same little-endian layout over four bytes: {0x78,0x56,0x34,0x12} gives 0x12345678.
        return (buffer[0] & 0xff) | (buffer[1] << 8 & 0xff00) | (buffer[2] << 16 & 0xff0000) | (buffer[3] << 24 & 0xff000000);
    }

    public static int getInt(byte[] buffer, int pos) {
        return (buffer[pos] & 0xff) | (buffer[pos + 1] << 8 & 0xff00) | (buffer[pos + 2] << 16 & 0xff0000) | (buffer[pos + 3] << 24 & 0xff000000);
    }

    public static long getLong(byte[] buffer) {
        // Each byte is cast to long before shifting, because an int shift by 32 or more would wrap
        // the shift distance.
        return (buffer[0] & 0xffL) | ((long) buffer[1] << 8 & 0xff00L) | ((long) buffer[2] << 16 & 0xff0000L) | ((long) buffer[3] << 24 & 0xff000000L)
                | ((long) buffer[4] << 32 & 0xff00000000L) | ((long) buffer[5] << 40 & 0xff0000000000L) | ((long) buffer[6] << 48 & 0xff000000000000L) | ((long) buffer[7] << 56 & 0xff00000000000000L);
    }

    public static float getFloat(byte[] buffer) {
        return Float.intBitsToFloat(getInt(buffer));
    }

    public static double getDouble(byte[] buffer) {
        return Double.longBitsToDouble(getLong(buffer));
    }

    public static byte[] get(byte[] buffer, int start) {
        return get(buffer, start, buffer.length - start);
    }

    /**
     * When start + len passes the end, the copy is cut to the bytes that remain; a 10-byte buffer
     * with start 6 and len 8 returns 4 bytes.
     */
    public static byte[] get(byte[] buffer, int start, int len) {
        if (start + len > buffer.length) {
            byte[] data = new byte[buffer.length - start];
            System.arraycopy(buffer, start, data, 0, buffer.length - start);
            return data;
        } else {
            byte[] data = new byte[len];
            System.arraycopy(buffer, start, data, 0, len);
            return data;
        }

    }

    /**
     * Gives the same result as getInt(buffer, start), but masks each byte before shifting.
     */
    public static int get32(byte[] buffer, int start) {
        return ((buffer[start + 3] & 0xff) << 24) | ((buffer[start + 2] & 0xff) << 16)
                | ((buffer[start + 1] & 0xff) << 8) | (buffer[start] & 0xff);
    }

    public static int get16(byte[] buffer, int start) {
        return ((buffer[start + 1] & 0xff) << 8) | (buffer[start] & 0xff);
    }

    public static boolean setByteInt8(byte[] buffer, int index, int value) {
        // An index that is negative or past the end returns false and leaves the buffer untouched.
        if (buffer.length >= (index + 1) && index >= 0) {
            buffer[index] = (byte) (value & 0xff);
            return true;
        } else {
            return false;
        }
    }

    // 函数功能：低字节在前高字节在后
    // 假设buffer.length=34 index=31 value=0x1234
    // buffer[31]=0x34; buffer[32]=0x12;
    public static boolean setByteInt16(byte[] buffer, int index, int value) {
        if (buffer.length >= (index + 2) && index >= 0) {
            buffer[index] = (byte) (value & 0xff);
            buffer[index + 1] = (byte) ((value >> 8) & 0xff);
            return true;
        } else {
            return false;
        }
    }

    // 整型转换成4个字节
    // 函数功能： 低字节放在前面，高字节在后面
    // 假设buffer.length=34 index=30 value=0x12345678
    // buffer[30]=0x78; buffer[31]=0x56; buffer[32]=0x34; buffer[33]=0x12
    public static boolean setByteInt32(byte[] buffer, int index, int value) {
        if (buffer.length >= (index + 4) && index >= 0) {
            buffer[index] = (byte) (value & 0xff);
            buffer[index + 1] = (byte) ((value >> 8) & 0xff);
            buffer[index + 2] = (byte) ((value >> 16) & 0xff);
            buffer[index + 3] = (byte) ((value >> 24) & 0xff);
            return true;
        } else {
            return false;
        }
    }

    public static byte[] getBytes(char data) {
        byte[] bytes = new byte[2];
        // Low byte first, high byte second; each cast keeps only the lower 8 bits.
        bytes[0] = (byte) data;
        bytes[1] = (byte) (data >> 8);
        return bytes;
    }

    public static byte[] getBytes(int data) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) (data & 0xff);
        bytes[1] = (byte) ((data & 0xff00) >> 8);
        bytes[2] = (byte) ((data & 0xff0000) >> 16);
        // The arithmetic shift may fill the upper bits with ones, but the byte cast keeps only the
        // lowest 8, so 0x12345678 yields {0x78,0x56,0x34,0x12}.
        bytes[3] = (byte) ((data & 0xff000000) >> 24);
        return bytes;
    }

    public static byte[] getBytes(long data) {
        byte[] bytes = new byte[8];
        bytes[0] = (byte) (data & 0xff);
        bytes[1] = (byte) ((data >> 8) & 0xff);
        bytes[2] = (byte) ((data >> 16) & 0xff);
        bytes[3] = (byte) ((data >> 24) & 0xff);
        bytes[4] = (byte) ((data >> 32) & 0xff);
        bytes[5] = (byte) ((data >> 40) & 0xff);
        bytes[6] = (byte) ((data >> 48) & 0xff);
        bytes[7] = (byte) ((data >> 56) & 0xff);
        return bytes;
    }

    public static byte[] getBytes(short data) {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) (data & 0xff);
        bytes[1] = (byte) ((data & 0xff00) >> 8);
        return bytes;
    }
}
