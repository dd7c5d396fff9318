/*
 * Builds plain-HTTP login and firmware-check endpoint URLs from a host and port fixed at
 * construction.
 */
package com.velviro.upgraderlib.model;

public class UrlHelper {

    private String mUrl;
    private int mPort;

    public UrlHelper(String url, int port) {
        mUrl = url;
        mPort = port;
    }

    private String getUrl() {
        return "http://" + mUrl + ":" + mPort;
    }

    public String getLoginUrl() {
        return getUrl() + "/api/login";
    }

    public String getCheckUrl() {
        return getUrl() + "/api/checkFirmware";
    }
}
