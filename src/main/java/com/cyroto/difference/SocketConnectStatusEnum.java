/*
 * Connection phases with numeric codes and display names; getByCode maps a code back to its phase.
 */
package com.cyroto.difference;

public enum SocketConnectStatusEnum {
    STATUS_CONNECTED(1, "连接成功"),
    STATUS_DISCONNECTED(2, "连接断开"),
    STATUS_CONNECTING(3, "正在连接"),
    ;

    private int mCode;
    private String mName;

    SocketConnectStatusEnum(int code, String name) {
        mCode = code;
        mName = name;
    }

    public int getCode() {
        return mCode;
    }

    public String getName() {
        return mName;
    }

    /**
     * Linear search over the three phases; an unknown code such as 0 falls back to
     * STATUS_DISCONNECTED.
     */
    public static SocketConnectStatusEnum getByCode(int code) {
        for (SocketConnectStatusEnum statusEnum : SocketConnectStatusEnum.values()) {
            if (statusEnum.mCode == code) {
                return statusEnum;
            }
        }
        return STATUS_DISCONNECTED;
    }
}
