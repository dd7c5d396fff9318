/*
 * Runs the app's home screen: it binds the feature tiles and the banner, asks for login when
 * needed, and drives the Bluetooth link to the receiver and then the correction-data
 * (differential) link. Feature tiles either open their screen directly or first go through a
 * location-permission request, a Bluetooth-on check and a device picker. The pending target is
 * kept in mClass until a connection exists. Once the Bluetooth device reports connected,
 * autoLoginCors runs on a background task: it waits for a position fix and for the device serial
 * number, then picks a cached base station and starts one of three correction connections. Each
 * connection's callbacks write the station's applied state or error message back to
 * SharedPreferences-backed station caches. Destroying the activity releases the wake lock, stops
 * Bluetooth and the helper service, and exits the whole app.
 */
package com.cyroto.homepage.view.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import bolts.Task;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.didi.drouter.api.DRouter;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.cyroto.androidbase.base.BaseActivity;
import com.cyroto.androidbase.bean.JumpParameter;
import com.cyroto.androidbase.inject.InjectPresenter;
import com.cyroto.bluetooth.classic.BluetoothService;
import com.cyroto.bluetooth.classic.communication.CommStateListener;
import com.cyroto.db.BaseStationList;
import com.cyroto.db.table.BaseStationInfot;
import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.GlobalInfoWrapper;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.difference.CorsDifferenceConnect;
import com.cyroto.difference.DifferenceConnect;
import com.cyroto.difference.IQxStartSuccess;
import com.cyroto.difference.IReceiver;
import com.cyroto.difference.ISwasConnectStatusCallback;
import com.cyroto.difference.QDifferenceConnect;
import com.cyroto.difference.SwasDifferenceConnect;
import com.cyroto.dotter.SignalChecker;
import com.cyroto.gather_model_abline.view.activity.AbLineActivity;
import com.cyroto.gather_model_ablineset.view.activity.AbLineSetActivity;
import com.cyroto.gather_model_about.view.activity.MineActivity;
import com.cyroto.gather_model_enclose.view.activity.BorderEncloseActivity;
import com.cyroto.gather_model_feedback.view.activity.FeedbackActivity;
import com.cyroto.gather_model_field.view.activity.FieldActivity;
import com.cyroto.gather_model_learning.view.activity.FullScreenWebActivity;
import com.cyroto.gather_model_marker.view.activity.MarkerActivity;
import com.cyroto.gather_model_measure.view.activity.MeasureActivity;
import com.cyroto.gather_msg_dispacher.GlobalGgaDataDispacher;
import com.cyroto.homepage.R;
import com.cyroto.homepage.adapter.LunBoAdapter;
import com.cyroto.homepage.contract.HomeContract;
import com.cyroto.homepage.model.DeviceConnectManager;
import com.cyroto.homepage.model.UpgradeDelegate;
import com.cyroto.homepage.presenter.HomePagePresenter;
import com.cyroto.homepage.service.MainService;
import com.cyroto.homepage.view.DeviceInfoPopup;
import com.cyroto.model_data_struct.CommonEventMsg;
import com.cyroto.model_data_struct.EventBusMsgType;
import com.cyroto.model_data_struct.ElecLevelBean;
import com.cyroto.model_data_struct.LunBoPicInfo;
import com.cyroto.model_data_struct.LunBoPicParam;
import com.cyroto.model_data_struct.gnss.GgaBean;
import com.cyroto.utils.AppUtils;
import com.cyroto.utils.ApplicationUtils;
import com.cyroto.utils.CpuWakeLock;
import com.cyroto.utils.FileWritter;
import com.cyroto.utils.LogCleanUtils;
import com.cyroto.utils.SharedPreferenceUtils;
import com.cyroto.utils.StationInfoSpUtils;
import com.cyroto.utils.UuidProvider;
import com.cyroto.utils.global.GlobalBuildConfig;
import com.cyroto.utils.view.PopUtils;
import com.cyroto.utils.view.condition.widget.CircleImageView;
import com.belvidor.databus.LiveEventBus;
import com.belvidor.speaker.TtsSpeaker;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Home activity that is the Bluetooth state listener, the home view for the presenter, the click
 * listener for every tile and the sink for discovered devices, so all of these callbacks meet in
 * one place.
 */
