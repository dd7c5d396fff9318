/*
 * Checked binary decode error. getMessage puts the message id first; the id stays 0 for the
 * text-only constructor.
 */
package com.cyroto.device.msgdecoder.decoder;

/**
 * 二进制消息解码错误
 */
public class BinaryMessageDecodeException extends DecodeException {
    private int messageId;

    public BinaryMessageDecodeException(String message) {
        super(message);
    }

    public BinaryMessageDecodeException(int messageId, Exception e) {
        super(e.getMessage(), e);
        this.messageId = messageId;
    }

    @Override
    public String getMessage() {
        // For example, id 5 with cause text "x" gives "decode message[5] error:x".
        return String.format("decode message[%d] error:", messageId) + super.getMessage();
    }
}
