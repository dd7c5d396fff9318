/*
 * Shows the signed-in user's profile, the app version, the paired device's serial and firmware
 * version, and sends row clicks to software update, firmware upgrade, logout, account
 * cancellation, policy pages and the base-station list. Firmware upgrade runs in stages.
 * checkHardware first checks Bluetooth, stored battery level and network, then builds a
 * FirmwareUpgradeDelegate that receives this activity as its listener, and answers arrive in
 * alreadyExist or startDownload. alreadyExist compares the new version with the one
 * onHardwareVersion stored, and confirming the dialog sends the upgrade command through the
 * presenter. The presenter-facing callbacks beginUpdate, onUpdating, onUpdateFinish and
 * onUpdateFailed pause and resume diff-data transfer, drive the progress popup and announce the
 * result by voice, limited by the shared mLastSpeakTime.
 */
package com.cyroto.gather_model_about.view.activity;

import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.didi.drouter.api.DRouter;
import com.cyroto.androidbase.base.BaseActivity;
import com.cyroto.androidbase.bean.JumpParameter;
import com.cyroto.androidbase.inject.InjectPresenter;
import com.cyroto.bluetooth.classic.BluetoothService;
import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.GlobalInfoWrapper;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_about.R;
import com.cyroto.gather_model_about.view.FileCheckUtils;
import com.cyroto.gather_model_about.view.contract.AboutContract;
import com.cyroto.gather_model_about.view.listenter.HardwareFileCheckListener;
import com.cyroto.gather_model_about.view.presenter.AboutPresenter;
import com.cyroto.model_data_struct.CommonEventMsg;
import com.cyroto.model_data_struct.EventBusMsgType;
import com.cyroto.utils.AppUtils;
import com.cyroto.utils.FileWritter;
import com.cyroto.utils.NetworkConnectUtils;
import com.cyroto.utils.SharedPreferenceUtils;
import com.cyroto.utils.global.ActivityJumpDelegate;
import com.cyroto.utils.global.GlobalBuildConfig;
import com.cyroto.utils.view.PopUtils;
import com.cyroto.utils.view.condition.widget.CircleImageView;
import com.cyroto.utils.view.condition.widget.FirmwareUpdatePop;
import com.cyroto.utils.view.condition.widget.NoticePopup;
import com.cyroto.utils.view.condition.widget.PrivatePolicyPopupView;
import com.belvidor.databus.LiveEventBus;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import de.greenrobot.event.EventBus;

public class MineActivity extends BaseActivity implements View.OnClickListener, AboutContract.IAboutView, HardwareFileCheckListener {

    private static final String TAG = "MineActivity";
    /**
     * 软件更新delegate
     */
    private UpgradeDelegate mDelegate;
    /**
     * 固件更新delegate
     */
    private FirmwareUpgradeDelegate mFirmwareUpdateDelegate;
    /**
     * 检查新版本
     */
    private RelativeLayout mRlCheckVersion;
    /**
     * 加载Dialog
     */
    private LoadingPopupView mLoadingPopup;
    /**
     * 上传日志
     */
    private RelativeLayout mRlUploadLog;
    /**
     * 软件版本
     */
    private RelativeLayout mRlSoftwareVer;
    /**
     * 硬件版本
     */
    private RelativeLayout mRlHardwareVer;
    private TextView mTvSoftVersion;
    private TextView mTvHardwareVersion;
    private TextView mDeviceSN;
    private CircleImageView mIvHeadImg;
    private TextView mTvWeChatNickName;
    private TextView mTvUserPhone;
    private TextView mTvUserRule;
    private TextView mTvPrivatePolicy;
    private RelativeLayout mRlLogout;
    private RelativeLayout mRlUnsubscribe;
    @InjectPresenter
    private AboutPresenter mPresenter;

