/*
 * Static helpers for the local file system: splitting names and paths as strings, reading a file
 * into bytes, a string or a list of lines, hashing it, and copying, moving, renaming, writing or
 * deleting files, including copying an app asset out to storage. Methods that write to a target
 * first call createFileIncludeParentDirs, so missing parent directories are made. Deleting goes
 * through delFile, which renames before it deletes; moveFile is copyFile followed by delFile, and
 * delAllFileInDir recurses using delFile and DirUtils.delEmptyDir. Most I/O failures are caught,
 * printed or logged, and reported as false, null, an empty string or an empty list rather than
 * thrown.
 */
package com.cyroto.android.fmw.utils.fileutil;

import android.content.res.AssetManager;

import com.cyroto.android.fmw.utils.Lg;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 1.提供文件基本操作API(复制/移动/删除/重命名/创建)
 * 2.文件读写API
 * 3.文件转成字节数组的API
 */
public class FileUtils {

    public static final String DOT_SIGN = ".";

    public static final String FILE_SEPARATOR = File.separator;

    public static final String LINE_END = "\n";

    /**
     * 获取文件名扩展名，没有扩展名则返回文件名。
     *
     * @param fileName 文件名
     * @return 文件扩展名
     */
    public static String getFileExt(String fileName) {
        // Takes everything after the last dot, so "a.tar.gz" gives "gz"; with no dot, lastIndexOf
        // is -1, the substring starts at 0 and the whole name comes back.
        return fileName.substring(fileName.lastIndexOf(DOT_SIGN) + 1);
    }

    /**
     * 获取文件名前缀(不带扩展名)
     *
     * @param fileName 文件名
     * @return 文件前缀名
     */
    public static String getFileNameWithoutExt(String fileName) {
        if (!fileName.contains(DOT_SIGN)) {
            return fileName;
        }
        // A dot at index 0 counts as no extension, so ".bashrc" is returned whole, while "a.b.txt"
        // gives "a.b".
        return fileName.lastIndexOf(DOT_SIGN) > 0 ? fileName.substring(0, fileName.lastIndexOf(DOT_SIGN)) : fileName;
    }

