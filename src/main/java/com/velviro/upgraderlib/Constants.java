/*
 * Shared constants for the upgrade library: API paths, HTTP header names, and the two update
 * behaviours chosen when the user confirms an upgrade.
 */
package com.velviro.upgraderlib;

public interface Constants {

    String HTTP = "http";

    String CHECK_API = "/api/checkFirmware";
    String LOGIN_API = "/api/login";

    String HEAD_USERID = "userId";
    String HEAD_TOKEN = "token";
    String RANGE = "RANGE";

    /**
     * 点击立即升级，则在线下载
     */
    int TYPE_DOWNLOAD_APK=0;
    /**
     * 点击立即升级，跳转应用市场
     *
     * */
    int TYPE_GOTO_MARKET=1;
}
