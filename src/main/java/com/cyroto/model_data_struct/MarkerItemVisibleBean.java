/*
 * Pairs a marker type with a visibility flag; the type is fixed at construction, while visibility
 * can be changed later through setVisible.
 */
package com.cyroto.model_data_struct;

/**
 * 打点图层中一种标记点（类型见 MarkerConst）是否显示。
 */
public class MarkerItemVisibleBean {
    private final int type;
    private boolean visible;

    public MarkerItemVisibleBean(int type, boolean visible) {
        this.type = type;
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
