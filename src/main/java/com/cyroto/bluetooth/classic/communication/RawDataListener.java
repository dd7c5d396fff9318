package com.cyroto.bluetooth.classic.communication;

/**
 * 从蓝牙连接读到的原始数据；在读线程上回调
 */
public interface RawDataListener {

    /**
     * @param buffer 读到的数据
     * @param size   buffer 中有效字节数
     */
    void onData(byte[] buffer, int size);
}
