/*
 * Gives either a fresh hyphen-free random UUID or one saved per install under a fixed key.
 */
package com.cyroto.utils;

import android.text.TextUtils;

import com.cyroto.utils.global.SharedPreferenceKey;

import java.util.UUID;

public class UuidProvider {
    private static final String KEY_DEVICE_UUID = "deviceUuid";

    /**
     * @return 新生成的 32 位 uuid，每次调用都不同
     */
    public static String getUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * @return 本机安装的固定 uuid，首次调用时生成并保存
     */
    public static synchronized String getUuId() {
        // The class lock stops two first callers from saving different ids; cleared app data makes
        // the next call create a new one.
        SharedPreferenceUtils sp = SharedPreferenceUtils.getInstance(SharedPreferenceKey.SP_NAME);
        String uuid = sp.getString(KEY_DEVICE_UUID, "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = getUuid();
            sp.put(KEY_DEVICE_UUID, uuid);
        }
        return uuid;
    }
}
