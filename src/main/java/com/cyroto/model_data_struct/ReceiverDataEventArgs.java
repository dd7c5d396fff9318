/*
 * Base receiver data event that stores its command once. GGADataEventArgs extends it to add a byte
 * payload.
 */
package com.cyroto.model_data_struct;

public class ReceiverDataEventArgs implements IReceiverDataEventArgs {
    private EnumReceiverCmd cmd;

    public ReceiverDataEventArgs(EnumReceiverCmd cmd) {
        this.cmd = cmd;
    }

    @Override
    public EnumReceiverCmd getReceiverCmd() {
        return cmd;
    }
}