    /**
     * 根据文件获取MD5的值
     *
     * @param imgFile 文件
     * @return MD5值
     */
    public static String getMd5ByFile(File imgFile) {
        try (FileInputStream fis = new FileInputStream(imgFile)) {
            // Maps the whole file read-only in one region sized by its current length, so the
            // digest covers the full file without reading it into a heap array.
            MappedByteBuffer byteBuffer = fis.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, imgFile.length());
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(byteBuffer);
            // Signum 1 reads the digest as a positive number. It is padded with leading zeros to
            // 32 hex characters.
            BigInteger bigInteger = new BigInteger(1, md.digest());
            return String.format("%032x", bigInteger);
        } catch (Exception e) {
            // Any failure, such as a missing file, is logged and the method falls through to
            // return an empty string rather than a hash.
            Lg.printException(e);
        }
        return "";
    }

    /**
     * 格式化文件大小
     *
     * @param file 文件
     * @return 格式化后的文件大小
     */
    public static String getFormatFileSize(File file) {
        long size = getFileSize(file);
        DecimalFormat df = new DecimalFormat("###.##");
        float f;
        // Sizes under 1 MiB are shown in KB and everything else in MB, with at most two decimals
        // and no trailing zeros, e.g. 1536 bytes gives "1.5KB" and 2359296 bytes gives "2.25MB".
        if (size < 1024 * 1024) {
            f = ((float) size / (float) 1024);
            return df.format(f) + "KB";
        } else {
            f = ((float) size / (float) (1024 * 1024));
            return df.format(f) + "MB";
        }
    }

    /**
     * 获取文件大小
     *
     * @param file 文件
     * @return 文件大小
     */
    public static long getFileSize(File file) {
        return file.length();
    }

    /**
     * 从路径中获取目录名，例如：xxx/xxx/filename.txt，则返回xxx/xxx.
     *
     * @param fullPath 文件路径
     * @return 目录名
     */
    public static String getPathNameFromFullPath(String fullPath) {

        // Cuts at the last separator, so "a/b/c.txt" gives "a/b"; a path with no separator is
        // returned unchanged.
        return fullPath.contains(FILE_SEPARATOR) ? fullPath.substring(0, fullPath.lastIndexOf(FILE_SEPARATOR)) : fullPath;
    }

    /**
     * 将文件转成字节数组
     *
     * @param file 文件
     * @return 字节数组
     */
    public static byte[] readBytes(File file) {
        if (!file.exists()) {
            return null;
        }

        byte[] buffer = null;
        try (InputStream in = new FileInputStream(file)) {
            long length = file.length();
            // The array is indexed by int, so a file over Integer.MAX_VALUE bytes cannot be held
            // and null is returned.
            if (length > Integer.MAX_VALUE) {
                return null;
            }
            buffer = new byte[(int) length];
            int offset = 0;
            int numRead = 0;
            // A single read may return fewer bytes than asked, so it keeps reading into the
            // remaining space until the array is full or read returns -1 at end of stream.
            while (offset < buffer.length && (numRead = in.read(buffer, offset, buffer.length - offset)) >= 0) {
                offset += numRead;
            }
            // Reaching end of stream before filling the array means the file held fewer bytes than
            // its length reported, and null is returned instead of a partly filled array.
            if (offset < buffer.length) {
                return null;
            }
            return buffer;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, returning whatever array was allocated by then, or null
        // if the failure came first.
        return buffer;
    }

    /**
     * 读文件数据，并以字符串方式返回
     *
     * @param path 文件路径
     * @return 以字符串方式返回的文件数据
     */
    public static String readToOneLine(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators and nothing is added back, so a file holding
                // "a\nb" yields "ab".
                builder.append(line);
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 读取文件,将文件内容以指定的文本格式解析进字符串
     *
     * @param file     文件
     * @param encoding 文本文件的编码格式
     * @return 字符串形式的文件内容
     */
    public static String readBytesToString(File file, String encoding) {
        byte[] data = readBytes(file);
        if (data == null) {
            return null;
        }
        try {
            // Returns null both when readBytes gave null and when the encoding name is not
            // supported.
            return new String(data, encoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 读取文件，按行读取到list中
     *
     * @param filePath 文件路径
     * @return 按行放入到list中
     */
    public static List<String> readFileByLine(String filePath) {
        List<String> list = new ArrayList<>();

        File file = new File(filePath);
        if (!file.exists()) {
            // A missing file gives an empty list, and a read error midway leaves the lines read so
            // far in the returned list.
            return list;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                list.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 复制文件
     *
     * @param srcFile  File 源文件
     * @param destFile File 目标文件
     * @return true 成功 false 失败
     */
    public static boolean copyFile(File srcFile, File destFile) {
        // Makes the destination and its parent directories first; opening the output stream
        // afterwards truncates any existing content.
        if (!createFileIncludeParentDirs(destFile)) {
            return false;
        }
        try (FileInputStream fileInputStream = new FileInputStream(srcFile);
             FileOutputStream fileOutputStream = new FileOutputStream(destFile)) {
            //获取输入通道
            FileChannel inChannel = fileInputStream.getChannel();
            //获取输出通道
            FileChannel outChannel = fileOutputStream.getChannel();
            //每次最多读取2M数据
            int bufferSize = 1024 * 1024 * 2;
            // Copies in chunks until the input position reaches the size; a 5 MiB file goes across
            // as 2 MiB, 2 MiB and then the 1 MiB remainder.
            while (inChannel.position() != inChannel.size()) {
                //当前写入的长度
                if (inChannel.size() - inChannel.position() < bufferSize) {
                    bufferSize = (int) (inChannel.size() - inChannel.position());
                } else {
                    bufferSize = 1024 * 1024 * 2;
                }
                // A fresh direct buffer is allocated for each chunk, sized to that chunk.
                ByteBuffer bb = ByteBuffer.allocateDirect(bufferSize);
                // Reading advances the input channel's position, which is what moves the loop
                // condition toward the end.
                inChannel.read(bb);
                ((Buffer) bb).flip();
                // flip switches the buffer from filling to draining, so the write sends exactly
                // the bytes just read.
                outChannel.write(bb);
                // Pushes the written content to the storage device after every chunk; false skips
                // forcing file metadata.
                outChannel.force(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 文件移动,先复制新位置,再删除之前的文件
     *
     * @param srcFile  源文件
     * @param destFile 目标文件
     * @return true 成功 false 失败
     */
    public static boolean moveFile(File srcFile, File destFile) {
        // The && short-circuits, so the source is deleted only after the copy has succeeded.
        return copyFile(srcFile, destFile) && delFile(srcFile);
    }

    /**
     * 重命名文件
     *
     * @param oldFile 原文件
     * @param newFile 新文件
     * @return true 成功 false 失败
     */
    public static boolean renameFile(File oldFile, File newFile) {

        if (oldFile.exists()) {
            //目标文件存在，不可进行重命名
            if (newFile.exists()) {
                // Refuses to overwrite: an existing target makes the rename fail without touching
                // either file.
                return false;
            } else {
                //原文件存在
                return oldFile.renameTo(newFile);
            }
        }
        //原文件不存在
        return false;
    }

    /**
     * 写文件
     *
     * @param filePath  文件路径
     * @param msg       写入的内容
     * @param overwrite true 覆盖原内容，false 追加到文件末尾
     * @return 写入成功返回true
     */
    public static boolean writeFile(String filePath, String msg, boolean overwrite) {
        File filenameTemp = new File(filePath);
        if (!filenameTemp.exists()) {
            if (!createFileIncludeParentDirs(filenameTemp)) {
                return false;
            }
        }
        // The second argument is the append flag, so overwrite true truncates the file and false
        // appends to its end.
        try (FileWriter fileWriter = new FileWriter(filenameTemp, !overwrite)) {
            fileWriter.write(msg);
            fileWriter.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除文件
     *
     * @param filePath 文件路径
     * @return 删除成功或文件不存在返回true
     */
    public static boolean delFile(String filePath) {
        return delFile(new File(filePath));
    }

    /**
     * 删除文件：先改名再删除
     *
     * @param file 文件
     * @return 删除成功或文件不存在返回true
     */
    public static boolean delFile(File file) {
        // A file that is already absent counts as deleted.
        if (!file.exists()) {
            return true;
        }
        // The temporary name is the absolute path with the current millisecond count appended, so
        // the original name is freed as soon as the rename succeeds, before the actual delete.
        File fileTo = new File(file.getAbsolutePath() + System.currentTimeMillis());
        if (!file.renameTo(fileTo)) {
            // If the rename fails the file is left untouched under its original name.
            return false;
        }
        if (!fileTo.delete()) {
            return false;
        }
        return true;
    }

    /**
     * 删除目录下的所有文件及子目录
     *
     * @param filePath 目录的路径
     * @return 全部删除成功返回true，否则返回false
     */
    public static boolean delAllFileInDir(String filePath) {
        return delAllFileInDir(new File(filePath));
    }

    /**
     * 删除目录下的所有文件及子目录
     *
     * @param dir 目录
     * @return 全部删除成功返回true，否则返回false
     */
    public static boolean delAllFileInDir(File dir) {
        //如果dir不存在或者不是文件夹
        if (!dir.exists()) {
            // A missing directory counts as already empty, while an existing plain file is
            // rejected with false.
            return true;
        }
        if (!dir.isDirectory()) {
            return false;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            // listFiles gives null when the entries cannot be listed, and that case is treated as
            // success.
            return true;
        }
        dir.getAbsolutePath();
        for (File file : files) {
            if (!file.isDirectory()) {
                // Stops at the first entry that cannot be deleted, leaving later entries in place;
                // the directory itself is never removed here.
                if (!delFile(file)) {
                    return false;
                }
            } else {
                // A subdirectory is emptied recursively first, because DirUtils.delEmptyDir is
                // then asked to remove it as an empty directory.
                if (!delAllFileInDir(file)) {
                    return false;
                }
                if (!DirUtils.delEmptyDir(file)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 从assets复制文件到文件系统下
     *
     * @param assetManager Context.getAssets()得到，用于获取assets下的文件
     * @param assetsFName  文件在assets目录下的路径名，如：1.txt
     * @param dstFName     目标文件路径，如：/path/1.txt
     * @return 是否复制成功
     */
    public static boolean copyFileFromAssets(AssetManager assetManager, String assetsFName, String dstFName) {
        File destFile = new File(dstFName);
        if (!createFileIncludeParentDirs(destFile)) {
            return false;
        }
        try (InputStream stream = assetManager.open(assetsFName);
             OutputStream fileOutputStream = new FileOutputStream(destFile)) {
            byte[] buffer = new byte[1024];
            int byteCount;
            // Copies in 1 KiB blocks until read returns -1 at end of the asset.
            while ((byteCount = stream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, byteCount);
            }
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the destination file created above stays in place, possibly partly
            // written.
            return false;
        }
        return true;
    }

    /**
     * @param files
     * @Description: 对files按照最近时间由高到低排序
     */
    public static void sortFilesByTimeDesc(File files[]) {
        int len = files.length;
        if (len <= 1) {
            return;
        }
        // After pass i, slot i holds the most recently modified file among positions i to the end,
        // e.g. times [1,3,2] become [3,1,2] and then [3,2,1]; the array is changed in place and
        // files with equal times may swap order.
        for (int i = 0; i < len; i++) {
            for (int j = i; j < len; j++) {
                if (files[j].lastModified() > files[i].lastModified()) {
                    File temp = files[i];
                    files[i] = files[j];
                    files[j] = temp;
                }
            }
        }
    }

    /**
     * 创建文件，包括文件存在的那些父目录
     *
     * @param file File 文件
     * @return 创建成功返回true
     */
    public static boolean createFileIncludeParentDirs(File file) {
        try {
            if (file.exists()) {
                // Any existing path, including a directory, is reported as success without
                // creating anything.
                return true;
            }
            File parentFile = file.getParentFile();
            // A null parent means a bare name with no directory part, so the file is created
            // relative to the working directory.
            if (parentFile == null || parentFile.exists()
                    || parentFile.mkdirs()) {
                // createNewFile returns false if the file appeared after the exists check, so that
                // race also reports failure.
                return file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
