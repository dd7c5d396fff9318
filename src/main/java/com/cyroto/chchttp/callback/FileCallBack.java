/*
 * The network-thread parse step streams the response body into a file in 4 KB chunks and returns
 * that File. Progress is posted to the main thread through HcHttp's delivery executor. It is
 * posted at most once per whole-percent change, and only when a positive total is known.
 */
package com.cyroto.chchttp.callback;

import com.cyroto.chchttp.HcHttp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

/**
 * 把响应体保存为 destFileDir/destFileName，下载进度在主线程通过 inProgress 回调。
 */
public abstract class FileCallBack extends Callback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    /**
     * 文件总大小；默认 -1，表示取响应头里的长度。
     */
    public long getContentLength() {
        return -1;
    }

    /**
     * @param progress 0 到 1
     * @param total    总字节数
     */
    public void inProgress(float progress, long total, int id) {
    }

    @Override
    public File parseNetworkResponse(Response response, int id) throws Exception {
        return saveFile(response, id);
    }

    private File saveFile(Response response, final int id) throws IOException {
        File dir = new File(destFileDir);
        // exists is checked first, so an existing directory is not treated as a mkdirs failure.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("can not create dir " + destFileDir);
        }
        long length = getContentLength();
        // An override above 0 wins. Otherwise the header length is used, which OkHttp reports as
        // -1 when unknown, and progress is then skipped.
        final long total = length > 0 ? length : response.body().contentLength();
        File file = new File(dir, destFileName);
        byte[] buf = new byte[4096];
        long sum = 0;
        int lastPercent = -1;
        // try-with-resources closes both streams even when a read or write throws.
        try (InputStream is = response.body().byteStream();
             FileOutputStream fos = new FileOutputStream(file)) {
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                if (total > 0) {
                    // Clamped at 1 in case more bytes arrive than the declared total.
                    final float progress = Math.min(1f, sum * 1f / total);
                    int percent = (int) (progress * 100);
                    // With a total of 1,000,000 bytes and 4096-byte reads, about 245 reads produce
                    // at most 101 callbacks, for 0 through 100 percent.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        // progress and total are effectively final copies captured by the lambda,
                        // which runs later on the main thread.
                        HcHttp.getInstance().getDelivery().execute(() -> inProgress(progress, total, id));
                    }
                }
            }
            fos.flush();
        }
        return file;
    }
}
