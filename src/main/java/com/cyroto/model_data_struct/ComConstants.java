package com.cyroto.model_data_struct;

/**
 * 通用常量
 */
public interface ComConstants {
    /**
     * 发送指令结果未知
     */
    int CMD_RESULT_FAIL = -9999;
    /**
     * 发送指令结果成功
     */
    int CMD_RESULT_OK = 1;

    /**
     * 发送指令返回后的等待期
     */
    int CMD_DELAY = 4000;

    /**
     * 某些长时间才能有回复结果的命令需要发送后，等待的时间
     */
    int CMD_LONG_DELAY = 6000;

}
