/*
 * Contract for a decoder tied to one Message description: raw bytes go into decode, and registered
 * listeners get each MessageResult it produces.
 */
package com.cyroto.device.msgdecoder.decoder;

import com.cyroto.device.msgdecoder.message.Message;

/**
 * 消息解码器
 */
public interface MessageDecoder<T> {

    Message getMessage();

    /**
     * @param inputData 原始消息数据
     * @throws DecodeException 解码发生异常
     */
    void decode(byte[] inputData) throws DecodeException;

    void addListener(MessageListener<T> listener);

    void removeListener(MessageListener<T> listener);

    interface MessageListener<T> {

        void onData(MessageResult<T> data);

    }
}
