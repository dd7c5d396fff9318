/*
 * Builds each id under one static lock by reading the clock, advancing or resetting a shared
 * per-millisecond counter, and spinning to the next millisecond when the counter runs out.
 */
package com.cyroto.utils;

/**
 * Snowflake id：41 位毫秒时间戳（自 EPOCH 起）| 10 位节点号 | 12 位序列号。
 * 节点号取构造参数的低 10 位。时间戳与序列号在所有实例间共享，同一进程内生成的 id 不会重复。
 */
public class SnowflakeIdGenerator {
    /** 2020-01-01 00:00:00 UTC */
    private static final long EPOCH = 1577836800000L;
    private static final int WORKER_BITS = 10;
    private static final int SEQUENCE_BITS = 12;
    /**
     * 1023 and 4095: the largest node number and sequence value.
     */
    private static final long MAX_WORKER = (1L << WORKER_BITS) - 1;
    private static final long SEQUENCE_MASK = (1L << SEQUENCE_BITS) - 1;

    private static final Object LOCK = new Object();
    private static long sLastTimestamp = -1L;
    private static long sSequence = 0L;

    private final long mWorkerId;

    public SnowflakeIdGenerator(long workerId) {
        // Higher bits are dropped, so node 1025 becomes 1.
        mWorkerId = workerId & MAX_WORKER;
    }

    public long nextId() {
        synchronized (LOCK) {
            long timestamp = System.currentTimeMillis();
            if (timestamp < sLastTimestamp) {
                // 系统时间回拨时沿用上次的时间戳，靠序列号保持递增
                timestamp = sLastTimestamp;
            }
            if (timestamp == sLastTimestamp) {
                sSequence = (sSequence + 1) & SEQUENCE_MASK;
                // The 4097th id in one millisecond wraps the counter to 0; waiting for a later
                // millisecond keeps ids increasing, and after a clock rollback this waits until
                // the real clock passes the saved one.
                if (sSequence == 0) {
                    timestamp = waitNextMillis(sLastTimestamp);
                }
            } else {
                sSequence = 0L;
            }
            sLastTimestamp = timestamp;
            // Example: 1000 ms after EPOCH, node 3, sequence 5 gives (1000 << 22) | (3 << 12) | 5
            // = 4194316293.
            return ((timestamp - EPOCH) << (WORKER_BITS + SEQUENCE_BITS))
                    | (mWorkerId << SEQUENCE_BITS)
                    | sSequence;
        }
    }

    private static long waitNextMillis(long last) {
        long timestamp = System.currentTimeMillis();
        while (timestamp <= last) {
            Thread.yield();
            timestamp = System.currentTimeMillis();
        }
        return timestamp;
    }
}
