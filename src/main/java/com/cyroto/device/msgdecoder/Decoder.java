package com.cyroto.device.msgdecoder;

/**
 * 把一段原始字节解析成 T。
 */
public interface Decoder<T> {

    /**
     * @param rawData 原始字节
     * @param length  有效长度
     */
    T decode(byte[] rawData, int length);
}
