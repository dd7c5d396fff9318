/*
 * Request body for the firmware check, which CheckUpgradeModel serializes to JSON with Gson. Every
 * field is kept as a String. The int overloads of setVersion and setFirmwareType store the decimal
 * text, so setVersion(12) stores "12" and the JSON carries a string rather than a number.
 */
package com.velviro.upgraderlib.bean;

public class CheckUpgradeRequestBean {

    private String sn;
    private String pn;
    private String version;
    private String firmwareType;

    public CheckUpgradeRequestBean() {
    }

    public CheckUpgradeRequestBean(String sn, String pn,
                                   String version, String firmwareType) {
        this.sn = sn;
        this.pn = pn;
        this.version = version;
        this.firmwareType = firmwareType;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getPn() {
        return pn;
    }

    public void setPn(String pn) {
        this.pn = pn;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Turns the int into its decimal text by string concatenation; a negative value such as -1
     * becomes "-1".
     */
    public void setVersion(int version) {
        this.version = version+"";
    }

    public String getFirmwareType() {
        return firmwareType;
    }

    public void setFirmwareType(int firmwareType) {
        this.firmwareType = firmwareType+"";
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setFirmwareType(String firmwareType) {
        this.firmwareType = firmwareType;
    }
}
