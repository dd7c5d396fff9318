/*
 * Holds the string keys that name event channels; a caller passes one of these as the key to
 * LiveEventBus.get, and two callers share a channel only when their key strings are equal.
 */
package com.belvidor.databus;

/**
 * Interface fields are implicitly public static final constants, so changing a value renames the
 * channel for every caller that uses it.
 */
public interface GlobalEventDataKey {
    // bluetooth
    String KEY_BLUETOOTH_CONNECTED = "key_bluetooth_connected"; // 蓝牙是否连接成功
    // ggachannel
    String KEY_GGA_CHANNEL = "key_gga_channel";
    // notification open
    String KEY_NOTIFICATION_OPEN_OBSERVE_FOREVER = "key_notification_open_observe_forever"; //打开通知的开关
    //swas
    String KEY_OPEN_CLOSE_SWAS_OBSERVE_FOREVER = "key_swas_open_close_observe_forever"; //打开或关闭SWAS
    //tts
    String KEY_TTS_VOICE_OBSERVE_FOREVER = "key_tts_voice_observe_forever"; //是否开启TTS语音播报


    //以下KEY仅仅用于测试
    String KEY_TEST_OBSERVE = "key_test_observe";
    /**
     * The test keys follow the same rule, so their values must not collide with the feature keys
     * above.
     */
    String KEY_TEST_OBSERVE_FOREVER = "key_test_observe_forever";
    String KEY_TEST_STICKY = "key_test_sticky";
    String KEY_TEST_CLOSE_ALL_PAGE = "key_test_close_all_page";
    String KEY_TEST_BROADCAST = "key_test_broadcast";
    String KEY_TEST_ACTIVE_LEVEL = "key_test_active_level";
    String KEY_TEST_ACTIVE_LEVEL_SINGLE = "key_test_active_level_single";
    String KEY_TEST_BROADCAST_IN_APP = "key_test_broadcast_in_app";
    String KEY_TEST_BROADCAST_GLOBAL = "key_test_broadcast_global";
    String KEY_TEST_MSG_SET_BEFORE_ON_CREATE = "key_test_msg_set_before_on_create";

    String KEY_TEST_DELAY_LIFE = "key_test_delay_life";
    String KEY_TEST_MULTI_THREAD_POST = "key_test_multi_thread_post";
}
