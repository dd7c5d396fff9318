/*
 * Abstract checked base for the decode errors, so callers of decode can catch one type; each
 * constructor passes straight to Exception.
 */
package com.cyroto.device.msgdecoder.decoder;

public abstract class DecodeException extends Exception {

    public DecodeException() {
        super();
    }

    public DecodeException(String message) {
        super(message);
    }

    public DecodeException(String message, Throwable cause) {
        super(message, cause);
    }

    public DecodeException(Throwable cause) {
        super(cause);
    }

    /**
     * Lets subclasses switch off suppression or stack-trace capture.
     */
    public DecodeException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {

        super(message, cause, enableSuppression, writableStackTrace);
    }
}
