/*
 * Built with the user name and password. token and userId have no constructor argument and are set
 * later through setters; user and password have no getters.
 */
package com.velviro.upgraderlib.bean;

/**
 * 登录升级服务：user/password 作为请求体发出，登录成功后返回 token 和 userId
 */
public class UserBean {
    private String user;
    private String password;
    private String token;
    private String userId;

    public UserBean(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
