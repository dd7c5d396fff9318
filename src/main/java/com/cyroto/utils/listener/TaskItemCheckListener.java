/*
 * Callback with no arguments; the listener reads check state elsewhere.
 */
package com.cyroto.utils.listener;

/**
 * 列表项勾选状态改变
 */
public interface TaskItemCheckListener {
    void onItemCheck();
}
