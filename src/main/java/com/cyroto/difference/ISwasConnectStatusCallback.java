/*
 * Reports connection success, or failure together with a connection count.
 */
package com.cyroto.difference;

public interface ISwasConnectStatusCallback {
    void success();
    void failed(int conutConnect);
}
