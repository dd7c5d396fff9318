/*
 * Callbacks the upgrade presenter drives, roughly in order: onPrepare, onCheckResult, showDialog,
 * then for a download showDownLoadDialog, updateProgress, hideDownLoadDialog and installedApp or
 * downloadFail; goToMarket replaces the download path.
 */
package com.velviro.upgraderlib.view;

import android.content.SharedPreferences;

import com.velviro.upgraderlib.bean.CheckUpgradeResultBean;

import java.io.File;

public interface IUpgradeView {

    void onPrepare();

    void onCheckResult(boolean needUpgrade, CheckUpgradeResultBean bean);

    void showDialog(CheckUpgradeResultBean bean, OnDialogBtnClickListener listener);

    void showDownLoadDialog();

    void updateProgress(int progress);

    void downloadFail();

    void hideDownLoadDialog();

    void installedApp(File file);

    SharedPreferences getSharedPreferences();

    void goToMarket();
}
