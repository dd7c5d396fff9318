/*
 * Contract for event objects that report which receiver command they concern.
 */
package com.cyroto.model_data_struct;

public interface IReceiverCmdEventArgs {
    EnumReceiverCmd getReceiverCmd();
}
