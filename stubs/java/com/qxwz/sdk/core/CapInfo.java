/* Stand-in for the Qianxun RTCM SDK (vendor jar with a native library and account servers, not usable here): only the members this app calls. */
package com.qxwz.sdk.core;

/** A capability granted by auth(): its id (the argument of start) and what it delivers. */
public final class CapInfo {
    private final int capId;
    private final String name;

    CapInfo(int capId, String name) {
        this.capId = capId;
        this.name = name;
    }

    public int getCapId() {
        return capId;
    }

    @Override
    public String toString() {
        return "CapInfo{capId=" + capId + ", name=" + name + "}";
    }
}
