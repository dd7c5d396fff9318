/*
 * Wraps a MessageHeader; StringMessageDecoder matches frames against it and uses the instance as
 * its decoder key.
 */
package com.cyroto.device.msgdecoder.message;

/**
 * 一种消息的模板：由消息头决定如何从数据流中识别它。实例按引用区分，解码器以它为注册键。
 */
public class Message {

    /**
     * A：ASCII 语句（$ 或 # 开头，*hh 校验，换行结尾）；B：二进制消息；C：$$ 开头的二进制命令包。
     */
    public enum MessageType {
        A, B, C
    }

    /**
     * Used by StringMessageDecoder.matches to decide which frames belong to this message.
     */
    public final MessageHeader header;

    public Message(MessageHeader header) {
        this.header = header;
    }

    @Override
    public String toString() {
        return "Message{" + header.messageType + ", header=" + header + '}';
    }
}
