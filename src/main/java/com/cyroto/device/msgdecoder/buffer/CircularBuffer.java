package com.cyroto.device.msgdecoder.buffer;

/**
 * Functions that have to be supported by a circular buffer implementation.
 */
public interface CircularBuffer {

    /**
     * Writes all bytes from the provided array at the buffer (if there is space). The bytes will be appended at the end of the buffer.
     */
    abstract int write(byte[] buff, int offset);

    /**
     * Writes 'length' bytes from the provided array at the buffer (if there is space). The bytes will be appended at the end of the buffer.
     */
    abstract int write(byte[] buff, int offset, int length);

    /**
     * Reads as many bytes as possible from the buffer into the provided array. Bytes are removed from the buffer in the process.
     */
    abstract int read(byte[] buff, int offset);

    /**
     * Reads as many bytes as possible from the buffer into the provided array. Bytes are removed from the buffer in the process.
     */
    abstract int read(byte[] buff, int offset, int length);

    /**
     * Deletes as many bytes as possible (up to howMany) from the start of the buffer. Bytes are removed from the buffer in the process.
     */
    abstract int delete(int howMany);
}
