/*
 * Common base for message headers, holding the first sync byte, header length and message type,
 * all fixed at construction. AsciiMessageHeader sets the length to the id length plus one, while
 * BinaryMessageHeader uses 8.
 */
package com.cyroto.device.msgdecoder.message;

public class MessageHeader {
    /** 第一个同步字符*/
    public final byte sync1;
    /**消息头长度*/
    public final int length;
    /** 消息类型*/
    public final Message.MessageType messageType;

    public MessageHeader(byte sync1, int length, Message.MessageType messageType) {
        this.sync1 = sync1;
        this.length = length;
        this.messageType = messageType;
    }
}
