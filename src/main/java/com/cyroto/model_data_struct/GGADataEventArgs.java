/*
 * A receiver data event that carries a raw byte payload beside its command. getBytes returns the
 * stored array itself, so changes to it are shared.
 */
package com.cyroto.model_data_struct;

public class GGADataEventArgs extends ReceiverDataEventArgs {
    private byte[] bts;

    public GGADataEventArgs(EnumReceiverCmd cmd, byte[] bts) {
        super(cmd);
        this.bts = bts;
    }

    public byte[] getBytes() {
        return bts;
    }
}
