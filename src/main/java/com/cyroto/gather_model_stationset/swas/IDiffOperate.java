/*
 * Contract that DiffOperate implements in part, leaving connect and disConnect to its subclasses.
 */
package com.cyroto.gather_model_stationset.swas;

public interface IDiffOperate {
    boolean connect();

    void sendData(byte[] data);

    void disConnect();

    byte[] getGGACmd(byte[] path);
}
