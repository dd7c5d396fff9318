/*
 * Holds int tags that mark jumps between activities.
 */
package com.cyroto.utils.consts;

/**
 * 用于处理activity间的跳转问题的常量接口
 */

public interface ActivityJumpTagConsts {
    /**
     * Written as a binary literal, so the value is one.
     */
    int ACTIVITY_LOGIN = 0b1;
}
