/*
 * Splits a byte stream that mixes '$'-started text sentences with binary blocks, keeping state
 * between calls so a part may span several chunks. A newline followed by '$' ends the current part
 * and starts a sentence, a newline followed by another byte starts or continues a binary block,
 * and a '$' elsewhere ends any binary block and starts a sentence. Finished parts go to the
 * receiver, text through message and bytes through binary; the last part stays buffered until a
 * later boundary arrives.
 */
package com.cyroto.homepage.service;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ReceiveDataHandler {

    private static final String TAG = "ReceiveDataHandler";

    private IDataHandleReceiver mReceiver;

    /**
     * Current sentence, including its leading '$' and any newline.
     */
    private StringBuilder mValueSB = new StringBuilder();

    private ByteArrayOutputStream mBaos = new ByteArrayOutputStream();

    /**
     * True while incoming bytes are collected into mBaos instead of mValueSB.
     */
    private boolean mPosBytes = false;

    /**
     * Carried across calls so a boundary split between two chunks is still found; -1 at the start
     * means the first byte never counts as following a newline.
     */
    private byte mLastByte = -1;

    public void handleReceiveData(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        while (buffer.hasRemaining()) {
            byte value = buffer.get();
            // '$' after '\n' starts a new text sentence, any other byte after '\n' starts binary data
            if (10 == mLastByte && 36 == value) {
                if (mPosBytes && mReceiver != null && mBaos.size() > 0) {
                    mReceiver.binary(mBaos.toByteArray());
                }
                mBaos = new ByteArrayOutputStream();
                mPosBytes = false;
                if (mReceiver != null) {
                    if (!mValueSB.toString().isEmpty()) {
                        mReceiver.message(mValueSB.toString());
                    }
                }
                mValueSB = new StringBuilder();
                mValueSB.append((char)value);
            } else if (10 == mLastByte) {
                if (!mPosBytes) {
                    mBaos = new ByteArrayOutputStream();
                }
                mPosBytes = true;
                if (mReceiver != null && mValueSB.length() > 0) {
                    mReceiver.message(mValueSB.toString());
                }
                mValueSB = new StringBuilder();
                byte[] b = {value};
                try {
                    mBaos.write(b);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (36 == value) {
                mPosBytes = false;
                byte[] stream = mBaos.toByteArray();
                if (mReceiver != null && stream.length > 0) {
                    mReceiver.binary(stream);
                }
                mBaos = new ByteArrayOutputStream();
                mValueSB = new StringBuilder();
                mValueSB.append((char)value);
            } else {
                // Ordinary bytes go to whichever part is open.
                if (mPosBytes) {
                    byte[] b = {value};
                    try {
                        mBaos.write(b);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    mValueSB.append((char)value);
                }
            }
            mLastByte = value;
        }
    }

    public void setReceiver(IDataHandleReceiver receiver) {
        mReceiver = receiver;
    }
}
