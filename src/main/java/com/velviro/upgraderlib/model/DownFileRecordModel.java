/*
 * Keeps, in SharedPreferences, the MD5 and file path of the package being downloaded, under the
 * two keys given to the constructor. It computes how many bytes of that package already exist
 * locally so a download can resume. saveDownLoadFileInfo and clear always write both keys in one
 * edit. The read methods judge a stored record against a check result by comparing MD5s.
 */
package com.velviro.upgraderlib.model;

import android.content.SharedPreferences;

import com.velviro.upgraderlib.bean.CheckUpgradeResultBean;

import java.io.File;

class DownFileRecordModel {

    private SharedPreferences mSharedPreferences;
    private String mKeyFileMd5;
    private String mKeyFilePath;

    public DownFileRecordModel(SharedPreferences pres, String keyMd5, String keyFilePath) {
        this.mSharedPreferences = pres;
        this.mKeyFileMd5 = keyMd5;
        this.mKeyFilePath = keyFilePath;
    }


    /**
     * 是否下载过同一个包（按记录的md5判断）
     *
     * @return 记录的md5与升级包md5相同时返回true
     */
    boolean isHadDownLoadFile(CheckUpgradeResultBean checkUpgradeResultBean) {
        // Reads "" as the default when nothing is stored.
        String md5 = mSharedPreferences.getString(mKeyFileMd5, "");
        if (md5 != null && md5.equals(checkUpgradeResultBean.getMd5())) {
            return true; // 同一文件
        }
        return false;
    }


    /**
     * 本地是否已经存在某个文件并且已经下载的部分大小是多少
     *
     * @param checkUpgradeResultBean 从网络上获取到的升级包基本信息
     * @return 本地已经下载的部分大小
     */
    long getDownloadSize(CheckUpgradeResultBean checkUpgradeResultBean) {
        // A resume size is returned only when the stored MD5 matches, the stored path exists, and
        // the file's base name matches the firmware name. Example: firmware "pkg" saved as
        // "pkg.bin" strips to "pkg" on both sides and matches.
        if (!isHadDownLoadFile(checkUpgradeResultBean)) {
            return 0;
        }
        String filePath = mSharedPreferences.getString(mKeyFilePath,
                "");
        if (filePath == null || filePath.isEmpty()) {
            return 0;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return 0;
        }

        String fileName = file.getName();
        if (fileName.contains(".")) {
            fileName = fileName.substring(0, fileName.lastIndexOf("."));
        }

        String checkName = checkUpgradeResultBean.getFirmwareName();
        if (checkName.endsWith(".bin")) {
            checkName = checkName.substring(0, checkName.lastIndexOf("."));
        }
        if (fileName.equals(checkName)) {
            // 文件名称相同
            long size = file.length();
            // An equal size returns the full length, which executeDownload treats as finished. A
            // larger file is deleted and 0 is returned, so the next request starts over.
            if (size <= checkUpgradeResultBean.getFileSize()) {
                return size;
            }
            // 文件大于真实大小  删除文件
            file.delete();
        }
        return 0;
    }

    String getFilePath() {
        return mSharedPreferences.getString(mKeyFilePath, "");
    }

    void saveDownLoadFileInfo(CheckUpgradeResultBean checkUpgradeResultBean, String filePath) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(mKeyFileMd5, checkUpgradeResultBean.getMd5());
        editor.putString(mKeyFilePath, filePath);
        // Both keys go in one edit so the MD5 and path change together; apply commits
        // asynchronously.
        editor.apply();
    }

    void clear() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Empties both keys instead of removing them; getDownloadSize then returns 0 because the
        // stored path is empty.
        editor.putString(mKeyFileMd5, "");
        editor.putString(mKeyFilePath, "");
        editor.apply();
    }

}
