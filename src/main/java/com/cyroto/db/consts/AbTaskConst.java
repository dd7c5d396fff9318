/*
 * Integer states of a line-marking task, from initial through A then B marked to stored or not
 * stored; two names share the value -1.
 */
package com.cyroto.db.consts;

public interface AbTaskConst {

    /**
     * 驾车取点任务状态:
     * 1. -1 无工作
     * 2. 0 初始
     * 3. 1 A 已标记
     * 4. 2 B已标记
     * 5. 3 不需要存储
     * 6. 4 已存储
     */
    int LINE_MARK_STATE_NO_WORK = -1;
    int LINE_MARK_STATE_INIT = 0;
    int LINE_MARK_STATE_MARKED_A = 1;
    int LINE_MARK_STATE_MARKED_B = 2;
    int LINE_MARK_STATE_NOT_SHARE = 3;
    int LINE_MARK_STATE_SHARED = 4;
    int LINE_MARK_STATE_NO_STATE = -1;
}
