/*
 * Hashes a file in 8 KB chunks with MessageDigest and optionally compares the hex digest with a
 * given value, folding every failure into an empty string.
 */
package com.cyroto.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    /**
     * 计算文件的 MD5（32 位小写十六进制）。
     *
     * @param expected 期望值，非空时与结果比较（不区分大小写），不一致返回 ""
     * @return 文件的 MD5；文件不可读或与期望值不一致时为 ""
     */
    public static String checkMD5(File file, String expected) {
        if (file == null || !file.isFile()) {
            return "";
        }
        String md5;
        // try-with-resources closes the stream on success and on the early return from the catch.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            md5 = Hex.toHexString(digest.digest(), false);
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
        // A null or empty expected value skips the check and returns the digest as is.
        if (expected != null && !expected.isEmpty() && !expected.equalsIgnoreCase(md5)) {
            return "";
        }
        return md5;
    }
}
