/*
 * Drives a field boundary (enclosure) survey screen on a satellite AMap. The user gathers boundary
 * points one tap at a time, or lets the presenter gather them automatically; each point is drawn
 * as a marker joined to the previous one by a white line, and a finished task closes the polygon
 * and shows its area. The presenter owns the task and its state code (0 not started, 1 begun, 2
 * gathering, 3 and 4 finished, 1001 ready for a new task). Click handlers read that code, change
 * it, then call refreshBottomView to rebuild the bottom bar. GGA fixes from the receiver feed the
 * RTK indicator and also replace AMap's own fix for the map's location dot.
 */
package com.cyroto.gather_model_enclose.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.cyroto.androidbase.base.BaseActivity;
import com.cyroto.androidbase.bean.JumpParameter;
import com.cyroto.androidbase.inject.InjectPresenter;
import com.cyroto.db.table.BorderEncloseTaskt;
import com.cyroto.db.table.MyPointt;
import com.cyroto.gather_model_enclose.R;
import com.cyroto.gather_model_enclose.contract.EncloseContract;
import com.cyroto.gather_model_enclose.presenter.BorderEnclosePresenter;
import com.cyroto.gather_model_navmap.NaviMapView;
import com.cyroto.model_data_struct.CommonEventMsg;
import com.cyroto.model_data_struct.EventBusMsgType;
import com.cyroto.model_data_struct.DiffDataEventArgs;
import com.cyroto.model_data_struct.MyPoint;
import com.cyroto.model_data_struct.gnss.GgaBean;
import com.cyroto.utils.MathUtils;
import com.cyroto.utils.RtkFlagUtils;
import com.cyroto.utils.com.DeviceConnectStatusManager;
import com.cyroto.utils.coordinate.GpsUtil;
import com.cyroto.utils.view.PopUtils;
import com.cyroto.utils.view.RtkStatusView;
import com.cyroto.utils.view.condition.widget.CreateOrEditPopup;
import com.cyroto.utils.view.condition.widget.NoticePopup;
import com.cyroto.utils.view.condition.widget.SharePopup;
import com.belvidor.databus.LiveEventBus;
import com.lxj.xpopup.XPopup;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 测量 ---- 圈地
 *
 */
