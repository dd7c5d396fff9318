/*
 * Callbacks for scroll events: reaching the bottom, moving, reaching the top.
 */
package com.cyroto.utils.listener;

/**
 * 列表滚动状态
 */
public interface RecycleScrollListener {
    void ScrollToBottom();

    void onScrolling();

    void scrollToTop();
}