    /**
     * Starts as fixed text and is overwritten by every alreadyExist call before it is compared
     * with mOldHardwareVersion.
     */
    private String mNewHardwareVersion = "FakeNewHardwareVersion_1.0.0";
    /**
     * Last version stored by onHardwareVersion. While it is empty, any non-empty new version
     * counts as different, so the upgrade dialog is offered.
     */
    private String mOldHardwareVersion = "";
    /**
     * 播报间隔5s
     */
    private static final long SPEAK_INTERVAL = 5 * 1000;
    /**
     * fake bt
     */
    private Button mClearSnKeyButton;
    /**
     * Tap counter for the hidden button. It only grows, so clearSnKey fires exactly once per
     * activity instance.
     */
    private int mFakeBtClickTimes = 0;
    /**
     * elapsedRealtime of the last voice prompt. It starts at 0, so the first prompt passes as soon
     * as uptime exceeds SPEAK_INTERVAL.
     */
    private long mLastSpeakTime;
    private RelativeLayout mRlBaseStationInfo;
    /**
     * Kept as a field so onDestroy can cancel a wait that is still running.
     */
    private CountDownTimer mCheckDownloadTimer;

    @Override
    public void alreadyExist(String binFileVersionString, String newHardwareVersion) {
        mNewHardwareVersion = newHardwareVersion;
        if (!BluetoothService.getsInstance().isConnected()) {
            PopUtils.showCommonNotice(this, 2, getString(R.string.check_device_connect));
        } else {
            // For example, device reported "1.0.2" and new is "1.0.3": the strings differ and the
            // dialog opens. If both are "1.0.3", the notice shows instead. This is a plain string
            // compare, not an ordering of versions.
            if (!mNewHardwareVersion.equals(mOldHardwareVersion)) {
                showUpdateDialog(binFileVersionString);
            } else {
                String title = getString(R.string.notice);
                String msg = getString(R.string.latest_version);
                // The confirm handler is empty, so the notice only informs and closes.
                NoticePopup noticePopup = new NoticePopup(MineActivity.this, (v, ok) -> {

                }, title, false);
                noticePopup.setContentStr(msg);

                new XPopup.Builder(MineActivity.this)
                        .autoOpenSoftInput(true)
                        .dismissOnTouchOutside(true)
                        .asCustom(noticePopup)
                        .show();
            }
        }
    }

    @Override
    public void startDownload() {
        PopUtils.startLoadingDownLoad(this);
        //启动15s 计时器
        startCheckDownloadTimer();
    }

    /**
     * check timer
     */
    private void startCheckDownloadTimer() {
        // 15000 ms total with 1000 ms ticks. onTick only logs the remaining time, and onFinish
        // decides success or failure.
        mCheckDownloadTimer = new CountDownTimer(15 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                Log.d(TAG, "checkTimeDown: " + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                Log.d(TAG, "checkTimeDown: finished");
                // Closing the loading popup is posted through runOnMain before either result
                // notice is shown.
                runOnMain(PopUtils::stopLoading);
                // Success means only that FileCheckUtils finds the file named by the stored
                // firmwareName. A missing name counts as failure.
                if (checkIsFileDownloadOk()) {
                    PopUtils.showCommonNotice(MineActivity.this, 1, getString(R.string.download_succeed));
                    sendSpeakContent(R.string.download_succeed);
                } else {
                    PopUtils.showCommonNotice(MineActivity.this, 2, getString(R.string.download_failed));
                    sendSpeakContent(R.string.download_failed);
                }
            }
        }.start();

    }

    /**
     * Posts the resolved text, not the resource id, in order on the voice-announcement key, so
     * observers receive a String.
     */
    private void sendSpeakContent(int resId) {
        LiveEventBus
                .get("key_tts_voice_observe_forever")
                .postOrderly(getString(resId));
    }

    /**
     * Returns false without touching the file system when no firmware name has been stored yet.
     */
    private boolean checkIsFileDownloadOk() {
        String fileNme = SharedPreferenceUtils.getInstance("HcAgGather").getString("firmwareName", "");
        if (!TextUtils.isEmpty(fileNme)) {
            return FileCheckUtils.isFileDownload(fileNme);
        }
        return false;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_mine;
    }

