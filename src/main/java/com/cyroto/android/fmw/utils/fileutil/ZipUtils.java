/*
 * Packs a file or directory tree into a zip archive and extracts an archive into a directory,
 * reporting success as a boolean instead of throwing. createZip opens the output stream and passes
 * one shared buffer to the recursive writeZip, which adds an entry for each file and for each
 * empty directory. unZipFile walks the archive's entries and checks each resolved target with
 * isInsideDir against the canonical root. It then creates directory entries directly and copies
 * file entries through writeEntryToFile, reusing one buffer. The first failure stops processing
 * and returns false, and anything already written stays on disk.
 */
package com.cyroto.android.fmw.utils.fileutil;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * 创建压缩文件
     * @param sourcePath 需要压缩的文件目录
     * @param zipFileDir 压缩文件放置目录
     * @param fileName 压缩文件名称
     */
    public static boolean createZip(String sourcePath, String zipFileDir, String fileName) {
        // A missing source returns false before any archive file is created.
        File sourceFile = new File(sourcePath);
        if (!sourceFile.exists()) {
            return false;
        }
        // The ".zip" suffix is always appended, so passing fileName "a.zip" produces "a.zip.zip";
        // FileOutputStream replaces any existing file at that path.
        String zipFileName = zipFileDir + FileUtils.FILE_SEPARATOR + fileName + ".zip";
        try (ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFileName))) {
            byte[] tmpBytes = new byte[10240];
            // An empty starting prefix makes the source itself the top-level item, e.g. source
            // directory "logs" yields entries named "logs" + FILE_SEPARATOR + child name, while a
            // plain file source yields one entry named after the file.
            return writeZip(sourceFile, "", zipOutputStream, tmpBytes);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Adds the file, or every file below the directory, under the prefix parentPath, reusing the
     * caller's buffer; the first failure returns false all the way up to createZip.
     */
    private static boolean writeZip(File file, String parentPath, ZipOutputStream zipOutputStream, byte[] bytes) {
        if (file.isDirectory()) {
            try {
                // Reassigning the parameter changes only this call's prefix, so sibling entries at
                // the caller's level keep their own.
                parentPath += file.getName() + FileUtils.FILE_SEPARATOR;
                File[] files = file.listFiles();
                // A failed listing (null) and an empty directory are both recorded as a bare entry
                // ending in the separator, so empty folders appear in the archive.
                if (files == null || files.length == 0) {
                    zipOutputStream.putNextEntry(new ZipEntry(parentPath));
                } else {
                    for (File f : files) {
                        // A failing child aborts the whole walk immediately.
                        if (!(writeZip(f, parentPath, zipOutputStream, bytes))) {
                            return false;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            // The input is opened before putNextEntry, so an unreadable file fails before its
            // entry header is written.
            try (FileInputStream fileInputStream = new FileInputStream(file)) {
                ZipEntry zipEntry = new ZipEntry(parentPath + file.getName());
                zipOutputStream.putNextEntry(zipEntry);
                int len;
                // Copies in chunks of at most the buffer length; the entry is closed by the next
                // putNextEntry or by closing the stream.
                while ((len = fileInputStream.read(bytes)) != -1) {
                    zipOutputStream.write(bytes, 0, len);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * 解压ZIP文件
     *
     * @param zipFile   压缩包文件
     * @param rootDir 解压到的根目录
     */
    public static boolean unZipFile(File zipFile, File rootDir){
        if (!zipFile.exists()) {
            return false;
        }
        // One 1 MiB buffer is allocated per call and reused for every entry.
        int size = 1024 * 1024;
        byte[] bytes = new byte[size];
        try (ZipFile zf = new ZipFile(zipFile)) {
            // The canonical root is computed once so every entry's target is compared against a
            // fully resolved path.
            String rootPath = rootDir.getCanonicalPath();
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String zipEntryName = entry.getName();
                // Entries with an empty name are skipped rather than treated as errors.
                if (TextUtils.isEmpty(zipEntryName)) {
                    continue;
                }
                // The target is the absolute root path joined with the raw entry name, so ".."
                // segments in the name resolve relative to the root.
                String fileName = rootDir.getAbsolutePath() + FileUtils.FILE_SEPARATOR + zipEntryName;
                String outPath = new String(fileName.getBytes("utf-8"), "utf-8");
                // An entry resolving outside the root, such as "../x", aborts the whole extraction
                // with false rather than skipping just that entry.
                if (!isInsideDir(rootPath, outPath)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    // File entries also create their parent directories, so archives without
                    // explicit directory entries still extract.
                    if (!DirUtils.createDir(outPath)) {
                        return false;
                    }
                    continue;
                }
                boolean isWriteSuccess = writeEntryToFile(zf, entry, outPath, bytes);
                if (!isWriteSuccess) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Accepts the path when its canonical form equals the root or starts with root plus separator;
     * the separator keeps "/data/app2" from passing for root "/data/app".
     */
    private static boolean isInsideDir(String rootPath, String path) throws IOException {
        String canonicalPath = new File(path).getCanonicalPath();
        String prefix = rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator;
        return canonicalPath.equals(rootPath) || canonicalPath.startsWith(prefix);
    }

    /**
     * 将单个文件写到本地目录
     * @param zf       zip文件
     * @param entry    需要写到本地的zip文件条目
     * @param filename 释放到目标文件
     * @param buffer   缓冲区
     * @return 是否写入成功
     */
    private static boolean writeEntryToFile(ZipFile zf, ZipEntry entry, String filename, byte[] buffer){
        File file = new File(filename);
        // Creates the file and any missing parents first; a false result makes unZipFile abort.
        boolean isFileExist = FileUtils.createFileIncludeParentDirs(file);
        if (!isFileExist) {
            return false;
        }
        try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            try (BufferedInputStream in = new BufferedInputStream(zf.getInputStream(entry))) {
                int readBytesLen = in.read(buffer);
                while (readBytesLen != -1) {
                    // 将缓冲区中的数据写入输出流
                    out.write(buffer, 0, readBytesLen);
                    readBytesLen = in.read(buffer);
                }
                out.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
