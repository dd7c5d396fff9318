/*
 * Mutable holder for one battery level value; level stays 0 until set.
 */
package com.cyroto.model_data_struct;

/**
 * 设备电量
 */
public class ElecLevelBean {
    private int level;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
