/*
 * Runs a firmware upgrade in two phases: a check, then a download. check() stores the listener and
 * posts the user bean to the login URL. On success, the returned token and user id are copied into
 * the shared user bean, and the check bean is then posted with those two values as headers. The
 * outcome is cached in mCheckUpgradeResultBean and handed to the listener; any failure hands it
 * null. downLoad() must follow a successful check, because executeDownload reads the cached
 * result. It resumes from the byte count recorded by DownFileRecordModel, retries failures after 5
 * s up to the upgrader's limit, and stops when cancelDown() is called.
 */
package com.velviro.upgraderlib.model;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.velviro.upgraderlib.Constants;
import com.velviro.upgraderlib.bean.CheckUpgradeResultBean;
import com.velviro.upgraderlib.bean.ResultBean;
import com.velviro.upgraderlib.bean.UserBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.cyroto.chchttp.HcHttp;
import com.cyroto.chchttp.callback.Callback;
import com.cyroto.chchttp.https.MediaTypes;
import com.cyroto.chchttp.request.RequestCall;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

public class CheckUpgradeModel {

    private static final String TAG = "CheckUpgradeModel";

    /**
     * Bound to the main looper and used only to schedule delayed download retries, so every retry
     * starts on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private Upgrader mUpgrader;
    private OnCheckUpgradeListener mListener;

    private DownFileRecordModel mDownFileRecordModel;
    private CheckUpgradeResultBean mCheckUpgradeResultBean;

    /**
     * Number of failed attempts, compared against getMaxDownLoadSize in onError. It is reset by
     * each downLoad call and when inProgress sees the progress change.
     */
    private int mErrorDownLoadSize = 0;

    private OnDownLoadListener mOnDownLoadListener;
    private FileDownLoadUiCallBack mFileDownLoadUiCallBack;
    private RequestCall mRequestCall;
    /**
     * Set by cancelDown and cleared by downLoad. It is read in onError and in the delayed retry,
     * so that a cancel suppresses further attempts.
     */
    private boolean mCancelDown;

    /**
     * The record model shares the given preferences under the upgrader's MD5 and path keys, so a
     * partial download can be resumed by any model built with the same keys.
     */
    public CheckUpgradeModel(Upgrader upgrader, SharedPreferences pres) {
        this.mUpgrader = upgrader;
        this.mDownFileRecordModel = new DownFileRecordModel(pres,
                upgrader.getKeyFileMd5(), upgrader.getKeyFilePath());
    }

    /**
     * Replaces any earlier listener and always starts a fresh login, so each check sends two
     * requests in sequence.
     */
    public void check(OnCheckUpgradeListener listener) {
        this.mListener = listener;
        login();
    }

    public void setListener(OnCheckUpgradeListener l){
        this.mListener=l;
    }

    private void login() {
        // serializeNulls makes Gson emit null fields as JSON null instead of dropping them from
        // the login body.
        Gson gson = new GsonBuilder().serializeNulls().create();
        String json = gson.toJson(mUpgrader.getUserBean());
        HcHttp.postString()
                .url(mUpgrader.getUrlHelper().getLoginUrl())
                .content(json)
                .mediaType(MediaTypes.JSON)
                .build()
                .connTimeOut(30000)
                .readTimeOut(30000)
                .execute(new Callback<ResultBean<UserBean>>() {
                    @Override
                    public ResultBean<UserBean> parseNetworkResponse(Response response, int id) throws Exception {
                        // Only an HTTP 200 body is parsed. Any other status returns null, which
                        // onResponse reports as a failed check.
                        if (response.code() == 200) {
                            String json = response.body().string();
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            ResultBean<UserBean> bean = gson.fromJson(json, new TypeToken<ResultBean<UserBean>>() {
                            }.getType());
                            return bean;
                        }
                        return null;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (mListener == null) {
                            return;
                        }
                        mListener.onCheckResult(null);
                    }

                    @Override
                    public void onResponse(ResultBean<UserBean> response, int id) {
                        if (mListener == null) {
                            return;
                        }
                        // A null parse or empty data means login failed; the listener gets null
                        // and the check request is never sent.
                        if (response == null || response.getData() == null) {
                            mListener.onCheckResult(null);
                            return;
                        }
                        // Stored on the shared user bean because executeDownload later reads the
                        // token and user id for its download headers.
                        mUpgrader.getUserBean().setToken(response.getData().getToken());
                        mUpgrader.getUserBean().setUserId(response.getData().getUserId());
                        getLastVersionInfo(response.getData());
                    }
                });
    }

