package com.cyroto.device.msgdecoder.message;

/**
 * Represents ASCII text messages
 */
public class AsciiMessageHeader extends MessageHeader {

    /**
     * ASCII消息的起始同步字符，同 {@link com.cyroto.device.msgdecoder.message.MessageHeader#sync1}
     */
    public final byte F1;

    /**
     * ASCII消息的ID，包含消息头的部分字节
     * 如：{@code NMEA}
     */
    public final String id;

    /**
     * 整个ASCII消息的头
     * 如：{@code $NMEA}
     */
    public final String header;

    /**
     * {@link #id}的字节
     * 如：{@code 0x4e, 0x4d, 0x45, 0x41}
     */
    public final byte[] headerBytes;

    /**
     * CRC的长度
     */
    public final int crcLength;

    /**
     * 校验和前缀
     */
    public final char crcPrefix;

    /**
     * 消息结尾的字节
     * 如：{@code 0x0D, 0x0A}
     */
    public final byte[] FE;

    /**
     * 指定消息的ASCII标识符
     *
     * @param id ASCII 消息Id，如 {@code GPGST,}
     * @see AsciiMessageHeader#AsciiMessageHeader(char, String, char, int, byte...)
     */
    public AsciiMessageHeader(String id) {
        // The trailer defaults to CR LF.
        this('$', id, '*', 2);
    }

    /**
     * @param firstSync       第一个同步字符(ie '$' )
     * @param id              ASCII消息Id (ie "CMD,100," or "GPGST,")
     * @param crcPrefix       CRC 前缀(ie '*')
     * @param crcLength       16进制CRC值的字符长度 (ie 2 for hex value)
     * @see AsciiMessageHeader#AsciiMessageHeader(char, String, char, int, byte...)
     */
    public AsciiMessageHeader(char firstSync, String id,  char crcPrefix, int crcLength) {
        this(firstSync, id, crcPrefix, crcLength, (byte) 13, (byte) 10);
    }

    /**
     * @param firstSync       第一个同步字符(ie '$' )
     * @param id              ASCII消息Id (ie "CMD,100," or "GPGST,")
     * @param crcLength       16进制CRC值的字符长度 (ie 2 for hex value)
     * @see AsciiMessageHeader#AsciiMessageHeader(char, String, char, int, byte...)
     */
    public AsciiMessageHeader(char firstSync, String id, int crcLength) {
        this(firstSync, id, '*', crcLength, (byte) 13, (byte) 10);
    }

    /**
     * @param firstSync    第一个同步字符(ie '$')
     * @param id           ASCII消息Id (ie "CMD,100," or "GPGST,")
     * @param crcPrefix    CRC 前缀(ie '*')
     * @param crcLength    16进制CRC值的字符长度 (ie 2 for hex value)
     * @param trailerBytes 去除crc后，最后的字节(ie "\r\n")
     */
    public AsciiMessageHeader(char firstSync, String id, char crcPrefix, int crcLength, byte... trailerBytes) {
        // Header length counts the sync character plus id: "$GPGGA," gives 7. A null id throws
        // here.
        super((byte) firstSync, id.length() + 1, Message.MessageType.A);
        this.F1 = (byte) firstSync;
        this.id = id;
        // header includes the sync character, while headerBytes below does not.
        this.header = firstSync + id;
        // Encoded with the platform default charset.
        this.headerBytes = id.getBytes();
        this.crcLength = crcLength;
        this.crcPrefix = crcPrefix;
        // The varargs array is kept as given. An explicit array argument is shared, not copied,
        // and an empty one means no trailer.
        this.FE = trailerBytes;
    }

}
