package com.cyroto.gather_model_enclose.interfaces;

/**
 * BorderEncloseModel passes 0 below three points, 1 at three or more, and 2 once step gathering
 * starts.
 */
public interface BottomLeftActionListener {
    /**
     * 底部左侧按钮状态变化
     * @param type 显示状态
     */
    void onBottomLeftActionChanged(int type);
}
