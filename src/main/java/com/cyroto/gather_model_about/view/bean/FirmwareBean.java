/*
 * Holds a boot name and an app name, both starting as empty strings rather than null.
 */
package com.cyroto.gather_model_about.view.bean;

public class FirmwareBean {
    private String bootName = "";
    private String appName = "";

    public String getBootName() {
        return bootName;
    }

    public void setBootName(String bootName) {
        this.bootName = bootName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