    @Override
    protected void initViews() {
        //最简单的 左右都是文字的ToolBar
        setLeftTitleText(R.string.title_mine);
//        更新检查
        mRlCheckVersion = (RelativeLayout) $(R.id.rl_check_new_version);
//        上传日志、软件版本信息
        mRlUploadLog = (RelativeLayout) $(R.id.rl_upload_log);
        mRlSoftwareVer = (RelativeLayout) $(R.id.rl_software_version);
        mTvSoftVersion = (TextView) $(R.id.tv_software_version);
        mTvHardwareVersion = (TextView) $(R.id.tv_gather_hardware_version);
        mRlHardwareVer = (RelativeLayout) $(R.id.rl_hardware_version);

        mTvWeChatNickName = (TextView) $(R.id.tv_wechat_nick_name);
        mTvUserPhone = (TextView) $(R.id.tv_user_phone);
        // Created here, before setEvents wires the check-version click that calls
        // mDelegate.checkUpgrade.
        mDelegate = new UpgradeDelegate(this);

        mIvHeadImg = (CircleImageView) $(R.id.iv_mine_avatar);

        mRlLogout = (RelativeLayout) $(R.id.rl_log_out);
        mRlUnsubscribe = (RelativeLayout) $(R.id.rl_unsubscribe);

        mClearSnKeyButton = (Button) $(R.id.bt_clear_snkey_fake_button);
        mRlBaseStationInfo = (RelativeLayout) $(R.id.rl_base_station_info);
        mDeviceSN = (TextView) $(R.id.tv_device_sn);
        mTvUserRule = (TextView) findViewById(R.id.tv_user_rule);
        mTvPrivatePolicy = (TextView) findViewById(R.id.tv_private_policy);
    }

    @Override
    protected void initData(JumpParameter data) {
        //读取用户信息并显示
        UserConfig userConfig = DatabaseServiceManager.getInstance()
                .getUserConfigService().getConfig();
        // With no stored user config, the profile views keep their layout defaults. Blank name or
        // phone likewise leaves the text unchanged.
        if (userConfig != null) {
            if (!userConfig.getName().isEmpty()) {
                mTvWeChatNickName.setText(userConfig.getName());
            }
            if (!userConfig.getPhone().isEmpty()) {
                mTvUserPhone.setText(userConfig.getPhone());
            }
            // Glide shows ic_user_pic while loading and again if the image URL fails.
            Glide.with(MineActivity.this)
                    .load(userConfig.getImageUrl())
                    .placeholder(R.mipmap.ic_user_pic)
                    .error(R.mipmap.ic_user_pic)
                    .into(mIvHeadImg);
        }
        // On every connection event, the serial is re-read from preferences and the firmware
        // version queried again, so both labels follow the newly connected device.
        LiveEventBus.get("key_bluetooth_connected").observe(this, s -> {
            String deviceSn = SharedPreferenceUtils.getInstance("HcAgGather").getString("deviceSn", "");
            mDeviceSN.setText(deviceSn);
            sendGetHardwareVersionCommand();
        });
        // Initial display uses the stored serial, which is empty until a device has been
        // connected.
        String deviceSn = SharedPreferenceUtils.getInstance("HcAgGather").getString("deviceSn", "");
        mDeviceSN.setText(deviceSn);
        // The preference is read at tap time, not from the label. An empty serial gets the connect
        // notice, and any other value asks whether to forget the device.
        findViewById(R.id.ll_device_sn).setOnClickListener(v -> {
            String deviceSerialNumber = SharedPreferenceUtils.getInstance("HcAgGather").getString("deviceSn", "");
            if (StringUtils.isEmpty(deviceSerialNumber)) {
                PopUtils.showCommonNotice(MineActivity.this, 2, getString(R.string.check_device_connect));
            } else {
                noticeForgetDevice();
            }
        });
    }

