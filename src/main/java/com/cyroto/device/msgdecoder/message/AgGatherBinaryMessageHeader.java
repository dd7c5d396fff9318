/*
 * Header for binary packets that start with sync byte 0x40, followed by the fixed sync2 and sync3
 * values; its length is 4 and its type is B. msgId stays mutable, and
 * AgGatherBinaryMessageHeaderDecoder fills it with the packet's byte count. toString prints msgId
 * under the messageLength label and leaves id empty.
 */
package com.cyroto.device.msgdecoder.message;

/**
 * 接收机二进制数据包头
 */
public class AgGatherBinaryMessageHeader extends MessageHeader {

    /**
     * 同步字@
     */
    private final static byte curSync1 = 0x40;

    /**
     * 同步字C
     */
    private final static byte curSync2 = 0x43;

    /**
     * 同步字M
     */
    private final static byte curSync3 = 0x4D;

    /**
     * 同步字D
     */
    private final static byte curSync4 = 0x44;

    public final byte sync2; // C
    public final byte sync3; // M

    public int msgId;

    public AgGatherBinaryMessageHeader() {
        this(0);
    }

    public AgGatherBinaryMessageHeader(int msgId) {
        super(curSync1, 4, Message.MessageType.B);
        this.sync2 = curSync2;
        this.sync3 = curSync3;
        this.msgId = msgId;
    }

    @Override
    public String toString() {
        return "BinaryMessageHeader{id="
            + ""
            + ", messageLength="
            + msgId
            + '}';
    }

}
