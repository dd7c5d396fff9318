/* Stand-in for the Qianxun RTCM SDK (vendor jar with a native library and account servers, not usable here): only the members this app calls. */
package com.qxwz.sdk.core;

import java.util.List;

public interface IRtcmSDKCallback {
    void onAuth(int code, List<CapInfo> caps);

    void onStart(int code, int capId);

    void onData(int type, byte[] data);

    void onStatus(int code);
}
