package com.cyroto.android.fmw.utils.fileutil;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.List;

/**
 * 媒体扫描连接
 */
class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    /**
     * The file paths
     */
    private List<String> mFilePaths;

    /**
     * The file types
     */
    private List<String> mMimeTypes;

    /**
     * The media scanner connection
     */
    private MediaScannerConnection mediaScanConn;

    /**
     * The scan complete times
     */
    private int mScanTimes = 0;

    /**
     * Instantiates a new media scanner.
     *
     * @param filePaths the file paths
     * @param mimeTypes the file types
     */
    public MediaScanner(Context context, List<String> filePaths, List<String> mimeTypes) {
        mFilePaths = filePaths;
        mMimeTypes = mimeTypes;
        // This object is the connection's client, so connect and scan callbacks arrive here.
        mediaScanConn = new MediaScannerConnection(context, this);
    }

    /**
     * Scan these files.
     */
    public void scanFiles() {
        mediaScanConn.connect();
    }

    /*
     * (non-Javadoc)
     * @see
     * android.media.MediaScannerConnection.MediaScannerConnectionClient#
     * onMediaScannerConnected()
     */
    @Override
    public void onMediaScannerConnected() {
        if (mFilePaths.isEmpty()) {
            mediaScanConn.disconnect();
            return;
        }
        // mMimeTypes is matched to mFilePaths by index and must be at least as long.
        for (int i = 0; i < mFilePaths.size(); i++) {
            mediaScanConn.scanFile(mFilePaths.get(i), mMimeTypes.get(i));
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * android.media.MediaScannerConnection.OnScanCompletedListener#onScanCompleted
     * (java.lang.String, android.net.Uri)
     */
    @Override
    public void onScanCompleted(String path, Uri uri) {
        mScanTimes++;
        // Disconnects once every path has reported completion. The counter is reset so scanFiles
        // can run again.
        if (mScanTimes == mFilePaths.size()) {
            mediaScanConn.disconnect();
            mScanTimes = 0;
        }
    }
}
