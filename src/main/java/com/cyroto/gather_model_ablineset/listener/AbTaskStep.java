/*
 * Three ordered int step codes, 0 to 2, for the task workflow.
 */
package com.cyroto.gather_model_ablineset.listener;

public interface AbTaskStep {
    // 打点A
    int NEED_MARK_A = 0;
    // 打点B
    int NEED_MARK_B = 1;
    // 保存任务并分享
    int NEED_SHARE = 2;
}
