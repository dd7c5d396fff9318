/*
 * Guides the user on foot to one saved marker task on a satellite AMap view. The task and a finish
 * callback arrive through the jump parameter. setEvents places the marker and starts a background
 * loop that, about every 100 ms, posts timingRefreshNavDistance to the main thread while the
 * activity is in front. Positions come from GNSS GGA data through onGgaData, which also feeds the
 * AMap location listener so the blue dot follows the receiver, and the orientation sensor supplies
 * the phone heading. Each refresh redraws the marker and a line, picks a zoom by distance, and
 * inside the sub-navigation range shows a small map with a spoken forward/back and left/right
 * hint.
 */
package com.cyroto.gather_model_marker.view.activity;

import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bolts.Task;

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
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.cyroto.androidbase.base.BaseActivity;
import com.cyroto.androidbase.bean.JumpParameter;
import com.cyroto.db.consts.MarkerConst;
import com.cyroto.db.table.MarkerTaskt;
import com.cyroto.db.table.MyPointt;
import com.cyroto.gather_model_marker.R;
import com.cyroto.gather_model_marker.listener.MarkerNavFinishCallback;
import com.cyroto.gather_model_marker.view.fragment.FinalNavFragmentDialog;
import com.cyroto.model_data_struct.MyPoint;
import com.cyroto.model_data_struct.gnss.GgaBean;
import com.cyroto.utils.NumberParseUtil;
import com.cyroto.utils.coordinate.DistanceCalculator;
import com.cyroto.utils.coordinate.GpsUtil;
import com.cyroto.utils.view.CompassView;
import com.cyroto.utils.view.PopUtils;
import com.cyroto.utils.view.condition.widget.SmallMapView;
import com.belvidor.databus.LiveEventBus;

/**
 * @Description: 测量点导航
 */
