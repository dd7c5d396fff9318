/*
 * Header for binary messages with fixed sync bytes 0xAA, 0x44 and 0x12, header length 8 and
 * message type B. Only id is final; index and messageLength can change after construction. The
 * one-argument constructor sets both to 0, and toString leaves out index.
 */
package com.cyroto.device.msgdecoder.message;

/**
 * 二进制消息头
 */
public class BinaryMessageHeader extends MessageHeader {

    /** 同步字 0x44 */
    public final byte sync2; // D

    /** 同步字 0x12 */
    public final byte sync3;

    public int index;
    public int messageLength;
    public final int id;

    public BinaryMessageHeader(int id) {
        this(id, 0, 0);
    }

    public BinaryMessageHeader(int id, int index, int messageLength) {
        // 同步字 0xAA
        super((byte) 0xAA, 8, Message.MessageType.B);
        this.sync2 = 0x44;
        this.sync3 = 0x12;
        this.id = id;
        this.index = index;
        this.messageLength = messageLength;
    }

    @Override
    public String toString() {
        return "BinaryMessageHeader{" +
            "id=" + id +
            ", messageLength=" + messageLength +
            '}';
    }
}
