/*
 * Runs the enclosed-area measurement screen on a satellite map. The user names a task, then
 * gathers boundary points either one per tap (type 1) or continuously while gathering is switched
 * on (type 2), finishes to get the area, and then uploads and shares the result. Taps and spinner
 * changes call BorderEnclosePresenter, which holds the task, its state number and its points. The
 * presenter calls back through the IEncloseView methods to draw markers, update counters and show
 * popups, and refreshBottomView re-reads its state after nearly every change to choose the bottom
 * panel. GGA fixes from the receiver replace the positions reported by the AMap location client,
 * so the location dot and camera follow the receiver.
 */
package com.cyroto.gather_model_measure.view.activity;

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
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.cyroto.androidbase.base.BaseActivity;
import com.cyroto.androidbase.bean.JumpParameter;
import com.cyroto.androidbase.inject.InjectPresenter;
import com.cyroto.db.table.BorderEncloseTaskt;
import com.cyroto.db.table.MyPointt;
import com.cyroto.gather_model_measure.R;
import com.cyroto.gather_model_measure.contract.BorderEncloseContract;
import com.cyroto.gather_model_measure.presenter.BorderEnclosePresenter;
import com.cyroto.gather_model_navmap.NaviMapView;
import com.cyroto.model_data_struct.CommonEventMsg;
import com.cyroto.model_data_struct.EventBusMsgType;
import com.cyroto.model_data_struct.DiffDataEventArgs;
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

/**
 * Implements LocationSource so the map hands its dot listener to activate and deactivate, and
 * AMapLocationListener so the AMap client's fixes arrive in onLocationChanged.
 */
