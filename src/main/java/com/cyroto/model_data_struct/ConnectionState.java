/*
 * Integer connection-state codes, compared by value rather than as an enum.
 */
package com.cyroto.model_data_struct;

/**
 * 连接状态定义
 */
public interface ConnectionState {
    int disconnected = 0;
    int connected = 1;
    int connectfailed = 2;
}
