/* Stand-in for the Qianxun RTCM SDK (vendor jar with a native library and account servers, not usable here): only the members this app calls. */
package com.qxwz.sdk.configs;

import com.qxwz.sdk.core.IRtcmSDKCallback;

public final class SDKConfig {
    private final AccountInfo accountInfo;
    private final IRtcmSDKCallback callback;

    private SDKConfig(AccountInfo accountInfo, IRtcmSDKCallback callback) {
        this.accountInfo = accountInfo;
        this.callback = callback;
    }

    public static Builder builder() {
        return new Builder();
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public IRtcmSDKCallback getRtcmSDKCallback() {
        return callback;
    }

    public static final class Builder {
        private AccountInfo accountInfo;
        private IRtcmSDKCallback callback;

        public Builder setAccountInfo(AccountInfo accountInfo) {
            this.accountInfo = accountInfo;
            return this;
        }

        public Builder setRtcmSDKCallback(IRtcmSDKCallback callback) {
            this.callback = callback;
            return this;
        }

        public SDKConfig build() {
            return new SDKConfig(accountInfo, callback);
        }
    }
}