    private void noticeForgetDevice() {
        String title = getResources().getString(R.string.notice);
        // On confirm, disconnects first, then clears the serial in preferences and in
        // GlobalInfoWrapper, and blanks both device labels.
        NoticePopup noticePopup = new NoticePopup(getContext(), (v, ok) -> {
            BluetoothService.getsInstance().disconnectBluetoothDevice();
            SharedPreferenceUtils.getInstance("HcAgGather").put("deviceSn", "");
            GlobalInfoWrapper.getInstance().setSn("");
            mDeviceSN.setText("");
            mTvHardwareVersion.setText("");
        }, title, false);
        noticePopup.setContentStr("是否忘记设备？");
        new XPopup.Builder(getContext())
                .autoOpenSoftInput(true)
                .dismissOnTouchOutside(true)
                .asCustom(noticePopup)
                .show();
    }

    @Override
    public void setEvents() {
        mRlCheckVersion.setOnClickListener(this);
        mRlUploadLog.setOnClickListener(this);
        mRlLogout.setOnClickListener(this);
        mRlUnsubscribe.setOnClickListener(this);
        mRlHardwareVer.setOnClickListener(this);
        mRlBaseStationInfo.setOnClickListener(this);
        mClearSnKeyButton.setOnClickListener(this);
        mTvUserRule.setOnClickListener(this);
        mTvPrivatePolicy.setOnClickListener(this);

        setSoftwareVersion(AppUtils.getVersionName(this));
        mPresenter.initEvent();
        sendGetHardwareVersionCommand();
    }

    /**
     * Only forwards to the presenter. onHardwareVersion is the view callback that stores and shows
     * a reported version.
     */
    private void sendGetHardwareVersionCommand() {
        mPresenter.queryHardwareVersion();
    }

    private void setSoftwareVersion(String versionName) {
        mTvSoftVersion.setText(versionName);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. A registered view whose id has no branch here does nothing on
        // click.
        int id = v.getId();
        if (id == R.id.rl_check_new_version) {//检查更新
            checkSoftwareVersion();
        } else if (id == R.id.rl_log_out) {//退出登录
            userLogout();
        } else if (id == R.id.rl_hardware_version) {//固件更新
            checkHardware();
        } else if (id == R.id.bt_clear_snkey_fake_button) {//clear snkey
            // Taps 1 to 20 raise the count from 0 to 20, and the 21st tap sees 20 and clears the
            // key. From then on the count is above 20 and never matches again.
            if (mFakeBtClickTimes == 20) {
                clearSnKey();
            }
            mFakeBtClickTimes++;
        } else if (id == R.id.rl_base_station_info) {//基站配置
            // Opens the base-station list by DRouter path rather than by class.
            DRouter.build("/activity/base/station/info/list").start(this);
        } else if (id == R.id.rl_unsubscribe) {//注销账号
            unsubscribe();
        } else if (id == R.id.tv_user_rule) {//用户协议
            showUserPolicyPop(GlobalBuildConfig.SERVER_URL_AGREEMENT);
        } else if (id == R.id.tv_private_policy) {//隐私政策
            showUserPolicyPop(GlobalBuildConfig.SERVER_URL_POLICY);
        }
    }

    /**
     * @param url 展示用户协议或隐私政策
     */
    private void showUserPolicyPop(String url) {
        PrivatePolicyPopupView privatePolicyPopupView = new PrivatePolicyPopupView(MineActivity.this,
                url);
        // Unlike the notice popups, this one ignores taps outside, so it must be closed from its
        // own view.
        new XPopup.Builder(MineActivity.this)
                .autoOpenSoftInput(true)
                .dismissOnTouchOutside(false)
                .asCustom(privatePolicyPopupView)
                .show();
    }

