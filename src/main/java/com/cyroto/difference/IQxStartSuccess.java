/*
 * Callback for the outcome of starting the SDK-based differential service.
 */
package com.cyroto.difference;

public interface IQxStartSuccess {
    void success();
    void failed(String msg);
}
