/*
 * Reports whether firmware packet data may now be sent to the device.
 */
package com.cyroto.gather_model_about.view.listenter;

public interface CanSendPacketDataListener {
    void canSendPacketData(boolean canSend);
}
