/*
 * Holds the user fields returned by login. Only getters exist, and nothing in the class sets the
 * fields, so a default-constructed instance returns null from every getter.
 */
package com.kongzue.baseokhttp.data;

/**
 * @description 登录成功后服务器返回的用户信息
 */
public class LoginRespondInfo {
    private String accessToken;
    private String userId;
    private String phone;
    private String displayName;
    private String wechatImg;

    public String getAccessToken() {
        return accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getPhone() {
        return phone;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getWechatImg() {
        return wechatImg;
    }
}
