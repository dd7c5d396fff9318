/*
 * Wraps a fixed title string as a list item whose type is always TYPE_TITLE.
 */
package com.cyroto.homepage.model;

import com.cyroto.homepage.consts.RecycleViewDataType;

/**
 * 分组标题
 */
public class TitleModel extends BaseMulDataModel {
    private final String title;

    public TitleModel(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getType() {
        return RecycleViewDataType.TYPE_TITLE;
    }
}
