/*
 * Immutable wrapper around the status a device sends back; toString gives e.g.
 * "CommonParamSendRepBean{status=1}".
 */
package com.cyroto.model_data_struct.msg;

/**
 * 设备对参数下发命令的应答，status 为设备返回的状态（1 为成功）。
 */
public class CommonParamSendRepBean {
    private final int status;

    public CommonParamSendRepBean(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "CommonParamSendRepBean{status=" + status + '}';
    }
}
