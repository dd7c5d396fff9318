/*
 * Holds one upgrade note text, read through getDesc.
 */
package com.velviro.upgraderlib.bean;

/**
 * 升级说明
 */
public class LangLog {
    private String desc;

    public String getDesc() {
        return desc;
    }
}
