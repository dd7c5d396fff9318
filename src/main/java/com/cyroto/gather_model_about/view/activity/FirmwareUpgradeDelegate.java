/*
 * Connects a firmware upgrade presenter to an Android screen, acting as the view that shows the
 * presenter's results. The constructor configures an upgrader with the product id, version, server
 * and download folder, then hands `this` to the presenter as its IUpgradeView. A caller starts a
 * check with checkUpgrade, and the presenter then calls back into onPrepare, onCheckResult,
 * showDialog and the download-progress methods. Those callbacks share the activity, the two flags
 * set by checkUpgrade, and the two dialogs. onDestroy tears this state down.
 */
package com.cyroto.gather_model_about.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

import com.velviro.upgraderlib.bean.CheckUpgradeResultBean;
import com.velviro.upgraderlib.bean.LangLog;
import com.velviro.upgraderlib.model.Upgrader;
import com.velviro.upgraderlib.presenter.UpgradePresenter;
import com.velviro.upgraderlib.view.IUpgradeView;
import com.velviro.upgraderlib.view.OnDialogBtnClickListener;
import com.cyroto.gather_model_about.R;
import com.cyroto.gather_model_about.view.FileCheckUtils;
import com.cyroto.gather_model_about.view.listenter.HardwareFileCheckListener;
import com.cyroto.utils.FileWritter;
import com.cyroto.utils.SharedPreferenceUtils;
import com.cyroto.utils.view.PopUtils;
import com.cyroto.utils.view.condition.widget.NoticePopup;
import com.lxj.xpopup.XPopup;

import java.io.File;

public class FirmwareUpgradeDelegate implements IUpgradeView {
    private static final String KEY_IGNORE_VERSION = "KEY_IGNORE_VERSION";
    private static final String TAG = "UpgradeDelegate";

    /**
     * Set by each checkUpgrade call; onPrepare and onCheckResult show nothing while it is false.
     */
    private boolean mShowWaitingDialog;
    /**
     * Written to preferences by saveIgnoreVersion as the string "true" or "false", and later read
     * back by ignoreVersion.
     */
    private boolean mIgnoreVersion;

    private ProgressDialog mProgressDialog;
    private Dialog mWaitingDialog;
    private Activity mActivity;
    private UpgradePresenter mPresenter;
    private HardwareFileCheckListener mHardwareFileCheckListener;
    /**
     * Not used by this class except to pass back to the file-check listener when the firmware file
     * is already present.
     */
    private String mDownLoadName;


    public FirmwareUpgradeDelegate(Activity activity, String downLoadName, HardwareFileCheckListener hardwareFileCheckListener) {
        mActivity = activity;
        mDownLoadName = downLoadName;
        mHardwareFileCheckListener = hardwareFileCheckListener;

        // Logs the same product name and version code that setVersion passes to the upgrader
        // below.
        Log.d(TAG, "checkLocalVersion:productName:" + getProductName() + " getVersionCode: " + getVersionCode(mActivity));
        // Downloads go to a "Firmware" folder under the app's external files directory, as files
        // ending in ".bin". The two key strings name the preference entries where the upgrader
        // records the downloaded file's MD5 and path.
        mPresenter = new UpgradePresenter(new Upgrader.Builder()
                .setFileDir(mActivity.getExternalFilesDir("").getAbsolutePath() + "/Firmware/")
                .setUser("YOUR_USER", "YOUR_PASSWORD")
                .setVersion(getProductName(), getVersionCode(mActivity))
                .setUrl("upgrade-server.example", 8090)
                .setUpgradeType(getUpgradeType())
                .setFileSuffix(".bin")
                .setKeyFileMd5("KEY_DOWN_APK_MD5")
                .setKeyFilePath("KEY_DOWN_APK_PATH")
                .create(), this);
    }

    /**
     * Returns a fixed product id, which is used both in the log line and in setVersion.
     */
    private static synchronized String getProductName() {
        return "YOUR_PRODUCT_ID";
    }

    private static synchronized int getUpgradeType() {
        return 0;
    }

    /**
     * The context is ignored; the reported version is always 0.
     */
    private static synchronized int getVersionCode(Context context) {
        return 0;
    }

    /**
     * The flags must be stored before the presenter runs, because the callbacks it triggers read
     * them.
     */
    public void checkUpgrade(boolean ignore, boolean isShowWaitingDialog) {
        mIgnoreVersion = ignore;
        mShowWaitingDialog = isShowWaitingDialog;
        mPresenter.checkUpgrade();
    }

    /**
     * getPreferences uses a preference file private to this activity, so the ignore-version
     * entries are kept apart from other activities of the app.
     */
    @Override
    public SharedPreferences getSharedPreferences() {
        return mActivity.getPreferences(Context.MODE_PRIVATE);
    }

