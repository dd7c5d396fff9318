/*
 * Fixed Message instances, one per two-letter command code, each wrapping a
 * BinaryCommandMessageHeader. As interface fields they are public, static and final, and they are
 * created once when the interface initialises.
 */
package com.cyroto.device.msgdecoder.decoder;

import com.cyroto.device.msgdecoder.message.BinaryCommandMessageHeader;
import com.cyroto.device.msgdecoder.message.Message;

public interface SupportCommands {
    Message SI = new Message(new BinaryCommandMessageHeader("SI"));
    Message SJ = new Message(new BinaryCommandMessageHeader("SJ"));

    Message FM = new Message(new BinaryCommandMessageHeader("FM"));
    Message RI = new Message(new BinaryCommandMessageHeader("RI"));
    Message RJ = new Message(new BinaryCommandMessageHeader("RJ"));
    Message RS = new Message(new BinaryCommandMessageHeader("RS"));
    Message RC = new Message(new BinaryCommandMessageHeader("RC"));
    Message RA = new Message(new BinaryCommandMessageHeader("RA"));
    Message SW = new Message(new BinaryCommandMessageHeader("SW"));
}
