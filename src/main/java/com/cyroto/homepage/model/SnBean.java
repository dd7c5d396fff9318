/*
 * Holds one fixed SN string.
 */
package com.cyroto.homepage.model;

/**
 * 设备 SN 查询结果
 */
public class SnBean {
    private final String sn;

    public SnBean(String sn) {
        this.sn = sn;
    }

    public String getSn() {
        return sn;
    }
}
