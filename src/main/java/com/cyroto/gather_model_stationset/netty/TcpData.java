/*
 * Holds one fixed text message.
 */
package com.cyroto.gather_model_stationset.netty;

/**
 * 一条文本报文，Encode 按 4 字节长度 + 内容写出。
 */
public class TcpData {
    private final String content;

    public TcpData(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
