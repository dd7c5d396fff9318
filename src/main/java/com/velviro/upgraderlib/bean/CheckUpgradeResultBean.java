/*
 * Holds the latest firmware details from an upgrade check. Only productId and firmwareType have
 * setters; every other field is read-only through its getter.
 */
package com.velviro.upgraderlib.bean;

import java.util.List;

/**
 * 检查升级的结果：最新版本的文件信息。recommendType 为 0 表示无需升级。
 */
public class CheckUpgradeResultBean {
    private String firmwareName;
    private String version;
    private String url;
    private String md5;
    private long fileSize;
    private int productId;
    private int firmwareType;
    private int recommendType;
    private String publishRemark;
    /**
     * Holds the upgrade notes as LangLog entries, each with one desc text.
     */
    private List<LangLog> descList;

    public String getFirmwareName() {
        return firmwareName;
    }

    public String getVersion() {
        return version;
    }

    /**
     * 不含 "http://" 的下载地址
     */
    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getFirmwareType() {
        return firmwareType;
    }

    public void setFirmwareType(int firmwareType) {
        this.firmwareType = firmwareType;
    }

    public int getRecommendType() {
        return recommendType;
    }

    public String getPublishRemark() {
        return publishRemark;
    }

    public List<LangLog> getDescList() {
        return descList;
    }
}
