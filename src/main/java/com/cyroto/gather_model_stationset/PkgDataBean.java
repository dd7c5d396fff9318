/*
 * Carries a byte array and a separately set length for one packet.
 */
package com.cyroto.gather_model_stationset;

/**
 * 发往基站服务的一包数据，由 ClientEncoder 原样写出。
 */
public class PkgDataBean {
    private int dataLength;
    private byte[] data;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }
}
