package com.cyroto.gather_model_stationset.netty;

/**
 * Receives each byte array the handler reads, one per decoded read.
 */
public interface TcpRawDataListener {
    void onRawData(byte[] data);
}
