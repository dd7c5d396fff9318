/*
 * Connects the activity to UpgradePresenter, which gets this object as its IUpgradeView. The
 * constructor builds an Upgrader from this app's product name and installed version code, and
 * checkUpgrade starts a check. The callbacks then show an up-to-date notice or an upgrade prompt,
 * run a download progress dialog and install the APK. Every callback shares mActivity, which
 * onDestroy sets to null, so the UI callbacks return early once the activity is gone. An MD5 kept
 * in the activity's preferences lets the prompt be skipped for one specific package.
 */
package com.cyroto.gather_model_about.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.velviro.upgraderlib.bean.CheckUpgradeResultBean;
import com.velviro.upgraderlib.model.Upgrader;
import com.velviro.upgraderlib.presenter.UpgradePresenter;
import com.velviro.upgraderlib.view.IUpgradeView;
import com.velviro.upgraderlib.view.OnDialogBtnClickListener;
import com.cyroto.gather_model_about.R;
import com.cyroto.utils.InstallHelper;
import com.cyroto.utils.view.PopUtils;
import com.cyroto.utils.view.condition.widget.NoticePopup;
import com.lxj.xpopup.XPopup;

import java.io.File;

public class UpgradeDelegate implements IUpgradeView {
    private Activity mActivity;
    private UpgradePresenter mPresenter;
    private static final String TAG = "UpgradeDelegate";
    private ProgressDialog mProgressDialog;

    private boolean mIgnoreVersion;
    private final static String KEY_IGNORE_VERSION = "KEY_IGNORE_VERSION";

    public UpgradeDelegate(Activity activity) {
        mActivity = activity;
        Log.d(TAG, "checkLocalVersion:" + "productName:"+ getProductName()+" getVersionCode: "+getVersionCode(mActivity));
        // Built once per delegate, so the check compares against the product name "AgGather" and
        // this build's version code. Downloads go under the external cache directory with an
        // ".apk" suffix.
        mPresenter = new UpgradePresenter(new Upgrader
                .Builder()
                .setFileDir(mActivity.getExternalCacheDir().getAbsolutePath())
                .setUser("<UPGRADER_USER>", "<UPGRADER_PASSWORD>")
                .setVersion(getProductName(), getVersionCode(mActivity))
                .setUrl("iot.upgrader.example", 8090)
                .setUpgradeType(getUpgradeType())
                .setFileSuffix(".apk")
                .setKeyFileMd5("KEY_DOWN_APK_MD5")
                .setKeyFilePath("KEY_DOWN_APK_PATH")
                .create(), this);


    }

    //如果mIgnoreVersion为true,已选择“不再提醒”升级该版本
    public void checkUpgrade(boolean ignoreVersion, boolean showWaitingDialog) {
        // The flag is kept in a field because the outcome arrives later through callbacks, and
        // saveIgnoreVersion writes mIgnoreVersion into preferences.
        mIgnoreVersion = ignoreVersion;
        mShowWaitingDialog = showWaitingDialog;
        mPresenter.checkUpgrade();
    }

    private boolean mShowWaitingDialog;
    @Override
    public void onPrepare() {
    }

    @Override
    public void onCheckResult(boolean hasNewVersion, CheckUpgradeResultBean bean) {
        // A destroyed delegate ignores late results.
        if (mActivity == null) {
            return;
        }
        // Only the no-update case is handled here; the upgrade prompt is built in showDialog.
        if (!hasNewVersion) {
            PopUtils.stopLoading();
            showLatestNotice();
        }
    }

    /**
     * 显示无更新版本的通知
     */
    private void showLatestNotice() {
        String title = mActivity.getString(R.string.notice);
        String content = mActivity.getString(R.string.latest_version);
        // The confirm handler is empty, so the popup only informs, and dismissOnTouchOutside lets
        // a tap outside close it.
        NoticePopup notice = new NoticePopup(mActivity, new NoticePopup.OnButtonClick() {
            @Override
            public void onConfirm(String content, boolean select) {

            }
        }, title, false);
        notice.setContentStr(content);
        new XPopup.Builder(mActivity).autoOpenSoftInput(true).dismissOnTouchOutside(true).asCustom(notice).show();
    }

