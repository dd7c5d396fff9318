/*
 * Acts as the view side of an app self-upgrade flow. The constructor builds an UpgradePresenter
 * from the cache directory, product name and installed version code. The presenter calls back here
 * to show a waiting dialog, an offer dialog and download progress, and finally to start the
 * installer. Skip choices are saved in the activity's private preferences as the package MD5 plus
 * a flag, so an offer is hidden only for the exact package the user skipped.
 */
package com.cyroto.homepage.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.velviro.upgraderlib.bean.CheckUpgradeResultBean;
import com.velviro.upgraderlib.bean.LangLog;
import com.velviro.upgraderlib.model.Upgrader;
import com.velviro.upgraderlib.presenter.UpgradePresenter;
import com.velviro.upgraderlib.view.IUpgradeView;
import com.velviro.upgraderlib.view.OnDialogBtnClickListener;
import com.cyroto.gather_model_about.R;
import com.cyroto.utils.InstallHelper;

import java.io.File;

public class UpgradeDelegate implements IUpgradeView {
    private static final String KEY_IGNORE_VERSION = "KEY_IGNORE_VERSION";

    private UpgradePresenter mPresenter;

    private android.app.Activity mActivity;

    private Dialog mWaitingDialog;
    private ProgressDialog mProgressDialog;

    private boolean mIgnoreVersion;
    private boolean mShowWaitingDialog;

    public UpgradeDelegate(Activity activity) {
        this.mActivity = activity;
        mPresenter = new UpgradePresenter(
                new Upgrader.Builder()
                        .setFileDir(mActivity.getExternalCacheDir().getAbsolutePath())
                        .setUser("YOUR_USER", "YOUR_PASSWORD")
                        .setVersion(getProductName(), getVersionCode(mActivity))
                        .setUrl("iot.example", 8090)
                        .setUpgradeType(getUpgradeType())
                        .setFileSuffix(".apk")
                        .setKeyFileMd5("KEY_DOWN_APK_MD5")
                        .setKeyFilePath("KEY_DOWN_APK_PATH")
                        .create(), this);
    }

    /**
     * The flags are stored before the check starts because later presenter callbacks, such as
     * onPrepare, read them.
     */
    public void checkUpgrade(boolean ignoreVersion, boolean showWaitingDialog) {
        mIgnoreVersion = ignoreVersion;
        mShowWaitingDialog = showWaitingDialog;
        mPresenter.checkUpgrade();
    }

    @Override
    public void onPrepare() {
        // A waiting dialog still showing from an earlier check is cancelled first, so only one is
        // ever on screen.
        if (mActivity != null && mShowWaitingDialog) {
            if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                mWaitingDialog.cancel();
            }
            mWaitingDialog = new ProgressDialog(mActivity);
            mWaitingDialog.show();
        }
    }

    @Override
    public void onCheckResult(boolean b, CheckUpgradeResultBean upgradeResultBean) {
        // Only closes the waiting dialog; neither argument is used here.
        if (mActivity != null && mShowWaitingDialog) {
            if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                mWaitingDialog.cancel();
            }
        }
    }

    /**
     * Both stored values must match: the flag must be the string true and the saved MD5 must equal
     * this result's MD5, so a newer package with a different MD5 is offered again.
     */
    private boolean ignoreVersion(CheckUpgradeResultBean resultBean) {
        final String ignore = getSharedPreferences().getString("mIgnoreVersion", "");
        if (!Boolean.toString(true).equals(ignore)) {
            return false;
        }
        final String version = getSharedPreferences().getString(KEY_IGNORE_VERSION, "");
        if (version != null && !version.isEmpty()) {
            return version.equals(resultBean.getMd5());
        }
        return false;
    }

    private void saveIgnoreVersion(CheckUpgradeResultBean resultBean) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(KEY_IGNORE_VERSION, resultBean.getMd5());
        // Written from the field, which the ignore button sets to true just before calling this.
        editor.putString("mIgnoreVersion", Boolean.toString(mIgnoreVersion));
        editor.apply();
    }

    @Override
    public void showDialog(final CheckUpgradeResultBean resultBean, final OnDialogBtnClickListener listener) {
        // Returns early when the activity is gone, the package was ignored, or the remote version
        // is below the installed code; remote 12 against installed 13 returns, and 13 against 13
        // shows the dialog. A non-numeric version string throws NumberFormatException.
        if (mActivity == null || ignoreVersion(resultBean) || Integer.parseInt(resultBean.getVersion()) < getVersionCode(mActivity)) {
            return;
        }
        String remark = getRemark(resultBean);
        // The format string receives the firmware name and the first description, or an empty
        // remark when there is none.
        String message = String.format(mActivity.getString(R.string.upgrade_version_msg), resultBean.getFirmwareName(), remark);

        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.upgrade_version_title)
                .setMessage(message)
                .setPositiveButton(R.string.upgrade_version_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        listener.onClick(true);
                    }
                }).setNeutralButton(R.string.upgrade_version_ignore, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Tells the presenter that the user declined, then records this package as
                // ignored.
                listener.onClick(false);
                mIgnoreVersion = true;
                saveIgnoreVersion(resultBean);
            }
        }).show();
    }

    private String getRemark(CheckUpgradeResultBean resultBean) {
        String remark = "";
        if (resultBean.getDescList() != null && !resultBean.getDescList().isEmpty()) {
            LangLog langLog = resultBean.getDescList().get(0);
            remark = langLog.getDesc();
        }
        return remark;
    }

    @Override
    public void showDownLoadDialog() {
        // Returns while a progress dialog is already showing, so repeated calls don't stack
        // dialogs.
        if (mActivity == null || (mProgressDialog != null && mProgressDialog.isShowing())) {
            return;
        }
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setTitle(R.string.upgrade_package_download);
        // Progress uses a 0 to 100 scale, and the dialog can't be closed by an outside touch or
        // back; its only button asks the presenter to cancel the download.
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setProgress(0);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(Dialog.BUTTON_POSITIVE, mActivity.getString(R.string.upgrade_cancel_download), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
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
        // Relies on showDownLoadDialog having created the dialog first.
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
    public void installedApp(File file) {
        if (mActivity == null) {
            return;
        }
        InstallHelper installHelper = new InstallHelper(mActivity, file.getPath());
        installHelper.install();
    }

    @Override
    public void downloadFail() {
        hideDownLoadDialog();
    }

    @Override
    public void goToMarket() {

    }

    public void onDestroy() {
        // The dialog is hidden before the activity is cleared, because hideDownLoadDialog returns
        // early once mActivity is null.
        hideDownLoadDialog();
        mActivity = null;
        mPresenter.onDestroy();
    }

    @Override
    public SharedPreferences getSharedPreferences() {
        // Per-activity preferences, so the ignore state belongs to this activity and needs
        // mActivity to be non-null.
        return mActivity.getPreferences(Context.MODE_PRIVATE);
    }

    private static synchronized String getProductName() {
        return "AgGather";
    }

    private static synchronized int getUpgradeType() {
        return 0;
    }

    /**
     * Returns 0 when the package lookup fails, which lets any non-negative remote version pass the
     * check in showDialog.
     */
    private static synchronized int getVersionCode(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

}