public class EncloseActivity extends BaseActivity implements View.OnClickListener, BorderEncloseContract.IEncloseView,
        LocationSource, AMapLocationListener {
    private static final String TAG = EncloseActivity.class.getSimpleName();
    /**
     * A restored task with at least this many points starts with left status 1 (finish offered);
     * with fewer, it starts with left status 0 (exit offered).
     */
    private final int MINIMAL_POINT_NUM = 4;

    private RelativeLayout mRlBorder;
    private RelativeLayout mRlNameInfo;
    private Spinner mSpEncloseType;
    private TextView mTvPointNum;
    private TextView mTvGather;
    private RelativeLayout mRlExitOrFinish, mRlArea, mRlContinueGather;
    private View mVDivider;
    private ImageView mIvExitOrFinish;
    private TextView mTvExitFinishStopContinue;
    private TextView mTvMeasureTaskName;
    private TextView mTvStepDesc;
    private LinearLayout mLlBottomFinishView, mLlBottomActionView;

    private RelativeLayout mRlShare;
    /**
     * Holds 1 or 2, matching spinner positions 0 and 1. It is stored with a new task in
     * saveCurrentTask and chooses which variant of each bottom panel is shown.
     */
    private int mCurrentEncloseType = 1;
    private RtkStatusView mRtkStatusView;
    private NaviMapView mNaviMapView;


    @Override
    public int getLayout() {
        return R.layout.activity_border_enclose;
    }

    // 地图
    private MapView mMapView;
    private CameraPosition mCameraPosition;
    private LatLng mCurrentPosition;
    private AMap mAMap;
    private float mMapZoom;
    private ImageView mIvZoomOut, mIvZoomIn, mIvToCurrentPosition;

    // 定位蓝点
    private LocationSource.OnLocationChangedListener mListener;
    //声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption;


    /**
     * The map view receives the saved state before the base class's map setup runs; initMapParam
     * later calls getMap on this view.
     */
    @Override
    protected void initAmap(Bundle savedInstanceState) {
        //获取地图控件引用
        mMapView = findViewById(R.id.id_map_view_test);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mMapView.onCreate(savedInstanceState);
        super.initAmap(savedInstanceState);
    }

    @InjectPresenter
    private BorderEnclosePresenter mPresenter;
    private ArrayAdapter<String> mEncloseTypeAdapter;

    /**
     * Holds the task state read at the start of gatherPoint; no other method reads it.
     */
    private int action = 0;

    // 当前底部左边可设定的状态
    private int mBottomLeftStatus = -1;
    /**
     * Set by the presenter's right-action listener: 1 labels the gather button "finish" and 0
     * labels it "exit". In state 2 with type 2, gatherPoint uses it to choose between finishing
     * and discarding.
     */
    private int mBottomRightStatus = -1; // 暂停时特有的右侧面板布局状态

    /**
     * Looks up every widget used later, including mTvArea, which is declared further down; all of
     * these must be bound before setEvents attaches listeners.
     */
    @Override
    protected void initViews() {
        setLeftTitleText(R.string.title_measure_enclose);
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

        initHeaderView();

    }

    /**
     * Time of the last differential event that reached the status view; used to throttle
     * onEventMainThread.
     */
    private long mLastDiffTime;

    /**
     * Handles at most one differential-data event per 2000 ms. Because the stamp starts at 0, an
     * event at 10000 passes, one at 11500 is dropped and one at 12100 passes. It marks the status
     * view as receiving diff data only while the device reports connected.
     */
    public void onEventMainThread(DiffDataEventArgs nmeaReceivedEventArgs) {
        long current = System.currentTimeMillis();
        if (current - mLastDiffTime > 2000) {
            mLastDiffTime = current;
            if (DeviceConnectStatusManager.getInstance().isConnected()) {
                mRtkStatusView.diff(true);
            }
        }
    }

    public void onEventMainThread(CommonEventMsg msg) {
        // 类型2且消息值为0时，恢复状态栏初始视图
        if (msg.getType() == EventBusMsgType.EVENT_MSG_CONNECTION_STATE && (int) msg.getMsg() == 0) {
            mRtkStatusView.setOriView();
        }
    }

    private void initHeaderView() {
        mRtkStatusView = (RtkStatusView) $(R.id.rtk_status_view);
    }

    /**
     * Pushes the latest GGA record plus the precision and level values into the status header;
     * onGgaData calls it from inside runOnUiThread.
     */
    protected void updateSatelliteInfo(GgaBean ggaBean) {
        mRtkStatusView.setData(ggaBean);
        mRtkStatusView.setPrecise(mPrecise);
        mRtkStatusView.setLevel(mLevel);
    }

    /**
     * Builds the spinner adapter from the enclose_type string array; setEvents attaches it, so
     * this must run first.
     */
    @Override
    protected void initData(JumpParameter jumpParameter) {

        String[] encloseTypes = getResources().getStringArray(R.array.enclose_type);
        mEncloseTypeAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_item_select, encloseTypes);
        mEncloseTypeAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
    }

    /**
     * Wires everything up after views and data exist: the EventBus subscription, map settings,
     * click handlers, presenter listeners and the GGA listener. It then syncs the spinner to the
     * presenter's stored gather type and redraws any task already in progress.
     */
    @Override
    public void setEvents() {

        // greenrobot EventBus rejects a second register call for the same subscriber, so
        // registration is skipped if it already happened.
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

        mSpEncloseType.setAdapter(mEncloseTypeAdapter);
        mPresenter.setPointGatherListener(this);
        mPresenter.registerGgaListener();
        // In state 1001 or 0, a selection sets the gather type (position 0 gives type 1, position
        // 1 gives type 2). In any other state the type is locked. For example, with a type 1 task
        // in state 1, picking position 1 snaps the spinner back to 0 and shows msg_cant_change.
        // That snap-back fires this listener again with position 0, which matches the current type
        // and does nothing.
        mSpEncloseType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                int type = mPresenter.getCurrentGatherType();
                int currentTaskState = mPresenter.getMeasureTaskState();
                if (currentTaskState == 1001
                        || currentTaskState == 0) {
                    if (i == 0) {
                        mCurrentEncloseType = 1;
                    } else if (i == 1) {
                        mCurrentEncloseType = 2;
                    }
                    mPresenter.setCurrentGatherType(mCurrentEncloseType);
                    return;
                }
                if (type == 1) {
                    if (i == 1) {
                        setSpinnerView(0);
                        PopUtils.showConnectNotice(EncloseActivity.this, false,
                                getString(R.string.msg_cant_change), 2);
                    }
                } else if (type == 2) {
                    if (i == 0) {
                        setSpinnerView(1);
                        PopUtils.showConnectNotice(EncloseActivity.this, false,
                                getString(R.string.msg_cant_change), 2);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mRlContinueGather.setOnClickListener(this);
        mRlShare.setOnClickListener(this);
        // Only stores the value; the bottom panel reflects it at the next refreshBottomView.
        mPresenter.setBottomLeftStateChangeListener((bottomState) -> mBottomLeftStatus = bottomState);

        mPresenter.setRightActionListener((showState) -> {
            mBottomRightStatus = showState;
            if (showState == 1) {
                mTvGather.setText(R.string.finish);
            } else if (showState == 0) {
                mTvGather.setText(R.string.exit);
            }
        });

        // Runs before the gather type is restored below, so at this point the panel is chosen
        // using the default type 1.
        refreshBottomView(false);
        // 设置采集模式
        int type = mPresenter.getCurrentGatherType();
        if (type == 1) {

            mCurrentEncloseType = 1;
            setSpinnerView(0);
        } else if (type == 2) {
            mCurrentEncloseType = 2;
            setSpinnerView(1);
        }

        // Must follow the type restore, because the type 2 resume branch in updateTaskCondition
        // checks mCurrentEncloseType.
        updateTaskCondition();

    }

    /**
     * Redraws a task that exists in any state other than 1001. It sets the point count,
     * initialises the presenter task, replays each stored point through drawANewMarkerPointOnMap
     * so the marker chain and mLastGatheredPoint are rebuilt, closes the shape for states 3 and 4,
     * and puts a type 2 task found in state 2 into a paused state 1.
     */
    private void updateTaskCondition() {
        int num = mPresenter.getCurrentBorderEncloseTaskPointNum();
        int state = mPresenter.getMeasureTaskState();
        if (state != 1001) {
            onGatheredPointNumChanged(num);
            mPresenter.initTask();
            BorderEncloseTaskt task = mPresenter.getCurrentBorderEncloseTask();
            if (task != null) {
                // Example: a restored task with 5 points gets status 1, so the left button reads
                // finish; one with 3 points gets status 0 and reads exit.
                if (task.getNum() >= MINIMAL_POINT_NUM) {
                    mBottomLeftStatus = 1;
                } else {
                    mBottomLeftStatus = 0;
                }
                ArrayList<MyPointt> pointttS = task.getData();
                if (pointttS != null) {
                    LatLng lastPoint = null, firstPoint = null;
                    for (MyPointt pointt : pointttS) {
                        LatLng transPoint = GpsUtil.convertToAmapPosition(new LatLng(pointt.getY(), pointt.getX()));
                        // lastPoint is null only on the first iteration, so firstPoint ends up as
                        // the first stored point in map coordinates.
                        if (lastPoint == null) {
                            firstPoint = transPoint;
                        }
                        drawANewMarkerPointOnMap(pointt);
                        lastPoint = transPoint;
                    }
                    // In states 3 and 4 the shape was already closed, so the segment from the last
                    // point back to the first is drawn and the stored area is shown to 2 decimals.
                    if (state == 3 || state == 4) {

                        mAMap.addPolyline(new PolylineOptions().add(lastPoint, firstPoint).color(Color.WHITE));
                        String areaString = MathUtils.getStrValueWithCeilFormatUp(task.getArea(), 2);
                        mTvArea.setText(areaString);
                    }
                }
                if (mCurrentEncloseType == 2) {
                    // Leaves continuous gathering paused: gathering off, left status 3, task state
                    // set back to 1, and the presenter's gathering loop started so that a later
                    // continue only needs to flip setCanGather.
                    if (state == 2) {
                        isGathering = false;
                        setGatheringWorkBottomView(false); // 退出任务，设置暂停采集状态
                        mPresenter.setCanGather(isGathering);
                        mBottomLeftStatus = 3;
                        mPresenter.setExitGather(isGathering);
                        mPresenter.setCurrentTaskState(1);
                        mPresenter.gatherPoint();
                    }
                }
            }
        }
    }

    /**
     * Selects with animation; this also fires the spinner's OnItemSelectedListener.
     */
    private void setSpinnerView(int position) {
        mSpEncloseType.setSelection(position, true);
    }

    /**
     * Gets the map once and shows satellite imagery with the custom location dot. It hides the
     * built-in zoom and locate buttons, since this screen has its own, disables rotation, and
     * zooms to 17 around the current camera target.
     */
    private void initMapParam() {
        if (mAMap == null) {
            mAMap = mMapView.getMap();
        }

        mAMap.setMapType(AMap.MAP_TYPE_SATELLITE);
        drawLocationDir();
        // The source is set before setMyLocationEnabled(true), so enabling location calls activate
        // on this activity.
        mAMap.setLocationSource(this);
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);
        mAMap.setMyLocationEnabled(true);
        mAMap.getUiSettings().setRotateGesturesEnabled(false);
        setMapZoom(17.0f);

    }

    /**
     * Used only for type 2: true while points are being gathered continuously. Every change is
     * passed to the presenter through setCanGather, and it picks the pause or continue icon.
     */
    private boolean isGathering = false;

    /**
     * Dispatches taps by view id. For the exit/finish button, exitOrFinish already refreshes
     * silently; the second refresh with true lets the state-2 panel speak the pause or continue
     * prompt.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_task_list) {
            // 前往作业列表
            jump(BorderListActivity.class);
        } else if (id == R.id.rl_name_info) {
            // 输入/更改作业名称
            createOrEditEncloseName();
        } else if (id == R.id.tv_gather) {
            // 手动采集
            gatherPoint();
        } else if (id == R.id.rl_exit_or_finish) {
            // 暂停/退出
            exitOrFinish();
            refreshBottomView(true);
        } else if (id == R.id.rl_enclose_continue_gather) {
            // 继续采集
            mPresenter.setCurrentTaskState(1001);
            refreshBottomView(false);
        } else if (id == R.id.rl_measure_share) {
            // 分享
            // 完成采集后，已经上传到后台，直接分享
            if (mPresenter.getMeasureTaskState() == 4) {
                BorderEncloseTaskt task = mPresenter.getCurrentBorderEncloseTask();
                mPresenter.realShare(task);
            } else {// 确定封闭图形，上传并分享
                doUploadAndShare();
            }
        } else if (id == R.id.iv_zoom_out) {
            // 放大地图
            zoomOutMap();
        } else if (id == R.id.iv_zoom_in) {
            // 缩小地图
            zoomInMap();
        } else if (id == R.id.iv_to_current_position) {
            // 移动到当前位置
            moveMapToCurrentPosition();
        }
    }

    /**
     * Left-button handler, chosen by task state. In state 1 with status 0, the task is discarded.
     * In state 3, the state is kept and the screen closes. In state 2, type 1 finishes (status 1)
     * or discards (status 0), and type 2 toggles between pause (status 3) and continue (status 2).
     * Other states and statuses only refresh the panel.
     */
    private void exitOrFinish() {
        int state = mPresenter.getMeasureTaskState();
        Log.d(TAG, "mBottomLeftStatus: " + mBottomLeftStatus + " getMeasureTaskState: " + state);
        switch (state) {
            case 1:
                if (mBottomLeftStatus == 0) {
                    mPresenter.setCurrentTaskState(0);
                    // clearTrace removes every overlay, so drawLocationDir reapplies the
                    // location-dot style afterwards.
                    clearTrace();
                    drawLocationDir();
                    // 删除当前作业即可
                    mPresenter.clearTaskData(); //清除当前任务
                    mPresenter.init();
                    // Clearing both chain ends makes the next drawn point start a new outline
                    // instead of linking to a removed marker.
                    mLastGatheredPoint = null;
                    mFirstGatheredPoint = null;
                }
                break;
            case 3:
                Log.d(TAG, "GatherTestAction:continue 3");
                mPresenter.setCurrentTaskState(3);
                finish();
                break;
            case 2:
                Log.d(TAG, "GatherTestAction:pause 2");
                int gatherType = mPresenter.getCurrentGatherType();
                if (gatherType == 1) {
                    if (mBottomLeftStatus == 1) {
                        mPresenter.finishGather(); //结束采集流程，计算数据并保存
                    } else if (mBottomLeftStatus == 0) {
                        mPresenter.setCurrentTaskState(0);
                        clearTrace();
                        drawLocationDir();
                        // 删除当前作业即可
                        mPresenter.clearTaskData(); //清除当前任务
                        mPresenter.init();
                        mLastGatheredPoint = null;
                        mFirstGatheredPoint = null;
                    }
                    Log.d(TAG, "check_mBottomLeftStatus:" + mBottomLeftStatus);

                } else if (gatherType == 2) {
                    // The pause and continue branches differ only in the flag and status they set;
                    // the presenter keeps running and reads the flag through setCanGather.
                    if (isGathering) {
                        isGathering = false;
                        // 封闭图形动态采集的暂停逻辑
                        mPresenter.setCanGather(isGathering);
                        mBottomLeftStatus = 3;

                    } else {
                        // 封闭图形动态采集的继续逻辑
                        isGathering = true;
                        mPresenter.setCanGather(isGathering);
                        mBottomLeftStatus = 2;
                    }
                }

        }
        refreshBottomView(false); // 默认页状态为Exit

    }

    /**
     * Shows the finished area to 3 decimals, so an area of 1234.56789 appears as "1234.568". On
     * confirm, type 2 gathering is stopped, the state becomes 3, and mIsFinishGather lets
     * finishedGather draw the closing segment before the panel switches to the finish view.
     */
    private void workFinishNotice() {
        String title = getResources().getString(R.string.notice);
        String desc = getString(R.string.enclose_area);
        desc = String.format(desc,
                String.format("%.3f", mPresenter.getCurrentBorderEncloseTask().getArea()) + "");
        NoticePopup noticePopup = new NoticePopup(getContext(), (name, hasAgreed) -> {
            //退出作业
            if (mPresenter.getCurrentGatherType() == 2) {
                mPresenter.exitGather();
            }
            mPresenter.setCurrentTaskState(3);
            mIsFinishGather = true;
            finishedGather();
            refreshBottomView(false);
        }, title, false);
        noticePopup.setContentStr(desc);

        new XPopup.Builder(getContext())
                .autoOpenSoftInput(true)
                .dismissOnTouchOutside(true)
                .asCustom(noticePopup)
                .show();

    }

    /**
     * Main button handler. In state 3 or 1001 it opens the naming dialog to create a task.
     * Otherwise it needs isRtkStatusOk and speaks a failure if that check fails. State 0 starts a
     * task, state 1 gathers the next point (type 1) or resumes (type 2), and state 2 gathers again
     * (type 1) or, for type 2, finishes or discards by mBottomRightStatus.
     */
    private void gatherPoint() {
        action = mPresenter.getMeasureTaskState();
        if (action == 3) {
            createOrEditEncloseName();
            return;
        } else if (action == 1001) {
            createOrEditEncloseName();
            return;
        }
        // This check comes before every remaining branch, so the type 2 finish and exit paths in
        // state 2 also need a good RTK status.
        if (!isRtkStatusOk()) {
            sendSpeakContent(R.string.speak_gather_point_failed);
            return;
        }
        if (action == 0) {
            int type = mPresenter.getCurrentGatherType();
            Log.d(TAG, "workStateCheck_set:  getCurrentGatherType: " + action);
            if (type == 1) {
                // Type 1 only enters state 1 here; the first point is taken on the next tap, which
                // moves the task to state 2.
                mPresenter.setCurrentTaskState(1);
                mPresenter.setTaskBeginTime(); //开始一个任务时更新任务的更改记录时间字段
                mBottomLeftStatus = 0;
            } else if (type == 2) {
                mPresenter.setCurrentTaskState(1);
                mPresenter.setTaskBeginTime();
                isGathering = true;
                mPresenter.setCanGather(isGathering);
                mBottomLeftStatus = 2;
                // 动态采集，循环询问是否在采集状态
                mPresenter.gatherPoint();
                sendSpeakContent(R.string.speak_gather_begin);
            } else {
                PopUtils.showConnectNotice(this, true,
                        "当前作业采点方式有误!", 2);
            }
        } else if (action == 1) {
            int type = mPresenter.getCurrentGatherType();
            if (type == 1) {
                // 采集下一个点
                mPresenter.setCurrentTaskState(2);
                mPresenter.gatherPoint();
            } else if (type == 2) {
                // 封闭图形动态采集的继续逻辑
                isGathering = true;
                mPresenter.setCanGather(isGathering);
                mBottomLeftStatus = 2;
                mPresenter.gatherPoint();
            }

        } else if (action == 2) {
            int type = mPresenter.getCurrentGatherType();
            if (type == 1) {
                mPresenter.gatherPoint();
            } else if (type == 2) {
                // 封闭图形动态采集的退出逻辑
                if (mBottomRightStatus == 1) {
                    mPresenter.finishGather();
                } else if (mBottomRightStatus == 0) {
                    // The state drops back to 1 and gathering is stopped before the task data is
                    // cleared, so the running loop no longer gathers into the removed task.
                    mPresenter.setCurrentTaskState(1);
                    // 退出动态采集
                    isGathering = false;
                    mPresenter.setCanGather(isGathering);
                    // 清除前作业数据
                    exitGather();
                    clearTrace();
                    drawLocationDir();
                    // 删除当前作业即可
                    mPresenter.clearTaskData(); //清除当前任务
                    mPresenter.init();
                    mLastGatheredPoint = null;
                    mFirstGatheredPoint = null;
                }

            }
        }
        refreshBottomView(false);

    }

    /**
     * Speech goes out as text on the LiveEventBus key that the TTS observer listens to;
     * postOrderly keeps messages in posting order.
     */
    private void sendSpeakContent(int id) {
        String yuyin = getString(id);

        LiveEventBus
                .get("key_tts_voice_observe_forever")
                .postOrderly(yuyin);
    }

    /**
     * Same channel as the resource-id overload, for text that is built at runtime.
     */
    private void sendSpeakContent(String yuyin) {

        LiveEventBus
                .get("key_tts_voice_observe_forever")
                .postOrderly(yuyin);
    }

    /**
     * Draws the closing segment from the last point to the first at most once per finish: it needs
     * mIsFinishGather set by the notice confirm and at least one drawn point, then it resets both
     * so a repeat call draws nothing.
     */
    private void finishedGather() {
        if (mIsFinishGather && mFirstGatheredPoint != null) {
            mAMap.addPolyline(new PolylineOptions().
                    add(mLastGatheredPoint, mFirstGatheredPoint).
                    color(Color.WHITE));
            mLastGatheredPoint = null;
            mFirstGatheredPoint = null;
            mIsFinishGather = false;
        }
    }

    /**
     * Only the label and notice are posted to the main thread; the spoken summary is sent straight
     * from the calling thread. The label uses the presenter's string, while the notice formats
     * task.getArea itself.
     */
    @Override
    public void setEncloseArea(String enclose) {
        runOnMain(() -> {
            mTvArea.setText(enclose + getString(R.string.unit_area));
            workFinishNotice();
        });
        String tips = getString(R.string.speak_gather_finish)
                + getString(R.string.speak_mu_desc) + enclose + getString(R.string.unit_area);

        sendSpeakContent(tips);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // Re-reads the presenter's task state each time the screen comes back, so the bottom panel
        // matches it.
        refreshBottomView(false); // 默认页状态为Exit
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        // Gathering and the GGA listener are stopped before the map is destroyed, so no presenter
        // callback reaches a destroyed map; the location client is released here as well, even if
        // deactivate was never called.
        exitGather();
        mPresenter.unregisterGgaListener();
        mMapView.onDestroy();
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // region 地图操作

    private LatLng mLastGatheredPoint;// 最后移动到线的那一点
    private LatLng mFirstGatheredPoint; // 第一点就等于结束点
    private TextView mTvArea;
    /**
     * Set only when the finish notice is confirmed, and consumed and cleared by finishedGather.
     */
    private boolean mIsFinishGather = false;


    /**
     * 初始化地图设置
     *
     * @param zoom 要设置的缩放级别
     */
    private void setMapZoom(float zoom) {
        // 初始化地图参数
        mCameraPosition = mAMap.getCameraPosition();
        mCurrentPosition = mCameraPosition.target;

        Log.d(TAG, "CheckZoomzoomOutMap:" + mMapZoom);
        scaleLargeMap(mCurrentPosition, zoom);
    }

    /**
     * 地图放大一级.当改变地图级别时,显示更小的区域(更近)
     */
    private void zoomOutMap() {
        mCameraPosition = mAMap.getCameraPosition(); //改变的时候刷新一下位置
        mCurrentPosition = mCameraPosition.target;
        mMapZoom = mCameraPosition.zoom; // 得到当前的缩放级别
        mMapZoom = mMapZoom + 1.0f;
        scaleLargeMap(mCurrentPosition, mMapZoom);
        mNaviMapView.zoomIn();

    }

    /**
     * 地图缩小一级.当改变地图级别时,显示更大的区域(远处)
     */
    private void zoomInMap() {
        mCameraPosition = mAMap.getCameraPosition(); //改变的时候刷新一下位置
        mCurrentPosition = mCameraPosition.target;
        mMapZoom = mCameraPosition.zoom; // 得到当前的缩放级别
        mMapZoom = mMapZoom - 1.0f;
        scaleLargeMap(mCurrentPosition, mMapZoom);
        mNaviMapView.zoomOut();
    }

    /**
     * 动画方式移动地图到某点
     *
     * @param targetLatLng 中心点坐标
     * @param zoom         缩放级别
     */
    public void scaleLargeMap(LatLng targetLatLng, float zoom) {
        CameraUpdate mUpdate = CameraUpdateFactory.newLatLngZoom(targetLatLng, zoom);

        mAMap.animateCamera(mUpdate);
    }

    /**
     * 移动地图到当前位置
     */
    private void moveMapToCurrentPosition() {
        mCameraPosition = mAMap.getCameraPosition(); //改变的时候刷新一下位置
        mMapZoom = mCameraPosition.zoom; // 得到当前的缩放级别
        CameraUpdate mUpdate = CameraUpdateFactory.newLatLngZoom(mCurrentPosition, mMapZoom);
        mAMap.moveCamera(mUpdate);
    }

    /**
     * The dialog is prefilled with the shown name and cannot be dismissed by an outside tap. On
     * confirm, a missing task or state 1001 creates a new task and resets the map and chain; any
     * other state only renames the current task.
     */
    private void createOrEditEncloseName() {
        String editName = mTvMeasureTaskName.getText().toString().trim();

        CreateOrEditPopup createOrEditPopup = new CreateOrEditPopup(getContext(), editName, (name) -> {
            Log.d(TAG, "popEditOrCreateView:  onRightClick" + name);

            int state = mPresenter.getMeasureTaskState();
            if (mPresenter.getCurrentBorderEncloseTask() == null
                    || state == 1001) {
                // 创建作业
                mLastGatheredPoint = null;
                mFirstGatheredPoint = null;
                saveCurrentTask(name, true);
                clearTrace();
                drawLocationDir();
                mPresenter.init(); //开始任务先做一次初始化配置
                refreshBottomView(false);

            } else {
                // 编辑作业名字
                saveCurrentTask(name, false);
            }
        });

        new XPopup.Builder(getContext())
                .autoOpenSoftInput(true)
                .dismissOnTouchOutside(false)
                .asCustom(createOrEditPopup)
                .show();
    }

    /**
     * Removes every marker and line; the null check covers calls made before initMapParam has got
     * the map.
     */
    private void clearTrace() {
        if (null != mAMap) {
            mAMap.clear();
        }

    }

    // 设置当前位置信息的参数，或者清除
    private void drawLocationDir() {
        if (null == mAMap) {
            mAMap = mMapView.getMap();
        }
        MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_cur_loc));//设置连续定位模式下的定位蓝点，只在连续定位模式下生效，单次定位模式下不会生效
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        myLocationStyle.strokeWidth(0);

        mAMap.setMyLocationStyle(myLocationStyle.myLocationType(5));
    }

    /**
     * 保存作业
     *
     * @param name              作业名称
     * @param isSaveToCoderList 是否新建作业
     */
    private void saveCurrentTask(String name, boolean isSaveToCoderList) {
        mPresenter.createOrSaveTask(name,
                mCurrentEncloseType,
                1L,
                isSaveToCoderList);
    }

    /**
     * Most recent fix that passed isGgaLocationOk; it stays null until the first valid fix, and
     * onLocationChanged will not move the dot while it is null.
     */
    private GgaBean mCurrentGgaBean;

    @Override
    public void onGgaData(GgaBean ggaBean) {

        if (!isFront) {
            return;
        }

        int rtkFlag = ggaBean.getRtkFlag();
        RtkFlagUtils.parseFlag(rtkFlag);

        if (mCurrentGgaBean == null && GpsUtil.isGgaLocationOk(ggaBean)) {
            mCurrentPosition = GpsUtil.revertToAmapPosition(ggaBean);
            // The instant move centers the view, and the animated zoom to 17 follows at the same
            // point.
            moveMapToCurrentPosition();
            scaleLargeMap(mCurrentPosition, 17);
        }
        if (GpsUtil.isGgaLocationOk(ggaBean)) {
            mCurrentGgaBean = ggaBean;
        }
        if (mCurrentGgaBean != null) {
            mCurrentPosition = GpsUtil.revertToAmapPosition(mCurrentGgaBean);
        }
        runOnUiThread(() -> {
            updateSatelliteInfo(ggaBean);

            // 用GGA位置刷新定位蓝点
            if (mAMapLocation != null && GpsUtil.isGgaLocationOk(ggaBean)) {
                onLocationChanged(mAMapLocation);
            }
        });
    }

    @Override
    public void gatheredAPoint(MyPointt myPointt) {
        drawANewMarkerPointOnMap(myPointt);
        if (mCurrentEncloseType == 1) {
            sendSpeakContent(R.string.speak_gather_point_success);
        }
    }

    @Override
    public void onGatheredPointNumChanged(int num) {
        runOnMain(() -> mTvPointNum.setText(num + ""));

    }

    /**
     * The stored Y is used as latitude and X as longitude, then converted to map coordinates. With
     * points A, B and C, A sets both chain ends, B draws A–B and C draws B–C; the closing C–A line
     * comes from finishedGather or updateTaskCondition.
     */
    private void drawANewMarkerPointOnMap(MyPointt myPointt) {
        if (myPointt == null) {
            return;
        }
        LatLng point = GpsUtil.convertToAmapPosition(new LatLng(myPointt.getY(), myPointt.getX()));

        MarkerOptions markerOption = new MarkerOptions().
                icon(BitmapDescriptorFactory.
                        fromResource(R.drawable.icon_point_mark)).
                anchor(0.5f, 0.5f).position(point).draggable(true);
        mAMap.addMarker(markerOption).
                showInfoWindow();
        if (mLastGatheredPoint != null) {
            mAMap.
                    addPolyline(new PolylineOptions().
                            add(mLastGatheredPoint, point).
                            color(Color.WHITE));
            mLastGatheredPoint = point;
        } else {
            mLastGatheredPoint = point; // 第一个采集点
            mFirstGatheredPoint = point;
        }
    }

    @Override
    public void setTaskName(String taskName) {
        mTvMeasureTaskName.setText(taskName);
    }


    /**
     * A missing presenter is treated as state 0, which gives the start layout. State 1001 clears
     * the name and count, states 0 and 1001 show start, 1 shows the begin panel, 2 shows the
     * gathering panel, and 3 and 4 show the finish view with the area. isTalk is only used in
     * state 2.
     */
    private void refreshBottomView(boolean isTalk) {
        int state = 0;
        BorderEnclosePresenter presenter = mPresenter;
        if (presenter == null) {
            Log.d(TAG, "refreshBottomView:  null" + state);
        } else {
            state = presenter.getMeasureTaskState();
            Log.d(TAG, "refreshBottomView:  notnull" + state);
        }

        if (state != 1001) {
            setTaskName(mPresenter.getCurrentWorkName());
        } else {
            setTaskName("");
            mTvPointNum.setText("0");
        }

        switch (state) {
            case 0:
            case 1001:
                setInitWorkBottomView(R.string.start);
                break;
            case 1:
                // 开始流程
                setBeginWorkBottomView();
                break;
            case 2:
                setGatheringWorkBottomView(isTalk);
                break;
            case 3:
            case 4:
                mLlBottomActionView.setVisibility(View.GONE);
                mLlBottomFinishView.setVisibility(View.VISIBLE);
                mRlArea.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * For type 1 it shows the gather button and the exit or finish icon by left status (0 or 1;
     * other values leave the icon unchanged). Type 2 in state 1 falls back to the start layout.
     */
    private void setBeginWorkBottomView() {
        mLlBottomFinishView.setVisibility(View.GONE);
        mRlExitOrFinish.setVisibility(View.VISIBLE);
        mVDivider.setVisibility(View.VISIBLE);
        mRlArea.setVisibility(View.GONE);
        if (mCurrentEncloseType == 1) {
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
            setInitWorkBottomView(R.string.start);
        }

    }

    /**
     * Type 1 matches the begin panel. Type 2 shows pause while gathering and continue while
     * paused, and speaks the matching prompt only when isTalk is true, which happens from the
     * exit/finish tap.
     */
    private void setGatheringWorkBottomView(boolean isTalk) {
        mLlBottomFinishView.setVisibility(View.GONE);
        mRlExitOrFinish.setVisibility(View.VISIBLE);
        mVDivider.setVisibility(View.VISIBLE);
        mRlArea.setVisibility(View.GONE);

        // 点采集 + 开始
        if (mCurrentEncloseType == 1) {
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
            //动态采集 + 暂停;
            mTvStepDesc.setText(R.string.timing_gather_des_two);
            Log.d(TAG, " GatherTestAction: " + isGathering);

            if (isGathering) {
                mIvExitOrFinish.setImageResource(R.drawable.ic_gather_pause);
                mTvExitFinishStopContinue.setText(R.string.pause);
                if (isTalk) {
                    sendSpeakContent(R.string.speak_measure_continue);
                }
            } else {
                mIvExitOrFinish.setImageResource(R.drawable.ic_gather_continue);
                mTvExitFinishStopContinue.setText(R.string.regather);
                if (isTalk) {
                    sendSpeakContent(R.string.speak_measure_pause);
                }
            }
        }

    }

    /**
     * Hides the exit/finish button, divider and area row, leaving only the main button labelled
     * with res.
     */
    private void setInitWorkBottomView(int res) {

        mLlBottomActionView.setVisibility(View.VISIBLE);
        mLlBottomFinishView.setVisibility(View.GONE);
        mRlExitOrFinish.setVisibility(View.GONE);
        mVDivider.setVisibility(View.GONE);
        mRlArea.setVisibility(View.GONE);
        if (mCurrentEncloseType == 1) {
            mTvStepDesc.setText(R.string.feature_gather_desc_one);
        } else if (mCurrentEncloseType == 2) {
            mTvStepDesc.setText(R.string.feature_gather_desc_one);
        }
        mTvGather.setText(res);
    }

    /**
     * A loading popup is shown here and closed by showShareResult or showShareFailedDialog when
     * the presenter reports back.
     */
    private void doUploadAndShare() {
        BorderEncloseTaskt task = mPresenter.getCurrentBorderEncloseTask();
        if (task == null) {
            toast("作业为空！！！");
            return;
        }
        PopUtils.startLoading(getContext(), "分享中");
        mPresenter.uploadAndShareCurrentTask(task);
    }

    private SharePopup mSharePopup;

    @Override
    public void showShareResult(String msg, boolean isSuccess) {
        PopUtils.stopLoading();
        if (mSharePopup != null && mSharePopup.isShow()) {
            return;
        }
        if (isSuccess) {
            mSharePopup = new SharePopup(this, true);
            sendSpeakContent(msg);
        } else {
            mSharePopup = new SharePopup(this, false);
            sendSpeakContent(R.string.speak_share_failed);
        }
        mSharePopup.setNoticeMsg(msg);
        new XPopup.Builder(getContext())
                .autoOpenSoftInput(true)
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true)
                .asCustom(mSharePopup)
                .show();

    }

    @Override
    public void showShareFailedDialog() {
        PopUtils.stopLoading();
        mSharePopup = new SharePopup(this, false);
        mSharePopup.setNoticeMsg(getString(R.string.speak_share_failed));

        new XPopup.Builder(getContext())
                .autoOpenSoftInput(true)
                .dismissOnTouchOutside(false)
                .asCustom(mSharePopup)
                .show();
        sendSpeakContent(R.string.speak_share_failed);
    }

    private void exitGather() {
        mPresenter.exitGather();
    }

    // endregion

    // region 高德地图定位
    private long lastTime;
    /**
     * First successful SDK fix, kept so onGgaData can reuse it as the carrier object for GGA
     * positions.
     */
    private AMapLocation mAMapLocation;

    /**
     * 重写地图自带的定位功能
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (mListener != null && aMapLocation != null) {
            long currentTimeMillis = System.currentTimeMillis();
            if (lastTime == 0L) {
                lastTime = currentTimeMillis;
            }
            if (aMapLocation.getErrorCode() == 0) {
                if (mAMapLocation == null) {
                    this.mAMapLocation = aMapLocation;
                }
                if (mCurrentGgaBean == null) {
                    if (currentTimeMillis - lastTime >= 3000) {
                        lastTime = currentTimeMillis;
                        runOnMain(() -> PopUtils.showCommonFailedPop(this, getString(R.string.data_sending)));
                    }
                    return;

                }
                lastTime = currentTimeMillis;

                // 接收GGA经纬度 -> 具有精度
                MyPointt myPointt = GpsUtil.converter(mCurrentGgaBean.getLongitude(), mCurrentGgaBean.getLatitude());
                LatLng point = GpsUtil.convertToAmapPosition(new LatLng(myPointt.getY(), myPointt.getX()));

                // This changes the passed object in place; when onGgaData replays mAMapLocation,
                // that stored object takes each new GGA position.
                aMapLocation.setLongitude(point.longitude);
                aMapLocation.setLatitude(point.latitude);
                mListener.onLocationChanged(aMapLocation);//显示系统小蓝点

            } else {
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            //启动定位
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    // endregion
}