    /**
     * The prompt is skipped only when the stored "mIgnoreVersion" string is exactly "true" and the
     * stored MD5 equals this package's MD5. For example, with a stored flag of "false" the prompt
     * shows whatever MD5 is stored, and an empty stored MD5 never matches.
     */
    private boolean ignoreVersion(CheckUpgradeResultBean bean) {
        String ignoreVersion = getSharedPreferences().getString("mIgnoreVersion", "");
        if (!"true".equals(ignoreVersion)) {
            return false;
        }

        String saveMd5 = getSharedPreferences().getString(KEY_IGNORE_VERSION, "");
        if (saveMd5 == null || saveMd5.isEmpty()) {
            return false;
        }
        return saveMd5.equals(bean.getMd5());
    }

    /**
     * Writes the same two keys that ignoreVersion reads, storing mIgnoreVersion as "true" or
     * "false". apply() saves asynchronously.
     */
    private void saveIgnoreVersion(CheckUpgradeResultBean bean) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(KEY_IGNORE_VERSION, bean.getMd5());
        editor.putString("mIgnoreVersion", String.valueOf(mIgnoreVersion));
        editor.apply();
    }

    @Override
    public void showDialog(CheckUpgradeResultBean bean, OnDialogBtnClickListener listener) {
        // Returns without any UI when the activity is gone or this package was marked as ignored.
        if (mActivity == null || ignoreVersion(bean)) {
            return;
        }
        PopUtils.stopLoading();

        String changeLog = getRemark(bean);
        String message = mActivity.getString(R.string.upgrade_version_msg);
        // 防止更新版本号比本地版本号低
        if(Integer.parseInt(bean.getVersion()) < getVersionCode(mActivity)){
            showLatestNotice();
            return;
        }
        // Fills the format string with the firmware name first and the first change-log entry
        // second.
        String dialogMsg = String.format(message, bean.getFirmwareName(), changeLog);
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.upgrade_version_title)
                .setMessage(dialogMsg)
                .setPositiveButton(R.string.upgrade_version_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The user's choice goes back to the library through the listener: true
                        // for upgrade, false for cancel.
                        listener.onClick(true);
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

    //取第一条描述
    private String getRemark(CheckUpgradeResultBean bean) {
        // Falls back to an empty change log when the description list is null or empty.
        if(bean.getDescList() != null && !bean.getDescList().isEmpty()){
            return bean.getDescList().get(0).getDesc();
        }
        return "";
    }

    @Override
    public void showDownLoadDialog() {
        if (mActivity == null) {
            return;
        }
        // Keeps a repeated call from stacking a second progress dialog.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            return;
        }
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setTitle(R.string.upgrade_package_download);
        // Progress is drawn against a maximum of 100, so updateProgress values are read as a
        // percentage.
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setProgress(0);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Back and outside taps cannot close the dialog; only the button can, and it calls
        // presenter.cancelDown.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_POSITIVE
                , mActivity.getString(R.string.upgrade_cancel_download), new DialogInterface.OnClickListener() {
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
        mProgressDialog.setProgress(progress);
    }

    @Override
    public void hideDownLoadDialog() {
        if (mActivity == null) {
            return;
        }
        // The dialog reference is kept after dismissal, so showDownLoadDialog can later create a
        // new one.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void installedApp(File apk) {
        if (mActivity == null) {
            return;
        }
        // InstallHelper receives the downloaded APK's path and carries out the install.
        InstallHelper helper = new InstallHelper(mActivity, apk.getPath());
        helper.install();
    }

    @Override
    public void goToMarket() {

    }

    /**
     * A failed download only closes the progress dialog; no message is shown.
     */
    @Override
    public void downloadFail() {
        // 取消进度条
        hideDownLoadDialog();
    }


    //释放Activity引用，否则内存泄漏
    public void onDestroy() {
        // The order matters: hideDownLoadDialog returns early once mActivity is null, so the
        // dialog must be dismissed before the reference is cleared.
        hideDownLoadDialog();
        mActivity = null;
        mPresenter.onDestroy();
    }


    private synchronized static String getProductName() {
        return "AgGather";
    }

    private synchronized static int getUpgradeType() {
        return 0;
    }

    /**
     * Any exception gives 0, and then every offered version passes the lower-version check in
     * showDialog.
     */
    private synchronized static int getVersionCode(Context context) {

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    //存储
    @Override
    public SharedPreferences getSharedPreferences() {
        // Uses the activity's private preferences, so the ignore state is scoped to this activity
        // class.
        return mActivity.getPreferences(Context.MODE_PRIVATE);
    }
}
