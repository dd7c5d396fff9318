package com.velviro.upgraderlib.model;

import java.io.File;

public interface OnDownLoadListener {

    /**
     * 准备执行下载
     */
    void onPrepare();

    /**
     * 下载进度更新（百分比）
     */
    void onProgress(int progress);

    /**
     * 下载完成，下载失败时 file 为 null
     */
    void onComplete(File file);
}
