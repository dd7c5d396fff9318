/*
 * Runs a tractor-driven area measurement screen: it shows a satellite map, feeds receiver fixes
 * into the map's location layer, draws recorded track segments, and switches the bottom controls
 * according to the task state the presenter reports. Most actions follow one path: a click reads
 * the presenter's task state (1001, 0, 1, 2 or 3), calls presenter setters such as
 * setCurrentTaskByCarState and setCanGather, and then refreshBottomView redraws the controls from
 * the new state. Position comes from two sources that meet in onLocationChanged. onGgaData stores
 * the latest usable receiver fix, and the platform location client supplies the AMapLocation
 * object whose coordinates are overwritten with that fix before it reaches the map. The presenter
 * listeners installed in setEvents are in place before updateWorkCondition can restart a task, and
 * onDestroy removes them.
 */
package com.cyroto.gather_model_measure.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.cyroto.db.table.MeasureTaskt;
import com.cyroto.db.table.MyPointt;
import com.cyroto.dbservice.GlobalInfoWrapper;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_measure.R;
import com.cyroto.gather_model_measure.contract.ByTractorMeasureContract;
import com.cyroto.gather_model_measure.presenter.ByTractorMeasurePresenter;
import com.cyroto.gather_model_navmap.NaviMapView;
import com.cyroto.model_data_struct.DiffDataEventArgs;
import com.cyroto.model_data_struct.gnss.GgaBean;
import com.cyroto.utils.MathUtils;
import com.cyroto.utils.RtkFlagUtils;
import com.cyroto.utils.com.DeviceConnectStatusManager;
import com.cyroto.utils.coordinate.GpsUtil;
import com.cyroto.utils.view.PopUtils;
import com.cyroto.utils.view.RtkStatusView;
import com.cyroto.utils.view.condition.widget.CreateByTractorPopup;
import com.cyroto.utils.view.condition.widget.SharePopup;
import com.kongzue.baseokhttp.listener.ResponseListener;
import com.belvidor.databus.LiveEventBus;
import com.lxj.xpopup.XPopup;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Serves as the presenter's view and as the map's location source: the map calls activate and
 * deactivate, and the location client calls back into onLocationChanged.
 */
