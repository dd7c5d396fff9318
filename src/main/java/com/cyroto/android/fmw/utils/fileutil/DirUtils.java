/*
 * Static helpers that create directory trees and remove a directory only when it is empty.
 */
package com.cyroto.android.fmw.utils.fileutil;

import java.io.File;

public class DirUtils {

    private DirUtils() {
    }

    /**
     * 创建目录（含上级目录）
     *
     * @return 目录已存在或创建成功时为 true
     */
    public static boolean createDir(String path) {
        File dir = new File(path);
        // An existing directory counts as success, because mkdirs returns false when the path
        // already exists.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * 删除空目录；目录不为空或不是目录时不删除
     *
     * @return 删除成功或目录已不存在时为 true
     */
    public static boolean delEmptyDir(File dir) {
        if (!dir.exists()) {
            return true;
        }
        // list() gives null for a non-directory or on an I/O error, which makes the result false.
        String[] children = dir.list();
        return dir.isDirectory() && children != null && children.length == 0 && dir.delete();
    }
}
