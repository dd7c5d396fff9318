/*
 * Parses a command frame one character at a time. cachePackage moves dataOffset through the fields
 * of a '$$' frame, while CommandPackage.push stores each byte at its own index. When '\n' arrives,
 * the frame is checked with an XOR checksum. The two counters must advance in step, and both
 * restart at zero when a frame ends or a byte breaks the format. Every call returns the same
 * CommandDecodeResult instance, so its flags must be read before the next call.
 */
package com.cyroto.device.msgdecoder.decoder.command;

import com.cyroto.utils.ByteConverter;
import com.cyroto.utils.Hex;

public class CommandDecoder {

    /**
     * The frame field that the next character of cachePackage belongs to, from 0 to 9.
     */
    private volatile int dataOffset;

    private volatile int m_iFormatType;

    /**
     * The frame being filled. It is null until the first '$' arrives, and a new object replaces it
     * at each frame start.
     */
    public CommandPackage rpackage;

    /**
     * Reused across calls, so its flags describe only the most recent character.
     */
    private CommandDecodeResult decodeResult = new CommandDecodeResult();

    void reset() {
        dataOffset = 0;
    }

    void plus() {
        dataOffset++;
    }

    /**
     * Takes one character and keeps only its low 8 bits. Offsets 0–1 expect '$$', 2–4 take the
     * command bytes and direction, 5 the body length, 6 the body, 7 the checksum, 8 '\r' and 9
     * '\n'. received becomes false when the character is rejected; decoded becomes true only for a
     * '\n' whose frame checksum matches.
     */
    public CommandDecodeResult cachePackage(final char data) {
        decodeResult.decoded = false;
        decodeResult.received = true;
        byte newData = (byte)data;
        switch (dataOffset) {
            case 0:
                if (data == '$') {
                    // Because a fresh package is made at each frame start, a reference held to the
                    // previous rpackage does not see later bytes.
                    rpackage = new CommandPackage();
                    m_iFormatType = 0;
                    rpackage.push(newData);
                    plus();
                } else {
                    // Characters arriving before a frame start are skipped, and no counter
                    // changes.
                    decodeResult.received = false;
                    if (m_iFormatType == 0) {
                        m_iFormatType = 1;
                    }
                }
                break;
            case 1:
                // 判断第二个字节是否为0x24
                if (data == '$') {
                    rpackage.push(newData);
                    plus();
                } else {
                    decodeResult.received = false;
                    reset();
                    rpackage.reset();
                }
                break;
            case 2:
                // 第一个命令
                rpackage.push(newData);
                plus();
                break;
            case 3:
                // 第二个命令
                rpackage.push(newData);
                plus();
                break;
            case 4:
                // 方向
                rpackage.push(newData);
                plus();
                break;
            case 5: {
                //数据体长度
                int i = ByteConverter.byte2int(newData);
                // A length whose converted value is negative is rejected, and the frame restarts.
                if (i >= 0) {
                    rpackage.push(newData);
                    // 空数据
                    if (data == 0x00) {
                        plus();
                    }
                    plus();
                } else {
                    decodeResult.received = false;
                    reset();
                    rpackage.reset();
                }
                break;
            }
            case 6: {
                // 数据
                rpackage.push(newData);
                //最后一个无数据字段
                if (rpackage.index - 6 == rpackage.length) {
                    plus();
                }
                break;
            }
            case 7:
                // check
                rpackage.push(newData);
                plus();
                break;
            case 8: {
                rpackage.push(newData);
                // The byte is pushed before this test, so a wrong terminator is still stored in
                // end1 before both counters restart.
                if (data != '\r') {
                    dataOffset = 0;
                    rpackage.reset();
                    decodeResult.received = false;
                } else {
                    plus();
                }
                break;
            }
            case 9: {
                rpackage.push(newData);
                if (data == '\n') {

                    // 校验
                    byte[] data1 = rpackage.data();
                    int length = data1.length;
                    byte crc = rpackage.checkSum;
                    // The expected value comes from the frame itself: data1 has 9 + length bytes,
                    // and checkSum drops the checksum byte and the two trailer bytes before
                    // XORing.
                    if (checkSum(data1, length, crc)) {
                        decodeResult.decoded = true;
                    }
                }
                // 无论校验结果如何，都重置解析状态
                reset();
                break;

            }
            default:
                decodeResult.received = false;
                break;
        }
        // Rewinds the package if its index runs far past the frame end; see isOutRange for the
        // threshold.
        if (rpackage != null && rpackage.isOutRange()) {
            rpackage.reset();
        }
        return decodeResult;
    }

