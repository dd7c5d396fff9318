/* Stand-in for the Qianxun RTCM SDK (vendor jar with a native library and account servers, not usable here): only the members this app calls. */
package com.qxwz.sdk.configs;

import com.qxwz.sdk.types.KeyType;

public final class AccountInfo {
    private final KeyType keyType;
    private final String key;
    private final String secret;
    private final String deviceId;
    private final String deviceType;

    private AccountInfo(Builder b) {
        keyType = b.keyType;
        key = b.key;
        secret = b.secret;
        deviceId = b.deviceId;
        deviceType = b.deviceType;
    }

    public static Builder builder() {
        return new Builder();
    }

    public KeyType getKeyType() {
        return keyType;
    }

    public String getKey() {
        return key;
    }

    public String getSecret() {
        return secret;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public static final class Builder {
        private KeyType keyType;
        private String key;
        private String secret;
        private String deviceId;
        private String deviceType;

        public Builder setKeyType(KeyType keyType) {
            this.keyType = keyType;
            return this;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setSecret(String secret) {
            this.secret = secret;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setDeviceType(String deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public AccountInfo build() {
            return new AccountInfo(this);
        }
    }
}
