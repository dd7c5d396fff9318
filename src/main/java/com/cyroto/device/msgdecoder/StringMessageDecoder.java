/*
 * Splits receiver bytes into frames on a background thread and hands each complete frame to every
 * registered decoder whose header matches. Callers register decoders, call start and then feed
 * bytes through MessageStream.write, which copies them into a queue. The worker takes chunks from
 * the queue and builds frames byte by byte in a shared buffer. The worker owns the volatile
 * mWorker field: writes are dropped while it is null, and an old worker thread exits once the
 * field no longer points to it.
 */
package com.cyroto.device.msgdecoder;

import android.util.Log;

import com.cyroto.device.msgdecoder.decoder.DecodeException;
import com.cyroto.device.msgdecoder.decoder.MessageDecoder;
import com.cyroto.device.msgdecoder.message.AgGatherBinaryMessageHeader;
import com.cyroto.device.msgdecoder.message.AsciiMessageHeader;
import com.cyroto.device.msgdecoder.message.Message;
import com.cyroto.device.msgdecoder.message.MessageHeader;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 把接收机的字节流切成帧并分发给已注册的解码器。
 * 帧从 '$'、'#'（ASCII 语句）或 '@'（"@CMD,<id>,..." 二进制回复）开始，到 '\n' 结束（含结尾的 "\r\n"）；
 * ASCII 帧中途再遇到 '$' 时丢弃前面不完整的部分重新开始。
 * 每个 Message 只保留第一次注册的解码器；解码在独立的后台线程中进行，监听器在该线程回调。
 */
public class StringMessageDecoder {

    /**
     * Also used as the worker thread's name.
     */
    private static final String TAG = "StringMessageDecoder";
    /**
     * A frame that grows past 4096 bytes without a '\n' is discarded.
     */
    private static final int MAX_FRAME_LENGTH = 4096;

    /**
     * Insertion order is kept, so dispatch tries decoders in the order they were registered. All
     * access is locked on this map because registration may come from other threads.
     */
    private final Map<Message, MessageDecoder<?>> mDecoders = new LinkedHashMap<>();
    /**
     * Unbounded queue, so offer always succeeds and write never blocks.
     */
    private final BlockingQueue<byte[]> mQueue = new LinkedBlockingQueue<>();
    private final ByteArrayOutputStream mFrame = new ByteArrayOutputStream();
    private final MessageStream mStream = new MessageStream();
    /**
     * Serves both as the running flag and as the identity check that lets an old worker notice it
     * has been replaced.
     */
    private volatile Thread mWorker;

    public <M> void register(MessageDecoder<M> decoder) {
        synchronized (mDecoders) {
            // Keyed by the Message instance, so two decoders for the same Message object cannot
            // both be registered.
            if (!mDecoders.containsKey(decoder.getMessage())) {
                mDecoders.put(decoder.getMessage(), decoder);
            }
        }
    }

    public MessageDecoder<?> getDecoder(Message message) {
        synchronized (mDecoders) {
            return mDecoders.get(message);
        }
    }

    public MessageStream getMessageStream() {
        return mStream;
    }

    public boolean isRunning() {
        return mWorker != null;
    }

    /**
     * Locked together with stop; a second call while a worker exists does nothing.
     */
    public synchronized void start() {
        if (mWorker != null) {
            return;
        }
        Thread worker = new Thread(this::loop, TAG);
        // A daemon thread, so a worker that is never stopped does not keep the process alive.
        worker.setDaemon(true);
        mWorker = worker;
        worker.start();
    }

    /**
     * 停止后写入的数据被丢弃，未处理完的数据也被清空。
     */
    public synchronized void stop() {
        Thread worker = mWorker;
        // The field is cleared before the interrupt, so the loop sees the mismatch even if it is
        // between take calls. The partial frame is left as it is; the next worker's loop resets
        // it.
        mWorker = null;
        if (worker != null) {
            worker.interrupt();
        }
        mQueue.clear();
    }

    /**
     * 数据入口。
     */
    public final class MessageStream {

        /**
         * Copies the first count bytes, clamped to data.length, so the caller can reuse its buffer
         * right away.
         */
        public void write(byte[] data, int count) {
            if (mWorker == null || data == null || count <= 0) {
                return;
            }
            byte[] copy = new byte[Math.min(count, data.length)];
            System.arraycopy(data, 0, copy, 0, copy.length);
            mQueue.offer(copy);
        }
    }