    @Override
    public void onPrepare() {
        if (mActivity == null) {
            return;
        }

        if (!mShowWaitingDialog) {
            return;
        }
        // Cancels a still-visible waiting dialog before the field is overwritten; otherwise the
        // old one would stay on screen with no reference left to close it.
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.cancel();
        }
        mWaitingDialog = new ProgressDialog(mActivity);
        mWaitingDialog.show();
    }


    @Override
    public void onCheckResult(boolean available, CheckUpgradeResultBean result) {
        if (mActivity == null) {
            return;
        }

        // Without the waiting-dialog flag this returns before the "latest version" notice, so a
        // silent check gives no feedback when no upgrade exists.
        if (!mShowWaitingDialog) {
            return;
        }
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.cancel();
        }
        if (!available) {
            String title = mActivity.getString(R.string.notice);
            String content = mActivity.getString(R.string.latest_version);

            // The confirm callback does nothing; the popup only informs, and touching outside it
            // closes it.
            NoticePopup noticePopup = new NoticePopup(mActivity, new NoticePopup.OnButtonClick() {
                @Override
                public void onConfirm(String name, boolean baseOnPoint) {
                }
            }, title, false);
            noticePopup.setContentStr(content);
            XPopup.Builder noticeBuilder = new XPopup.Builder(mActivity).autoOpenSoftInput(true).dismissOnTouchOutside(true);
            noticeBuilder.asCustom(noticePopup).show();
        }
    }

    /**
     * Suppresses the offer only when the stored flag is "true" and the stored MD5 is non-empty and
     * equal to the offered one. For example, with "true" and "abc" stored, an offer with MD5 "abc"
     * is hidden, while one with "abd" is shown.
     */
    private boolean ignoreVersion(CheckUpgradeResultBean infoBean) {
        String flag = getSharedPreferences().getString("mIgnoreVersion", "");
        if (!"true".equals(flag)) {
            return false;
        }
        String md5 = getSharedPreferences().getString(KEY_IGNORE_VERSION, "");
        if (md5 == null || md5.isEmpty()) {
            return false;
        }
        return md5.equals(infoBean.getMd5());
    }

    /**
     * Records the offered firmware's MD5 together with the current mIgnoreVersion, so a later
     * check started with ignore=false stores "false" and turns suppression off.
     */
    private void saveIgnoreVersion(CheckUpgradeResultBean infoBean) {
        SharedPreferences.Editor edit = getSharedPreferences().edit();
        edit.putString(KEY_IGNORE_VERSION, infoBean.getMd5());
        edit.putString("mIgnoreVersion", String.valueOf(mIgnoreVersion));
        edit.apply();
    }

    @Override
    public void showDialog(CheckUpgradeResultBean infoBean, OnDialogBtnClickListener listener) {
        // Stops any loading indicator before the activity check, so it is cleared even after
        // onDestroy.
        PopUtils.stopLoading();
        if (mActivity == null) {
            return;
        }
        if (ignoreVersion(infoBean)) {
            return;
        }

        String name = infoBean.getFirmwareName();

        String deviceInfo = "firmwareInfoResult: name:" + infoBean.getFirmwareName()
                + "PublishRemark:" + infoBean.getPublishRemark()
                + "Url:" + infoBean.getUrl()
                + "Version:" + infoBean.getVersion()
                + "fileSize:" + infoBean.getFileSize()
                + "ProductId:" + infoBean.getProductId()
                + "FirmwareType:" + infoBean.getFirmwareType();

        FileWritter.getInstance().writeDeveloperLog(deviceInfo);

        // Remembers the offered firmware name in the shared "HcAgGather" preference store.
        SharedPreferenceUtils.getInstance("HcAgGather").put("firmwareName", infoBean.getFirmwareName());

        String remark = getRemark(infoBean);
        String content = String.format(mActivity.getString(R.string.upgrade_version_msg), infoBean.getFirmwareName(), remark);

        // When FileCheckUtils reports the file as already downloaded, the listener is told right
        // away and no dialog is shown. In that case the presenter's listener receives no onClick.
        if (FileCheckUtils.isFileDownload(name)) {
            mHardwareFileCheckListener.alreadyExist(mDownLoadName, infoBean.getVersion());
        } else {
            new AlertDialog.Builder(mActivity)
                    .setTitle(R.string.upgrade_hd_version_title)
                    .setMessage(content)
                    .setPositiveButton(R.string.upgrade_version_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The presenter is told to proceed first, then the file-check listener
                            // is told the download is starting.
                            listener.onClick(true);
                            mHardwareFileCheckListener.startDownload();
                        }
                    })
                    .setNegativeButton(R.string.upgrade_version_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            listener.onClick(false);
                        }
                    })
                    .show();
        }

    }

    /**
     * Only the first description entry is used; a null or empty list gives an empty remark in the
     * message.
     */
    private String getRemark(CheckUpgradeResultBean infoBean) {
        if (infoBean.getDescList() != null && !infoBean.getDescList().isEmpty()) {
            LangLog itemBean = infoBean.getDescList().get(0);
            return itemBean.getDesc();
        }
        return "";
    }

    @Override
    public void showDownLoadDialog() {
        if (mActivity == null) {
            return;
        }
        // Repeated calls while the bar is visible are ignored, so dialogs don't stack.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            return;
        }
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setTitle(R.string.upgrade_package_download);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setProgress(0);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // The dialog can't be dismissed by Back or an outside touch, so the cancel button below is
        // the user's only way out.
        mProgressDialog.setCancelable(false);

        mProgressDialog.setButton(ProgressDialog.BUTTON_POSITIVE, mActivity.getString(R.string.upgrade_cancel_download), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mPresenter.cancelDown();
            }
        });
        mProgressDialog.show();
    }

    @Override
    public void updateProgress(int progress) {
        if (mActivity == null) {
            return;
        }
        // The progress is shown on the 0–100 scale that setMax fixed in showDownLoadDialog.
        mProgressDialog.setProgress(progress);
    }

    @Override
    public void hideDownLoadDialog() {
        if (mActivity == null) {
            return;
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void downloadFail() {
        // A failed download only closes the progress bar; no error is shown to the user.
        hideDownLoadDialog();
    }

    @Override
    public void installedApp(File apkFile) {

    }

    @Override
    public void goToMarket() {

    }

    /**
     * Clear the activity before the presenter shuts down, so callbacks fired meanwhile are ignored.
     */
    public void onDestroy() {
        // Both dialogs are closed here so neither outlives the activity's window.
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mActivity = null;
        // The presenter is shut down only after mActivity is null, so callbacks from it during
        // shutdown hit the early returns.
        mPresenter.onDestroy();
    }
}
