/*
 * Checked error for a failed parse of the fields of an ASCII message, keeping the cause.
 */
package com.cyroto.device.msgdecoder.decoder;

/**
 * ASCII message decode error
 */
public class AsciiDecodeException extends DecodeException {
    public AsciiDecodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