    private void loop() {
        Thread self = Thread.currentThread();
        synchronized (mFrame) {
            // Clears any partial frame left behind by an earlier worker.
            mFrame.reset();
        }
        while (mWorker == self) {
            byte[] chunk;
            try {
                chunk = mQueue.take();
            } catch (InterruptedException e) {
                break;
            }
            synchronized (mFrame) {
                for (byte b : chunk) {
                    // Checked for every byte, so a stop takes effect in the middle of a chunk.
                    if (mWorker != self) {
                        break;
                    }
                    feed(b);
                }
            }
        }
    }

    /**
     * Tracing "xx$GGA\r\n": both 'x' bytes are skipped, '$' starts a frame, and '\n' dispatches
     * "$GGA\r\n" and empties the buffer.
     */
    private void feed(byte b) {
        if (mFrame.size() == 0) {
            if (b != '$' && b != '#' && b != '@') {
                return;
            }
        } else if (b == '$' && isAsciiFrame()) {
            mFrame.reset();
        }
        mFrame.write(b);
        if (b == '\n') {
            byte[] frame = mFrame.toByteArray();
            mFrame.reset();
            dispatch(frame);
        } else if (mFrame.size() > MAX_FRAME_LENGTH) {
            mFrame.reset();
        }
    }

    private boolean isAsciiFrame() {
        // Reads the first byte by copying the whole buffer, which happens only when a '$' arrives
        // in the middle of a frame.
        byte first = mFrame.toByteArray()[0];
        return first == '$' || first == '#';
    }

    private void dispatch(byte[] frame) {
        List<MessageDecoder<?>> decoders;
        synchronized (mDecoders) {
            // Works on a snapshot, so decoding runs outside the lock and a register call made
            // meanwhile does not disturb the loop.
            decoders = new ArrayList<>(mDecoders.values());
        }
        for (MessageDecoder<?> decoder : decoders) {
            if (!matches(decoder.getMessage().header, frame)) {
                continue;
            }
            // Every matching decoder gets the frame. A failure is only logged, so it neither stops
            // the other decoders nor ends the worker.
            try {
                decoder.decode(frame);
            } catch (DecodeException | RuntimeException e) {
                Log.w(TAG, "decode failed: " + decoder.getMessage(), e);
            }
        }
    }

    /**
     * An ASCII header needs frame[0] equal to F1 and headerBytes at offsets from 1 on. A binary
     * header needs the three sync bytes, then 'D', and an id equal to msgId; a msgId of 0 matches
     * any id.
     */
    static boolean matches(MessageHeader header, byte[] frame) {
        if (header instanceof AsciiMessageHeader) {
            AsciiMessageHeader ascii = (AsciiMessageHeader) header;
            if (frame.length < ascii.length || frame[0] != ascii.F1) {
                return false;
            }
            for (int i = 0; i < ascii.headerBytes.length; i++) {
                if (frame[i + 1] != ascii.headerBytes[i]) {
                    return false;
                }
            }
            return true;
        }
        if (header instanceof AgGatherBinaryMessageHeader) {
            AgGatherBinaryMessageHeader binary = (AgGatherBinaryMessageHeader) header;
            if (frame.length <= binary.length || frame[0] != binary.sync1 || frame[1] != binary.sync2
                    || frame[2] != binary.sync3 || frame[3] != 'D') {
                return false;
            }
            return binary.msgId == 0 || binary.msgId == binaryMessageId(frame, binary.length);
        }
        return false;
    }

    /**
     * "@CMD,35,..." 中头部之后以逗号分隔的十进制消息号；没有时返回 -1。
     */
    private static int binaryMessageId(byte[] frame, int offset) {
        // offset must point at the comma after the header. For example "@CMD,35,..." gives 35,
        // while "@CMD,35\r\n" gives -1 because no comma follows the digits, and ",," gives -1
        // because there are no digits.
        if (frame[offset] != ',') {
            return -1;
        }
        int id = 0;
        int i = offset + 1;
        for (; i < frame.length && frame[i] >= '0' && frame[i] <= '9'; i++) {
            id = id * 10 + frame[i] - '0';
        }
        return i > offset + 1 && i < frame.length && frame[i] == ',' ? id : -1;
    }
}
