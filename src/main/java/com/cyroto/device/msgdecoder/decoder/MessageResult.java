/*
 * Pairs one message's raw bytes with the bean decoded from them, as handed to listeners.
 */
package com.cyroto.device.msgdecoder.decoder;

/**
 * 消息解码结果
 *
 * @param <M> 解码成的JavaBean类型
 */
public class MessageResult<M> {

    //原始消息
    private final byte[] messageBytes;
    //解码成的JavaBean
    public M bean;

    public MessageResult(byte[] messageBytes, M bean) {
        this.messageBytes = messageBytes;
        this.bean = bean;
    }

    public byte[] getMessageBytes() {
        return messageBytes;
    }

    @Override
    public String toString() {
        return "MessageResult{" +
                "messageBytes=" + new String(messageBytes) +
                ", bean=" + bean +
                '}';
    }
}
