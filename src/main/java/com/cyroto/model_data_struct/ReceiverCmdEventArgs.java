/*
 * Event holding the receiver command given at construction. No setter exists, so getReceiverCmd
 * always returns that same value.
 */
package com.cyroto.model_data_struct;

public class ReceiverCmdEventArgs implements IReceiverCmdEventArgs {
    private EnumReceiverCmd cmd;

    public ReceiverCmdEventArgs(EnumReceiverCmd cmd) {
        this.cmd = cmd;
    }

    @Override
    public EnumReceiverCmd getReceiverCmd() {
        return cmd;
    }
}
