/*
 * Contract for receiver data events that expose the command the data belongs to.
 */
package com.cyroto.model_data_struct;

public interface IReceiverDataEventArgs {
    EnumReceiverCmd getReceiverCmd();
}