public class MarkerNavigationActivity extends BaseActivity implements View.OnClickListener, LocationSource,
        AMapLocationListener {

    private static final String TAG = MarkerNavigationActivity.class.getSimpleName();

    /**
     * Milliseconds, compared with differences of SystemClock.elapsedRealtime in the eight-metre
     * check.
     */
    private static final int EIGHT_WITHIN_SPEAK_INTERVAL = 5000;
    /**
     * Compared with differences of SystemClock.currentThreadTimeMillis, so it counts this thread's
     * milliseconds; it gates how often the guide tip may be spoken.
     */
    private static final int FIVE_WITHIN_SPEAK_INTERVAL = 5;

    //8米距离阈值
    private static final float NOTICE_EIGHT_METER = 8f;

    /**
     * Zoom levels picked by distance in timingRefreshNavDistance; a higher level shows more
     * detail.
     */
    private static final float MAP_LEVEL_EIGHTEEN = 18f;
    private static final float MAP_LEVEL_NINETEEN = 19f;
    private static final float MAP_LEVEL_SEVENTEEN = 17f;
    private static final float MAP_LEVEL_TWENTY = 20f;

    /**
     * Distance bounds, in the units of DistanceCalculator.calcDis, that select the zoom level.
     */
    private static final int RANGE_METER_FIFTY = 50;
    private static final int RANGE_METER_FORTY = 40;
    private static final int RANGE_METER_TWENTY = 20;
    private static final int RANGE_METER_ONE_HUNDRED = 100;

    private final float CAN_FIND_MARKER_LIMIT_LENGTH = 0.05f;

    public static final String SELECTED_MARKER = "selectedMarker";
    public static final String NAV_FINISHED_CALL = "navFinishCall";
    public static final String ACTIVITY_JUMP_FROM = "navJumpFrom";
    public static final int ACTIVITY_FROM_MARKER_LIST = 2;
    public static final int ACTIVITY_FROM_MARKER = 1;

    /**
     * Distance below which the small map and guide tip replace the name and type rows; it is
     * compared with calcDis, not with a time.
     */
    private static final int SUB_NAV_MINIMAL_RANGE = 5000;

    private final int ANGLE_FLAT = 180;
    private final int ANGLE_VERTICAL = 90;
    private final int ANGLE_CIRCLE = 360;
    private final int NAV_FORWARD_TURN_RIGHT = 0;
    private final int NAV_FORWARD_TURN_LEFT = 1;

    private MarkerTaskt mTask;

    private MapView mMapView;
    private AMap mAMap;

    /**
     * Current position in AMap coordinates; set from GGA fixes, and also replaced by the camera
     * target in the zoom helpers.
     */
    private LatLng mCurrentPosition;
    private CameraPosition mCameraPosition;
    private float mMapZoom;
    /**
     * Small-map coordinates from DistanceCalculator.lngLatConvertMap; mMarkerXY is set once in
     * setEvents because the marker does not move.
     */
    private double[] mCrrentXY;
    private double[] mMarkerXY;

    private DistanceCalculator mDistanceCalculator;
    /**
     * mCanNav keeps the refresh loop running and mDestroyed ends it; both are written on threads
     * other than the loop's.
     */
    private volatile boolean mCanNav = false;
    private volatile boolean mDestroyed = false;
    private float mRotateAngle = 0f;
    private TextView mTvMeasureTaskName;
    private TextView mTvTypeName;
    private TextView mTvDistance;
    private ImageView mIvZoomOut;
    private ImageView mIvZoomIn;

    private AMapLocation mAMapLocation;

    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    /**
     * Latest GGA fix that passed GpsUtil.isGgaLocationOk; while it is null, onLocationChanged
     * shows a waiting popup instead of a position.
     */
    private GgaBean mCurrentGgaBean;
    private MarkerNavFinishCallback mNavFinishCallback;

    private MyPoint mCurrentSelectMarkerPoint;
    private MyPoint mCurrentPositionPoint;

    private FinalNavFragmentDialog mSubNavDialog;
    private StringBuilder mTipStringBuilder;

    private CompassView mCompassView;
    private SensorManager mSensorManager;
    private SensorEventListener mSensorEventListener;

    /**
     * Latest azimuth in degrees from the orientation sensor, used as the phone heading.
     */
    private float val;
    private RelativeLayout mRlTopNameInfo;
    private RelativeLayout mRlTopTypeInfo;
    private LinearLayout mLlSmv;
    private LinearLayout mLlNavTip;
    private TextView mTvGuideTip;
    private SmallMapView mSmallMapView;
    /**
     * True while the small map and guide tip are shown, so the layout swap runs only when
     * SUB_NAV_MINIMAL_RANGE is crossed.
     */
    private boolean canNavInSubView = false;
    /**
     * Time of the last guide-tip update in elapsedRealtime ms; with TIP_USER_INTERVAL it allows at
     * most one text update per 100 ms.
     */
    private long mNavTipLastTime = 0;
    private long TIP_USER_INTERVAL = 100;
    private long mLastDisWithinEightTime;
    private long mLastDisWithinFiveTime;
    /**
     * mIsWithinFiveSpoken is reset only when the distance exceeds SUB_NAV_MINIMAL_RANGE, so the
     * tip is spoken once per entry into that range.
     */
    private boolean mIsWithinEightSpoken = false;
    private boolean mIsWithinFiveSpoken = false;
    /**
     * Marker position in AMap coordinates; while it is null, each refresh returns at once.
     */
    private LatLng mSelectedLatLng;

    @Override
    protected void initAmap(Bundle savedInstanceState) {
        super.initAmap(savedInstanceState);

        mMapView = findViewById(R.id.id_map_view_nav_marker);
        mMapView.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        setLeftTitleText(R.string.navigation);

        mTvMeasureTaskName = (TextView) $(R.id.tv_real_marker_name);
        mTvTypeName = (TextView) $(R.id.tv_marker_type_name);
        mTvDistance = (TextView) $(R.id.tv_distance);
        mIvZoomOut = (ImageView) $(R.id.iv_zoom_out);
        mIvZoomIn = (ImageView) $(R.id.iv_zoom_in);
        // Both zoom buttons start hidden, so their click handlers run only if something makes them
        // visible.
        mIvZoomOut.setVisibility(View.GONE);
        mIvZoomIn.setVisibility(View.GONE);

        mRlTopNameInfo = (RelativeLayout) $(R.id.rl_name_info);
        mRlTopTypeInfo = (RelativeLayout) $(R.id.rl_marker_type_desc);
        mSmallMapView = (SmallMapView) $(R.id.smv_mapview);
        mLlSmv = (LinearLayout) $(R.id.ll_smv);
        mLlNavTip = (LinearLayout) $(R.id.ll_nav_tip);
        mTvGuideTip = (TextView) $(R.id.tv_nav_guide_tip);

        View mLayoutCompass = findViewById(R.id.layout_compass);//指南针布局
        mCompassView = (CompassView) mLayoutCompass.findViewById(R.id.activity_compass_compassview);

        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        mSensorEventListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {//记录方向角并刷新指南针
                // For TYPE_ORIENTATION, values[0] is the azimuth in degrees; it is stored even in
                // the background, but the compass is redrawn only in front.
                val = event.values[0];
                if (isFront) {
                    mCompassView.setVal(val);
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };

        // Registered here and unregistered in onDestroy.
        mSensorManager.registerListener(mSensorEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_FASTEST);
    }

    @Override
    protected void initData(JumpParameter jumpParameter) {
        // Without a parameter mTask stays null, and setEvents then only sets up the map.
        if (jumpParameter != null) {
            mTask = (MarkerTaskt) jumpParameter.get(SELECTED_MARKER);
            mNavFinishCallback = (MarkerNavFinishCallback) jumpParameter.get(NAV_FINISHED_CALL);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_marker_navigation;
    }

    @Override
    public void setEvents() {
        // initMapParam runs first because it obtains mAMap, which the camera and marker calls
        // below need.
        initMapParam();
        mIvZoomOut.setOnClickListener(this);
        mIvZoomIn.setOnClickListener(this);

        if (mTask != null) {
            String name = mTask.getName();
            int type = mTask.getType();
            mTvMeasureTaskName.setText(name);
            // A type outside these five leaves the type text as the layout set it.
            if (type == MarkerConst.MARKER_WALTER_PILE) {
                mTvTypeName.setText(getString(R.string.marker_walter_pile));
            } else if (type == MarkerConst.MARKER_TREE) {
                mTvTypeName.setText(getString(R.string.marker_tree));
            } else if (type == MarkerConst.MARKER_ELEC_POLE) {
                mTvTypeName.setText(getString(R.string.marker_elec_pole));
            } else if (type == MarkerConst.MARKER_PIT_HOLE) {
                mTvTypeName.setText(getString(R.string.marker_pit_hole));
            } else if (type == MarkerConst.MARKER_BARRIER) {
                mTvTypeName.setText(getString(R.string.marker_barrier));
            }


            // MyPoint takes longitude first, while the LatLng below takes latitude first.
            mCurrentSelectMarkerPoint = new MyPoint(mTask.getLongitude(), mTask.getLatitude());
            mDistanceCalculator = new DistanceCalculator(mCurrentSelectMarkerPoint);
            //首次进入渲染，后期不变
            mMarkerXY = mDistanceCalculator.lngLatConvertMap(mCurrentSelectMarkerPoint);
            //点距离子地图
            mSmallMapView.setDisPoint(mMarkerXY[0], mMarkerXY[1]);

            LatLng selectedLatLng = new LatLng(mTask.getLatitude(), mTask.getLongitude());
            // The task position is converted to AMap's coordinate system before it is drawn or
            // used as the line's end.
            mSelectedLatLng = GpsUtil.convertToAmapPosition(selectedLatLng);
            scaleLargeMap(mSelectedLatLng, MAP_LEVEL_SEVENTEEN);
            showSelectedMarkerTag(mSelectedLatLng);
            // Cleared here so that the delayed step in refreshDistance is what enables the loop.
            mCanNav = false;
            refreshDistance();
        }
    }

    /**
     * 刷新距离
     */
    private void refreshDistance() {
        // After a 500 ms delay mCanNav is set, then the continuation loops off the main thread,
        // calling refreshNavMarker about every 100 ms. The loop ends when mCanNav turns false
        // or the activity is destroyed; volatile makes those writes visible to the loop.
        Task.callInBackground(() -> {
            SystemClock.sleep(500);
            mCanNav = true;
            return null;
        }).continueWith(task -> {
            long lastTimeRefreshCoordinate = 0;
            while (mCanNav && !mDestroyed) {
                long curTime = SystemClock.currentThreadTimeMillis();
                if (curTime - lastTimeRefreshCoordinate > 100) {
                    refreshNavMarker();
                    lastTimeRefreshCoordinate = curTime;
                }
            }
            return null;
        });
    }

    private void refreshNavMarker() {
        // 是否在前台运行
        if (isFront) {
            // Map and view calls have to run on the main thread, but the loop runs in the
            // background.
            runOnMain(() -> {
                timingRefreshNavDistance();
            });
        }
    }

    private void timingRefreshNavDistance() {
        if (mSelectedLatLng == null) {
            return;
        }
        // Redrawing the marker clears the map first, which also removes the previous tick's line,
        // so only one line is on screen.
        showSelectedMarkerTag(mSelectedLatLng);

        if (mCurrentPositionPoint != null && mCurrentSelectMarkerPoint != null) {
            double disDis = mDistanceCalculator.calcDis(mCurrentPositionPoint, mCurrentSelectMarkerPoint);

            // Leaving the range re-arms the one-time spoken tip.
            if (disDis > SUB_NAV_MINIMAL_RANGE) {
                mIsWithinFiveSpoken = false;
            }

            // Above 100 gives zoom 17, 50–100 gives 18, 20–40 gives 19, and under 20 gives 20; for
            // example, 30 m gives 19. Distances from 40 to 50, or exactly on a bound, keep the
            // current zoom.
            if (disDis > RANGE_METER_ONE_HUNDRED) {
                scaleLargeMap(mCurrentPosition, MAP_LEVEL_SEVENTEEN);
            } else if (disDis > RANGE_METER_FIFTY && disDis < RANGE_METER_ONE_HUNDRED) {
                scaleLargeMap(mCurrentPosition, MAP_LEVEL_EIGHTEEN);
            } else if (disDis > RANGE_METER_TWENTY && disDis < RANGE_METER_FORTY) {
                scaleLargeMap(mCurrentPosition, MAP_LEVEL_NINETEEN);
            } else if (disDis < RANGE_METER_TWENTY) {
                scaleLargeMap(mCurrentPosition, MAP_LEVEL_TWENTY);
            }

            if (disDis > NOTICE_EIGHT_METER) {
                mIsWithinEightSpoken = false;
            }

            //当距离小于8米
            if (disDis < NOTICE_EIGHT_METER) {
                long currentTimeMillis = SystemClock.elapsedRealtime();
                if (currentTimeMillis - mLastDisWithinEightTime > EIGHT_WITHIN_SPEAK_INTERVAL) {
                    if (!mIsWithinEightSpoken) {
                        mLastDisWithinEightTime = currentTimeMillis;
                        mIsWithinEightSpoken = true;
                    }
                }
            }

            //1.小于5000触发距离子地图操作及其余内容
            if (disDis < SUB_NAV_MINIMAL_RANGE) {
                // The flag makes the visibility swap happen once per crossing instead of on every
                // tick.
                if (!canNavInSubView) {
                    canNavInSubView = true;
                    mRlTopNameInfo.setVisibility(View.GONE);
                    mRlTopTypeInfo.setVisibility(View.GONE);
                    mLlSmv.setVisibility(View.VISIBLE);
                    mLlNavTip.setVisibility(View.VISIBLE);
                }
            } else {
                if (canNavInSubView) {
                    canNavInSubView = false;
                    mRlTopNameInfo.setVisibility(View.VISIBLE);
                    mRlTopTypeInfo.setVisibility(View.VISIBLE);
                    mLlSmv.setVisibility(View.GONE);
                    mLlNavTip.setVisibility(View.GONE);
                }
            }

            // Two decimals plus the metre unit; for example, 12.345 is shown as 12.35米.
            String disText = String.format("%.2f", disDis) + "米";
            mTvDistance.setText(disText);
            //画一条线
            if (mCurrentPosition != null && mSelectedLatLng != null) {
                mAMap.addPolyline(new PolylineOptions()
                        .add(mCurrentPosition, mSelectedLatLng)
                        .color(Color.WHITE));
            }


            if (canNavInSubView) {
                mCrrentXY = mDistanceCalculator.lngLatConvertMap(mCurrentPositionPoint);

                if (mCrrentXY != null) {
                    mSmallMapView.setCurrentPoint(mCrrentXY[0], mCrrentXY[1]);

                    // Bearing to the marker measured from the +Y axis toward +X, since atan2 gets
                    // (dx, dy); in degrees from -180 to 180.
                    double dirLine = mMarkerXY[1] - mCrrentXY[1];
                    double dirRadian = Math.atan2(mMarkerXY[0] - mCrrentXY[0], dirLine);
                    double dirAngle = Math.toDegrees(dirRadian);
                    // The small map is turned by the phone heading, not by the bearing.
                    mSmallMapView.setDir(val);
                    Log.d(TAG, "ori_dis: val: "+val + "dirAngle:"+dirAngle+" dir: "+dirRadian);

                    long curTime = SystemClock.elapsedRealtime();
                    if (curTime - mNavTipLastTime > TIP_USER_INTERVAL) {
                        mNavTipLastTime = curTime;
                        // Relative angle is the bearing minus the heading, lifted by 360 if
                        // negative. Example: bearing 30 and heading 90 give -60, then 300; at 10
                        // m, cos gives 5 (forward) and sin gives -8.66 (left).
                        double resultAngle = dirAngle - val;
                        if (resultAngle < 0) {
                            resultAngle += ANGLE_CIRCLE;
                        }

                        double radianFinal = Math.toRadians(resultAngle);
                        double disX = disDis * Math.cos(radianFinal);
                        double disY = disDis * Math.sin(radianFinal);

                        // A positive disX means ahead and a positive disY means right; magnitudes
                        // are formatted by NumberParseUtil.interceptDouble.
                        String disWithPrefix = String.format("请向%s ", disX > 0 ? "前" : "后");
                        String disWithSuffix = String.format("再向%s ",disY > 0 ? "右" : "左");
                        String result = disWithPrefix
                                +NumberParseUtil.interceptDouble(Math.abs(disX))
                                + "米,"
                                +disWithSuffix
                                +NumberParseUtil.interceptDouble(Math.abs(disY))
                                +"米";

                        mTvGuideTip.setText(result);

                        long curTimeSpeak = SystemClock.currentThreadTimeMillis();
                        // Speech needs both the interval and an unset mIsWithinFiveSpoken, so it
                        // happens once until the distance goes beyond SUB_NAV_MINIMAL_RANGE.
                        if (curTimeSpeak - mLastDisWithinFiveTime > FIVE_WITHIN_SPEAK_INTERVAL) {
                            if (!mIsWithinFiveSpoken) {
                                mLastDisWithinFiveTime = curTimeSpeak;

                                // Spaces are dropped and each decimal point becomes the Chinese
                                // word for "point", so the spoken text reads numbers aloud.
                                result = result.replace(" ", "");
                                result = result.replace(".", "点");

                                sendSpeakContent(result);
                                mIsWithinFiveSpoken = true;
                            }
                        }
                    }
                }
            }
        }
    }

    private void sendSpeakContent(String result) {
        // Speaking is left to whatever observes this LiveEventBus key; postOrderly keeps the
        // messages in order.
        LiveEventBus.get("key_tts_voice_observe_forever").postOrderly(result);
    }

    private void showSelectedMarkerTag(LatLng selectedLatLng) {
        clearAllMarker();
        // 330 is the hue of the default marker icon.
        MarkerOptions markerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory.defaultMarker(330.0F))
                .position(selectedLatLng)
                .draggable(false);
        mAMap.addMarker(markerOptions);

    }

    private void clearAllMarker() {
        if (mAMap != null) {
            // clear(true) removes the overlays but keeps the my-location layer.
            mAMap.clear(true);
        }
    }

    /**
     * 初始化地图参数
     */
    private void initMapParam() {
        if (mAMap == null) {
            mAMap = mMapView.getMap();
        }

        // 卫星地图
        mAMap.setMapType(AMap.MAP_TYPE_SATELLITE);

        refreshLocationDirStyle();
        // This activity serves as the LocationSource, so AMap calls activate and deactivate, and
        // the blue dot is fed through mListener.
        mAMap.setLocationSource(this);
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);
        mAMap.setMyLocationEnabled(true);
        // With rotate and tilt gestures off, the user cannot rotate or tilt the map.
        mAMap.getUiSettings().setRotateGesturesEnabled(false);
        mAMap.getUiSettings().setTiltGesturesEnabled(false);
    }

    private void setMapZoom(float mapZoom) {
        mCameraPosition = mAMap.getCameraPosition();
        mCurrentPosition = mCameraPosition.target;
        scaleLargeMap(mCurrentPosition, mapZoom);
    }

    private void refreshLocationDirStyle() {
        if (mAMap == null) {
            mAMap = mMapView.getMap();
        }
        MyLocationStyle mMyLocationStyle = new MyLocationStyle();
        mMyLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_cur_loc));// 设置小蓝点的图标
        mMyLocationStyle.radiusFillColor(Color.TRANSPARENT);
        mMyLocationStyle.strokeWidth(0);
        mAMap.setMyLocationStyle(mMyLocationStyle.myLocationType(3));
    }

    /**
     * 移动地图到当前位置
     */
    private void moveMapToCurrentPosition() {
        mCameraPosition = mAMap.getCameraPosition();
        // Recentres at once on mCurrentPosition and keeps the current zoom.
        mAMap.moveCamera(CameraUpdateFactory.newLatLng(mCurrentPosition));
    }

    /**
     * 修改倾斜角度
     */
    private void changeTilt() {
        // mRotateAngle is only ever 0, so this sets the tilt back to flat.
        mAMap.moveCamera(CameraUpdateFactory.changeTilt(mRotateAngle));
    }

    @Override
    public void onGgaData(GgaBean ggaData) {
        // Only the first valid fix recentres the camera; later valid fixes just update the stored
        // position.
        if (mCurrentGgaBean == null && GpsUtil.isGgaLocationOk(ggaData)) {
            mCurrentPosition = GpsUtil.revertToAmapPosition(ggaData);
            mCurrentPositionPoint = GpsUtil.converterToPoint(ggaData.getLongitude(), ggaData.getLatitude(), ggaData.getUndulation());
            moveMapToCurrentPosition();
        }
        if (GpsUtil.isGgaLocationOk(ggaData)) {
            mCurrentGgaBean = ggaData;
            mCurrentPosition = GpsUtil.revertToAmapPosition(mCurrentGgaBean);
            mCurrentPositionPoint = GpsUtil.converterToPoint(mCurrentGgaBean.getLongitude(), mCurrentGgaBean.getLatitude(), mCurrentGgaBean.getUndulation());
        }
        // The cached AMap location is reused as a carrier: onLocationChanged overwrites its
        // coordinates from the GGA fix, so the blue dot follows the receiver.
        runOnUiThread(() -> {
            if (mAMapLocation != null && GpsUtil.isGgaLocationOk(ggaData)) {
                onLocationChanged(mAMapLocation);
            }
        });
    }

    /**
     * 保存地图状态信息
     *
     * @param outState Bundle
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 重写生命周期方法，保证和地图生命周期同步
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();

    }

    @Override
    protected void onDestroy() {
        // Setting mDestroyed and mCanNav makes the background loop exit; the finish callback runs
        // after super.onDestroy.
        mListener = null;
        mSensorManager.unregisterListener(mSensorEventListener);
        mMapView.onDestroy();
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
        mDestroyed = true;
        mCanNav = false;
        super.onDestroy();
        if (mNavFinishCallback != null) {
            mNavFinishCallback.onNavFinished();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_zoom_out) {
            zoomOutMap();
        } else if (id == R.id.iv_zoom_in) {
            zoomInMap();
        }
    }

    private static final float PI = 3.1415925F;

    private void zoomOutMap() {
        // Raises the zoom by one level around the camera target, and also moves mCurrentPosition
        // to that target.
        mCameraPosition = mAMap.getCameraPosition();
        mMapZoom = mCameraPosition.zoom;
        mCurrentPosition = mCameraPosition.target;
        ++mMapZoom;
        scaleLargeMap(mCurrentPosition, mMapZoom);
    }

    private void zoomInMap() {
        // Lowers the zoom by one level around the camera target, and also moves mCurrentPosition
        // to that target.
        mCameraPosition = mAMap.getCameraPosition();
        mMapZoom = mCameraPosition.zoom;
        mCurrentPosition = mCameraPosition.target;
        --mMapZoom;
        scaleLargeMap(mCurrentPosition, mMapZoom);
    }

    private long lastTime;

    /**
     * 以动画方式移动地图到指定位置并设置缩放级别
     */
    public void scaleLargeMap(LatLng target, float zoom) {
        // Animated, so the refresh loop can start a new animation before the previous one ends.
        mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoom));
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (mListener != null && aMapLocation != null) {
            long curTime = System.currentTimeMillis();
            // lastTime starts at the first callback, so without GGA the popup first appears after
            // 3000 ms and then at most once per 3000 ms.
            if (lastTime == 0) {
                lastTime = curTime;
            }
            if (aMapLocation.getErrorCode() == 0) {

                // Only the first successful location is kept; GGA updates reuse it afterwards.
                if (mAMapLocation == null) {
                    mAMapLocation = aMapLocation;
                }

                if (mCurrentGgaBean == null) {
                    if (curTime - lastTime >= 3000) {
                        lastTime = curTime;
                        runOnMain(() -> PopUtils.showCommonFailedPop(this, getString(R.string.data_sending)));
                    }
                } else {
                    lastTime = curTime;
                    // GGA longitude and latitude go through GpsUtil.converter and then into AMap
                    // coordinates before they replace the location's coordinates.
                    MyPointt pointt = GpsUtil.converter(mCurrentGgaBean.getLongitude(), mCurrentGgaBean.getLatitude());
                    LatLng latLng = new LatLng(pointt.getY(), pointt.getX());
                    LatLng amapPosition = GpsUtil.convertToAmapPosition(latLng);
                    aMapLocation.setLongitude(amapPosition.longitude);
                    aMapLocation.setLatitude(amapPosition.latitude);

                    mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                }

                if (isFront) {
                    moveMapToCurrentPosition();
                    changeTilt();
                }

            } else {
                // On failure only the error code and text are logged; the map is left as it is.
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        // The client is created only once; later calls just replace the listener.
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
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Stops and releases the client; a later activate builds a new one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }
}
