/*
 * Contract for a polled differential-data connection: start, stop, read, send and flag queries;
 * the static setInstance has an empty body.
 */
package com.cyroto.difference;

import java.io.IOException;

public interface IDifference {
    static void setInstance(DifferenceConnect yhDifferenceConnect) {
    }

    void stop() throws IOException;

    boolean isRead();

    boolean isWrite();

    boolean isLogined();

    byte[] getMsg();

    void start() throws IOException;

    void send(byte[] bytes);

    void read();
}
