/*
 * Frames one firmware data packet as a byte array: a four-byte sync header, then comma-separated
 * ASCII fields for the message ID, packet number, total packets and data length, then the raw
 * data, an asterisk, a two-byte check value and CR LF. getNeedLenStr left-pads the numeric fields
 * with zeros to fixed widths. The check value comes from CheckSum.xorToString over every byte
 * between the first sync byte and the asterisk.
 */
package com.cyroto.gather_model_about.view;

import android.text.TextUtils;
import android.util.Log;

import com.cyroto.device.msgdecoder.CheckSum;

import java.nio.charset.StandardCharsets;

/**
 * 按协议对发送内容进行封包
 */
public class PacketMessageBuilder {
    private static final int PACKET_BYTE_STAR_LEN = 1;
    private static final int PACKET_BYTE_MSG_ID_LEN = 2;
    private static final String TAG = PacketMessageBuilder.class.getSimpleName();

    private static final byte star = 0x2A;
    private static final byte dot = 0x2C;
    private static final byte curSync1 = 0x24;
    private static final byte curSync2 = 0x43;
    private static final byte curSync3 = 0x4D;
    private static final byte curSync4 = 0x44;
    private static final int PACKET_BYTE_HEADER_LEN = 4;
    /**
     * The number of comma separators: one after the header, the message ID, the packet number, the
     * total packets and the data length.
     */
    private static final int PACKET_BYTE_DOT_LEN = 5;
    private static final int PACKET_BYTE_CHECK_LEN = 2;
    private static final int PACKET_BYTE_TAIL_LEN = 2;
    private static final byte END_LAST_PRE = 0x0D;
    private static final byte END_LAST = 0x0A;

    private static final int PACKET_BYTE_CUR_PACKET_ID_LEN = 6;
    private static final int PACKET_BYTE_TOTAL_PACKETS_LEN = 6;
    private static final int PACKET_BYTE_SIZE_LEN = 3;
    private static final int PACKET_BYTE_PACKET_DESC_LEN = 3;
    private static final int PACKET_BYTE_NUM_LEN = 6;


    public static byte[] build(String messageId, String curPacketId, String totalSize, byte[] curPacketData, int dataLen) {
        int startIndex = 0;

        // The fixed part is 31 bytes plus the data, so a 128-byte page makes a 159-byte packet.
        int length = PACKET_BYTE_HEADER_LEN + PACKET_BYTE_DOT_LEN + PACKET_BYTE_MSG_ID_LEN
                + PACKET_BYTE_CUR_PACKET_ID_LEN + PACKET_BYTE_NUM_LEN + PACKET_BYTE_SIZE_LEN + dataLen
                + PACKET_BYTE_STAR_LEN + PACKET_BYTE_CHECK_LEN + PACKET_BYTE_TAIL_LEN;

        byte[] allByteData = new byte[length];
        allByteData[startIndex] = curSync1;
        int nextStartIndex = ++startIndex;
        //  头信息
        allByteData[nextStartIndex++] = curSync2;
        allByteData[nextStartIndex++] = curSync3;
        allByteData[nextStartIndex++] = curSync4;
        //  . dot
        allByteData[nextStartIndex++] = dot;
        //  信息ID
        byte[] packetByte = messageId.getBytes(StandardCharsets.UTF_8);
        // Only the first two UTF-8 bytes of messageId are copied; a shorter ID makes the copy
        // throw.
        System.arraycopy(packetByte, 0, allByteData, nextStartIndex, PACKET_BYTE_MSG_ID_LEN);
        // 前段补0 补齐到6位，举例：10->000010
        nextStartIndex += PACKET_BYTE_MSG_ID_LEN;
        allByteData[nextStartIndex++] = dot;
        byte[] tempPacketId10 = getNeedLenStr(curPacketId, PACKET_BYTE_CUR_PACKET_ID_LEN).getBytes(StandardCharsets.UTF_8);
        // Exactly six bytes are copied. A shorter value is padded (10 becomes 000010), a longer
        // one is cut to its first six digits, and an empty one makes the copy throw.
        System.arraycopy(tempPacketId10, 0, allByteData, nextStartIndex, PACKET_BYTE_CUR_PACKET_ID_LEN);

        {
            //  总包数
            nextStartIndex += PACKET_BYTE_CUR_PACKET_ID_LEN;
            allByteData[nextStartIndex++] = dot;
            byte[] allPacketsSize = getNeedLenStr(totalSize, PACKET_BYTE_NUM_LEN).getBytes(StandardCharsets.UTF_8);
            System.arraycopy(allPacketsSize, 0, allByteData, nextStartIndex, PACKET_BYTE_NUM_LEN);
            //  log byte length -- decimal system length
            nextStartIndex += PACKET_BYTE_NUM_LEN;
            allByteData[nextStartIndex++] = dot;
            // The data length is written as three digits, so 5 becomes 005 and lengths above 999
            // lose their trailing digits.
            byte[] tempLengthByte = getNeedLenStr(dataLen + "", PACKET_BYTE_SIZE_LEN).getBytes(StandardCharsets.UTF_8);
            System.arraycopy(tempLengthByte, 0, allByteData, nextStartIndex, PACKET_BYTE_SIZE_LEN);
        }

        //  Data
        // Data实际数据
        nextStartIndex += PACKET_BYTE_SIZE_LEN;
        allByteData[nextStartIndex++] = dot;

        // curPacketData must hold at least dataLen bytes.
        System.arraycopy(curPacketData, 0, allByteData, nextStartIndex, dataLen);
        nextStartIndex += dataLen;
        //  *
        allByteData[nextStartIndex++] = star;
        // check packet 从头信息$之后开始一直到“*”之前，包括逗号。
        byte[] checkBytes = new byte[allByteData.length - 1 - PACKET_BYTE_STAR_LEN - PACKET_BYTE_CHECK_LEN - PACKET_BYTE_TAIL_LEN];
        System.arraycopy(allByteData, startIndex, checkBytes, 0, checkBytes.length);
        // Only the first two UTF-8 bytes of the check string are written.
        byte[] check = CheckSum.xorToString(checkBytes).getBytes(StandardCharsets.UTF_8);
        //  校验占2字节
        System.arraycopy(check, 0, allByteData, nextStartIndex, PACKET_BYTE_CHECK_LEN);
        //  结束字符
        nextStartIndex += PACKET_BYTE_CHECK_LEN;
        allByteData[nextStartIndex++] = END_LAST_PRE;
        allByteData[nextStartIndex] = END_LAST;
        Log.d(TAG, "createDataOfBytes: build_success curPacketId:" + curPacketId);
        return allByteData;
    }

    /**
     *  目标长度需求，补0
     */
    private static String getNeedLenStr(String oldStr, int needLen) {
        // Null or empty input becomes an empty string; input already at or beyond needLen is
        // returned unchanged.
        if (!TextUtils.isEmpty(oldStr)) {
            int length = oldStr.length();
            if (length < needLen) {
                int diff = needLen - length;
                for (int i = 0; i < diff; i++) {
                    oldStr = "0" + oldStr;
                }
            }
        }else {
            oldStr = "";
        }
        return oldStr;
    }
    /**
     *  删除高位的0字符
     */
    private static String getHeadNoZeroStr(String oldStr) {
        if (TextUtils.isEmpty(oldStr)) {
            return "";
        }
        // Strips every leading zero, so 000010 becomes 10 and 000000 becomes an empty string.
        return oldStr.replaceAll("^(0+)", "");
    }

}
