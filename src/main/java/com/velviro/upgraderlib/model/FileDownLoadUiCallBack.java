/*
 * Download callback that writes the response body to destFileDir/firmwareName+suffix. It appends
 * when a resume record exists and reports progress to OnDownLoadListener as whole percents. A file
 * is accepted only when its MD5 matches the check result. The owner must set the listener and
 * record model before executing. onResponse and onError both record state, mark the callback
 * cancelled, fire onComplete, and drop the listener and record, so later calls do nothing. A file
 * that reaches the announced size but fails the MD5 check is deleted and the record is cleared.
 */
package com.velviro.upgraderlib.model;

import com.velviro.upgraderlib.MD5Utils;
import com.velviro.upgraderlib.bean.CheckUpgradeResultBean;
import com.cyroto.chchttp.HcHttp;
import com.cyroto.chchttp.callback.FileCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;

public class FileDownLoadUiCallBack extends FileCallBack {

    private String mDestFileDir;
    private String mDestFileName;

    private int mLastProgress;


    private CheckUpgradeResultBean mBean;
    private boolean isCancel;
    private OnDownLoadListener mOnDownLoadListener;
    private DownFileRecordModel mDownFileRecordModel;

    /**
     * Set when a full-size file fails the MD5 check; it makes record() clear the stored record
     * instead of saving it.
     */
    private boolean isErrorFile;


    FileDownLoadUiCallBack(String destFileDir, String fileSuffix,  CheckUpgradeResultBean bean) {
        super(destFileDir, bean.getFirmwareName() + fileSuffix);
        this.mDestFileDir = destFileDir;
        this.mDestFileName = bean.getFirmwareName() + fileSuffix;
        this.mBean = bean;
    }

    void setOnDownLoadListener(OnDownLoadListener listener) {
        this.mOnDownLoadListener = listener;
    }

    void setDownFileRecordModel(DownFileRecordModel fileRecordModel) {
        this.mDownFileRecordModel = fileRecordModel;
    }

    int getLastProgress() {
        return mLastProgress;
    }

    /**
     * The total is the file size from the check result, so progress on a ranged response is
     * measured against the whole file.
     */
    @Override
    public long getContentLength() {
        // 可以在这里把文件的大小本地化  存起来 不用每次都去验证
        return mBean.getFileSize();
    }

    @Override
    public File parseNetworkResponse(Response response, int id) throws Exception {
        // Returns null when the directory cannot be created, or when the destination resolves
        // outside it, as with a firmware name containing "../".
        File file = new File(mDestFileDir);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return null;
            }
        }
        File destFile = new File(mDestFileDir, mDestFileName);
        if (!isInsideDestDir(destFile)) {
            return null;
        }
        // An existing file whose MD5 already matches is returned without reading the body.
        if (destFile.exists()) {
            if (checkMd5(destFile)) {
                return destFile;
            }
        }
        // Appends only when the record reports more than 0 bytes, the same value CheckUpgradeModel
        // used for the Range offset; otherwise it overwrites from byte 0.
        if (mDownFileRecordModel != null &&
                mDownFileRecordModel.getDownloadSize(mBean) > 0) {
            // 需要继续下载
            destFile = saveOrContinueFile(response, true, id);
        } else {
            destFile = saveOrContinueFile(response, false, id);
        }
        if (checkMd5(destFile)) {
            return destFile;
        }
        // Example: with fileSize 1000 and a 1000-byte file that fails MD5, the file is deleted and
        // the record cleared so the next attempt starts at 0. A shorter file is kept for resuming,
        // and null is returned.
        if (destFile.length() >= getContentLength()) {
            // 证明这个文件是错的
            isErrorFile = true;
            destFile.delete();
            if (mDownFileRecordModel != null) {
                mDownFileRecordModel.clear();
            }
        }
        return null;
    }

    /**
     * record() runs first, so the MD5 and path are saved before any bytes arrive and an
     * interrupted write can be resumed. When appending, sum starts at the existing length, so
     * progress includes bytes already saved. A cancel ends the loop early and returns the partial
     * file.
     */
    private File saveOrContinueFile(Response response, boolean chunked, final int id) throws IOException {
        record();
        InputStream is = null;
        byte[] buf = new byte[2048];
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            final long total = getContentLength();
            File file = new File(mDestFileDir, mDestFileName);
            long sum = chunked ? file.length() : 0;

            fos = new FileOutputStream(file, chunked);
            postProgress(id, total, sum);
            int len;
            while ((len = is.read(buf)) != -1 && !isCancel) {
                sum += len;
                fos.write(buf, 0, len);
                postProgress(id, total, sum);
            }
            fos.flush();
            return file;
        } finally {
            try {
                response.body().close();
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void postProgress(final int id, final long total, final float sum) {
        final FileDownLoadUiCallBack callBack = this;

        HcHttp.getInstance().getDelivery().execute(new Runnable() {
            @Override
            public void run() {
                long tempTotal = total;
                // A total of 0 is reported as 100% instead of dividing by zero.
                if (tempTotal == 0) tempTotal = 1;
                if (total == 0) {
                    callBack.inProgress(1.0f, 1, id);
                } else {
                    callBack.inProgress(sum * 1.0f / tempTotal, tempTotal, id);
                }
            }
        });
    }

    private boolean isInsideDestDir(File file) throws IOException {
        String base = new File(mDestFileDir).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    private boolean checkMd5(File file) throws IOException {
        if (file == null || !file.exists()) {
            return false;
        }
        if (MD5Utils.getFileMD5String(file).equals(mBean.getMd5())) {
            return true;
        }
        return false;
    }

    /**
     * Converts the fraction to a whole percent and forwards only changes. Example: 0.505 becomes
     * 50, and further calls that also give 50 are dropped.
     */
    @Override
    public void inProgress(float progress, long total, int id) {
        if (mOnDownLoadListener == null) {
            return;
        }

        int temp = (int) (progress * 100);
        if (temp == mLastProgress) {
            return;
        }
        mLastProgress = temp;

        mOnDownLoadListener.onProgress(temp);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // 对外提供下载失败
        record();
        setCancel(true);
        if (mOnDownLoadListener != null) {
            mOnDownLoadListener.onComplete(null);
            mOnDownLoadListener = null;
        }
        mDownFileRecordModel = null;
    }

    @Override
    public void onResponse(File response, int id) {
        // 对外提供成功回调
        record();
        setCancel(true);
        if (mOnDownLoadListener != null) {
            mOnDownLoadListener.onComplete(response);
            mOnDownLoadListener = null;
        }
        mDownFileRecordModel = null;
    }

    /**
     * Saves the path as dir + "/" + name, which getDownloadSize later reopens.
     */
    protected void record() {
        if (mDownFileRecordModel == null) {
            return;
        }
        if (isErrorFile) {
            mDownFileRecordModel.clear();
        } else {
            mDownFileRecordModel.saveDownLoadFileInfo(mBean,
                    mDestFileDir + "/" + mDestFileName);
        }
    }

    protected void setCancel(boolean cancel) {
        this.isCancel = cancel;
    }

    boolean isCancel() {
        return isCancel;
    }
}
