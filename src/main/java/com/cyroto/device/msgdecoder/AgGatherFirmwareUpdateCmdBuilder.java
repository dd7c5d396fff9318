/*
 * Builds a firmware data packet from a packet index and a block of bytes. The text header and the
 * raw data are first joined into the checksummed body. The body is then wrapped with '$', '*', the
 * two-character XOR from CheckSum and CRLF.
 */
package com.cyroto.device.msgdecoder;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * 固件数据包（命令 34，接收机以 0x23 回复）：
 * {@code $CMD,34,<包序号 6 位十进制>,<数据长度 3 位十进制>,<原始数据>*<校验 2 位十六进制>\r\n}，
 * 校验为 '$' 之后到 '*' 之前（含逗号和数据）所有字节的异或。
 */
public class AgGatherFirmwareUpdateCmdBuilder {

    /**
     * The command number written into every packet header.
     */
    private static final int CMD_FIRMWARE_DATA = 34;
    /**
     * The length field is written with three decimal digits, so 999 is the largest length it can
     * hold.
     */
    private static final int MAX_DATA_LEN = 999;

    private AgGatherFirmwareUpdateCmdBuilder() {
    }

    /**
     * @param index 包序号，从 1 开始
     * @param data  数据缓冲
     * @param len   本包有效字节数（1..999，且不超过 data 长度）
     * @return 完整的数据包；参数无效时返回 null
     */
    public static byte[] createDataBytes(short index, byte[] data, int len) {
        // Returns null for a bad index or length, so callers must check the result before sending
        // it.
        if (data == null || index < 1 || len < 1 || len > data.length || len > MAX_DATA_LEN) {
            return null;
        }
        // For example, index 1 and len 5 give "CMD,34,000001,005,"; a short never exceeds 32767,
        // so the index always fits in six digits.
        String head = String.format(Locale.US, "CMD,%d,%06d,%03d,", CMD_FIRMWARE_DATA, index, len);
        ByteArrayOutputStream body = new ByteArrayOutputStream(head.length() + len);
        // The header is pure ASCII, so its character count equals its byte count.
        body.write(head.getBytes(StandardCharsets.US_ASCII), 0, head.length());
        body.write(data, 0, len);
        byte[] checked = body.toByteArray();

        // The capacity adds 6 bytes: '$', '*', two checksum characters, '\r' and '\n'.
        ByteArrayOutputStream packet = new ByteArrayOutputStream(checked.length + 6);
        packet.write('$');
        packet.write(checked, 0, checked.length);
        packet.write('*');
        // The XOR covers only the body, so '$' and '*' are excluded from it.
        byte[] sum = CheckSum.xorToString(checked).getBytes(StandardCharsets.US_ASCII);
        packet.write(sum, 0, sum.length);
        packet.write('\r');
        packet.write('\n');
        return packet.toByteArray();
    }
}
