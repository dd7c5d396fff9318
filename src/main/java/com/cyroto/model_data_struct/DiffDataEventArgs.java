/*
 * Receiver command event carrying a raw byte payload; the given array is stored without copying.
 */
package com.cyroto.model_data_struct;

public class DiffDataEventArgs extends ReceiverCmdEventArgs {
    private byte[] bytes;

    public DiffDataEventArgs(EnumReceiverCmd cmd, byte[] data) {
        super(cmd);
        bytes = data;
    }
    public byte[] getBytes() {
        return bytes;
    }
}