    /**
     * Checks run in a fixed order: connection, battery, network. The first failure shows its
     * reason and returns before any loading popup starts.
     */
    private void checkHardware() {
        if (!BluetoothService.getsInstance().isConnected()) {
            PopUtils.showCommonNotice(this, 2, getString(R.string.check_device_connect));
            return;
        }
        // Defaults to -1 when nothing is stored. So -1 or 0 reads as "battery unavailable", 10 as
        // "too low", and 15 or more passes.
        int elecLevel = SharedPreferenceUtils.getInstance("HcAgGather").getInt("elecLevel", -1);
        if (elecLevel <= 0) {
            PopUtils.showCommonFailedPop(this, "获取打点器电量失败，请稍后重试");
            return;
        }
        if (elecLevel < 15) {
            PopUtils.showCommonFailedPop(this, "目前电量较低，请先充电超过15%以上，再进行升级");
            return;
        }
        if (!NetworkConnectUtils.isNetWorkOk(this)) {
            PopUtils.stopLoading();
            PopUtils.showCommonFailedPop(this, getString(R.string.check_network_connect));
            return;
        }
        PopUtils.startLoading(getContext(), getString(R.string.checking));
        checkHardwareVersion();
    }

    private void checkHardwareVersion() {
        String firmwareName = SharedPreferenceUtils.getInstance("HcAgGather").getString("firmwareName", "");
        // A fresh delegate is built on every check with the firmware name stored at that moment.
        // Only the latest one is reached by onDestroy.
        mFirmwareUpdateDelegate = new FirmwareUpgradeDelegate(this, firmwareName, this);
        mFirmwareUpdateDelegate.checkUpgrade(false, false);
    }

    /**
     * 弹出有新版本提示的对话框
     */
    private void showUpdateDialog(String binFileVersionString) {
        String title = getString(R.string.upgrade_hd_version_title);
        // Message is find_firmware + version + click_and_upgrade. For "1.0.3", the version sits
        // between the two fixed texts.
        String content = getString(R.string.find_firmware) + binFileVersionString + getString(R.string.click_and_upgrade);
        // Only the confirm button leads to checkUpdate. Dismissing by touching outside sends
        // nothing.
        FirmwareUpdatePop firmwareUpdatePop = new FirmwareUpdatePop(getContext(), v -> {
            checkUpdate();
        }, title);
        firmwareUpdatePop.setContentStr(content);
        new XPopup.Builder(getContext())
                .autoOpenSoftInput(false)
                .dismissOnTouchOutside(true)
                .asCustom(firmwareUpdatePop)
                .show();
    }

    private void checkUpdate() {
        sendUpdateCommand();
    }

    private void userLogout() {
        String title = getResources().getString(R.string.notice);
        String message = getResources().getString(R.string.logout_notice);
        // The confirm callback ignores its arguments and always runs logoutFunc.
        NoticePopup noticePopup = new NoticePopup(getContext(), (v, ok) -> logoutFunc(), title, false);
        noticePopup.setContentStr(message);
        new XPopup.Builder(getContext())
                .autoOpenSoftInput(true)
                .dismissOnTouchOutside(true)
                .asCustom(noticePopup)
                .show();
    }

    private void unsubscribe() {
        String title = getResources().getString(R.string.notice);
        String message = getResources().getString(R.string.notice_unsubscribe);
        // Confirming sends the cancel request. The outcome arrives in unsubscribeSuccess or
        // unsubscribeFailed.
        NoticePopup noticePopup = new NoticePopup(getContext(), (v, ok) -> unsubscribeFunc(), title, false);
        noticePopup.setContentStr(message);
        new XPopup.Builder(getContext())
                .autoOpenSoftInput(true)
                .dismissOnTouchOutside(true)
                .asCustom(noticePopup)
                .show();
    }

