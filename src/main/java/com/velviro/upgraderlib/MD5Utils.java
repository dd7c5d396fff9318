/*
 * Computes a file's MD5 by streaming the file through a MessageDigest in 8 KB reads, then
 * hex-encodes the 16 digest bytes into a 32-character string.
 */
package com.velviro.upgraderlib;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private MD5Utils() {
    }

    /**
     * 文件内容的 MD5，32 位小写十六进制
     */
    public static String getFileMD5String(File file) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // The checked exception is rethrown unchecked, so callers handle only IOException from
            // reading.
            throw new IllegalStateException(e);
        }
        byte[] buf = new byte[8192];
        // try-with-resources closes the stream even when a read throws.
        try (InputStream in = new FileInputStream(file)) {
            int len;
            while ((len = in.read(buf)) != -1) {
                digest.update(buf, 0, len);
            }
        }
        byte[] md5 = digest.digest();
        char[] out = new char[md5.length * 2];
        for (int i = 0; i < md5.length; i++) {
            // The mask is needed because bytes are signed: (byte) 0xF0 is -16, and -16 >> 4 is -1,
            // which would be an invalid index until & 0x0f turns it into 15 ('f'). For example,
            // byte 0xA5 gives 'a' then '5'.
            out[i * 2] = HEX[(md5[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[md5[i] & 0x0f];
        }
        return new String(out);
    }
}
