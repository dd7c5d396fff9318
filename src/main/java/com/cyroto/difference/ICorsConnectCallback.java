/*
 * Reports the outcome of CORS connect attempts, with the attempt count.
 */
package com.cyroto.difference;

public interface ICorsConnectCallback {
    void connectSuccess(int connectCount);
    void connectFail(int connectCount, String msg);
}