    /**
     * 验证校验和
     *
     * @param data     需要校验的数据
     * @param datalen  数据长度
     * @param commchar 期望的校验和
     * @return 校验结果(true: 校验成功, false: 校验失败)
     */

    boolean checkSum(byte[] data, int datalen, byte commchar) {

        // 前两个字节不用
        // 去掉最后三个字节, 最后三个字节为 XX(校验和) \r(0x0d) \n(0x0a)

        byte checkSum = getCheckSum(data, datalen - 3);

        if (checkSum == commchar) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * XORs the bytes from index 2 up to iLen-1, which are the command bytes, direction, length and
     * body. Example: commands 0x41 and 0x42, direction 0x01 and length 0x00 give 0x41^0x42 = 0x03,
     * then ^0x01 = 0x02, then ^0x00 = 0x02, so the frame must carry 0x02.
     */
    private byte getCheckSum(byte[] pInfo, int iLen) {
        byte bCheckSum = 0;
        for (int i = 2; i < iLen; i++) {  // 前两个字节不用
            bCheckSum = (byte) (bCheckSum ^ pInfo[i]);
        }
        return bCheckSum;
    }

    /**
     * Stores a frame byte by byte. index counts the bytes stored and picks the field for the next
     * push, separately from the decoder's dataOffset.
     */
    public static class CommandPackage {

        /*
         * $$|id1|id2|方向|长度|长度体|校验和|\r\n
         */
        /**
         * 第一个命令
         */
        private byte firstCommand;

        /**
         * 第二个命令
         */
        private byte secondCommand;

        /**
         * 方向
         */
        private byte direct;

        /**
         * Set from the length byte. It sizes bodyData and fixes where the checksum and trailer
         * bytes fall.
         */
        public int length;

        private byte[] bodyData;

        private byte checkSum;

        private byte head1;
        private byte head2;

        private byte end1;
        private byte end2;

        private volatile int index;

        /**
         * Once length L is known, indexes 6 to 5+L fill bodyData, and the next three bytes become
         * checksum, end1 and end2. Storing end2 wraps index to 0, so the next push starts a new
         * frame.
         */
        public void push(byte data) {
            switch (index) {
                case 0:
                    // $
                    head1 = data;
                    index++;
                    break;
                case 1:
                    // $
                    head2 = data;
                    index++;
                    break;
                case 2:
                    //第一个命令
                    firstCommand = data;
                    index++;
                    break;
                case 3:
                    //第二个命令
                    secondCommand = data;
                    index++;
                    break;
                case 4:
                    // 方向
                    direct = data;
                    index++;
                    break;
                case 5: {
                    // 长度
                    int i = ByteConverter.byte2int(data);
                    length = i;
                    // A new array is made for each frame; bodyData() returns this array itself.
                    bodyData = new byte[length];
                    index++;
                    break;
                }
                default: {
                    if ((index - 6) < length) {
                        // body data
                        bodyData[index - 6] = data;
                        index++;
                    } else {
                        switch (index - 6 - length) {
                            case 0:
                                checkSum = data;
                                index++;
                                break;
                            case 1:
                                end1 = data;
                                index++;
                                break;
                            case 2:
                                end2 = data;
                                index = 0;
                                break;
                            default:
                                // Any byte past the trailer restarts storage at index 0.
                                reset();
                        }
                    }
                    break;
                }
            }
        }

        /**
         * 指令包数据
         *
         * @return byte[]
         */
        public byte[] data() {
            /*
             * 头2字节
             * 命令2字节
             * 方向1字节
             * 长度1字节
             */
            byte[] rawData = new byte[9 + length];
            // The array holds nine fixed bytes plus the body. With length 3 it has 12 bytes: the
            // body at 6–8, the checksum at 9 and the trailer at 10–11.
            rawData[0] = head1;
            rawData[1] = head2;
            rawData[2] = firstCommand;
            rawData[3] = secondCommand;
            rawData[4] = direct;
            rawData[5] = (byte) length;
            rawData[rawData.length - 3] = checkSum;
            rawData[rawData.length - 2] = end1;
            rawData[rawData.length - 1] = end2;
            System.arraycopy(bodyData, 0, rawData, 6, length);
            return rawData;
        }

        boolean isOutRange() {
            // True once index exceeds length + 18; with length 3, that means index 22 or more.
            return index - 9 > length + 9;
        }

        public byte[] bodyData() {
            return this.bodyData;
        }

        public void reset() {
            index = 0;
        }

        public String getId() {
            // Decodes the two command bytes with the platform default charset; in an
            // ASCII-compatible charset, 0x41 and 0x42 give "AB".
            return new String(new byte[]{firstCommand,secondCommand});
        }

        @Override
        public String toString() {
            return Hex.toHexString(data(),true);
        }

    }
}