public class BorderEncloseActivity extends BaseActivity implements  View.OnClickListener,
        EncloseContract.IEncloseView, LocationSource, AMapLocationListener {

    private static final String TAG = "BorderEncloseActivity";

    private TextView mTvMeasureTaskName, mTvPointNum, mTvGather, mTvArea;
    private AMap mAMap;
    private MapView mMapView;
    /**
     * First successful AMap location received. It is kept and reused as the carrier object that
     * onGgaData and onLocationChanged overwrite with the receiver position.
     */
    private AMapLocation mAMapLocation;
    /**
     * Most recent GGA fix that passed GpsUtil.isGgaLocationOk; null until the first valid fix, and
     * invalid fixes never replace it.
     */
    private GgaBean mCurrentGgaBean;
    /**
     * First and last gathered points in AMap coordinates, used to join each new marker to the
     * previous one and to close the polygon. mCurrentPosition is where the locate button recenters
     * the map.
     */
    private LatLng mFirstGatheredPoint, mLastGatheredPoint, mCurrentPosition;
    private TextView mTvStepDesc, mTvExitFinishStopContinue;
    private RelativeLayout mRlNameInfo, mRlBorder, mRlArea, mRlExitOrFinish, mRlContinueGather, mRlShare;
    private LinearLayout mLlBottomActionView, mLlBottomFinishView;
    private ImageView mIvExitOrFinish;
    private CameraPosition mCameraPosition;
    private ImageView mIvZoomOut, mIvZoomIn, mIvToCurrentPosition;//底部三个标准化按钮
    /**
     * Zoom level last read from the camera by the zoom and locate buttons.
     */
    private float mMapZoom;
    private Spinner mSpEncloseType;
    private View mVDivider;
    private ArrayAdapter<String> mEncloseTypeAdapter;
    private int mCurrentEncloseType = 1; //1 --手动，2 -- 自动测试
    /**
     * Task state read at the start of gatherPoint; only that method uses it.
     */
    private int action = 0;
    /**
     * Left status: 0 offers Exit, 1 offers Finish; 2 and 3 are set while automatic gathering runs
     * or is paused. Right status: 1 labels the gather button Finish, 0 labels it Exit.
     */
    private int mBottomLeftStatus = -1, mBottomRightStatus = -1; //结束还是暂停 完成 还是继续
    /**
     * isGathering picks the Pause or Regather label in automatic mode. mIsFinishGather is a
     * one-shot flag that lets finishedGather close the polygon.
     */
    private boolean isGathering = false, mIsFinishGather = false; //是否正在采点，是否完成采点

    //最小不能结束的采点数
    private final int MINIMAL_POINT_NUM = 4;

    private CreateOrEditPopup mCreateOrEditPop;
    private RtkStatusView mRtkStatusView;
    private SharePopup mSharePopup;
    private NaviMapView mNaviMapView;

    @InjectPresenter
    private BorderEnclosePresenter mPresenter;

    /**
     * Callback handed over by AMap in activate; onLocationChanged pushes positions through it and
     * ignores fixes while it is null.
     */
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Time of the last accepted AMap location callback, 0 before the first one; drives the
     * 3-second no-data warning in onLocationChanged.
     */
    private long lastTime;

    @Override
    public int getLayout() {
        return R.layout.activity_enclose;
    }

    /**
     * The MapView must receive onCreate with the saved state before getMap is used in setEvents;
     * onResume, onPause and onDestroy are forwarded further down for the same lifecycle.
     */
    @Override
    protected void initAmap(Bundle savedInstanceState) {
        super.initAmap(savedInstanceState);
        mMapView = findViewById(R.id.id_map_view_test);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        mMapView.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        setLeftTitleText(R.string.title_enclose);
        mTvMeasureTaskName = (TextView) $(R.id.tv_real_enclose_name);
        mRlBorder = (RelativeLayout) $(R.id.rl_task_list);
        mRlNameInfo = (RelativeLayout) $(R.id.rl_name_info);
        mSpEncloseType = (Spinner) $(R.id.sp_enclose_type);
        mTvPointNum = (TextView) $(R.id.tv_border_point_num);
        mTvGather = (TextView) $(R.id.tv_gather);
        mRlExitOrFinish = (RelativeLayout) $(R.id.rl_exit_or_finish);
        mVDivider = $(R.id.v_divider_enclose);
        mIvExitOrFinish = (ImageView) $(R.id.iv_stop_or_continue);
        mTvExitFinishStopContinue = (TextView) $(R.id.tv_last_step);
        mTvStepDesc = (TextView) $(R.id.tv_gather_desc);
        mLlBottomActionView = (LinearLayout) $(R.id.ll_enclose_bottom_view);
        mLlBottomFinishView = (LinearLayout) $(R.id.ll_enclose_bottom_finish);
        mRlContinueGather = (RelativeLayout) $(R.id.rl_enclose_continue_gather);
        mRlShare = (RelativeLayout) $(R.id.rl_measure_share);
        mNaviMapView = (NaviMapView) $(R.id.nmv_marker_navi_map);
        mIvZoomOut = (ImageView) $(R.id.iv_zoom_out);
        mIvZoomIn = (ImageView) $(R.id.iv_zoom_in);
        mIvToCurrentPosition = (ImageView) $(R.id.iv_to_current_position);
        mRlArea = (RelativeLayout) $(R.id.rl_area_info);
        mTvArea = (TextView) $(R.id.tv_area);
        //rtk状态指示器
        mRtkStatusView = (RtkStatusView) $(R.id.rtk_status_view);
    }

    /**
     * Time the last differential-data event was acted on; starts at 0, so the first event passes
     * the 2000 ms check.
     */
    private long mLastDiffTime;

    /**
     * Marks the RTK indicator as receiving differential data at most once every 2000 ms, and only
     * while a device is connected. The timestamp advances even when no device is connected.
     * Example: after an event accepted at time T, one at T+1500 ms is dropped and one at T+2500 ms
     * is accepted.
     */
    public void onEventMainThread(DiffDataEventArgs args) {
        long currentTime = System.currentTimeMillis();
        long lapse = currentTime - mLastDiffTime;
        if (lapse > 2000) {
            mLastDiffTime = currentTime;
            if (DeviceConnectStatusManager.getInstance().isConnected()) {
                mRtkStatusView.diff(true);
            }
        }
    }

    /**
     * Resets the RTK indicator to its initial look only when a connection-state message carries 0;
     * other messages are ignored.
     */
    public void onEventMainThread(CommonEventMsg commonEventMsg) {
        if (commonEventMsg.getType() == EventBusMsgType.EVENT_MSG_CONNECTION_STATE) if ((int) commonEventMsg.getMsg() == 0) mRtkStatusView.setOriView();
    }

    /**
     * Pushes the raw GGA bean and the current precision and level values into the RTK indicator.
     * onGgaData calls this on the UI thread for every fix, valid or not.
     */
    protected void updateSatelliteInfo(GgaBean ggaBean) {
        mRtkStatusView.setData(ggaBean);
        mRtkStatusView.setPrecise(mPrecise);
        mRtkStatusView.setLevel(mLevel);
    }

    @Override
    protected void initData(JumpParameter jumpParameter) {
        mEncloseList = new ArrayList<>();
        String[] mode = getResources().getStringArray(R.array.enclose_type);
        mEncloseTypeAdapter = new ArrayAdapter<>(this, R.layout.spinner_item_select, mode);
        mEncloseTypeAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
    }

    @Override
    public void setEvents() {
        // Skips registration when this activity is already registered, because EventBus refuses a
        // second register of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initMapParam();
        mRlBorder.setOnClickListener(this);
        mRlExitOrFinish.setOnClickListener(this);
        mTvGather.setOnClickListener(this);
        mIvZoomOut.setOnClickListener(this);
        mIvZoomIn.setOnClickListener(this);
        mIvToCurrentPosition.setOnClickListener(this);
        mRlNameInfo.setOnClickListener(this);
        //模式选择
        mSpEncloseType.setAdapter(mEncloseTypeAdapter);
        // Registers this activity as the presenter's gather callback and starts GGA delivery,
        // which onDestroy stops with unregisterGgaListener.
        mPresenter.setPointGatherListener(this);
        mPresenter.registerGgaListener();
        mSpEncloseType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The mode can only change when no task is running (state 0 or 1001). Otherwise a
                // pick that contradicts the presenter's mode is reverted. In manual mode (1),
                // choosing position 1 snaps back to 0 and shows a cannot-change notice; automatic
                // mode mirrors this.
                int state = mPresenter.getCurrentGatherType();
                int taskState = mPresenter.getMeasureTaskState();
                if (taskState == 0 || taskState == 1001) {
                    if (i == 0) {
                        mCurrentEncloseType = 1;
                    } else if (i == 1) {
                        mCurrentEncloseType = 2;
                    }
                    mPresenter.setCurrentGatherType(mCurrentEncloseType);
                } else {
                    if (state == 1) {
                        if (i == 1) {
                            setSpinnerView(0);
                            PopUtils.showConnectNotice(BorderEncloseActivity.this, false, getString(R.string.msg_cant_change), 2);
                        }
                    } else if (state == 2) {
                        if (i == 0) {
                            setSpinnerView(1);
                            PopUtils.showConnectNotice(BorderEncloseActivity.this, false, getString(R.string.msg_cant_change), 2);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        mRlContinueGather.setOnClickListener(this);
        mRlShare.setOnClickListener(this);
        // Mirrors the presenter's left-button status so the bottom views and exitOrFinish read the
        // latest value.
        mPresenter.setBottomLeftStateChangeListener((state) -> {
            mBottomLeftStatus = state;
        });

        // gatherPoint reads the same right status in automatic state 2 to decide between finishing
        // and abandoning the task.
        mPresenter.setRightActionListener((state) -> {
            mBottomRightStatus = state;
            if (state == 1) {
                //设为完成
                mTvGather.setText(R.string.finish);
            } else if (state == 0) {
                mTvGather.setText(R.string.exit);
            }
        });
        refreshBottomView(false);
        // Restores the spinner to the presenter's stored mode: position 0 for manual, 1 for
        // automatic.
        int gatherType = mPresenter.getCurrentGatherType();
        if (gatherType == 1) {
            //手动
            mCurrentEncloseType = 1;
            setSpinnerView(0);
        } else if (gatherType == 2) {
            //自动
            mCurrentEncloseType = 2;
            setSpinnerView(1);
        }
        updateTaskCondition();
    }

    /**
     * Rebuilds the map and bottom status for an existing task when the screen opens; skipped in
     * state 1001. Points are redrawn through drawANewMarkerPointOnMap, which also sets the first
     * and last trace endpoints, so points gathered later join onto the restored line.
     */
    private void updateTaskCondition() {
        int pointNum = mPresenter.getCurrentBorderEncloseTaskPointNum();
        int state = mPresenter.getMeasureTaskState();
        if (state != 1001) {
            onGatheredPointNumChanged(pointNum);
            mPresenter.initTask();
            BorderEncloseTaskt borderEncloseTaskt =  mPresenter.getCurrentBorderEncloseTask();
            LatLng firstPoint = null;
            LatLng lastPoint = null;
            //数据不为空
            if (borderEncloseTaskt != null) {
                // Example: a saved task with 5 points allows Finish (status 1); one with 3 points
                // only allows Exit (status 0).
                if (borderEncloseTaskt.getNum() >= MINIMAL_POINT_NUM) {
                    //可结束
                    mBottomLeftStatus = 1;
                } else {
                    //不可结束
                    mBottomLeftStatus = 0;
                }
                //为地图刷新一次点
                ArrayList<MyPointt> myPointtList = borderEncloseTaskt.getData();
                if (myPointtList != null) {
                    for (MyPointt myPointt : myPointtList) {
                        // Stored points hold longitude in x and latitude in y, and must be
                        // converted to AMap coordinates before drawing.
                        LatLng point = new LatLng(myPointt.getY(), myPointt.getX());
                        point = GpsUtil.convertToAmapPosition(point);
                        if (firstPoint == null) {
                            firstPoint = point;
                        }
                        drawANewMarkerPointOnMap(myPointt);
                        lastPoint = point;
                    }
                    //完成测量或者分享成功
                    if (state == 3
                            || state == 4) {
                        // A finished task gets its closing segment from the last point back to the
                        // first, and its stored area is shown rounded up to 2 decimals.
                        mAMap.addPolyline(new PolylineOptions()
                                .add(lastPoint)
                                .add(firstPoint)
                                .color(Color.WHITE));
                        //边界面积计算
                        String f = MathUtils.getStrValueWithCeilFormatUp(borderEncloseTaskt.getArea(),
                                2);
                        mTvArea.setText(f);
                    }
                }
                // An automatic task found mid-gathering is reopened paused: the gathering flags
                // are off, the status is 3, and the state drops back to 1 before
                // presenter.gatherPoint runs. Pressing the gather button in state 1 then sets
                // canGather back to true.
                if (mCurrentEncloseType == 2 && state == 2) {
                    //自动正在采点
                    isGathering = false;
                    setGatheringWorkBottomView(false);
                    mPresenter.setCanGather(false);
                    mBottomLeftStatus = 3;
                    mPresenter.setExitGather(false);
                    mPresenter.setCurrentTaskState(1);
                    mPresenter.gatherPoint();
                }
            }
        }
    }

    /**
     * Selects a spinner position with animation. Used both to show the stored mode and to revert a
     * forbidden change.
     */
    private void setSpinnerView(int t) {
        mSpEncloseType.setSelection(t, true);
    }

    /**
     * 初始化地图参数
     */
    private void initMapParam() {
        // Sets up a satellite map with AMap's own zoom buttons, location button and rotation
        // disabled. This activity is the location source, so the dot follows the receiver, and the
        // view starts at zoom 17 around the current camera target.
        if (mAMap == null) mAMap = mMapView.getMap();
        mAMap.setMapType(AMap.MAP_TYPE_SATELLITE);
        drawLocationDir();
        mAMap.setLocationSource(this);
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        //隐藏高德自带的定位按钮
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);
        mAMap.setMyLocationEnabled(true);
        mAMap.getUiSettings().setRotateGesturesEnabled(false);

        //调整地图大小
        setMapZoom(17);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_task_list) {//圈地任务列表
            jump(EncloseBorderListActivity.class);
        } else if (id == R.id.rl_name_info) {
            //编辑或者创建任务名称
            createOrEditEncloseName();
        } else if (id == R.id.tv_gather) {//采点
            gatherPoint();
        } else if (id == R.id.rl_exit_or_finish) {//退出或者完成
            exitOrFinish();
            refreshBottomView(true);
        } else if (id == R.id.rl_enclose_continue_gather) {//继续采集
            // Continue gathering moves to state 1001, which blanks the name and point count; the
            // next gather press then opens the name dialog to create a new task.
            mPresenter.setCurrentTaskState(1001);
            refreshBottomView(false);
        } else if (id == R.id.rl_measure_share) {//实测分享
            // State 4 goes straight to realShare with the current task; any other state uploads
            // first through doUploadAndShare.
            if (mPresenter.getMeasureTaskState() == 4) {
                BorderEncloseTaskt encloseTaskt = mPresenter.getCurrentBorderEncloseTask();
                mPresenter.realShare(encloseTaskt);
            } else {
                doUploadAndShare();
            }
        } else if (id == R.id.iv_zoom_out) {//放大
            zoomOutMap();
        } else if (id == R.id.iv_zoom_in) {//缩小
            zoomInMap();
        } else if (id == R.id.iv_to_current_position) {//回到当前位置
            moveMapToCurrentPosition();
        }
    }

    /**
     * 退出或者完成
     */
    private void exitOrFinish() {
        // Behaviour depends on task state. In state 2, manual mode finishes when the status is 1
        // or discards the task when it is 0; automatic mode toggles between pause (status 3) and
        // continue (status 2) with a voice prompt. State 1 discards only when the status is 0.
        // State 3 closes the screen, and any other state just refreshes.
        int state = mPresenter.getMeasureTaskState();
        Log.d(TAG, "mBottomLeftStatus: " + mBottomLeftStatus +
                " getMeasureTaskState: " + state);
        switch (state) {
            case 2:
                Log.d(TAG,"GatherTestAction:pause 2"  );
                int currentGatherType = mPresenter.getCurrentGatherType();
                //手动模式
                if (currentGatherType == 1) {
                    if (mBottomLeftStatus == 1) {
                        //可结束的，直接结束
                        mPresenter.finishGather();
                    } else if (mBottomLeftStatus == 0) {
                        // Discard path: return to state 0, clear all map overlays, style the
                        // location icon again, wipe the task data, reset the presenter, and forget
                        // the trace endpoints so the next point starts a new line.
                        mPresenter.setCurrentTaskState(0);
                        //退出采点,清除地图采点
                        clearTrace();
                        drawLocationDir();
                        mPresenter.clearTaskData();
                        mPresenter.init();
                        //轨迹初始化
                        mLastGatheredPoint = null;
                        mFirstGatheredPoint = null;
                    }
                    Log.d(TAG, "check_mBottomLeftStatus:" + mBottomLeftStatus);
                } else {
                    if (currentGatherType == 2) {
                        if (isGathering) {
                            //正在采点
                            isGathering = false;
                            mPresenter.setCanGather(false);
                            mBottomLeftStatus = 3;
                            sendSpeakContent(R.string.speak_enclose_pause);
                        } else {
                            isGathering = true;
                            mPresenter.setCanGather(true);
                            mBottomLeftStatus = 2;
                            sendSpeakContent(R.string.speak_enclose_continue);
                        }
                    }
                }
                break;
            case 1:
                if (mBottomLeftStatus == 0) {
                    mPresenter.setCurrentTaskState(0);
                    //退出采点,清除地图采点
                    clearTrace();
                    drawLocationDir();
                    mPresenter.clearTaskData();
                    mPresenter.init();
                    //轨迹初始化
                    mLastGatheredPoint = null;
                    mFirstGatheredPoint = null;
                }
                break;
            case 3:
                Log.d(TAG,"GatherTestAction:continue 3"  );
                mPresenter.setCurrentTaskState(3);
                finish();

        }
        refreshBottomView(false);
    }

    private void sendSpeakContent(int resID) {
        // Posts text in order to the TTS channel under the key the voice observer listens on. The
        // overload below takes ready-made text, such as a server message.
        LiveEventBus.get("key_tts_voice_observe_forever")
                .postOrderly(getString(resID));
    }

    private void sendSpeakContent(String content) {
        LiveEventBus.get("key_tts_voice_observe_forever")
                .postOrderly(content);
    }

    /**
     * Shows the area to 3 decimals; for example, 12.34567 appears as 12.346. Confirming stops
     * automatic gathering, marks the task finished (state 3), closes the polygon through
     * finishedGather, and switches to the finish bar.
     */
    private void workFinishNotice() {
        String title = getResources().getString(R.string.notice);
        String content = String.format(getString(R.string.enclose_area),
                String.format("%.3f", mPresenter.getCurrentBorderEncloseTask().getArea()));
        NoticePopup popup = new NoticePopup(getContext(), new NoticePopup.OnButtonClick() {
            @Override
            public void onConfirm(String inputStr, boolean isConfirm) {
                if (mPresenter.getCurrentGatherType() == 2) {
                    mPresenter.exitGather();
                }
                mPresenter.setCurrentTaskState(3);
                mIsFinishGather = true;
                finishedGather();
                refreshBottomView(false);
            }
        }, title, false);
        popup.setContentStr(content);
        new XPopup.Builder(getContext())
                .autoOpenSoftInput(true)
                .dismissOnTouchOutside(true)
                .asCustom(popup)
                .show();
    }

    /**
     * Handles the main button according to the task state. States 3 and 1001 open the name dialog.
     * State 0 starts a task. State 1 takes the first point (manual) or resumes (automatic). State
     * 2 takes another point (manual) or, in automatic mode, finishes or abandons the task
     * according to the right status. The RTK check gates each branch except the automatic state-2
     * one.
     */
    private void gatherPoint() {//采点事件
        action = mPresenter.getMeasureTaskState();
        if (action == 3) {
            createOrEditEncloseName();
        } else if (action == 1001) {
            //创建任务
            createOrEditEncloseName();
        }else if (action == 0){
            // Starting needs a good RTK fix; without one the user hears a failure message and the
            // state does not change.
            if (!isRtkStatusOk()) {
                sendSpeakContent(R.string.speak_gather_point_failed);
                return;
            }
            int gatherType = mPresenter.getCurrentGatherType();
            Log.d(TAG,"workStateCheck_set:  getCurrentGatherType: " + action);
            //未开始
            if (gatherType == 1) {
                mPresenter.setCurrentTaskState(1);
                mPresenter.setTaskBeginTime();
                mBottomLeftStatus = 0;
            } else if (gatherType == 2) {
                mPresenter.setCurrentTaskState(1);
                mPresenter.setTaskBeginTime();
                isGathering = true;
                mPresenter.setCanGather(true);
                mBottomLeftStatus = 2;
                mPresenter.gatherPoint();
                sendSpeakContent(R.string.speak_gather_begin);
            } else {
                PopUtils.showConnectNotice(BorderEncloseActivity.this, true,
                        getString(R.string.measure_type_error), 2);
            }
        } else if (action == 1) {
            // In state 1 a failing RTK check returns silently, without the spoken message used in
            // states 0 and 2.
            if (!isRtkStatusOk()) return;
            int gatherType = mPresenter.getCurrentGatherType();
            if (gatherType == 1) {
                mPresenter.setCurrentTaskState(2);
                mPresenter.gatherPoint();
            } else if (gatherType == 2) {
                isGathering = true;
                mPresenter.setCanGather(true);
                mBottomLeftStatus = 2;
                mPresenter.gatherPoint();
            }
        } else if (action == 2) {
            int gatherType = mPresenter.getCurrentGatherType();
            if (gatherType == 1) {
                if (!isRtkStatusOk()) {
                    sendSpeakContent(R.string.speak_gather_point_failed);
                    return;
                }
                mPresenter.gatherPoint();
            } else if (gatherType == 2) {
                if (mBottomRightStatus == 1) {
                    mPresenter.finishGather();
                } else if (mBottomRightStatus == 0){
                    mPresenter.setCurrentTaskState(1);
                    isGathering = false;
                    mPresenter.setCanGather(false);
                    exitGather();
                    //退出，清除结果
                    clearTrace();
                    drawLocationDir();
                    mPresenter.clearTaskData();
                    mPresenter.init();
                    //轨迹初始化
                    mLastGatheredPoint = null;
                    mFirstGatheredPoint = null;
                }
            }
        }
        // Not reached after the early RTK returns, so the bar stays as it was.
        refreshBottomView(false);
    }

    /**
     * Closes the polygon once. It needs the finish flag and a first point, then clears both
     * endpoints and the flag so repeat calls draw nothing. Example: points A, B, C give A-B and
     * B-C while gathering, and this adds C-A.
     */
    private void finishedGather() {
        if (mIsFinishGather && mFirstGatheredPoint != null) {
            mAMap.addPolyline(new PolylineOptions()
                    .add(mLastGatheredPoint)
                    .add(mFirstGatheredPoint)
                    .color(Color.WHITE));
            mLastGatheredPoint = null;
            mFirstGatheredPoint = null;
            mIsFinishGather = false;
        }
    }

    @Override
    public void setEncloseArea(final String result) {
        runOnMain(() -> {
            mTvArea.setText(result + getString(R.string.unit_area));
            workFinishNotice();
        });
        String speakContent = getString(R.string.speak_gather_finish) + getString(R.string.speak_mu_desc) +
                result + getString(R.string.unit_area);
        LiveEventBus.get("key_tts_voice_observe_forever")
                .post(speakContent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bottom bar is rebuilt here because the presenter's task state may have changed while
        // the screen was hidden.
        mMapView.onResume();
        refreshBottomView(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops gathering and GGA delivery before tearing down the map and the location client,
        // and unregisters from EventBus last.
        exitGather();
        mPresenter.unregisterGgaListener();
        mMapView.onDestroy();
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Animates to the given zoom around the current camera target and records that target as
     * mCurrentPosition; mMapZoom is not changed.
     */
    private void setMapZoom(float zoom) {
        mCameraPosition = mAMap.getCameraPosition();
        mCurrentPosition = mCameraPosition.target;
        Log.d(TAG, "CheckZoomzoomOutMap:" + mMapZoom);
        scaleLargeMap(mCurrentPosition, zoom);
    }

    /**
     * Raises the zoom level by one around the camera target (for example 17 to 18), and zooms the
     * navigation map view in as well.
     */
    private void zoomOutMap() {
        mCameraPosition = mAMap.getCameraPosition();
        mMapZoom = mCameraPosition.zoom;
        mCurrentPosition = mCameraPosition.target;
        mMapZoom = mMapZoom + 1;
        scaleLargeMap(mCurrentPosition, mMapZoom);
        mNaviMapView.zoomIn();
    }

    /**
     * Lowers the zoom level by one (for example 17 to 16), and zooms the navigation map view out
     * as well.
     */
    private void zoomInMap() {
        mCameraPosition = mAMap.getCameraPosition();
        mMapZoom = mCameraPosition.zoom;
        mCurrentPosition = mCameraPosition.target;
        mMapZoom = mMapZoom - 1;
        scaleLargeMap(mCurrentPosition, mMapZoom);
        mNaviMapView.zoomOut();
    }

    public void scaleLargeMap(LatLng location, float zoom) {
        mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, zoom));
    }

    /**
     * Jumps without animation to mCurrentPosition at the present zoom. That position is the last
     * valid receiver fix once one exists; otherwise it is the camera target captured by a zoom
     * call.
     */
    private void moveMapToCurrentPosition() {
        mCameraPosition = mAMap.getCameraPosition();
        mMapZoom = mCameraPosition.zoom;
        mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mCurrentPosition, mMapZoom));
    }

    private void createOrEditEncloseName() {
        // Opens a name dialog prefilled with the shown name; touching outside does not close it.
        // On confirm, if there is no current task or the state is 1001, a new task is created and
        // the map, trace and presenter are reset; otherwise the existing task is saved under the
        // entered name.
        String encloseNameStr = mTvMeasureTaskName.getText().toString().trim();
        mCreateOrEditPop = new CreateOrEditPopup(getContext(),
                encloseNameStr, inputStr -> {
            Log.d(TAG, "popEditOrCreateView:  onRightClick" + inputStr);
            int taskState = mPresenter.getMeasureTaskState();
            if (mPresenter.getCurrentBorderEncloseTask() == null
                    || taskState == 1001) {
                mLastGatheredPoint = null;
                mFirstGatheredPoint = null;
                saveCurrentTask(inputStr, true);//创建新的任务
                //初始化一遍
                clearTrace();
                drawLocationDir();
                mPresenter.init();
                refreshBottomView(false);
            } else {
                saveCurrentTask(inputStr, false);
            }
        });
        new XPopup.Builder(getContext())
                .autoOpenSoftInput(true)
                .dismissOnTouchOutside(false)
                .asCustom(mCreateOrEditPop).show();
    }

    /**
     * 清除轨迹
     */
    private void clearTrace() {
        // Removes every marker and line from the map; each reset calls drawLocationDir after this
        // so the location icon style is applied again.
        if (mAMap != null) mAMap.clear();
    }

    /**
     * Uses the custom location icon with no accuracy circle; the icon rotates with heading and the
     * map is not recentered on each fix.
     */
    private void drawLocationDir() {
        if (mAMap == null) mAMap = mMapView.getMap();
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_cur_loc));
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        myLocationStyle.strokeWidth(0);
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        mAMap.setMyLocationStyle(myLocationStyle);
    }

    private void saveCurrentTask(String taskName, boolean createNew) {
        // Passes the entered name, the current mode and a fixed 1L to the presenter; createNew
        // chooses between making a new task and saving the existing one.
        mPresenter.createOrSaveTask(taskName, mCurrentEncloseType, 1L, createNew);
    }

    @Override
    public void onGgaData(GgaBean ggaBean) {
        if (!isFront) return;
        RtkFlagUtils.parseFlag(ggaBean.getRtkFlag());
        //第一次的时候 gga 为空 地图移动到当前定位
        if (mCurrentGgaBean == null) {
            if (GpsUtil.isGgaLocationOk(ggaBean)) {
                mCurrentPosition = GpsUtil.revertToAmapPosition(ggaBean);
                moveMapToCurrentPosition();
                // moveCamera jumps to the fix at the old zoom, then the animation brings the zoom
                // to 17.
                scaleLargeMap(mCurrentPosition, 17);
            }
        }
        if (GpsUtil.isGgaLocationOk(ggaBean)) mCurrentGgaBean = ggaBean;
        if (mCurrentGgaBean != null) mCurrentPosition = GpsUtil.revertToAmapPosition(mCurrentGgaBean);
        //刷新界面
        runOnUiThread(() -> {
            updateSatelliteInfo(ggaBean);
            if (mAMapLocation==null || !GpsUtil.isGgaLocationOk(ggaBean)) return;
            // Reuses the stored AMap location object as the carrier, so the dot moves with each
            // valid GGA fix rather than only when AMap reports.
            onLocationChanged(mAMapLocation);
        });
    }

    @Override
    public void gatheredAPoint(MyPointt myPointt) {
        drawANewMarkerPointOnMap(myPointt);
        // Only manual mode announces each point by voice; automatic gathering stays silent per
        // point.
        if (mCurrentEncloseType == 1) {
            sendSpeakContent(R.string.speak_gather_point_success);
        }
    }

    @Override
    public void onGatheredPointNumChanged(int num) {
        // Posts to the main thread, so the count can be reported from any thread.
        runOnMain(() -> mTvPointNum.setText(num + ""));
    }

    //采点并描绘到地图上
    private void drawANewMarkerPointOnMap(MyPointt myPoint) {
        // Null points are ignored and leave the trace unchanged.
        if (myPoint == null) return;
        LatLng latLng = new LatLng(myPoint.getY(), myPoint.getX());
        latLng = GpsUtil.convertToAmapPosition(latLng);
        MarkerOptions options = new MarkerOptions()
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_point_mark))
                .anchor(0.5f, 0.5f)
                .position(latLng)
                .draggable(true);
        Marker marker = mAMap.addMarker(options);
        marker.showInfoWindow();
        // Each point after the first gets a white segment from the previous point; the first point
        // only sets both endpoints.
        if (mLastGatheredPoint != null) {
            mAMap.addPolyline(new PolylineOptions()
                    .add(mLastGatheredPoint)
                    .add(latLng)
                    .color(Color.WHITE));
            mLastGatheredPoint = latLng;
        } else {
            mLastGatheredPoint = latLng;
            mFirstGatheredPoint = latLng;
        }
    }

    /**
     * 底部改变
     */
    private void refreshBottomView(boolean firstEn) {
        // Rebuilds the bottom bar from the presenter's task state: 0 and 1001 show the start
        // layout, 1 the begun layout, 2 the gathering layout, and 3 and 4 the finish bar with the
        // area. State 1001 also blanks the task name and point count.
        int measureState;
        if (mPresenter == null) {
            measureState = 0;
            Log.d(TAG, "refreshBottomView:  null" + measureState);
        } else {
            measureState = mPresenter.getMeasureTaskState();
            Log.d(TAG, "refreshBottomView:  notnull" + measureState);
        }
        if (measureState != 1001) {
            setTaskName(mPresenter.getCurrentWorkName());
        } else {
            setTaskName("");
            mTvPointNum.setText("0");
        }
        switch (measureState) {
            case 0:
                setInitWorkBottomView(R.string.start);
                break;
            case 1://开始界面
                setBeginWorkBottomView();
                break;
            case 2://正在采点
                setGatheringWorkBottomView(firstEn);
                break;
            case 3://采点完成
            case 4:
                mLlBottomActionView.setVisibility(View.GONE);
                mLlBottomFinishView.setVisibility(View.VISIBLE);
                mRlArea.setVisibility(View.VISIBLE);
                break;
            case 1001:
                setInitWorkBottomView(R.string.start);
                break;

        }
    }

    /**
     * 设置采点开始的bottom布局
     */
    private void setBeginWorkBottomView() {
        // Manual mode offers Exit or Finish according to mBottomLeftStatus; any other status
        // leaves the icon and label as they were. Automatic mode shows the start layout, so its
        // main button reads Start.
        mLlBottomFinishView.setVisibility(View.GONE);
        mRlExitOrFinish.setVisibility(View.VISIBLE);
        mVDivider.setVisibility(View.VISIBLE);
        mRlArea.setVisibility(View.GONE);
        if (mCurrentEncloseType == 1) {
            //手动开始界面
            mTvStepDesc.setText(R.string.feature_gather_desc_two);
            mTvGather.setText(R.string.gather);
            if (mBottomLeftStatus == 0) {
                mIvExitOrFinish.setImageResource(R.drawable.ic_gather_exit);
                mTvExitFinishStopContinue.setText(R.string.exit);
            } else if (mBottomLeftStatus == 1) {
                mIvExitOrFinish.setImageResource(R.drawable.ic_gather_finish);
                mTvExitFinishStopContinue.setText(R.string.finish);
            }
        } else if (mCurrentEncloseType == 2) {
            //自动单步开始的界面
            setInitWorkBottomView(R.string.start);
        }
    }

    /**
     * 正在采点界面
     */
    private void setGatheringWorkBottomView(boolean firstTime) {
        // Automatic mode shows Pause while isGathering is true and Regather once paused; manual
        // mode uses the same Exit or Finish choice as the begun layout.
        mLlBottomFinishView.setVisibility(View.GONE);
        mRlExitOrFinish.setVisibility(View.VISIBLE);
        mVDivider.setVisibility(View.VISIBLE);
        mRlArea.setVisibility(View.GONE);
        if (mCurrentEncloseType == 1) {
            //手动操作界面
            mTvStepDesc.setText(R.string.feature_gather_desc_two);
            mTvGather.setText(R.string.gather);
            if (mBottomLeftStatus == 0) {
                mIvExitOrFinish.setImageResource(R.drawable.ic_gather_exit);
                mTvExitFinishStopContinue.setText(R.string.exit);
            } else if (mBottomLeftStatus == 1) {
                mIvExitOrFinish.setImageResource(R.drawable.ic_gather_finish);
                mTvExitFinishStopContinue.setText(R.string.finish);
            }
        } else if (mCurrentEncloseType == 2) {
            //自动单步界面
            mTvStepDesc.setText(R.string.timing_gather_des_two);
            Log.d(TAG, " GatherTestAction: " + isGathering);
            if (isGathering) {//正在采点
                mIvExitOrFinish.setImageResource(R.drawable.ic_gather_pause);
                mTvExitFinishStopContinue.setText(R.string.pause);
            } else {
                //暂停采点
                mIvExitOrFinish.setImageResource(R.drawable.ic_gather_continue);
                mTvExitFinishStopContinue.setText(R.string.regather);
            }
        }
    }

    /**
     * 设置初始化时bottom的view
     */
    private void setInitWorkBottomView(int resId) {
        // Hides the exit/finish button and its divider so only the main button remains, labelled
        // with resId.
        mLlBottomActionView.setVisibility(View.VISIBLE);
        mLlBottomFinishView.setVisibility(View.GONE);
        mRlExitOrFinish.setVisibility(View.GONE);
        mVDivider.setVisibility(View.GONE);
        mRlArea.setVisibility(View.GONE);
        if (mCurrentEncloseType == 1) {
            //手动开始界面
            mTvStepDesc.setText(R.string.feature_gather_desc_one);
        } else if (mCurrentEncloseType == 2) {
            //自动单步开始的界面
            mTvStepDesc.setText(R.string.feature_gather_desc_one);
        }
        mTvGather.setText(resId);
    }


    /**
     * 设置测量任务的名称
     */
    @Override
    public void setTaskName(String name) {
        mTvMeasureTaskName.setText(name);
    }

    /**
     * 数据上传以及分享
     */
    private void doUploadAndShare() {
        // Without a current task only a toast appears; otherwise a loading dialog opens, which
        // showShareFailedDialog or showShareResult closes.
        BorderEncloseTaskt encloseTaskt = mPresenter.getCurrentBorderEncloseTask();
        if (encloseTaskt == null) {
            toast(getString(R.string.task_empty));
            return;
        }
        PopUtils.startLoading(getContext(), getString(R.string.sharing));
        mPresenter.uploadAndShareCurrentTask(encloseTaskt);
    }

    /**
     * 分享失败
     */
    @Override
    public void showShareFailedDialog() {
        // Closes the loading dialog, shows a failure popup that only a button can close, and
        // speaks the same failure text.
        PopUtils.stopLoading();
        mSharePopup = new SharePopup(BorderEncloseActivity.this, false);
        mSharePopup.setNoticeMsg(getString(R.string.speak_share_failed));
        new XPopup.Builder(getContext())
                .autoOpenSoftInput(true)
                .dismissOnTouchOutside(false)
                .asCustom(mSharePopup)
                .show();
        sendSpeakContent(R.string.speak_share_failed);
    }

    /**
     * 分享结果
     *
     * @param responseMsg 提示信息
     * @param succeed     是否成功
     */
    @Override
    public void showShareResult(String responseMsg, boolean succeed) {
        // Returns early while a share popup is still showing, so results don't stack. On success
        // the server message is spoken; on failure a fixed phrase is. Either way the message is
        // shown in a popup that is destroyed on dismiss.
        PopUtils.stopLoading();
        if (mSharePopup != null && mSharePopup.isShow()) {
            return;
        }
        if (succeed) {
            mSharePopup = new SharePopup(BorderEncloseActivity.this, true);
            sendSpeakContent(responseMsg);
        } else {
            mSharePopup = new SharePopup(BorderEncloseActivity.this, false);
            sendSpeakContent(R.string.speak_share_failed);
        }
        mSharePopup.setNoticeMsg(responseMsg);
        new XPopup.Builder(getContext())
                .autoOpenSoftInput(true)
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true)
                .asCustom(mSharePopup)
                .show();
    }

    private void exitGather() {
        mPresenter.exitGather();
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // Called by AMap when the location layer is enabled. The client is created and started
        // only on the first call, in high-accuracy mode, with this activity receiving its fixes.
        mListener = onLocationChangedListener;
        if (mlocationClient == null) {
            //初始化定位
            mlocationClient = new AMapLocationClient(this);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位回调监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    /**
     * 定位地图渲染
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Replaces AMap's own fix with the receiver position before handing it to the map, and
        // keeps the first successful location for onGgaData. Until a valid GGA fix exists, nothing
        // is forwarded and a data warning appears at most every 3000 ms. Example: the first call
        // at T sets lastTime, a call at T+2000 is silent, and one at T+3100 shows the popup and
        // resets lastTime.
        long currentTime = System.currentTimeMillis();
        if (mListener == null || aMapLocation == null) return;
        if (lastTime == 0) {
            //第一次进入，记录开始时间
            lastTime = currentTime;
        }
        if (aMapLocation.getErrorCode() == 0) {
            if (mAMapLocation == null) mAMapLocation = aMapLocation;
            GgaBean latLonPoint = mCurrentGgaBean;
            if (latLonPoint == null) {
                //超时了
                if (currentTime - lastTime >= 3000) {
                    lastTime = currentTime;
                    runOnMain(() -> PopUtils.showCommonFailedPop(BorderEncloseActivity.this, getString(R.string.data_sending)));
                }
                return;
            }
            lastTime = currentTime;
            // The GGA longitude and latitude go through GpsUtil.converter and then to AMap
            // coordinates, and overwrite the location's coordinates in place.
            MyPointt currentPoint = GpsUtil.converter(mCurrentGgaBean.getLongitude(), mCurrentGgaBean.getLatitude());
            LatLng latLng = new LatLng(currentPoint.getY(), currentPoint.getX());
            latLng = GpsUtil.convertToAmapPosition(latLng);
            aMapLocation.setLongitude(latLng.longitude);
            aMapLocation.setLatitude(latLng.latitude);
            mListener.onLocationChanged(aMapLocation);
        } else {
            // Failed AMap locations are only logged with their error code and text; the dot is not
            // moved.
            String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
            Log.e("AmapErr", errText);
        }
    }

    @Override
    public void deactivate() {
    }

    private List<MyPoint> mEncloseList;

}
