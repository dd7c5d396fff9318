/*
 * Answers whether primary external storage is mounted and returns its absolute path, both through
 * Environment.
 */
package com.cyroto.android.fmw.utils.fileutil;

import android.os.Environment;

import java.io.File;

/**
 * SD卡相关的辅助类
 */
public class SdcardUtils {

    /**
     * 判断SDCard是否可用
     *
     * @return 是否可用
     */
    public static boolean isSdcardAccessible() {

        String state = Environment.getExternalStorageState();

        // Only MEDIA_MOUNTED counts as accessible, so read-only mounted storage returns false.
        return Environment.MEDIA_MOUNTED.equals(state);

    }

    /**
     * 获取SD卡绝对路径
     *
     * @return 绝对路径
     */
    public static String getSdcardPath() {
        File sdDir = Environment.getExternalStorageDirectory();

        return sdDir.getAbsolutePath();
    }

}