    private void getLastVersionInfo(UserBean bean) {
        // Built without serializeNulls, so null fields of the check bean are omitted from this
        // body, unlike the login body.
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(mUpgrader.getCheckBean());
        HcHttp.postString()
                .url(mUpgrader.getUrlHelper().getCheckUrl())
                .content(json)
                .mediaType(MediaTypes.JSON)
                .addHeader(Constants.HEAD_USERID, bean.getUserId())
                .addHeader(Constants.HEAD_TOKEN, bean.getToken())
                .build()
                .connTimeOut(30000)
                .readTimeOut(30000)
                .execute(new Callback<ResultBean<CheckUpgradeResultBean>>() {
                    @Override
                    public ResultBean<CheckUpgradeResultBean> parseNetworkResponse(Response response, int id) throws Exception {
                        if (response.code() == 200) {
                            String json = response.body().string();
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            ResultBean<CheckUpgradeResultBean> bean = gson.fromJson(json, new TypeToken<ResultBean<CheckUpgradeResultBean>>() {
                            }.getType());
                            return bean;
                        }
                        return null;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (mListener == null) {
                            return;
                        }
                        mListener.onCheckResult(null);
                    }

                    @Override
                    public void onResponse(ResultBean<CheckUpgradeResultBean> response, int id) {
                        if (mListener == null) {
                            return;
                        }
                        // Two outcomes differ here. A null response (non-200 status or null parse)
                        // yields null. A parsed reply whose data is null yields a placeholder bean
                        // with product id -1 and firmware type 0, which the listener can tell
                        // apart from a failure.
                        mCheckUpgradeResultBean = (response == null) ? null : response.getData();
                        if (mCheckUpgradeResultBean == null && response != null) {
                            mCheckUpgradeResultBean = new CheckUpgradeResultBean();
                            mCheckUpgradeResultBean.setProductId(-1);
                            mCheckUpgradeResultBean.setFirmwareType(0);
                        }
                        mListener.onCheckResult(mCheckUpgradeResultBean);
                    }
                });
    }


    /**
     * Resets the error count and cancel flag. If a request is live and its callback is not
     * cancelled, the new listener takes over the running download: it receives the last percent at
     * once and no new request starts. Otherwise any stale request is cancelled and a new one is
     * issued. onPrepare fires only when a request was actually sent, not when the file was already
     * complete.
     */
    public void downLoad(OnDownLoadListener listener) {
        mErrorDownLoadSize = 0;
        mCancelDown = false;
        this.mOnDownLoadListener = listener;

        if (mRequestCall != null &&
                mRequestCall.getCall() != null && !mRequestCall.getCall().isCanceled()) {
            // 已经有下载线程了
            if (mFileDownLoadUiCallBack != null && !mFileDownLoadUiCallBack.isCancel()) {
                // 已经有下载线程正在下载 且回调也可以用
                listener.onProgress(mFileDownLoadUiCallBack.getLastProgress());
                mFileDownLoadUiCallBack.setOnDownLoadListener(listener);
                return;
            }
            // The call exists but its callback is cancelled, for example while a retry is pending.
            // It is cancelled first because a new callback writes to the same destination file.
            mRequestCall.cancel();
        }

        if (executeDownload()) {
            listener.onPrepare();
        }
    }

