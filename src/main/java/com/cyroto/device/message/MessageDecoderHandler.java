/*
 * Process-wide entry point that feeds raw bytes into one shared StringMessageDecoder and lets
 * callers attach listeners to decoders registered on it. getInstance must come first because the
 * constructor creates the decoder. start sets running so that write forwards bytes, and close
 * clears the flag and stops the decoder.
 */
package com.cyroto.device.message;

import com.cyroto.device.msgdecoder.StringMessageDecoder;
import com.cyroto.device.msgdecoder.decoder.MessageDecoder;
import com.cyroto.device.msgdecoder.message.Message;

public class MessageDecoderHandler {

    private static final String TAG = MessageDecoderHandler.class.getCanonicalName();

    private static StringMessageDecoder sStringMessageDecoder;

    private static volatile MessageDecoderHandler mainHandler;

    private MessageDecoderHandler() {
        sStringMessageDecoder = new StringMessageDecoder();
    }

    /**
     * Double-checked locking over a volatile field builds the instance once, even when several
     * threads call at the same time.
     */
    public static MessageDecoderHandler getInstance() {
        if (mainHandler == null) {
            synchronized (MessageDecoderHandler.class) {
                if (mainHandler == null) {
                    mainHandler = new MessageDecoderHandler();
                }
            }
        }
        return mainHandler;
    }

    private boolean running = false;

    public void start() {
        running = true;
        if (!sStringMessageDecoder.isRunning()) {
            sStringMessageDecoder.start();
        }
    }

    public void close() {
        running = false;
        if (sStringMessageDecoder != null) {
            sStringMessageDecoder.stop();
        }
    }

    public void write(byte[] buf, int count) {
        // Bytes written before start or after close are dropped.
        if (sStringMessageDecoder != null && running) {
            sStringMessageDecoder.getMessageStream().write(buf, count);
        }
    }

    public <M> void register(MessageDecoder<M> messageDecoder, MessageDecoder.MessageListener<M> listener) {
        sStringMessageDecoder.register(messageDecoder);
        // The listener goes to whatever decoder getDecoder returns for this message, and a null
        // result leaves it unattached.
        MessageDecoder decoder = sStringMessageDecoder.getDecoder(messageDecoder.getMessage());
        if (decoder != null) {
            decoder.addListener(listener);
        }
    }

    public void unregister(Message message, MessageDecoder.MessageListener listener) {
        MessageDecoder decoder = sStringMessageDecoder.getDecoder(message);
        if (decoder != null) {
            decoder.removeListener(listener);
        }
    }

}
