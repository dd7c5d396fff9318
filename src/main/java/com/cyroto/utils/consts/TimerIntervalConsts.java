/*
 * Holds the allowed gap between two back presses to exit.
 */
package com.cyroto.utils.consts;

public interface TimerIntervalConsts {

    //双击back键退出的时间间隔
    long DIFF_INTERVAL = 2000;
}