public class NewHomeActivity extends BaseActivity implements CommStateListener, HomeContract.IHomeView,
    View.OnClickListener, DeviceConnectManager.DeviceFoundListener {
    private static final String TAG = "NewHomeActivity";
    private RelativeLayout mRlField;
    private RelativeLayout mRlAbMissions;
    private RelativeLayout mRlMarkAbLine;
    private RelativeLayout mRlMeasure;
    private RelativeLayout mRlMarkerManage;
    private RelativeLayout mRlEncloseBorder;
    private RelativeLayout mRlLearning;
    private RelativeLayout mRlFeedback;
    private CircleImageView mIvAvatar;
    private RelativeLayout mRlMsg;
    private Banner<LunBoPicInfo, LunBoAdapter> mBanner;
    private LunBoAdapter mLunBoAdapter;
    @InjectPresenter
    private HomePagePresenter mHomePresenter;
    /**
     * Devices reported by both the bonded and the unbonded discovery callbacks, merged without
     * duplicates; the device picker popup shows this list.
     */
    private List<BluetoothDevice> mTempDevices;
    private DeviceInfoPopup mDeviceInfoPop;
    private UpgradeDelegate mDelegate;
    private CircleImageView mIvHeadImg;
    /**
     * Static, so the flag is shared by every instance and outlives this activity; initData shows
     * the login prompt while it is false.
     */
    public static boolean isLogin = false;
    private RelativeLayout mAgTractorNav;
    private UserConfig mConfig;
    /**
     * Screen waiting to be opened once Bluetooth is connected; set by the four tiles that need a
     * device, consumed and cleared by checkConnection or onConnected.
     */
    private Class<?> mClass = null;
    /**
     * Number of serial-number reads autoLoginCors tries before it gives up and shows a failure
     * popup.
     */
    private final int GET_SN_MAX_TIMES = 3;
    /**
     * Times of the last two back presses, with the older one in index 0; both start at 0, so the
     * first press never counts as a double press.
     */
    long[] times = new long[2];
    private CpuWakeLock mCpuWakeLock;
    private MainService mMainService;
    private SignalChecker mSignalChecker;

    /**
     * When the activity is reused, the avatar is reloaded so a changed user picture shows, and the
     * user and the banner are read again, since a login brings this screen back.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "checkStartTime:onNewIntent");
        showAvatar();
        mConfig = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
        mHomePresenter.getLunBoData();
    }

    private LoadingPopupView loadingPopupView;

    /**
     * The loading popup is built once and reused, and it can be closed neither by back nor by an
     * outside touch, so only stopLoading ends it.
     */
    private void startLoading() {
        if (loadingPopupView == null) {
            loadingPopupView = new XPopup.Builder(getContext())
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asLoading(getString(R.string.connecting));
        }
        loadingPopupView.show();
    }

    private void stopLoading() {
        // Posts the dismiss to the main thread, so the Bluetooth callbacks may call this from any
        // thread.
        runOnMain(() -> {
            if (loadingPopupView != null) {
                loadingPopupView.dismiss();
            }
        });
    }

    @Override
    public void onLunBoData(LunBoPicParam response) {
        // Hands the banner items from the presenter's response straight to the banner adapter,
        // which setEvents created.
        List<LunBoPicInfo> datas = response.getData();
        mLunBoAdapter.setDatas(datas);
    }

    @Override
    public void onElecLevelData(ElecLevelBean response) {
    }

    @Override
    public void onConnecting(boolean useConnect, int devType) {
        // useConnect true shows the connecting popup and false hides it; both go through runOnMain
        // because the call can come from a Bluetooth thread.
        Log.d(TAG, "BluetoothConnectCheck: useConnect" + useConnect + "onConnecting:" + devType);
        if (useConnect) {
            runOnMain(this::startLoading);
        } else {
            runOnMain(this::stopLoading);
        }
    }

    @Override
    protected void initViews() {
        // The wake lock is held for 60 * 60 * 1000 = 3,600,000 ms, one hour, and onDestroy
        // releases it early.
        if (mCpuWakeLock == null) {
            mCpuWakeLock = new CpuWakeLock();
        }
        mCpuWakeLock.lock(Utils.getApp(), 60 * 60 * 1000L);
        setTitleBarVisibility(false);
        mRlMsg = (RelativeLayout) $(R.id.rl_pushed_msg);
        mIvAvatar = (CircleImageView) $(R.id.iv_home_avatar);
        // The cast is raw because the view lookup returns an untyped view; the banner then draws a
        // circle indicator.
        mBanner = (Banner) $(R.id.banner);
        mBanner.setIndicator(new CircleIndicator(this), true);
        mRlField = (RelativeLayout) $(R.id.rl_field);
        mAgTractorNav = (RelativeLayout) $(R.id.rl_ag_tractor_nav);
        mRlAbMissions = (RelativeLayout) $(R.id.rl_ab_missions);
        mRlMarkAbLine = (RelativeLayout) $(R.id.rl_create_ab_task);
        mRlMeasure = (RelativeLayout) $(R.id.rl_field_measure);
        mRlMarkerManage = (RelativeLayout) $(R.id.rl_marker_manage);
        mRlEncloseBorder = (RelativeLayout) $(R.id.rl_enclose);
        mRlLearning = (RelativeLayout) $(R.id.rl_video_learn);
        mRlFeedback = (RelativeLayout) $(R.id.rl_feedback);
        // Bound to the same view id as mIvAvatar: mIvAvatar receives clicks, and this field
        // receives the image that showAvatar loads.
        mIvHeadImg = (CircleImageView) $(R.id.iv_home_avatar);
        mDelegate = new UpgradeDelegate(this);
    }

    @Override
    protected void initData(JumpParameter parameter) {
        // Reads the stored user for both the avatar and mConfig; mConfig stays null if no user is
        // stored, which routes every tile to the login prompt.
        showAvatar();
        UuidProvider.getUuId();
        // Passes this activity to the Bluetooth service for the serial-number request; the
        // connection callbacks themselves are registered in setEvents.
        BluetoothService.getsInstance().connectSn(this);
        mConfig = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
        if (!isLogin) {
            jumpToLogin();
        }
    }

    private void jumpToLogin() {
        // Confirm dialog whose OK action routes to the login screen by its DRouter path; the popup
        // is destroyed on dismiss, so each call builds a fresh one.
        new XPopup.Builder(NewHomeActivity.this)
            .isDestroyOnDismiss(true)
            .asConfirm(null, getString(R.string.no_login), getString(R.string.dlg_cancel),
                getString(R.string.dlg_ok),
                () -> DRouter.build("/activity/login").start(), null, false)
            .show();
    }

    private void setupLunBoViewPager() {
        // Binding the banner to this activity's lifecycle lets the banner follow the activity's
        // start, stop and destroy.
        mBanner.setAdapter(mLunBoAdapter)
            .addBannerLifecycleObserver(NewHomeActivity.this);
    }

    private void showAvatar() {
        // Nothing is loaded when no user is stored; otherwise Glide shows the default user picture
        // while loading and when the URL fails.
        UserConfig config = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
        if (config != null) {
            Glide.with(this).load(config.getImageUrl())
                .placeholder(com.cyroto.gather_model_about.R.mipmap.ic_user_pic)
                .error(com.cyroto.gather_model_about.R.mipmap.ic_user_pic)
                .into(mIvHeadImg);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_new_home;
    }

    @Override
    public void setEvents() {
        // Register this activity as the Bluetooth state listener before any connect attempt, so
        // onConnected, onDisconnected and onError reach it.
        BluetoothService.getsInstance().setStateListener(this);
        mRlMsg.setOnClickListener(this);
        mIvAvatar.setOnClickListener(this);
        mRlField.setOnClickListener(this);
        mAgTractorNav.setOnClickListener(this);
        mRlAbMissions.setOnClickListener(this);
        mRlMarkAbLine.setOnClickListener(this);
        mRlMeasure.setOnClickListener(this);
        mRlMarkerManage.setOnClickListener(this);
        mRlEncloseBorder.setOnClickListener(this);
        mRlLearning.setOnClickListener(this);
        mRlFeedback.setOnClickListener(this);
        // Starts an upgrade check through the delegate created in initViews, so initViews must
        // have run first.
        mDelegate.checkUpgrade(false, false);
        DeviceConnectManager.getInstance(this).setDeviceFoundListener(this);
        // greenrobot EventBus throws when the same subscriber registers twice, so the check keeps
        // a repeated setEvents harmless; onEventMainThread is the handler this enables.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        startMainService();
        mHomePresenter.getLunBoData();
        mLunBoAdapter = new LunBoAdapter();
        setupLunBoViewPager();
        // Log cleanup and TTS start run on background tasks, so this method returns without
        // waiting for either.
        cleanOldLog();
        initTts();
        // The signal checker subscribes to GGA position data here and unsubscribes in onDestroy.
        mSignalChecker = new SignalChecker(this);
        mSignalChecker.registerGgaData();
    }

    private void cleanOldLog() {
        // Runs on a Bolts background task because it walks the log directory on external storage;
        // the log directory is set up before old files are checked against their age.
        Task.callInBackground(() -> {
            String logPath = getExternalFilesDir("").getAbsolutePath();
            FileWritter.getInstance().initLogDir(logPath);
            LogCleanUtils cleanUtils = new LogCleanUtils(logPath);
            cleanUtils.checkAndDeleteOutDateLog();
            return null;
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Double-back to exit: for example, a press at 10,000 ms stores [0, 10000], and the gap is
        // large, so only a toast shows; a press at 11,500 ms stores [10000, 11500], and the gap of
        // 1,500 ms is under 2,000 ms, so the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            times[0] = times[1];
            times[1] = System.currentTimeMillis();
            if (times[1] - times[0] < 2000) {
                finish();
            } else {
                toast(getString(R.string.click_again_exit));
            }
            // Returning true consumes every back press, so the default back handling never runs on
            // this screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initTts() {
        getExternalFilesDir("").getAbsolutePath();
        // The speech engine is set up off the main thread with the application context, so it does
        // not hold on to this activity.
        Task.callInBackground(() -> {
            TtsSpeaker.getInstance().init(ApplicationUtils.getApplicationContext());
            return null;
        });
    }

    private void startMainService() {
        // MainService is created as a plain object and its onCreate is called by hand, so its life
        // is tied to this activity; onDestroy calls its onDestroy.
        mMainService = new MainService(this);
        mMainService.onCreate();
    }

    private void autoLoginCors() {
        Log.d(TAG, "登录差分1");
        // Everything below blocks with sleeps, so it must stay on a background task; popups go
        // back to the main thread through runOnMain.
        Task.callInBackground(() -> {
            boolean inWhile = GlobalGgaDataDispacher.getInstance().getCurrentGgaBean() == null;
            // The base station is read before any waiting, so a station applied elsewhere during
            // the waits is not picked up here.
            BaseStationInfot infot = getStationInfot();
            Log.d(TAG, "登录差分2");
            if (inWhile) {
                // Waits up to about 20 seconds for a first GGA fix. Once one appears, i is set to
                // 21, so after one more sleep the loop ends. If none appears, the check at i == 19
                // shows the failure popup after the twentieth sleep.
                for (int i = 0; i < 20; i++) {
                    boolean inWhileTempTwo = GlobalGgaDataDispacher.getInstance().getCurrentGgaBean() == null;
                    if (!inWhileTempTwo) {
                        i = 21;
                    }
                    SystemClock.sleep(1000);
                    if (i == 19) {
                        runOnMain(() -> PopUtils.showCommonFailedPop(NewHomeActivity.this, getString(R.string.no_gga_swas_connect_failed)));
                    }
                }
            }
            Log.d(TAG, "登录差分3");
            GgaBean bean = GlobalGgaDataDispacher.getInstance().getCurrentGgaBean();
            if (bean == null) {
                return null;
            }
            Log.d(TAG, "登录差分4");
            // The fix counts as usable only when the longitude prints to more than five
            // characters; a value printing as 0.0 has three and keeps the wait going, while
            // 116.123 has seven and passes.
            boolean inWhileTempThree = ("" + bean.getLongitude()).length() > 5;
            if (!inWhileTempThree) {
                // Polls once a second for up to 24 * 60 * 60 = 86,400 rounds, about a day. The
                // popup shows once, at i == 59, roughly a minute in. A usable fix sets i to the
                // limit, so the loop exits after that round's sleep.
                for (int i = 0; i < 24 * 60 * 60; i++) {
                    GgaBean loopBean = GlobalGgaDataDispacher.getInstance().getCurrentGgaBean();
                    boolean inWhileFlagForLoop = loopBean != null && ("" + loopBean.getLongitude()).length() > 5;
                    if (inWhileFlagForLoop) {
                        //退出循环
                        i = 24 * 60 * 60;
                    }
                    if (i == 59) {
                        FileWritter.getInstance().writeDeveloperLog("inWhile:开机不搜星一分钟");
                        //如果进入一分钟，showDialog提示
                        runOnMain(() -> PopUtils.showCommonFailedPop(NewHomeActivity.this, getString(R.string.still_not_search_and_contact_technical)));
                    }
                    SystemClock.sleep(1000);
                }
            }
            String sn = mHomePresenter.getDeviceSn();
            boolean snMissing = TextUtils.isEmpty(sn);
            if (snMissing) {
                // Up to three reads. A success sets i to 3, so the i == 2 check fails and the loop
                // ends after one 3-second sleep. With three failures, the third round hits i == 2,
                // shows the popup and breaks, so the sleeps total 6 seconds.
                for (int i = 0; i < GET_SN_MAX_TIMES; i++) {
                    sn = mHomePresenter.getDeviceSn();
                    //退出循环
                    if (!TextUtils.isEmpty(sn)) {
                        i = GET_SN_MAX_TIMES;
                    }
                    if (i == GET_SN_MAX_TIMES - 1) {
                        //多次获取SN失败，showDialog提示
                        runOnMain(() -> PopUtils.showCommonFailedPop(NewHomeActivity.this, getString(R.string.failed_to_obtain_sn)));
                        break;
                    }
                    SystemClock.sleep(3000);
                }
            }
            if (TextUtils.isEmpty(sn)) {
                return null;
            }
            // The serial number goes to preferences before connectDiff because qxConnect reads it
            // back from the "deviceSn" key.
            SharedPreferenceUtils.getInstance("HcAgGather").put("deviceSn", sn);
            GlobalInfoWrapper.getInstance().setSn(sn);
            connectDiff(infot, sn);
            return null;
        });
    }

    /**
     * 创建差分链接
     */
    private void connectDiff(BaseStationInfot infot, String sn) {
        Log.d(TAG, "登录差分");
        // With no cached station nothing is started, and any existing correction link is left
        // running.
        if (infot == null) {
            return;
        }
        // Both existing correction links are stopped first so that only the one chosen below
        // delivers data.
        if (DifferenceConnect.getInstance() != null) {
            DifferenceConnect.getInstance().stop();
        }
        QDifferenceConnect.getInstance().stop();
        // 1、2=swas，3=qx，其余为cors
        if (infot.getId() == 1 || infot.getId() == 2) {
            swasConnect(infot, sn);
        } else if (infot.getId() == 3) {
            qxConnect(infot);
        } else {
            corsConnect(infot);
        }
    }


    /**
     * 从缓存中获取基站，优先获取应用的基站
     */
    private BaseStationInfot getStationInfot() {
        // The station last applied successfully wins; the swas list is used only when none was
        // applied.
        BaseStationInfot infot = StationInfoSpUtils.getSingleStationInfo("lastApply");
        BaseStationList baseStationList = StationInfoSpUtils.getStationList("swasStationInfo");
        if (baseStationList != null) {
            List<BaseStationInfot> list = baseStationList.getTasks();
            if (infot == null) {
                infot = list.get(0);
            }
        }
        //默认ntrip
        SharedPreferenceUtils.getInstance("HcAgGather").put("qx", false);
        return infot;
    }

    /**
     * 启动启星
     */
    private void qxConnect(BaseStationInfot useInfot) {
        SharedPreferenceUtils instance = SharedPreferenceUtils.getInstance("HcAgGather");
        // Reads the serial number that autoLoginCors stored just before connectDiff, so calling
        // this from elsewhere without that write would send a stale or missing id.
        String deviceId = instance.getString("deviceSn");
        QDifferenceConnect.getInstance().setDeviceId(deviceId);
        // Key and secret come from the station record; the receiver is set after open, so any
        // result reported between those two calls has no receiver yet.
        QDifferenceConnect.getInstance().setInfo(useInfot.getQxKey(), useInfot.getQxSecret());
        QDifferenceConnect.getInstance().open();
        QDifferenceConnect.getInstance().setReceiver(new IQxStartSuccess() {
            @Override
            public void success() {
                //缓存应用的基站数据
                useInfot.setApply(true);
                useInfot.setMsg("");
                StationInfoSpUtils.setSingleStationInfo(useInfot, "lastApply");
                //启星缓存（区分swas）
                StationInfoSpUtils.setSingleStationInfo(useInfot, "qxInfo");
            }

            @Override
            public void failed(String errorMsg) {
                // A failure leaves the last applied station unchanged and only records the message
                // on the qx cache entry, on the main thread because it also shows a toast.
                runOnMain(() -> {
                    toast(errorMsg);
                    useInfot.setMsg(errorMsg);
                    //启星缓存（区分swas）
                    StationInfoSpUtils.setSingleStationInfo(useInfot, "qxInfo");
                });
            }
        });
        SharedPreferenceUtils.getInstance("HcAgGather").put("qx", true);
    }

    /**
     * 启动CORS连接
     */
    private void corsConnect(BaseStationInfot useInfot) {
        // The CORS list is read once here and captured by the callbacks, so every later callback
        // updates this same snapshot.
        BaseStationList list = StationInfoSpUtils.getStationList("corsInfoList");
        CorsDifferenceConnect.getInstance().setBaseStationInfo(useInfot);
        CorsDifferenceConnect.getInstance().setReceiver(new IReceiver() {
            @Override
            public void receive(byte[] response) {
                //缓存应用的基站数据
                useInfot.setApply(true);
                useInfot.setMsg("");
                StationInfoSpUtils.setSingleStationInfo(useInfot, "lastApply");
                // With a stored list, the entry whose toString matches is replaced and the list
                // saved; if none matches, the list is left as is. With no stored list, a new one
                // holding just this station is saved.
                if (list != null) {
                    List<BaseStationInfot> infots = list.getTasks();
                    for (int i = 0; i < infots.size(); i++) {
                        String info = infots.get(i).toString();
                        if (info.equals(useInfot.toString())) {
                            infots.set(i, useInfot);
                            StationInfoSpUtils.setStationList(infots, "corsInfoList");
                            return;
                        }
                    }
                    return;
                }
                List<BaseStationInfot> infots = new ArrayList<>();
                infots.add(useInfot);
                StationInfoSpUtils.setStationList(infots, "corsInfoList");
            }

            @Override
            public void connectFailed(int errorCode) {
                // All four failure kinds share one handler, so they differ only in the error code
                // that is shown.
                corsNoticeException(errorCode,useInfot,list);
            }

            @Override
            public void socketException(int errorCode) {
                corsNoticeException(errorCode,useInfot,list);
            }

            @Override
            public void loginFailed(int errorCode) {
                corsNoticeException(errorCode,useInfot,list);
            }

            @Override
            public void readOrWriteException(int errorCode) {
                corsNoticeException(errorCode,useInfot,list);
            }
        });
        new Thread(() -> CorsDifferenceConnect.getInstance().start()).start();
    }

    private void corsNoticeException(int errorCode,BaseStationInfot useInfot,BaseStationList list){
        runOnMain(() -> {
            // errorCode is passed to getString, so the connection layer's codes are used as string
            // resource ids for both the toast and the stored message.
            toast(getString(errorCode));
            useInfot.setMsg(getString(errorCode));
            // Same list update as in receive, except that the applied flag is not set; only the
            // error message changes on the stored entry.
            if (list != null) {
                List<BaseStationInfot> infots = list.getTasks();
                for (int i = 0; i < infots.size(); i++) {
                    String info = infots.get(i).toString();
                    if (info.equals(useInfot.toString())) {
                        infots.set(i, useInfot);
                        StationInfoSpUtils.setStationList(infots, "corsInfoList");
                        return;
                    }
                }
                return;
            }
            List<BaseStationInfot> infots = new ArrayList<>();
            infots.add(useInfot);
            StationInfoSpUtils.setStationList(infots, "corsInfoList");
        });
    }

    /**
     * 启动swas(vrs)连接
     */
    private void swasConnect(BaseStationInfot useInfot, String sn) {
        // The swas station list must already be stored; its entries are later indexed by station
        // id minus one, so id 1 maps to index 0 and id 2 to index 1.
        List<BaseStationInfot> swasList = StationInfoSpUtils.getStationList("swasStationInfo").getTasks();
        String serialNumber = UuidProvider.getUuid();
        FileWritter.getInstance().writeDeveloperLog("serialNumber:" + serialNumber);
        String versionName = AppUtils.getVersionName(this);
        SwasDifferenceConnect.getInstance().setAppVersion(versionName);
        // Id 2 selects SERVER_SWAS_NODE, and any other id that reaches here (id 1 from
        // connectDiff) selects SERVER_SWAS_VRS_NODE.
        if (useInfot.getId() == 2) {
            SwasDifferenceConnect.getInstance().setServerSwasNode(GlobalBuildConfig.SERVER_SWAS_NODE);
        } else {
            SwasDifferenceConnect.getInstance().setServerSwasNode(GlobalBuildConfig.SERVER_SWAS_VRS_NODE);
        }
        SwasDifferenceConnect.getInstance().setReceiver(new IReceiver() {
            @Override
            public void receive(byte[] response) {
                //缓存应用的基站数据
                useInfot.setApply(true);
                useInfot.setMsg("");
                StationInfoSpUtils.setSingleStationInfo(useInfot, "lastApply");
                // Writes the updated station back into its slot and saves the whole list, so the
                // list keeps one entry per swas id.
                swasList.set(useInfot.getId() - 1, useInfot);
                StationInfoSpUtils.setStationList(swasList, "swasStationInfo");

            }

            @Override
            public void connectFailed(int errorCode) {
                swasNoticeException(errorCode,useInfot,swasList);
            }

            @Override
            public void socketException(int errorCode) {
                swasNoticeException(errorCode,useInfot,swasList);
            }

            @Override
            public void loginFailed(int errorCode) {
                swasNoticeException(errorCode,useInfot,swasList);
            }

            @Override
            public void readOrWriteException(int errorCode) {
                swasNoticeException(errorCode,useInfot,swasList);
            }
        });
        // The serial number and device id are set before the local key is generated, and the
        // receiver above is already in place for any data that follows.
        SwasDifferenceConnect.getInstance().setSnAndDeviceId(sn, serialNumber);
        //生成key存储key
        SwasDifferenceConnect.getInstance().generateLocalKey(this);
        // A status failure goes to the same handler as the receiver failures; success needs no
        // action because receive already records the applied state.
        SwasDifferenceConnect.getInstance().setSwasConnectStatusCallback(new ISwasConnectStatusCallback() {
            @Override
            public void failed(int errorCode) {
                swasNoticeException(errorCode,useInfot,swasList);
            }

            @Override
            public void success() {

            }
        });
    }

    private void swasNoticeException(int errorCode,BaseStationInfot useInfot,List<BaseStationInfot> swasList){
        runOnMain(() -> {
            toast(getString(errorCode));
            useInfot.setMsg(getString(errorCode));
            // Same slot rule as receive: the entry at id minus one is replaced with the station
            // carrying the new error message.
            swasList.set(useInfot.getId() - 1, useInfot);
            StationInfoSpUtils.setStationList(swasList, "swasStationInfo");
        });
    }

    @Override
    public void onClick(View v) {
        // mConfig is read in initData and again in onNewIntent. While it is null, every tile leads
        // to the login prompt instead of its screen.
        if (mConfig == null) {
            jumpToLogin();
            return;
        }
        int id = v.getId();
        if (id == R.id.rl_field) {
            jump(FieldActivity.class);
        } else if (id == R.id.rl_ag_tractor_nav) {
            jump(TractorNaiActivity.class);
        } else if (id == R.id.rl_ab_missions) {
            jump(AbLineActivity.class);
        } else if (id == R.id.rl_create_ab_task) {
            // The next four tiles need a connected receiver: the target is stored in mClass and
            // opened only after permissions, Bluetooth and the connection check succeed.
            mClass = AbLineSetActivity.class;
            requestStoragePermission();
        } else if (id == R.id.rl_field_measure) {
            mClass = MeasureActivity.class;
            requestStoragePermission();
        } else if (id == R.id.rl_marker_manage) {
            mClass = MarkerActivity.class;
            requestStoragePermission();
        } else if (id == R.id.rl_enclose) {
            mClass = BorderEncloseActivity.class;
            requestStoragePermission();
        } else if (id == R.id.rl_video_learn) {
            jump(FullScreenWebActivity.class);
        } else if (id == R.id.rl_feedback) {
            jump(FeedbackActivity.class);
        } else if (id == R.id.iv_home_avatar) {
            jump(MineActivity.class);
        } else if (id == R.id.rl_pushed_msg) {
            // This tile only shows a short toast and opens nothing.
            ToastUtils.showShort("暂未开通");
        }
    }

    private void requestStoragePermission() {
        // Despite the method's name, only the notification and location permissions are requested,
        // not storage.
        XXPermissions.with(this)
            .permission("android.permission.NOTIFICATION_SERVICE")
            .permission("android.permission.ACCESS_FINE_LOCATION")
            .permission("android.permission.ACCESS_COARSE_LOCATION")
            .request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    // Continues only if every permission was granted. When Bluetooth was off, the
                    // request to turn it on ends this flow, and the user must tap the tile again.
                    if (all) {
                        if (!checkBlueToothAndRequestOpen()) {
                            checkConnection();
                        }
                    }
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    // A toast appears only when a permission is denied permanently; a plain denial
                    // ends silently and keeps mClass pending.
                    if (never) {
                        Toast.makeText(NewHomeActivity.this, "请手动打开位置权限！", Toast.LENGTH_LONG).show();
                    }
                }
            });
    }

    private boolean checkBlueToothAndRequestOpen() {
        // Returns true when Bluetooth was off and a request to turn it on was made, so callers go
        // on only on false.
        boolean bluetoothOpened = DeviceConnectManager.getInstance(this).isBluetoothOpened();
        if (!bluetoothOpened) {
            DeviceConnectManager.getInstance(this).checkAndOpenBluetooth();
        }
        return !bluetoothOpened;
    }

    private void checkConnection() {
        Log.d(TAG, "蓝牙连接—-" + BluetoothService.getsInstance().isConnected());
        // While disconnected, the stored battery level is reset to -1 and the device picker opens.
        // mClass stays set, so onConnected opens the screen after the user picks a device.
        if (!BluetoothService.getsInstance().isConnected()) {
            SharedPreferenceUtils.getInstance("HcAgGather").put("elecLevel", -1);
            startBlueToothDiscovery();
        }
        // Checked again rather than using else, but right after starting discovery it is normally
        // still false, so the jump here mostly happens when a device was already connected.
        if (BluetoothService.getsInstance().isConnected()) {
            if (mClass != null) {
                jump(mClass);
                mClass = null;
            }
        }
    }

    /**
     * 开始检索设备
     */
    private void startBlueToothDiscovery() {
        DeviceConnectManager.getInstance(this).startDiscovery();

        // initBlueToothListPop shows the popup it creates, so the isShow check below keeps a first
        // call from showing it twice.
        if (mDeviceInfoPop == null) {
            initBlueToothListPop();
        }
        if (!mDeviceInfoPop.isShow()) {
            new XPopup.Builder(this)
                .isDestroyOnDismiss(false)
                .positionByWindowCenter(true)
                .asCustom(mDeviceInfoPop)
                .show();
        }
    }

    /**
     * 连接取消
     */
    @Override
    public void onCancel() {
        Log.d(TAG, "BluetoothConnectCheck: onCancel:");
        // Ends the connecting popup that onConnecting(true, ...) opened.
        stopLoading();
    }

    /**
     * 设备已连接
     */
    @Override
    public void onConnected() {
        // Announces the connection, stops discovery and closes any lost-connection popup, then
        // tells subscribers on both event buses that the state is 1.
        sendSpeakContent(R.string.speak_gather_connected_succeed);
        LiveEventBus.get("key_bluetooth_connected").postOrderly(true);
        DeviceConnectManager.getInstance(this).stopDiscovery();
        runOnMain(PopUtils::dismissLostConnectPop);
        CommonEventMsg connectStateMsg = new CommonEventMsg<Integer>();
        connectStateMsg.setType(EventBusMsgType.EVENT_MSG_CONNECTION_STATE);
        connectStateMsg.setMsg(1);
        EventBus.getDefault().post(connectStateMsg);
        // Starts the background chain that waits for a fix and the serial number and then opens
        // the correction link.
        autoLoginCors();
        stopLoading();
        // Opens the screen the user tapped before connecting, then clears it so a later reconnect
        // does not open it again.
        if (mClass != null) {
            jump(mClass);
            mClass = null;
        }
    }

    private void sendSpeakContent(int res) {
        LiveEventBus.get("key_tts_voice_observe_forever")
            .postOrderly(getString(res));
    }

    /**
     * 设备连接已断开
     *
     * @param speak true 语音播报
     */
    @Override
    public void onDisconnected(boolean speak, int reason, String errorMsg) {
        Log.d(TAG, "BlueToothDisCheck:" + speak);
        // Posted on every disconnect, whatever the flags, so listeners on the GGA channel always
        // see the disconnect text.
        LiveEventBus.get("key_gga_channel").postOrderly(getString(R.string.speak_gather_disconnected));
        // When speak is true, the given error message is spoken and state 0 is posted. When reason
        // is 4 the fixed disconnect text is spoken and state 0 is posted as well, so both branches
        // can run and post state 0 twice.
        if (speak) {
            stopLoading();
            LiveEventBus.get("key_tts_voice_observe_forever").postOrderly(errorMsg);
            CommonEventMsg connectStateMsg = new CommonEventMsg<Integer>();
            connectStateMsg.setType(EventBusMsgType.EVENT_MSG_CONNECTION_STATE);
            connectStateMsg.setMsg(0);
            EventBus.getDefault().post(connectStateMsg);
        }
        if (reason == 4) {
            stopLoading();
            sendSpeakContent(R.string.speak_gather_disconnected);
            CommonEventMsg connectStateMsg = new CommonEventMsg<Integer>();
            connectStateMsg.setType(EventBusMsgType.EVENT_MSG_CONNECTION_STATE);
            connectStateMsg.setMsg(0);
            EventBus.getDefault().post(connectStateMsg);
        }
    }

    /**
     * 连接异常
     *
     * @param code 异常代码
     * @param msg  msg
     */
    @Override
    public void onError(int code, String msg) {
        Log.d(TAG, "BluetoothConnectCheck: onError:" + code);
        stopLoading();
        // Only code 6 forwards its message to the GGA channel; every error closes the loading
        // popup.
        if (6 == code) {
            LiveEventBus.get("key_gga_channel").post(msg);
        }
    }

    /**
     * 绑定的设备
     *
     * @param devices 设备列表
     */
    @Override
    public void onBondDevices(List<BluetoothDevice> devices) {
        // Empty or null reports are ignored; the device list is created on the first non-empty
        // report.
        if (devices == null || devices.isEmpty()) {
            return;
        }
        if (mTempDevices == null) {
            mTempDevices = new ArrayList<>();
        }
        for (BluetoothDevice device : devices) {
            // contains uses BluetoothDevice equality, so a device reported by both the bonded and
            // unbonded callbacks appears once.
            if (!mTempDevices.contains(device)) {
                mTempDevices.add(device);
            }
        }
        // The popup exists only after discovery first opened it; devices found earlier are kept in
        // mTempDevices and passed in when it is built.
        if (mDeviceInfoPop != null) {
            mDeviceInfoPop.updateDevices(mTempDevices);
        }
    }

    /**
     * 未绑定的设备
     *
     * @param devices 设备列表
     */
    @Override
    public void onUnBondDevices(List<BluetoothDevice> devices) {
        // Same merge as onBondDevices, so the picker shows bonded and unbonded devices in one list
        // in the order they were first reported.
        if (devices == null || devices.isEmpty()) {
            return;
        }
        if (mTempDevices == null) {
            mTempDevices = new ArrayList<>();
        }
        for (BluetoothDevice device : devices) {
            if (!mTempDevices.contains(device)) {
                mTempDevices.add(device);
            }
        }

        if (mDeviceInfoPop != null) {
            mDeviceInfoPop.updateDevices(mTempDevices);
        }
    }

    private void initBlueToothListPop() {
        //创建蓝牙列表dialog
        mDeviceInfoPop = new DeviceInfoPopup(this, mTempDevices, device -> {
            //选择设备并连接
            mDeviceInfoPop.dismiss();
            String devAddress = device.getAddress();
            // Connects only with a non-empty address; discovery stops and the address is kept
            // globally as the current device.
            if (devAddress != null && devAddress.length() > 0) {
                BluetoothService.getsInstance().connect(true, devAddress);
                DeviceConnectManager.getInstance(this).stopDiscovery();
                GlobalInfoWrapper.getInstance().setCurrentDevice(devAddress);
            }
        });

        // isDestroyOnDismiss(false) keeps the popup for reuse, so startBlueToothDiscovery can show
        // the same instance again.
        new XPopup.Builder(this)
            .isDestroyOnDismiss(false)
            .positionByWindowCenter(true)
            .asCustom(mDeviceInfoPop)
            .show();
    }

    /**
     * greenrobot EventBus delivers to this method on the main thread by its name; only the
     * feedback-success message is handled, and others are ignored.
     */
    public void onEventMainThread(CommonEventMsg msg) {
        if (msg.getType() == EventBusMsgType.EVENT_MSG_FEEDBACK_OK) {
            Log.d(TAG, "EVENT_MSG_FEEDBACK_OK:" + msg.getType());
            PopUtils.showConnectNotice(this, true, getString(R.string.feedback_succeed), 1);
        }
    }

    @Override
    protected void onDestroy() {
        // Cleanup order: wake lock, helper service, Bluetooth link, GGA subscription, event bus,
        // upgrade delegate.
        super.onDestroy();
        if (mCpuWakeLock != null) {
            mCpuWakeLock.unlock();
        }
        if (mMainService != null) {
            mMainService.onDestroy();
        }
        BluetoothService.getsInstance().stop();
        if (mSignalChecker != null) {
            mSignalChecker.unregisterGgaData();
        }
        EventBus.getDefault().unregister(this);
        if (mDelegate != null) {
            mDelegate.onDestroy();
        }
        Log.d(TAG, "退出主页面");
        // Closing the home screen ends the whole app, not only this activity.
        com.blankj.utilcode.util.AppUtils.exitApp();
    }

}
