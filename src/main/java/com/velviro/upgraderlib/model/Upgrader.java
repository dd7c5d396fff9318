/*
 * Holds the settings for an upgrade check and download, built only through Builder, whose create
 * method checks required values and copies them into a new Upgrader. The version fields go into a
 * CheckUpgradeRequestBean, and the server address and credentials go into a UrlHelper and a
 * UserBean. After creation, only the upgrade type and file suffix can be changed. A presenter
 * reads the upgrade type to decide between downloading and opening a market.
 */
package com.velviro.upgraderlib.model;

import com.velviro.upgraderlib.bean.CheckUpgradeRequestBean;
import com.velviro.upgraderlib.bean.UserBean;

import java.util.Objects;

public class Upgrader {

    private UrlHelper mUrlHelper;

    private UserBean mUserBean;

    private CheckUpgradeRequestBean mCheckBean;

    /**
     * 0 means a direct download, checked both in Builder.create and in the presenter's dialog
     * handling.
     */
    private int mUpgradeType;

    private String mFileDirPath;

    private String mFileSuffix;

    private String mKeyFileMd5;
    private String mKeyFilePath;

    /**
     * Matches the builder's default of 1; the value passed to setMaxDownLoadSize is not
     * range-checked.
     */
    private int mMaxDownLoadSize = 1;

    private Upgrader() {
    }

    public int getUpgradeType() {
        return mUpgradeType;
    }

    public int getMaxDownLoadSize() {
        return mMaxDownLoadSize;
    }

    public void setUpgradeType(int upgradeType) {
        mUpgradeType = upgradeType;
    }

    public UserBean getUserBean() {
        return mUserBean;
    }

    public UrlHelper getUrlHelper() {
        return mUrlHelper;
    }

    public CheckUpgradeRequestBean getCheckBean() {
        return mCheckBean;
    }

    public String getFileDirPath() {
        return mFileDirPath;
    }

    public String getFileSuffix() {
        return mFileSuffix;
    }

    public void setFileSuffix(String fileSuffix) {
        mFileSuffix = fileSuffix;
    }

    public String getKeyFileMd5() {
        return mKeyFileMd5;
    }

    public String getKeyFilePath() {
        return mKeyFilePath;
    }

    /**
     * Setters return the builder for chaining; create must come last, and it fails unless
     * setVersion, setUrl and setUser have been called.
     */
    public static class Builder {

        /**
         * The serial number defaults to an empty string, so a check request never carries a null
         * serial unless setSn(null) is called.
         */
        private String mSn = "";
        private String mProduct;
        private String mVersionCode;
        /**
         * The request type is kept as a string; setType(3) stores "3", and without a call it stays
         * "2".
         */
        private String mType = "2";
        private UrlHelper mUrlHelper;

        private UserBean mUserBean;

        private int mUpgradeType;

        private String mFileDirPath;

        private String mFileSuffix = "";

        /**
         * Default key names handed through to the Upgrader; setKeyFileMd5 and setKeyFilePath
         * replace them.
         */
        private String mKeyFileMd5 = "ALL_FILE_MD5";
        private String mKeyFilePath = "FILE_PATH";

        private int mMaxDownLoadSize = 1;

        public Builder setVersion(String product, int versionCode) {
            mProduct = product;
            // The numeric overload stores the decimal text, so setVersion(p, 120) gives
            // mVersionCode "120", the same as the string overload with "120".
            mVersionCode = String.valueOf(versionCode);
            return this;
        }

        public Builder setVersion(String product, String versionCode) {
            mProduct = product;
            mVersionCode = versionCode;
            return this;
        }

        public Builder setSn(String sn) {
            mSn = sn;
            return this;
        }

        public Builder setType(int type) {
            mType = String.valueOf(type);
            return this;
        }

        public Builder setUser(String user, String password) {
            mUserBean = new UserBean(user, password);
            return this;
        }

        public Builder setUrl(String url, int port) {
            mUrlHelper = new UrlHelper(url, port);
            return this;
        }

        public Builder setMaxDownLoadSize(int maxDownLoadSize) {
            mMaxDownLoadSize = maxDownLoadSize;
            return this;
        }

        public Builder setUpgradeType(int upgradeType) {
            mUpgradeType = upgradeType;
            return this;
        }

        public Builder setFileDir(String fileDir) {
            mFileDirPath = fileDir;
            return this;
        }

        public Builder setFileSuffix(String fileSuffix) {
            mFileSuffix = fileSuffix;
            return this;
        }

        public Builder setKeyFileMd5(String keyMd5) {
            mKeyFileMd5 = keyMd5;
            return this;
        }

        public Builder setKeyFilePath(String keyFilePath) {
            mKeyFilePath = keyFilePath;
            return this;
        }

        public Upgrader create() {
            Upgrader upgrader = new Upgrader();

            // mVersionCode is not checked, so a builder that set only the product via a null
            // version string still passes; mType is null only if set through neither default nor
            // setter path, which setType cannot do.
            if (mProduct == null || mType == null) {
                throw new NullPointerException("mProduct == null || mType == null");
            }
            upgrader.mCheckBean = new CheckUpgradeRequestBean(mSn, mProduct, mVersionCode, mType);

            // Checks run in order, so a missing URL is reported before a missing user, and either
            // throws NullPointerException before any later field is copied.
            Objects.requireNonNull(mUrlHelper, "mUrlHelper == null");
            upgrader.mUrlHelper = mUrlHelper;
            Objects.requireNonNull(mUserBean, "mUserBean == null");
            upgrader.mUserBean = mUserBean;
            upgrader.mUpgradeType = mUpgradeType;
            // type 0 downloads the file directly, so a target directory is required
            if (upgrader.mUpgradeType == 0) {
                Objects.requireNonNull(mFileDirPath, "mFileDirPath == null");
            }
            upgrader.mFileSuffix = mFileSuffix;
            upgrader.mFileDirPath = mFileDirPath;
            upgrader.mKeyFileMd5 = mKeyFileMd5;
            upgrader.mKeyFilePath = mKeyFilePath;
            upgrader.mMaxDownLoadSize = mMaxDownLoadSize;
            return upgrader;
        }

    }

}
