/*
 * Turns off both scroll directions, so RecyclerView ignores scroll gestures and the surrounding
 * container handles the scrolling.
 */
package com.cyroto.gather_model_feedback.view.manager;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 自身不滚动的瀑布流布局：列表随外层页面一起滚动。
 */
public class CustomStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public CustomStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public boolean canScrollVertically() {
        // RecyclerView then gives up drag gestures to its parent.
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
