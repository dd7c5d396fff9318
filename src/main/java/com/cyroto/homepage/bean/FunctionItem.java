/*
 * Holds fixed icon and name resource ids for one home page function cell.
 */
package com.cyroto.homepage.bean;

/**
 * 首页功能格：图标和名称的资源 id
 */
public class FunctionItem {
    private final int iconId;
    private final int nameId;

    public FunctionItem(int iconId, int nameId) {
        this.iconId = iconId;
        this.nameId = nameId;
    }

    public int getIconId() {
        return iconId;
    }

    public int getNameId() {
        return nameId;
    }
}