    /**
     * 退出登录
     */
    private void logoutFunc() {
        // Developer-log markers trace each branch, so a failed logout shows up as UserInfoNull.
        FileWritter.getInstance().writeDeveloperLog("logoutFunc:UserClickLogout");
        UserConfig userConfig = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
        // Without a stored config, nothing is cleared and the page stays open.
        if (null != userConfig) {
            SharedPreferenceUtils.getInstance("HcAgGather").put("userId", "");
            SharedPreferenceUtils.getInstance("HcAgGather").put("unionId", "");
            SharedPreferenceUtils.getInstance("HcAgGather").put("nickName", "");
            SharedPreferenceUtils.getInstance("HcAgGather").put("avatarUrl", "");
            FileWritter.getInstance().writeDeveloperLog("logoutFunc:UserInfoOk");
            DatabaseServiceManager.getInstance().getUserConfigService().deleteConfig(userConfig);

            // Preferences and the config row are cleared before jumping away and finishing this
            // page.
            ActivityJumpDelegate.getInstance().jumpToActivity(MineActivity.this, 1, 1);
            finish();
        } else {
            FileWritter.getInstance().writeDeveloperLog("logoutFunc:UserInfoNull");
        }
    }

    /**
     * Without a stored config, no request is sent and no message is shown.
     */
    private void unsubscribeFunc() {
        UserConfig userConfig = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
        if (null != userConfig) {
            String userId = userConfig.getUserId();
            mPresenter.unsubscribeAccount(userId);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer keeps onFinish from showing popups and announcements for a
        // destroyed activity. Listeners and delegates are released after it.
        super.onDestroy();
        if (mCheckDownloadTimer != null) {
            mCheckDownloadTimer.cancel();
        }

        if (mPresenter.getFirmwareUpdateDataTransferManager() != null) {
            mPresenter.getFirmwareUpdateDataTransferManager().unregister();
        }
        if (mDelegate != null) {
            mDelegate.onDestroy();
        }
        if (mFirmwareUpdateDelegate != null) {
            mFirmwareUpdateDelegate.onDestroy();
        }
    }

    /**
     * 检查新版本
     */
    private void checkSoftwareVersion() {
        // Loading starts before the network check, so the offline branch must stop it before
        // showing the failure.
        PopUtils.startLoading(getContext(), getString(R.string.checking));
        boolean connect = NetworkConnectUtils.isNetWorkOk(this);
        if (!connect) {
            PopUtils.stopLoading();
            PopUtils.showCommonFailedPop(this, getString(R.string.check_network_connect));
        } else {
            mDelegate.checkUpgrade(false, false);
        }
    }

    @Override
    public void onHardwareVersion(String version) {
        // Stored on the main thread together with the label, so a later alreadyExist compares
        // against the version on screen.
        runOnMain(() -> {
            mOldHardwareVersion = version;
            mTvHardwareVersion.setText(version);
        });

    }

    /**
     * 发送固件升级指令给蓝牙设备
     */
    private void sendUpdateCommand() {
        // Connection is checked again at confirm time, separately from the check in alreadyExist.
        if (BluetoothService.getsInstance().isConnected()) {
            mPresenter.sendUpdateCommand();
        } else {
            PopUtils.showCommonNotice(this, 2, getString(R.string.check_device_connect));
        }
    }

    @Override
    public void beginUpdate() {
        //停止差分数据的发送
        stopSendDiffData();
        //显示正在更新的dialog
        showUpdatingDialog();
        //开始发送数据包给蓝牙设备
        startSendPackDataToDevice();
    }

    @Override
    public void onUpdating(int progress) {
        Log.d(TAG, "onUpdating:" + progress);
        // Progress shows only once showUpdatingDialog has created the popup. For example, 42 gives
        // the updating text followed by "42%".
        if (mLoadingPopup != null) {
            //刷新更新进度
            mLoadingPopup.setTitle(getString(R.string.updating) + progress + "%");
        }
    }

    /**
     * 停止蓝牙发送差分数据
     */
    private void stopSendDiffData() {
        // Posts EVENT_MSG_TRANS_DIFF with false on the default EventBus. recoverSendDiffData posts
        // the same type with true.
        CommonEventMsg msg = new CommonEventMsg();
        msg.setType(EventBusMsgType.EVENT_MSG_TRANS_DIFF);
        msg.setMsg(false);
        EventBus.getDefault().post(msg);
    }

    /**
     * 恢复蓝牙发送差分数据
     */
    private void recoverSendDiffData() {
        CommonEventMsg msg = new CommonEventMsg();
        msg.setType(EventBusMsgType.EVENT_MSG_TRANS_DIFF);
        msg.setMsg(true);
        EventBus.getDefault().post(msg);
    }

    /**
     * 开始发送更新数据包给蓝牙设备
     */
    private void startSendPackDataToDevice() {
        mPresenter.sendPackDataToDevice();
    }

    @Override
    public void onUpdateFinish() {
        // The UI work is posted to the main thread, but recoverSendDiffData runs at once on the
        // calling thread and may go before it.
        runOnMain(() -> {
            if (mLoadingPopup != null) {
                mLoadingPopup.dismiss();
            }

            PopUtils.showCommonNotice(MineActivity.this, 1, getString(R.string.restart_device));
            long currentTimeMillis = SystemClock.elapsedRealtime();
            //播报间隔5s，防止播报间隔过小不播报
            if (currentTimeMillis - mLastSpeakTime > SPEAK_INTERVAL) {
                mLastSpeakTime = currentTimeMillis;
                sendSpeakContent(R.string.speak_firmware_update_success);
            }
        });
        recoverSendDiffData();
    }

    /**
     * 显示正在更新的dialog
     */
    private void showUpdatingDialog() {
        // The popup is built once and kept after dismissal, then reshown on later upgrades. Back
        // and outside taps cannot close it, so only finish or failure dismisses it.
        if (mLoadingPopup == null) {
            mLoadingPopup = (LoadingPopupView) new XPopup.Builder(getContext())
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .isDestroyOnDismiss(false)
                    .asLoading(getString(R.string.be_updating))
                    .show();
        } else {
            mLoadingPopup.show();
        }
    }

    @Override
    public void onUpdateFailed() {
        runOnMain(() -> {
            if (mLoadingPopup != null) {
                mLoadingPopup.dismiss();
            }
            long currentTimeMillis = SystemClock.elapsedRealtime();
            //播报间隔5s，防止播报间隔过小不播报
            if (currentTimeMillis - mLastSpeakTime > SPEAK_INTERVAL) {
                mLastSpeakTime = currentTimeMillis;
                sendSpeakContent(R.string.speak_firmware_update_failed);
            }
            PopUtils.showCommonNotice(this, 2, getString(R.string.upgrade_failed_and_try_again));
        });
        recoverSendDiffData();
    }

    @Override
    public void unsubscribeSuccess() {
        // Shows the success notice, then performs the same preference and config cleanup as
        // logoutFunc before going to login and finishing.
        runOnMain(() -> {
            PopUtils.showCommonNotice(this, 1, getString(R.string.unsubscribe_success));
            //读取用户信息
            UserConfig userConfig = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
            //清空用户登录时的配置信息
            SharedPreferenceUtils.getInstance("HcAgGather").put("userId", "");
            SharedPreferenceUtils.getInstance("HcAgGather").put("unionId", "");
            SharedPreferenceUtils.getInstance("HcAgGather").put("nickName", "");
            SharedPreferenceUtils.getInstance("HcAgGather").put("avatarUrl", "");
            //清空用户配置
            DatabaseServiceManager.getInstance().getUserConfigService().deleteConfig(userConfig);
            //账号注销后去登录
            ActivityJumpDelegate.getInstance().jumpToActivity(MineActivity.this, 1, 1);
            finish();
        });
    }

    @Override
    public void unsubscribeFailed(String msg) {
        // The message from the presenter is appended directly after the fixed failure text.
        runOnMain(() -> PopUtils.showCommonNotice(this, 2, getString(R.string.unsubscribe_failed) + msg));
    }

    /**
     * 清除snkey
     */
    private void clearSnKey() {
        // Blanks only the key field and writes the config back. With no stored config, nothing
        // happens.
        UserConfig config = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
        if (config != null) {
            config.setSwasKey("");
            DatabaseServiceManager
                    .getInstance()
                    .getUserConfigService()
                    .update(config);
        }
    }
}
