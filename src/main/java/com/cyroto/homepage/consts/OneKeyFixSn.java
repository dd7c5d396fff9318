/*
 * Three hard-coded device serial numbers kept as string constants so other code can share them.
 */
package com.cyroto.homepage.consts;

/***
 * @Title: OneKeyFixSn 一键修复的设备sn 写死
 */

public interface OneKeyFixSn {

    String ONE_KEY_FIX_TEST_ONE = "3999907";

    String ONE_KEY_FIX_TEST_TWO = "3377029";

    String ONE_KEY_FIX_TEST_THREE="3328182";

}
