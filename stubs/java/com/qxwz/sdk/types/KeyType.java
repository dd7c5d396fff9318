/* Stand-in for the Qianxun RTCM SDK (vendor jar with a native library and account servers, not usable here): only the members this app calls. */
package com.qxwz.sdk.types;

public enum KeyType {
    QXWZ_SDK_KEY_TYPE_DSK
}
