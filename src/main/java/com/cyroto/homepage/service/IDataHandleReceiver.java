/*
 * Receives the parts ReceiveDataHandler splits out: text sentences and binary blocks.
 */
package com.cyroto.homepage.service;

public interface IDataHandleReceiver {

    void message(String value);

    void binary(byte[] bytes);

}