public class ByTractorMeasureActivity extends BaseActivity implements View.OnClickListener,
        ByTractorMeasureContract.IByTractorEncloseMeasureView,
        LocationSource,
        AMapLocationListener {

    private static final String TAG = "ByTractorMeasureActivity";

    /**
     * Never assigned in this class; it is filled through the InjectPresenter annotation, and
     * refreshBottomView still tolerates null by treating the state as 0.
     */
    @InjectPresenter
    private ByTractorMeasurePresenter mMeasurePresenter;
    private AMapLocationClientOption mLocationOption;
    private AMapLocationClient mlocationClient;
    /**
     * Sink supplied by the map for location updates; it is non-null only between activate and
     * deactivate, and onLocationChanged forwards nothing while it is null.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private RelativeLayout mRlTaskList;
    private TextView mTvMeasureTaskName;
    private TextView mTvSetToolWidth;
    private TextView mTvRealArea;
    private TextView mTvGather, mTvExitFinishStopContinue, mTvGatherStepDesc;
    private RelativeLayout mRlStepControl, mRlNameInfo;
    private View mVDivider;
    private LinearLayout mLlBottomActionView, mLlBottomFinishView;
    private RelativeLayout mRlContinueGather, mRlShare;
    // 0 准备 开始  , 1 暂停,完成
    private int mAction = 0;
    private RtkStatusView mRtkStatusView;
    /**
     * Last values reported by the presenter's left and right listeners, -1 until the first report;
     * startOrStopMeasure reads the right one to choose between finishing (1) and discarding (0).
     */
    private int mBottomLeftStatus = -1;
    private int mBottomRightStatus = -1;
    private MapView mMapView;
    private AMap mAMap;
    /**
     * Set from the camera target by the zoom helpers and from the receiver fix by onGgaData, so
     * moveMapToCurrentPosition centres on whichever wrote last.
     */
    private LatLng mCurrentPosition;
    /**
     * Time of the last accepted differential-data event, used for the two-second throttle in
     * onEventMainThread.
     */
    private long mLastDiffTime;

    //arrow
    private NaviMapView mNaviMapView;
    /**
     * First successful platform location object, kept so onGgaData can replay it through
     * onLocationChanged with receiver coordinates.
     */
    private AMapLocation mAMapLocation;
    /**
     * Latest receiver sentence that passed GpsUtil.isGgaLocationOk; null until the first usable
     * fix, which onGgaData uses to detect the first-fix camera jump.
     */
    private GgaBean mCurrentGgaBean;
    private ImageView mIvZoomOut;
    private ImageView mIvZoomIn;
    private ImageView mIvToCurrentPosition;
    private CameraPosition mCameraPosition;
    private float mMapZoom;
    /**
     * Zoom level applied when the map is set up and when the first receiver fix arrives.
     */
    private final float properLevel = 17f;
    /**
     * Start of the three-second reminder window in onLocationChanged; 0 means the window has not
     * started.
     */
    private long lastTime;
    /**
     * Set by exitGather and cleared when a measurement starts or resumes; while it is true the
     * right-action listener stops copying the stored area to the screen.
     */
    private Boolean mExitGather = false;
    /**
     * True while points are being collected; pauseMeasure toggles it and
     * setGatheringWorkBottomView picks the pause or continue control from it.
     */
    private boolean mIsGathering = false;

    @Override
    protected void initAmap(Bundle savedInstanceState) {
        super.initAmap(savedInstanceState);
        mMapView = findViewById(R.id.id_map_view_test);
        // The MapView must receive onCreate with the saved state before initMapParam calls getMap;
        // the other lifecycle methods forward resume, pause, save and destroy to it.
        mMapView.onCreate(savedInstanceState);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_measure_by_tractor;
    }

    @Override
    public void onGatherCallBack(int errorCode) {

    }

    @Override
    protected void initData(JumpParameter parameter) {

    }

    @Override
    protected void initViews() {
        setLeftTitleText(R.string.title_measure_car);
        mRlTaskList = (RelativeLayout) $(R.id.rl_task_list);
        mTvMeasureTaskName = (TextView) $(R.id.tv_real_marker_name);
        mTvSetToolWidth = (TextView) $(R.id.tv_set_tool_width);
        mTvRealArea = (TextView) $(R.id.tv_border_area);
        mTvGather = (TextView) $(R.id.tv_gather);
        mRlStepControl = (RelativeLayout) $(R.id.ll_last_step);
        mRlNameInfo = (RelativeLayout) $(R.id.rl_name_info);
        mVDivider = $(R.id.v_measure_divider);
        // The view behind this field is declared further down; it shows the pause or continue icon
        // of the step control.
        mIvExitOrFinish = (ImageView) $(R.id.iv_stop_or_continue);
        mTvExitFinishStopContinue = (TextView) $(R.id.tv_last_step);
        mTvGatherStepDesc = (TextView) $(R.id.tv_gather_desc);
        mLlBottomActionView = (LinearLayout) $(R.id.ll_marker_bottom_view);
        mLlBottomFinishView = (LinearLayout) $(R.id.ll_measure_bottom_finish);
        //share
        mRlContinueGather = (RelativeLayout) $(R.id.rl_measure_continue_gather);
        mRlShare = (RelativeLayout) $(R.id.rl_measure_share);

        //arrow
        mNaviMapView = (NaviMapView) $(R.id.nmv_marker_navi_map);
        mIvZoomOut = (ImageView) $(R.id.iv_zoom_out);
        mIvZoomIn = (ImageView) $(R.id.iv_zoom_in);
        mIvToCurrentPosition = (ImageView) $(R.id.iv_to_current_position);

        initHeaderView();
    }

    private void initHeaderView() {
        mRtkStatusView = (RtkStatusView) $(R.id.rtk_status_view);
    }

    /**
     * Receives events posted on the default EventBus on the main thread, and only
     * DiffDataEventArgs counts. The status view is marked at most once per two seconds: events at
     * t, t+1500 and t+2100 ms update it at t and t+2100. The timestamp advances even when no
     * device is connected, so a reconnect waits out the current window.
     */
    public void onEventMainThread(Object o) {
        if (o instanceof DiffDataEventArgs) {
            final long curTime = System.currentTimeMillis();
            if (curTime - mLastDiffTime > 2000L) {
                mLastDiffTime = curTime;
                if (DeviceConnectStatusManager.getInstance().isConnected()) {
                    mRtkStatusView.diff(true);
                }
            }
        }
    }

    /**
     * Called from the UI-thread block in onGgaData; passes the raw sentence plus the precision and
     * level values to the status view.
     */
    protected void updateSatelliteInfo(GgaBean gga) {
        mRtkStatusView.setData(gga);

        mRtkStatusView.setPrecise(mPrecise);
        mRtkStatusView.setLevel(mLevel);
    }

    @Override
    public void setEvents() {
        // Registers only once, since the greenrobot EventBus throws if the same subscriber is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initMapParam();

        mRlTaskList.setOnClickListener(this);
        mTvGather.setOnClickListener(this);
        mRlStepControl.setOnClickListener(this);
        mRlContinueGather.setOnClickListener(this);
        mRlShare.setOnClickListener(this);
        mIvZoomOut.setOnClickListener(this);
        mIvZoomIn.setOnClickListener(this);
        mRlNameInfo.setOnClickListener(this);
        mIvToCurrentPosition.setOnClickListener(this);


        // The left status is only recorded here; pauseMeasure and updateWorkCondition also
        // overwrite it locally.
        mMeasurePresenter.setBottomLeftStateChangeListener(status -> {
            mBottomLeftStatus = status;
        });
        // Status 1 labels the main button Finish and 0 labels it Exit; other values keep the
        // label. While collecting and not exited, the listener also reloads the task by its global
        // name and shows its area formatted through MathUtils with 2 as the digit argument,
        // skipping a missing task or one whose process is 1001.
        mMeasurePresenter.setRightActionListener(status -> {
            mBottomRightStatus = status;
            if (status == 1) {
                mTvGather.setText(R.string.finish);
            } else if (status == 0) {
                mTvGather.setText(R.string.exit);
            }
            if (!mExitGather && mIsGathering) {
                String currentMeasureWorkByCarName = GlobalInfoWrapper.getInstance().getCurrentMeasureWorkByCarName();
                MeasureTaskt taskByName = DatabaseServiceManager.getInstance().getMeasureService().getTaskByName(currentMeasureWorkByCarName);
                if (taskByName == null) {
                    return;
                }
                if (taskByName.getProcess() == 1001) {
                    return;
                }
                String strValueWithCeilFormatUp = MathUtils.getStrValueWithCeilFormatUp(taskByName.getArea(), 2);
                mTvRealArea.setText(strValueWithCeilFormatUp);
            }
        });
        // The listeners are set before updateWorkCondition, which may call measurePointByCar, so
        // any status it reports finds them installed.
        refreshBottomView();
        mMeasurePresenter.setDrawTractorListener();
        mMeasurePresenter.registerGgaListener();
        updateWorkCondition();
    }

    /**
     * 获取状态
     * 1 更新名字
     * 2 更新实测区域
     * 3 drawLine
     */
    private void updateWorkCondition() {
        // State 1001 blanks the name and width. For other states the task is looked up by the
        // global name; a blank name or a missing task leaves the screen unchanged. In state 2 the
        // stored track is redrawn and collection is restarted with canGather false and left status
        // 3, so points are not taken until the user continues.
        int measureByCarTaskState = mMeasurePresenter.getMeasureByCarTaskState();
        if (measureByCarTaskState != 1001) {
            String currentMeasureWorkByCarName = GlobalInfoWrapper.getInstance().getCurrentMeasureWorkByCarName();
            if (!TextUtils.isEmpty(currentMeasureWorkByCarName)) {
                MeasureTaskt taskByName = DatabaseServiceManager.getInstance().getMeasureService().getTaskByName(currentMeasureWorkByCarName);
                if (taskByName != null) {
                    refreshName(currentMeasureWorkByCarName, taskByName.getToolWidth() + "");
                    String strValueWithCeilFormatUp = MathUtils.getStrValueWithCeilFormatUp(taskByName.getArea(), 2);
                    mTvRealArea.setText(strValueWithCeilFormatUp);
                    if (measureByCarTaskState == 2) {
                        mIsGathering = false;
                        setGatheringWorkBottomView();
                        ArrayList<MyPointt> data = taskByName.getData();
                        if (data != null) {
                            drawLine(data);
                        }
                        mMeasurePresenter.setCanGather(false);
                        mBottomLeftStatus = 3;
                        mMeasurePresenter.setExitGather(false);
                        mMeasurePresenter.setCurrentTaskByCarState(1);
                        mMeasurePresenter.measurePointByCar();
                        mExitGather = false;
                    }
                }
            }
        } else {
            refreshName("", "");
        }
    }


    /**
     * Each stored point becomes a LatLng with Y as latitude and X as longitude, then consecutive
     * pairs are drawn: n points give n-1 segments, inner points get a marker from each
     * neighbouring segment, and zero or one point draws nothing.
     */
    private void drawLine(ArrayList<MyPointt> newData) {
        ArrayList<LatLng> list = new ArrayList<>();
        for (int i = 0; i < newData.size(); i++) {
            final double y = newData.get(i).getY();
            final double x = newData.get(i).getX();
            LatLng gcjCoor = new LatLng(y, x);
            list.add(gcjCoor);
        }
        for (int i = 1; i < list.size(); i++) {
            drawLine(list.get(i), list.get(i - 1));
        }
    }


    private void initMapParam() {
        // drawLocationDir may already have fetched the map object, so it is reused.
        if (mAMap == null) {
            mAMap = mMapView.getMap();
        }
        mAMap.setMapType(AMap.MAP_TYPE_SATELLITE);
        drawLocationDir();
        //设置定位监听
        mAMap.setLocationSource(this);
        //关闭地图缩放按钮
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        //关闭底部定位按钮
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);

        //设置显示定位按钮 并且可以点击
        mAMap.setMyLocationEnabled(true);
        mAMap.getUiSettings().setRotateGesturesEnabled(false);
        //设置缩放级别
        setMapZoom(properLevel);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_task_list) {
            jump(MeasureListActivity.class);
        } else if (v.getId() == R.id.rl_name_info) {
            createOrEditEncloseName();
        } else if (v.getId() == R.id.tv_gather) {
            // The state is reloaded from the presenter on every press, so the branches in
            // startOrStopMeasure follow the presenter rather than the value left by an earlier
            // press.
            mAction = mMeasurePresenter.getMeasureByCarTaskState();
            // States 3 and 1001 open the name dialog. startOrStopMeasure has no branch for either
            // of them, but the RTK check below still runs and can announce a failure.
            if (mAction == 3) {
                createOrEditEncloseName();
            }
            if (mAction == 1001) {
                createOrEditEncloseName();
            }
            Log.d(TAG, "workStateCheck:  action: " + mAction);
            // Starting requires a usable RTK status. State 2 skips the check, so a running
            // measurement can always be finished or discarded.
            if (mAction != 2) {
                boolean rtkStatusOk = isRtkStatusOk();
                if (!rtkStatusOk) {
                    sendSpeakContent(R.string.speak_gather_point_failed);
                    return;
                }
                startOrStopMeasure();
            } else {
                startOrStopMeasure();
            }
            refreshBottomView();
        } else if (v.getId() == R.id.ll_last_step) {
            pauseMeasure();
            refreshBottomView();
        } else if (v.getId() == R.id.rl_measure_continue_gather) {
            // Continuing after a finish resets the presenter to 1001, which refreshBottomView
            // shows as a fresh start with a blank name and area 0.
            mMeasurePresenter.setCurrentTaskByCarState(1001);
            refreshBottomView();
        } else if (v.getId() == R.id.rl_measure_share) {
            doShare();
        } else if (v.getId() == R.id.iv_zoom_out) {
            zoomOutMap();
        } else if (v.getId() == R.id.iv_zoom_in) {
            zoomInMap();
        } else if (v.getId() == R.id.iv_to_current_position) {
            moveMapToCurrentPosition();
        }
    }

    private void sendSpeakContent(int res) {
        // Voice prompts go out as text through LiveEventBus on this key, in the order they are
        // posted.
        LiveEventBus.get("key_tts_voice_observe_forever").postOrderly(getString(res));
    }

    /**
     * Only the zoom changes; the camera target is read back and reused as the centre.
     */
    private void setMapZoom(float level) {
        mCameraPosition = mAMap.getCameraPosition();
        mCurrentPosition = mCameraPosition.target;
        Log.d(TAG, "CheckZoomzoomOutMap:" + mMapZoom);
        scaleLargeMap(mCurrentPosition, level);
    }

    /**
     * Raises the zoom one step from the live camera value (17 becomes 18) and keeps the arrow view
     * in step.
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
     * Lowers the zoom one step from the live camera value (17 becomes 16) and keeps the arrow view
     * in step.
     */
    private void zoomInMap() {
        mCameraPosition = mAMap.getCameraPosition();
        mMapZoom = mCameraPosition.zoom;
        mCurrentPosition = mCameraPosition.target;
        mMapZoom = mMapZoom - 1;
        scaleLargeMap(mCurrentPosition, mMapZoom);
        mNaviMapView.zoomOut();
    }


    /**
     * amap包括的传入的参数有下:
     *
     * @param mLatLng     地图中心点
     * @param zoomInLevel 缩放级别
     */
    public void scaleLargeMap(LatLng mLatLng, float zoomInLevel) {
        // Animates to the target, while moveMapToCurrentPosition jumps there without animation.
        mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, zoomInLevel));
    }

    private void moveMapToCurrentPosition() {
        // Does nothing until a position is known; otherwise recentres at the current zoom.
        if (mCurrentPosition == null) {
            return;
        }
        mCameraPosition = mAMap.getCameraPosition();
        mMapZoom = mCameraPosition.zoom;
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(mCurrentPosition, mMapZoom);
        mAMap.moveCamera(cameraUpdate);
    }


    /**
     * In state 2 the step control toggles collection: pausing sets canGather false and left status
     * 3, and continuing sets canGather true and left status 2, each with a spoken prompt. In state
     * 3 it stores state 3 and closes the screen, so onDestroy then runs exitGather. Other states
     * do nothing.
     */
    private void pauseMeasure() {
        int measureByCarTaskState = mMeasurePresenter.getMeasureByCarTaskState();
        Log.d(TAG, "mBottomLeftStatus: " + mBottomLeftStatus + " getMeasureByCarTaskState: " + measureByCarTaskState);
        if (measureByCarTaskState == 2) {
            Log.d(TAG, "GatherTestAction:pause 2");
            if (mIsGathering) {
                mIsGathering = false;
                mMeasurePresenter.setCanGather(false);
                mBottomLeftStatus = 3;
                sendSpeakContent(R.string.speak_measure_pause);
            } else {
                mIsGathering = true;
                mMeasurePresenter.setCanGather(true);
                mBottomLeftStatus = 2;
                sendSpeakContent(R.string.speak_measure_continue);
            }
        } else if (measureByCarTaskState == 3) {
            Log.d(TAG, "GatherTestAction:continue 3");
            mMeasurePresenter.setCurrentTaskByCarState(3);
            finish();
        }

    }

    private void startOrStopMeasure() {
        // mAction was read from the presenter in onClick just before this call.
        if (mAction == 0) {
            //未开始测亩, 点击开始测亩 工作状态 0->1
            Log.d(TAG, "workStateCheck_set:  GATHER_TYPE_TIME: " + mAction);
            mMeasurePresenter.setCurrentTaskByCarState(1);
            mIsGathering = true;
            mMeasurePresenter.setCanGather(true);
            mMeasurePresenter.setWorkBeginTime();
            mBottomLeftStatus = 2;
            mMeasurePresenter.measurePointByCar();
            mExitGather = false;
            sendSpeakContent(R.string.speak_gather_begin);
        } else if (mAction == 1) {
            //正在测亩, 点击完成测亩 工作状态 1->3
            mMeasurePresenter.setCurrentTaskByCarState(3);
            mIsGathering = false;
            mMeasurePresenter.setCanGather(false);
            mAction = 3;
        } else if (mAction == 2) {
            // The right status decides: 1 finishes by storing state 3, leaving collection and
            // announcing the end; 0 discards by storing state 0, clearing map and task data and
            // reinitialising the presenter. Any other value, including -1 before the first report,
            // does nothing.
            if (mBottomRightStatus == 1) {
                mMeasurePresenter.setCurrentTaskByCarState(3);
                mIsGathering = false;
                mMeasurePresenter.setCanGather(false);
                mAction = 3;
                exitGather();
                sendSpeakContent(R.string.speak_gather_finish);
            } else if (mBottomRightStatus == 0) {
                mMeasurePresenter.setCurrentTaskByCarState(0);//落到保存状态就清地图
                mIsGathering = false;
                mMeasurePresenter.setCanGather(false);

                exitGather();
                clearTrace();
                // After the clear, the location marker style is applied again and the camera
                // recentred, the same steps the create path of the name dialog takes.
                drawLocationDir();
                mMeasurePresenter.clearTaskData();
                mMeasurePresenter.init();
            }
        }
    }

    /**
     * 创建/编辑名称对话框
     */
    private void createOrEditEncloseName() {
        String name = mTvMeasureTaskName.getText().toString().trim();
        // The dialog opens with the name currently shown. On confirm, an existing task outside
        // state 1001 is edited in place; otherwise a new task is created with 1L as the third
        // argument, and on success the map is cleared and the presenter reset before the name and
        // bottom view update. A failed save changes nothing on screen.
        CreateByTractorPopup createTaskPopup = new CreateByTractorPopup(getContext(), name, (finalTaskName, taskToolWidth) -> {
            int measureByCarTaskState = mMeasurePresenter.getMeasureByCarTaskState();
            String currentMeasureWorkByCarName = GlobalInfoWrapper.getInstance().getCurrentMeasureWorkByCarName();
            MeasureTaskt task = DatabaseServiceManager.getInstance().getMeasureService().getTaskByName(currentMeasureWorkByCarName);
            if (task != null && measureByCarTaskState != 1001) {
                //保存
                boolean save = editCurrentTask(finalTaskName, taskToolWidth);
                if (save) {
                    refreshName(finalTaskName, String.valueOf(taskToolWidth));
                }
            } else {
                //创建
                boolean save = saveCurrentTask(finalTaskName, taskToolWidth);
                if (save) {
                    clearTrace();
                    drawLocationDir();
                    mMeasurePresenter.init();
                    refreshName(finalTaskName, String.valueOf(taskToolWidth));
                    refreshBottomView();
                }
            }
        });
        // The dialog cannot be closed by tapping outside it and opens the keyboard right away.
        new XPopup.Builder(getContext()).autoOpenSoftInput(true).dismissOnTouchOutside(false).asCustom(createTaskPopup).show();

    }

    private void drawLocationDir() {
        // Can run from the discard path or the dialog before initMapParam, so it fetches the map
        // object itself.
        if (mAMap == null) {
            mAMap = mMapView.getMap();
        }
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_cur_loc));
        // A transparent fill and zero stroke width hide the accuracy circle around the location
        // icon.
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        myLocationStyle.strokeWidth(0);
        //设置定位蓝点的Style
        mAMap.setMyLocationStyle(myLocationStyle.myLocationType(5));
        moveMapToCurrentPosition();
    }

    private boolean saveCurrentTask(String finalTaskName, double taskToolWidth) {
        return mMeasurePresenter.createOrSaveTask(finalTaskName, taskToolWidth, 1L);
    }

    private boolean editCurrentTask(String finalTaskName, double taskToolWidth) {
        return mMeasurePresenter.editTask(finalTaskName, taskToolWidth);
    }


    /**
     * The task is marked shared in the database only when the request succeeds; either result
     * dialog closes the loading indicator.
     */
    private void doShare() {
        MeasureTaskt task = mMeasurePresenter.getCurrentMeasureTask();
        if (task == null) {
            toast("作业为空");
            return;
        }
        PopUtils.startLoading(getContext(), "分享中");
        mMeasurePresenter.shareCurrentTask(task, new ResponseListener() {
            @Override
            public void onResponse(String response, Exception error) {
                if (error == null) {
                    Log.d(TAG, " doShare:success:" + response);
                    //更新本地数据库任务分享状态
                    task.setShared(true);
                    DatabaseServiceManager.getInstance().getMeasureService().update(task);
                    showShareSuccessDialog();

                } else {
                    showShareResult();
                    Log.d(TAG, " doShare:failed:" + error.getMessage());
                }
            }
        });
    }

    private void showShareSuccessDialog() {
        PopUtils.stopLoading();
        SharePopup shareSuccessPopup = new SharePopup(this, true);
        shareSuccessPopup.setNoticeMsg(getString(R.string.shared_succeed));
        new XPopup.Builder(getContext()).autoOpenSoftInput(true).dismissOnTouchOutside(false).asCustom(shareSuccessPopup).show();

    }

    private void showShareResult() {
        PopUtils.stopLoading();
        SharePopup sharePopup = new SharePopup(this, false);
        sendSpeakContent(R.string.speak_share_failed);
        sharePopup.setNoticeMsg(getString(R.string.share_failed_no_network));
        new XPopup.Builder(getContext()).autoOpenSoftInput(true).dismissOnTouchOutside(false).isDestroyOnDismiss(true).asCustom(sharePopup).show();
    }

    /**
     * 更新名称
     *
     * @param name
     */
    private void refreshName(String name, String toolWidth) {
        // The width is always shown with the 米 unit appended, so refreshName("", "") leaves only
        // the unit.
        mTvMeasureTaskName.setText(name);
        mTvSetToolWidth.setText(toolWidth + "米");
    }

    private ImageView mIvExitOrFinish;

    /**
     * 更新底部布局
     */
    private void refreshBottomView() {
        // A missing presenter counts as state 0. States 1001 and 0 both show the start layout, and
        // 1001 also blanks the name and sets the area to 0. State 3 swaps in the finish panel, 2
        // goes through setGatheringWorkBottomView, and 1 shows the step control as continue with a
        // Finish label. Unknown states leave the layout unchanged.
        int status = 0;
        if (mMeasurePresenter == null) {
            Log.d(TAG, "refreshBottomView:  null" + status);
        } else {
            status = mMeasurePresenter.getMeasureByCarTaskState();
            Log.d(TAG, "refreshBottomView:  notnull" + status);
        }
        switch (status) {
            case 1001:
                setInitWorkBottomView(R.string.set_task_width, R.string.start);
                refreshName("", "");
                mTvRealArea.setText("0");
                break;
            case 2:
                setGatheringWorkBottomView();
                break;
            case 0:
                setInitWorkBottomView(R.string.set_task_width, R.string.start);
                break;
            case 3:
                mLlBottomActionView.setVisibility(View.GONE);
                mLlBottomFinishView.setVisibility(View.VISIBLE);
                break;
            case 1:
                mLlBottomFinishView.setVisibility(View.GONE);
                mRlStepControl.setVisibility(View.VISIBLE);
                mVDivider.setVisibility(View.VISIBLE);
                mTvGatherStepDesc.setText(R.string.feature_gathering);
                mIvExitOrFinish.setImageResource(R.drawable.ic_gather_continue);
                mTvExitFinishStopContinue.setText(R.string.regather);
                mTvGather.setText(R.string.finish);
                break;
        }
    }

    //正在采点
    private void setGatheringWorkBottomView() {
        mLlBottomFinishView.setVisibility(View.GONE);
        mRlStepControl.setVisibility(View.VISIBLE);
        mVDivider.setVisibility(View.VISIBLE);
        mTvGatherStepDesc.setText(R.string.feature_gathering);
        Log.d(TAG, " GatherTestAction: " + mIsGathering);
        if (mIsGathering) {
            mIvExitOrFinish.setImageResource(R.drawable.ic_gather_pause);
            mTvExitFinishStopContinue.setText(R.string.pause);

        } else {
            mIvExitOrFinish.setImageResource(R.drawable.ic_gather_continue);
            mTvExitFinishStopContinue.setText(R.string.regather);
        }
    }

    //未采点
    private void setInitWorkBottomView(int res, int txt) {
        mLlBottomActionView.setVisibility(View.VISIBLE);
        mLlBottomFinishView.setVisibility(View.GONE);
        mRlStepControl.setVisibility(View.GONE);
        mVDivider.setVisibility(View.GONE);
        mTvGatherStepDesc.setText(res);
        mTvGather.setText(txt);
    }


    @Override
    public void onGgaData(GgaBean gga) {
        // Sentences are dropped while isFront is false.
        if (!isFront) {
            return;
        }
        final int rtkFlag = gga.getRtkFlag();
        RtkFlagUtils.parseFlag(rtkFlag);
        // The camera jumps and zooms to 17 at the first usable fix; sentences that fail the check
        // leave this null, so the jump waits for a good one.
        if (mCurrentGgaBean == null) {
            //第一次取点， 定位到第一个取点位置
            boolean locationOk = GpsUtil.isGgaLocationOk(gga);
            if (locationOk) {
                mCurrentPosition = GpsUtil.revertToAmapPosition(gga);
                moveMapToCurrentPosition();
                scaleLargeMap(mCurrentPosition, properLevel);
            }
        }

        // An unusable sentence keeps the previous good fix, so mCurrentPosition keeps pointing at
        // the last usable receiver position.
        if (GpsUtil.isGgaLocationOk(gga)) {
            mCurrentGgaBean = gga;
        }
        if (mCurrentGgaBean != null) {
            mCurrentPosition = GpsUtil.revertToAmapPosition(mCurrentGgaBean);
        }

        // UI work is posted with runOnUiThread. The stored platform location is replayed only for
        // a usable sentence, so the map marker follows the receiver fix that onLocationChanged
        // writes into it.
        runOnUiThread(() -> {
            updateSatelliteInfo(gga);
            Log.d(TAG, "run:mIsGathering: " + mIsGathering);
            if (mAMapLocation != null) {
                if (GpsUtil.isGgaLocationOk(gga)) {
                    onLocationChanged(mAMapLocation);
                }
            }

        });
    }


    /**
     * 清除地图里的绘制
     */
    private void clearTrace() {
        // Does nothing before the map object exists; otherwise removes all markers and polylines.
        if (mAMap != null) {
            mAMap.clear();
        }
    }

    @Override
    public void drawLine(LatLng latLgnStart, LatLng latLgnEnd) {
        LatLng latLng1 = GpsUtil.convertToAmapPosition(latLgnStart);
        LatLng latLng2 = GpsUtil.convertToAmapPosition(latLgnEnd);
        MarkerOptions endPointMarker = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_point_mark))
                .anchor(0.5f, 0.5f)
                .position(latLng2)
                .draggable(true);
        mAMap.addMarker(endPointMarker).showInfoWindow();

        MarkerOptions startPointMarker = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_point_mark))
                .anchor(0.5f, 0.5f)
                .position(latLng1)
                .draggable(true);
        mAMap.addMarker(startPointMarker).showInfoWindow();

        mAMap.addPolyline(new PolylineOptions()
                .add(latLng2, latLng1)
                .color(Color.WHITE));
    }

    /**
     * Tells the presenter to stop collecting and sets mExitGather, which stops the area listener
     * from changing the area text.
     */
    private void exitGather() {
        mMeasurePresenter.exitGatherByCar();
        mExitGather = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // Reloads name and width from the database each time the screen returns, for example after
        // the task list, then redraws the bottom controls.
        String currentMeasureWorkByCarName = GlobalInfoWrapper.getInstance().getCurrentMeasureWorkByCarName();
        MeasureTaskt taskByName = DatabaseServiceManager.getInstance().getMeasureService().getTaskByName(currentMeasureWorkByCarName);
        if (taskByName != null) {
            refreshName(currentMeasureWorkByCarName,
                    taskByName.getToolWidth() + "");
        }
        refreshBottomView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The location client is released here. super.onDestroy runs before unsubscribing and
        // exitGather, so the presenter is told to stop even when the user leaves in the middle of
        // a measurement.
        mMapView.onDestroy();
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        exitGather();
        mMeasurePresenter.unregisterGgaListener();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only platform fixes with error code 0 are used, and they serve as a carrier. The first
        // is kept for onGgaData; when a receiver fix exists, its position is converted through
        // GpsUtil.converter and convertToAmapPosition, written into this object and passed to the
        // map. Without a receiver fix, a data-sending popup appears at most every three seconds:
        // fixes at 0, 1 s and 3 s show it at 3 s.
        if (mListener != null && aMapLocation != null) {
            long currentTimeMillis = System.currentTimeMillis();
            if (lastTime == 0) {
                lastTime = currentTimeMillis;
            }
            if (aMapLocation.getErrorCode() == 0) {
                if (mAMapLocation == null) {
                    mAMapLocation = aMapLocation;
                }
                if (mCurrentGgaBean == null) {
                    if (currentTimeMillis - lastTime >= 3000) {
                        lastTime = currentTimeMillis;
                        runOnMain(() -> PopUtils.showCommonFailedPop(
                                this,
                                getString(R.string.data_sending)));
                    }
                } else {
                    // Each forwarded fix restarts the reminder window.
                    lastTime = currentTimeMillis;
                    MyPointt myPointt = GpsUtil.converter(mCurrentGgaBean.getLongitude(), mCurrentGgaBean.getLatitude());
                    LatLng latLng = new LatLng(myPointt.getY(), myPointt.getX());
                    LatLng locationMap = GpsUtil.convertToAmapPosition(latLng);

                    aMapLocation.setLongitude(locationMap.longitude);
                    aMapLocation.setLatitude(locationMap.latitude);
                    mListener.onLocationChanged(aMapLocation);
                }
            } else {
                // A failed platform fix is only logged; the map keeps its last position.
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Stops and destroys the client and nulls it, so the next activate builds a new one;
        // onLocationChanged ignores updates meanwhile because the listener is null.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

}
