/*
 * Callback carrying the new action value for the bottom-right button.
 */
package com.cyroto.utils.listener;

/**
 * 右下角操作按钮状态变化
 */
public interface BottomRightActionListener {
    void onBottomRightActionChanged(int action);
}
