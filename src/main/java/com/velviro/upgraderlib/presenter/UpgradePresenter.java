/*
 * Runs the upgrade flow between a CheckUpgradeModel and an IUpgradeView: checkUpgrade asks the
 * model for the latest version, checkResult reports the outcome and shows a confirm dialog, and an
 * accepted dialog leads to downLoad or to the market. The mChecking and mDownLoading flags keep
 * only one check or download running at a time. onDestroy drops the view, and callbacks that
 * arrive afterwards return early where they test for a null view.
 */
package com.velviro.upgraderlib.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velviro.upgraderlib.bean.CheckUpgradeResultBean;
import com.velviro.upgraderlib.model.CheckUpgradeModel;
import com.velviro.upgraderlib.model.OnDownLoadListener;
import com.velviro.upgraderlib.model.Upgrader;
import com.velviro.upgraderlib.view.IUpgradeView;

import java.io.File;

public class UpgradePresenter {

    private IUpgradeView mView;

    private CheckUpgradeModel mCheckUpgradeModel;

    private boolean mChecking;
    private boolean mDownLoading;

    private Upgrader mUpgrader;

    public UpgradePresenter(Upgrader upgrader, IUpgradeView iView) {
        mUpgrader = upgrader;
        mView = iView;
    }

    public void setUpgradeType(int upgradeType) {
        mUpgrader.setUpgradeType(upgradeType);
    }

    /**
     * The model is created lazily from the view's SharedPreferences, so later calls such as
     * cancelDown need this method to have run first.
     */
    public void checkUpgrade() {

        if (mCheckUpgradeModel == null) {
            mCheckUpgradeModel = new CheckUpgradeModel(mUpgrader, mView.getSharedPreferences());
        }

        // Any check or download already in progress turns a new request into a no-op, so onPrepare
        // is not shown twice.
        if (mChecking || mDownLoading) {
            return;
        }

        mChecking = true;
        mView.onPrepare();

        mCheckUpgradeModel.check(bean -> {
            checkResult(bean);
            // Cleared only after checkResult, so while the result dialog is being set up a second
            // checkUpgrade call still returns early.
            mChecking = false;
        });
    }

    public boolean isChecking() {
        return mChecking;
    }

    public boolean isDownLoading() {
        return mDownLoading;
    }

    private void checkResult(CheckUpgradeResultBean bean) {
        if (mView == null) {
            return;
        }
        // A null bean, a recommend type of 0 or a missing version all mean no upgrade; the view
        // still gets onCheckResult with false and the bean, but no dialog.
        boolean noNeedUpgrade = bean == null || bean.getRecommendType() == 0 || bean.getVersion() == null;
        mView.onCheckResult(!noNeedUpgrade, bean);
        if (noNeedUpgrade) {
            return;
        }

        mView.showDialog(bean, isOK -> {
            if (mView == null) {
                return;
            }
            if (isOK) {
                // type 0 downloads directly, anything else goes to the app market
                if (mUpgrader.getUpgradeType() == 0) {
                    downLoad();
                } else {
                    mView.goToMarket();
                }
            }
        });
    }

    private void downLoad() {
        if (mView == null) {
            return;
        }
        if (mDownLoading) {
            return;
        }

        // Set before the model starts and cleared in onComplete, which also blocks checkUpgrade
        // for the whole download.
        mDownLoading = true;
        mCheckUpgradeModel.downLoad(new OnDownLoadListener() {
            @Override
            public void onPrepare() {
                mView.showDownLoadDialog();
            }

            @Override
            public void onProgress(int progress) {
                mView.updateProgress(progress);
            }

            @Override
            public void onComplete(File file) {
                mView.hideDownLoadDialog();
                // A null file means the download did not produce a file, so the view is told it
                // failed instead of being asked to install.
                if (file != null) {
                    mView.installedApp(file);
                } else {
                    mView.downloadFail();
                }
                mDownLoading = false;
            }
        });
    }

    public void goToMarket(Context context, String appMarketPackageName, String appMarketHttpUrl) {
        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
        goToMarket.setData(Uri.parse("market://details?id=" + context.getPackageName()));
        if (appMarketPackageName != null && !"".equals(appMarketPackageName)) {
            goToMarket.setPackage(appMarketPackageName);
        }

        if (goToMarket.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(goToMarket);
        } else {

            goToMarket = new Intent(Intent.ACTION_VIEW);
            goToMarket.setData(Uri.parse(appMarketHttpUrl + context.getPackageName()));
            if (goToMarket.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(goToMarket);
            }
        }
    }

    /**
     * Clearing the model's listener and the view lets the view be released while a check or
     * download is still pending.
     */
    public void onDestroy() {
        if (mCheckUpgradeModel != null) {
            mCheckUpgradeModel.setListener(null);
        }
        mView = null;
    }

    public void cancelDown() {
        mCheckUpgradeModel.cancelDown();
    }
}