    private boolean executeDownload() {
        Log.d(TAG, "executeDownload: " + mErrorDownLoadSize);
        long downloadSize = 0;
        // The resume offset comes from the record only when its stored MD5 equals the current
        // result's MD5; otherwise the download starts at byte 0.
        if (mDownFileRecordModel.isHadDownLoadFile(mCheckUpgradeResultBean)) {
            downloadSize = mDownFileRecordModel
                    .getDownloadSize(mCheckUpgradeResultBean);
        }

        // Example: fileSize 1048576 and a recorded file of 1048576 bytes give onComplete with the
        // recorded path, and no request is made.
        if (downloadSize == mCheckUpgradeResultBean.getFileSize() &&
                mOnDownLoadListener != null) {
            // 证明文件已经下载完成了
            mOnDownLoadListener.onComplete(new File(mDownFileRecordModel.getFilePath()));
            return false;
        }

        // The URL from the check result is used as host and path, with the scheme added here.
        String url = "http://" + mCheckUpgradeResultBean.getUrl();

        mRequestCall = HcHttp.get()
                .url(url)
                .addHeader(Constants.HEAD_USERID, mUpgrader.getUserBean().getUserId())
                .addHeader(Constants.HEAD_TOKEN, mUpgrader.getUserBean().getToken())
                .addHeader(Constants.RANGE, "bytes=" + downloadSize + "-")
                .build()
                .connTimeOut(30000)
                .readTimeOut(30000);

        mFileDownLoadUiCallBack = new FileDownLoadUiCallBack(mUpgrader.getFileDirPath(),
                mUpgrader.getFileSuffix(), mCheckUpgradeResultBean) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Each failure increments the count. With a limit of 3, the first two failures
                // retry and the third reports, as does any failure after cancelDown. The base
                // onError then delivers onComplete(null). Otherwise the partial file is recorded,
                // this callback is marked cancelled so downLoad will not reuse it, and another
                // attempt is scheduled after 5 s.
                mErrorDownLoadSize++;
                boolean hasNext = (mErrorDownLoadSize < mUpgrader.getMaxDownLoadSize());
                if (!hasNext || mCancelDown) {
                    super.onError(call, e, id);
                    return;
                }
                record();
                setCancel(true);
                doDownloadDelay();
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                super.inProgress(progress, total, id);
                if (progress != getLastProgress()) {
                    // 进度发生变化了，证明正在下载
                    mErrorDownLoadSize = 0;
                }
            }
        };
        // The listener and record model must be set before execute, because parseNetworkResponse
        // consults the record to decide whether to append.
        mFileDownLoadUiCallBack.setOnDownLoadListener(mOnDownLoadListener);
        mFileDownLoadUiCallBack.setDownFileRecordModel(mDownFileRecordModel);
        // The read loop in saveOrContinueFile stops as soon as this flag is true, so it is cleared
        // before the request runs.
        mFileDownLoadUiCallBack.setCancel(false);
        mRequestCall
                .execute(mFileDownLoadUiCallBack);
        return true;
    }

    /**
     * After 5 s, a fresh executeDownload runs unless cancelDown was called while a listener is
     * attached; in that case the listener receives onComplete(null) instead.
     */
    private void doDownloadDelay() { // 延时5s
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mCancelDown || mOnDownLoadListener == null) {
                    executeDownload();
                } else {
                    mOnDownLoadListener.onComplete(null);
                }
            }
        }, 5000);
    }

    /**
     * Stops the request and sets the callback flag, so the read loop exits at its next buffer. A
     * retry already posted to the handler stays queued and checks mCancelDown when it runs.
     */
    public void cancelDown() {
        this.mCancelDown = true;

        if (mRequestCall != null) {
            mRequestCall.cancel();
        }

        if (mFileDownLoadUiCallBack != null) {
            mFileDownLoadUiCallBack.setCancel(true);
        }
    }
}
