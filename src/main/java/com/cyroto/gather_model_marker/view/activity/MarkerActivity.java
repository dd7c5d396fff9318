/*
 * Drives a survey screen that shows saved marker records on a satellite map, records a new marker
 * at the current receiver fix and measures the distance to a tapped marker. Receiver fixes arrive
 * through onGgaData and update the current position. onLocationChanged swaps the map client's own
 * coordinates for that fix, so the blue location dot follows the receiver. The presenter delivers
 * saved records to onMarkerDataChanged, which filters them by the cached layer config and redraws
 * every marker. The layer config is read once into a field, changed through the layer popup and
 * written back in onPause. Selecting a marker starts a background loop that redraws the distance
 * line until navigation stops or the activity is destroyed.
 */
package com.cyroto.gather_model_marker.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import bolts.Task;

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
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.cyroto.androidbase.base.BaseActivity;
import com.cyroto.androidbase.bean.JumpParameter;
import com.cyroto.androidbase.inject.InjectPresenter;
import com.cyroto.db.consts.MarkerConst;
import com.cyroto.db.table.MarkerLayoutConfig;
import com.cyroto.db.table.MarkerTaskt;
import com.cyroto.db.table.MyPointt;
import com.cyroto.dbservice.GlobalInfoWrapper;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_marker.MarkerNameUtils;
import com.cyroto.gather_model_marker.R;
import com.cyroto.gather_model_marker.contract.MarkerContract;
import com.cyroto.gather_model_marker.listener.MarkerNavFinishCallback;
import com.cyroto.gather_model_marker.presenter.MarkerPresenter;
import com.cyroto.gather_msg_dispacher.GlobalGgaDataDispacher;
import com.cyroto.model_data_struct.CommonEventMsg;
import com.cyroto.model_data_struct.EventBusMsgType;
import com.cyroto.model_data_struct.DiffDataEventArgs;
import com.cyroto.model_data_struct.MarkerItemVisibleBean;
import com.cyroto.model_data_struct.MyPoint;
import com.cyroto.model_data_struct.gnss.GgaBean;
import com.cyroto.utils.RtkFlagUtils;
import com.cyroto.utils.SnowflakeIdGenerator;
import com.cyroto.utils.TimeUtil;
import com.cyroto.utils.com.DeviceConnectStatusManager;
import com.cyroto.utils.coordinate.DistanceCalculator;
import com.cyroto.utils.coordinate.GpsUtil;
import com.cyroto.utils.view.PopUtils;
import com.cyroto.utils.view.RtkStatusView;
import com.cyroto.utils.view.condition.widget.CreateOrEditPopup;
import com.cyroto.utils.view.condition.widget.MarkerLayerPop;
import com.belvidor.databus.LiveEventBus;
import com.lxj.xpopup.XPopup;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click handler, map location source, location listener, layer-popup callback,
 * marker-click handler, info-window adapter and navigation-finish callback, so every map and popup
 * event comes back to the methods below.
 */
public class MarkerActivity extends BaseActivity implements View.OnClickListener, MarkerContract.IMarkerView, LocationSource,
        AMapLocationListener, MarkerLayerPop.OnMarkerLayerStatusChange ,
        AMap.OnMarkerClickListener,
        AMap.OnInfoWindowClickListener,
        AMap.OnMapLoadedListener,
        AMap.InfoWindowAdapter, MarkerNavFinishCallback {
    private static final String TAG = MarkerActivity.class.getSimpleName();
    private RtkStatusView mRtkStatusView;
    private Spinner mSpMarkerType;
    private TextView mIvPositionB, mIvPositionL, mIvPositionH;
    private TextView mMarkerName;
    private RelativeLayout mRlMarkerList;
    private ImageView mIvZoomOut;
    private ImageView mIvZoomIn;
    private TextView mTvGather;
    private ImageView mIvGoCurrent;
    private RelativeLayout mMarkerTypeLayer;
    private RelativeLayout mRlNameInfo;
    private TextView mTvMarkerName;
    private ArrayAdapter<String> markerTypeAdapter;
    private AMap mAMap;
    private CameraPosition mCameraPosition;
    private LatLng mCurrentPosition;
    /**
     * Zoom level last read from the camera by the zoom buttons and by moveMapToCurrentPosition;
     * setMapZoom logs it but does not change it.
     */
    private float mMapZoom;
    /**
     * Record of the marker tapped most recently, looked up by index in onMarkerClick and handed to
     * the navigation activity.
     */
    private MarkerTaskt mNavSelectedMarker;
    /**
     * Latest fix that passed GpsUtil.isGgaLocationOk; it stays null until the first good fix, and
     * onLocationChanged shows nothing on the map while it is null.
     */
    private GgaBean mCurrentGgaBean;
    /**
     * Current fix as a point built from longitude, latitude and undulation; it is one of the two
     * points given to the distance calculator.
     */
    private MyPoint mCurrentPositionPoint;
    /**
     * Rebuilt on each marker selection around the selected point, so calcDis measures from the
     * current fix to that marker.
     */
    private DistanceCalculator mDistanceCalculator;

    /**
     * Type of the marker being recorded; it holds the spinner position once an item is selected,
     * and the saved type of the current work record before that.
     */
    private int mCurrentMarkerTypeFlag = 0;

    /**
     * First successful map location; onGgaData replays it through onLocationChanged so the
     * location dot moves with each receiver fix, not just with the map client's own updates.
     */
    private AMapLocation mAMapLocation;
    private Marker mAmapMarker;
    /**
     * Listener the map hands over in activate; pushing a location into it draws the location dot,
     * and it is nulled in onDestroy so late callbacks do nothing.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private MapView mMapView;
    /**
     * Map markers kept in the same order as mCurrentVisibleMarkers: index i in one list matches
     * index i in the other, and onMarkerClick depends on that to find the tapped record.
     */
    private List<Marker> markerList = new ArrayList<>();
    private String mNameMsg;
    /**
     * Single destination marker shown over the selected record; it is removed before a new one is
     * added.
     */
    private Marker mDestineMarker;
    @InjectPresenter
    private MarkerPresenter mMarkerPresenter;
    /**
     * Every saved record from the presenter; it is null until the first load and reset to null
     * when the list screen returns, so the next load replaces it instead of merging into it.
     */
    private List<MarkerTaskt> mCurrentAllMarker;
    private String name = "";
    private LinearLayout mMarkerGatherTab;
    private RelativeLayout mMarkerNavTab;
    private RelativeLayout mRlSelectedMarkerInfo;
    private TextView mBtBeginNav;
    private RelativeLayout mRlExitNav;
    /**
     * Records actually drawn, after layer filtering, in step with markerList.
     */
    private List<MarkerTaskt> mCurrentVisibleMarkers = new ArrayList<>();
    private MarkerLayerPop markerLayerPop;
    private View mViewDivider;
    /**
     * Map position of the selected marker; null means nothing is selected, and navSelectedMarker
     * refuses to start while it is null.
     */
    private LatLng mSelectedLatLng;
    private Polyline mNavPolyLine;
    private String mCurrentNavMarkerName;
    private MyPoint mCurrentSelectMarkerPoint;
    /**
     * Volatile because the distance loop reads it on a background thread; it also decides whether
     * the gather tab or the navigation tab is shown.
     */
    private volatile boolean mCanNav = false;
    /**
     * Set only in onDestroy so the background distance loop exits even if mCanNav is later set
     * again.
     */
    private volatile boolean mDestroyed = false;

    private ActivityResultLauncher<Intent> intentActivityResultLauncher;

    /**
     * Title given to the destination marker so that onMarkerClick can tell it apart from record
     * markers.
     */
    private static final String mDestineMarkerTag = "destineMarker";
    /**
     * Cached layer-visibility config; it is loaded lazily and saved back in onPause.
     */
    private MarkerLayoutConfig config;
    /**
     * Time of the last accepted location callback, used to rate-limit the "data sending" popup to
     * one every 3000 ms.
     */
    private long lastTime;



    @Override
    protected void initData( JumpParameter intent) {
        // Spinner entries come from the marker_type string array; a selected position becomes the
        // type number saved with a marker.
        String[] markerTypes = getResources().getStringArray(R.array.marker_type);
        markerTypeAdapter = new ArrayAdapter<>(this, R.layout.spinner_item_select, markerTypes);
        //设置下拉框的样式
        markerTypeAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
        // On first use, a config row with id 1 is stored with all five marker layers visible, so
        // nothing is hidden until the user changes a layer.
        if (getMarkerLayoutConfig() == null) {
            MarkerLayoutConfig config = new MarkerLayoutConfig();
            config.setId(1);
            config.setItemOne(true);
            config.setItemTwo(true);
            config.setItemThree(true);
            config.setItemFour(true);
            config.setItemFive(true);
            DatabaseServiceManager.getInstance().getMarkerConfigService().save(config);
        }
        //注册事件
        intentActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult()
                , result -> {
            // Dropping the cache makes onMarkerDataChanged take the reloaded list as a whole, so
            // records deleted or renamed in the list screen do not linger.
            mCurrentAllMarker = null;
            mMarkerPresenter.getExistMarker();
        });
    }

    /**
     * Reads from the database only while the field is null; later calls return the same object, so
     * edits from onStateChange persist across calls until onPause saves them.
     */
    private MarkerLayoutConfig getMarkerLayoutConfig() {
        if (config == null) {
            config = DatabaseServiceManager.getInstance().getMarkerConfigService().getConfig();
        }
        return config;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_marker;
    }

    @Override
    protected void initAmap(Bundle savedInstanceState) {
        super.initAmap(savedInstanceState);
        mMapView = findViewById(R.id.id_map_view_test);
        // The map view must receive onCreate with the saved state before getMap is used in
        // initMapParam.
        mMapView.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        setLeftTitleText(R.string.title_marker);
        mTvMarkerName = (TextView) $(R.id.tv_real_marker_name);
        // Loads the current work record first so that name and mCurrentMarkerTypeFlag are filled
        // before refreshMarkerName(name) shows the name.
        getCurrentTask();
        mMarkerTypeLayer = (RelativeLayout) $(R.id.rl_task_choose);
        refreshMarkerName(name);
        mSpMarkerType = (Spinner) $(R.id.sp_marker_type);
        mIvPositionB = (TextView) $(R.id.tv_current_position_b_value);
        mIvPositionL = (TextView) $(R.id.tv_current_position_l_value);
        mIvPositionH = (TextView) $(R.id.tv_current_position_h_value);
        mRlMarkerList = (RelativeLayout) $(R.id.rl_task_list);
        mIvZoomOut = (ImageView) $(R.id.iv_zoom_out);
        mIvZoomIn = (ImageView) $(R.id.iv_zoom_in);
        mTvGather = (TextView) $(R.id.tv_gather);
        mIvGoCurrent = (ImageView) $(R.id.iv_to_current_position);
        mBtBeginNav = (TextView) $(R.id.bt_begin_to_nav);
        mMarkerNavTab = (RelativeLayout) $(R.id.rl_marker_nav_tab);
        mMarkerGatherTab = (LinearLayout) $(R.id.ll_marker_gather_tab);
        mRlSelectedMarkerInfo = (RelativeLayout) $(R.id.rl_nav_marker_info);
        mRlExitNav = (RelativeLayout) $(R.id.rl_marker_exit_nav);
        mViewDivider = $(R.id.v_exit_divider);
        mRlNameInfo = (RelativeLayout) $(R.id.rl_name_info);
        mMarkerName = (TextView) $(R.id.tv_selected_marker_name);
        mMarkerDis = (TextView) $(R.id.tv_selected_marker_dis);
        initHeaderView();
    }

    private TextView mMarkerDis;
    private long mLastDiffTime;


    /**
     * Throttles differential-data events to one status update per 2000 ms: events at 0, 1500 and
     * 2100 ms after a handled one update at 2100 only, and only while a device is connected.
     */
    public void onEventMainThread(DiffDataEventArgs event) {
        long currentTimeMillis = System.currentTimeMillis();
        if ((currentTimeMillis - mLastDiffTime) > 2000) {
            mLastDiffTime = currentTimeMillis;
            if (DeviceConnectStatusManager.getInstance().isConnected()){
                mRtkStatusView.diff(true);
            }
        }
    }

    /**
     * A connection-state message whose payload is 0 resets the RTK status view to its initial
     * look.
     */
    public void onEventMainThread(CommonEventMsg eventMsg) {
        if (eventMsg.getType() == EventBusMsgType.EVENT_MSG_CONNECTION_STATE) {
            if ((int) eventMsg.getMsg() == 0) {
                mRtkStatusView.setOriView();
            }
        }
    }

    /**
     * mCanNav picks the bottom panel: true shows the navigation tab, false shows the gather tab.
     */
    private void changeBottomTabStatus() {
        if (mCanNav) {
            mMarkerGatherTab.setVisibility(View.GONE);
            mMarkerNavTab.setVisibility(View.VISIBLE);
        } else {
            mMarkerGatherTab.setVisibility(View.VISIBLE);
            mMarkerNavTab.setVisibility(View.GONE);
        }
    }


    private void initHeaderView() {
        mRtkStatusView = (RtkStatusView) $(R.id.rtk_status_view);
    }

    /**
     * Pushes each fix, together with the precision and level values, into the header status view;
     * onGgaData calls it on the UI thread for every fix, valid or not.
     */
    protected void updateSatelliteInfo(GgaBean ggaBean) {
        mRtkStatusView.setData(ggaBean);
        mRtkStatusView.setPrecise(mPrecise);
        mRtkStatusView.setLevel(mLevel);
    }

    /**
     * Restores the work record named in global info; if the name is empty or no record matches,
     * the name stays "" and the type stays 0.
     */
    private void getCurrentTask() {
        String currentMarkerWorkName = GlobalInfoWrapper.getInstance().getCurrentMarkerWorkName();
        if (!TextUtils.isEmpty(currentMarkerWorkName)) {
            MarkerTaskt taskByName = DatabaseServiceManager.getInstance().getMarkerService().getTaskByName(currentMarkerWorkName);
            if (taskByName != null) {
                mCurrentMarkerTypeFlag = taskByName.getType();
                name = taskByName.getName();
            }
        }
    }

    @Override
    public void setEvents() {
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Map setup happens here, so initAmap must already have created mMapView.
        initMapParam();
        mMarkerTypeLayer.setOnClickListener(this);
        mRlNameInfo.setOnClickListener(this);
        mRlMarkerList.setOnClickListener(this);
        mIvGoCurrent.setOnClickListener(this);
        mIvZoomOut.setOnClickListener(this);
        mIvZoomIn.setOnClickListener(this);
        mTvGather.setOnClickListener(this);
        mSpMarkerType.setAdapter(markerTypeAdapter);
        mSpMarkerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The spinner position is stored directly as the marker type, so the order of the
                // marker_type array decides the type numbers saved from this screen.
                mCurrentMarkerTypeFlag = pos;
                Log.d(TAG, " onItemClick: position:" + pos + " id:" + id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Shows the gather tab at start, since mCanNav is false until a marker is selected.
        changeBottomTabStatus();
        mBtBeginNav.setOnClickListener(this);
        mRlExitNav.setOnClickListener(this);
    }


    /**
     * 绘制当前存在的marker 记录
     */
    private void drawExistMarker() {
        // Nothing is drawn until the presenter has loaded records. A missing config shows every
        // type, and a record whose type is none of the five constants is never drawn.
        if (mCurrentAllMarker != null) {
            MarkerLayoutConfig markerLayoutConfig = getMarkerLayoutConfig();
            List<MarkerTaskt> displayMarkerList = new ArrayList<>();
            for (MarkerTaskt markerr : mCurrentAllMarker) {
                int type = markerr.getType();
                switch (type) {
                    case MarkerConst.MARKER_WALTER_PILE:
                        if ((markerLayoutConfig != null && markerLayoutConfig.isItemOne()) || markerLayoutConfig == null) {
                            displayMarkerList.add(markerr);
                        }
                        break;
                    case MarkerConst.MARKER_TREE:
                        if ((markerLayoutConfig != null && markerLayoutConfig.isItemTwo()) || markerLayoutConfig == null) {
                            displayMarkerList.add(markerr);
                        }
                        break;
                    case MarkerConst.MARKER_ELEC_POLE:
                        if ((markerLayoutConfig != null && markerLayoutConfig.isItemThree()) || markerLayoutConfig == null) {
                            displayMarkerList.add(markerr);
                        }
                        break;
                    case MarkerConst.MARKER_PIT_HOLE:
                        if ((markerLayoutConfig != null && markerLayoutConfig.isItemFour()) || markerLayoutConfig == null) {
                            displayMarkerList.add(markerr);
                        }
                        break;
                    case MarkerConst.MARKER_BARRIER:
                        if ((markerLayoutConfig != null && markerLayoutConfig.isItemFive()) || markerLayoutConfig == null) {
                            displayMarkerList.add(markerr);
                        }
                        break;
                }
            }
            // Drawing happens after filtering, and each draw appends to markerList and
            // mCurrentVisibleMarkers, so callers clear both lists first.
            for (MarkerTaskt taskt : displayMarkerList) {
                drawAMarkerOnMap(taskt.getType(), taskt);
            }
        }
    }

    /**
     * 更新定位蓝点样式
     */
    private void refreshLocationDirStyle() {
        if (mAMap == null) {
            mAMap = mMapView.getMap();
        }
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // Uses a custom location icon with a transparent accuracy circle and no outline, so only
        // the icon marks the receiver position.
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_cur_loc));
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        myLocationStyle.strokeWidth(0);
        mAMap.setMyLocationStyle(myLocationStyle.myLocationType(5));
        // Has no effect until the first fix sets mCurrentPosition.
        moveMapToCurrentPosition();
    }

    /**
     * 初始化地图参数
     */
    private void initMapParam() {
        if (mAMap == null) {
            mAMap = mMapView.getMap();
        }
        // Satellite imagery is used and the map's own zoom, locate and rotate controls are turned
        // off; the screen's buttons and the fixed north-up view replace them.
        mAMap.setMapType(AMap.MAP_TYPE_SATELLITE);
        refreshLocationDirStyle();
        // Registering this activity as the location source makes the map call activate, which
        // starts the location client.
        mAMap.setLocationSource(this);
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);
        mAMap.setMyLocationEnabled(true);
        mAMap.setOnMapLoadedListener(this);
        mAMap.setOnMarkerClickListener(this);
        mAMap.setOnInfoWindowClickListener(this);
        mAMap.setInfoWindowAdapter(this);
        mAMap.getUiSettings().setRotateGesturesEnabled(false);
        // Starts at zoom 17 around whatever point the camera already targets.
        setMapZoom(17.0F);
    }

    @Override
    public void onClick(View v) {
        // Routes each click by view id; ids not listed here are ignored.
        int id = v.getId();
        if (id == R.id.rl_name_info) {
            createOrEditMarkerName();
        } else if (id == R.id.iv_zoom_out) {
            zoomOutMap();
        } else if (id == R.id.iv_zoom_in) {
            zoomInMap();
        } else if (id == R.id.tv_gather) {
            markPointOnMap();
        } else if (id == R.id.iv_to_current_position) {
            moveMapToCurrentPosition();
        } else if (id == R.id.rl_task_list) {
            openMarkerListActivity();
        } else if (id == R.id.rl_task_choose) {
            alertSelectLayerPop();
        } else if (id == R.id.bt_begin_to_nav) {
            //开始跳转页面 导航 这里跳转导航页面 注册回调
            navSelectedMarker();
        } else if (id == R.id.rl_marker_exit_nav) {
            stopNav();
        }
    }

    private void navSelectedMarker() {
        // A marker must be selected first through onMarkerClick; otherwise only a toast is shown.
        if (mSelectedLatLng == null) {
            toast(getString(R.string.first_select_marker));
            return;
        }
        mRlExitNav.setVisibility(View.VISIBLE);
        mViewDivider.setVisibility(View.VISIBLE);
        jumpToDetailNavActivity(mNavSelectedMarker);
    }

    /**
     * Passes the chosen record and this activity as the finish callback to the navigation screen;
     * onNavFinished does nothing here.
     */
    private void jumpToDetailNavActivity(MarkerTaskt mNavMarker) {
        JumpParameter intent = new JumpParameter();
        intent.put("selectedMarker",mNavMarker);
        intent.put("navFinishCall",this);
        jump(MarkerNavigationActivity.class,intent);
    }

    /**
     * The background task waits 500 ms before setting mCanNav again. onMarkerClick clears mCanNav
     * just before calling this, so a loop from an earlier selection, which checks the flag every
     * 200 ms, ends during that wait and only one loop keeps running.
     */
    private void refreshDistance() {
        mRlSelectedMarkerInfo.setVisibility(View.VISIBLE);
        //使用任务来每200ms刷新一次导航距离
        Task.callInBackground(() -> {
            SystemClock.sleep(500);
            mCanNav = true;
            return null;
        })
                .continueWith(task -> {
                    // Each pass posts one refresh to the main thread and sleeps; the loop ends
                    // once stopNav or onDestroy clears mCanNav or onDestroy sets mDestroyed.
                    while (mCanNav && !mDestroyed) {
                        runOnMain(() -> {
                            // Refreshes are skipped while the screen is not in front, but the loop
                            // keeps running.
                            if (isFront) {
                                timingRefreshNavDistance();
                            }
                        });
                        SystemClock.sleep(200);
                    }
                    return null;
                });
    }

    /*
    停止导航
     */
    private void stopNav() {
        // Clearing the selection and the flag ends the distance loop; the clear and redraw remove
        // the destination marker and the distance line, then the gather tab comes back.
        mSelectedLatLng = null;
        mCanNav = false;
        mBtBeginNav.setVisibility(View.VISIBLE);
        clearAllMarker();
        drawExistMarker();
        changeBottomTabStatus();
    }

    private void timingRefreshNavDistance() {
        // The previous line is removed on every pass so that only one line from the receiver to
        // the target exists at a time.
        if (mNavPolyLine != null) {
            mNavPolyLine.remove();
        }
        // Until a fix and a selected point both exist, the info panel is not refreshed.
        if (mCurrentPositionPoint == null || mCurrentSelectMarkerPoint == null) {
            return;
        }
        mRlSelectedMarkerInfo.setVisibility(View.VISIBLE);
        //刷新到目标点的距离 并显示地图polyline 导航标志
        double dis = mDistanceCalculator.calcDis(mCurrentPositionPoint, mCurrentSelectMarkerPoint);
        String to_marker = getString(R.string.distance_to_marker);
        // The distance is shown with two decimals and a metre suffix, for example 12.3456 becomes
        // "12.35米".
        String distanceValue = String.format("%.2f",dis);
        String s = String.format(to_marker, mCurrentNavMarkerName);
        mMarkerName.setText(s);
        mMarkerDis.setText( distanceValue +"米");
        // Both ends are map coordinates: mCurrentPosition comes from the latest fix,
        // mSelectedLatLng from the tapped marker.
        mNavPolyLine = mAMap.addPolyline(new PolylineOptions().
                add(mCurrentPosition, mSelectedLatLng).color(Color.WHITE));
    }

    private void alertSelectLayerPop() {
        List<MarkerItemVisibleBean> layerStatus = getLayerStatus();
        // The popup reports each toggle back through onStateChange, which updates the cached
        // config and redraws.
        markerLayerPop = new MarkerLayerPop(this, layerStatus, this);
        new XPopup.Builder(getContext())
                .autoOpenSoftInput(false)
                .dismissOnTouchOutside(true)
                .asCustom(markerLayerPop)
                .show();
    }

    private List<MarkerItemVisibleBean> getLayerStatus() {
        // Positions 0 to 4 stand for items one to five, the same mapping onStateChange uses when
        // writing the toggles back.
        MarkerLayoutConfig markerLayoutConfig = getMarkerLayoutConfig();
        boolean itemOne = markerLayoutConfig.isItemOne();
        MarkerItemVisibleBean bean1 = new MarkerItemVisibleBean(0, itemOne);
        boolean itemTwo = markerLayoutConfig.isItemTwo();
        MarkerItemVisibleBean bean2 = new MarkerItemVisibleBean(1, itemTwo);
        boolean itemThree = markerLayoutConfig.isItemThree();
        MarkerItemVisibleBean bean3 = new MarkerItemVisibleBean(2, itemThree);
        boolean itemFour = markerLayoutConfig.isItemFour();
        MarkerItemVisibleBean bean4 = new MarkerItemVisibleBean(3, itemFour);
        boolean itemFive = markerLayoutConfig.isItemFive();
        MarkerItemVisibleBean bean5 = new MarkerItemVisibleBean(4, itemFive);
        List<MarkerItemVisibleBean> ll = new ArrayList<>();
        ll.add(bean1);
        ll.add(bean2);
        ll.add(bean3);
        ll.add(bean4);
        ll.add(bean5);
        return ll;
    }

    /**
     * 获取当前点名
     */
    private String getMarkerName() {
        // Returns the trimmed name shown in the bottom panel; an empty result means no name is set
        // yet.
        return mTvMarkerName.getText().toString().trim();
    }

    /**
     * 标记marker
     */
    private void markPointOnMap() {
        // With no name set, opens the name popup instead of recording anything.
        if (TextUtils.isEmpty(getMarkerName())) {
            createOrEditMarkerName();
        } else {
            // Recording is refused, with a spoken failure message, while the RTK status check
            // fails.
            if (!isRtkStatusOk()) {
                sendSpeakContent(R.string.speak_marker_gather_failed);
                return;
            }
            GgaBean currentGgaBean = GlobalGgaDataDispacher.getInstance().getCurrentGgaBean();
            if (currentGgaBean == null) {
                toast(getString(R.string.device_no_connect));
                return;
            }
            //标记在地图上 图标 文字提示 最近id 依次加1
            MyPointt currentPointt = GpsUtil.converter(currentGgaBean.getLongitude(), currentGgaBean.getLatitude());
            double undulation = currentGgaBean.getAlt();
            String markerName = getMarkerName();
            // The presenter's current record is filled in and saved; with no current record, the
            // name popup opens so one can be created.
            MarkerTaskt currentMarker = mMarkerPresenter.getCurrentMarker();
            if (currentMarker == null) {
                createOrEditMarkerName();
            } else {
                currentMarker.setName(markerName);
                currentMarker.setType(mCurrentMarkerTypeFlag);
                currentMarker.setLongitude(currentPointt.getX());
                currentMarker.setLatitude(currentPointt.getY());
                currentMarker.setH(undulation);
                currentMarker.setMarkTime(TimeUtil.getCurrentDataTime());
                // The marker is drawn before saving, so it appears even before the save finishes.
                drawAMarkerOnMap(mCurrentMarkerTypeFlag, currentMarker);
                if (mCurrentAllMarker != null) {
                    // Added to the cache only after the first load; otherwise the next load
                    // supplies it.
                    mCurrentAllMarker.add(currentMarker);
                }
                mMarkerPresenter.saveAMarker(markerName, currentMarker);
                // After saving, the next name is derived from this one and stored as a new current
                // record, so each recording fills one record and prepares the next.
                saveCurrentMarker(setMarkerName(markerName));
                sendSpeakContent(R.string.speak_marker_gather_success);
            }
        }
    }

    private void sendSpeakContent(int speak_marker_gather_success) {
        // Posts the resolved text in order on the "key_tts_voice_observe_forever" channel so
        // prompts arrive in the order they were sent.
        LiveEventBus.get("key_tts_voice_observe_forever").postOrderly(getString(speak_marker_gather_success));
    }

    /**
     * 设置点名 如果不存在规则的则往最后面加 _1
     * 假如标记名称 22.edit 则下次创建时 为22.edit_1
     * 假如标记名称 22.edit_1 则下次创建时 为22.edit_2
     * 依次递进  文本规则名称后面无数字或者后面的数字位数超过9则加 _1
     */
    private String setMarkerName(String markerName) {
        // Counts the trailing digits, then increments them or appends "_1". "A09" has two digits,
        // 09 parses to 9 and becomes "A10"; "A99" becomes "A100"; an empty name has no digits and
        // becomes "_1".
        String newMarkerName = markerName;
        //判断是否是数字
        int len = markerName.length() - 1;
        int numberCount = 0;
        boolean isDigit = true;
        // Scans from the last character backwards and stops at the first non-digit.
        while (len >= 0) {
            char s = markerName.charAt(len);
            isDigit = Character.isDigit(s);
            if (!isDigit) {
                break;
            } else {
                Log.d(TAG, "setMarkerName: s:" + s);
                numberCount++;
            }
            len--;
        }
        // Allowing at most nine digits keeps Integer.parseInt within int range, since the largest
        // such value is 999999999; ten or more digits get "_1" appended instead.
        if (numberCount == 0 || numberCount >= 10) {
            newMarkerName += "_" + "1";
        } else {
            String numberStr = markerName.substring(markerName.length() - numberCount);
            Log.d(TAG, "setMarkerName: " + numberStr);
            int i = Integer.parseInt(numberStr);
            i += 1;
            String substring = markerName.substring(0, markerName.length() - numberCount);
            // Leading zeros are lost when the number is rebuilt: "P007" becomes "P8".
            newMarkerName = substring + i;
        }
        //更新点名显示
        mTvMarkerName.setText(newMarkerName);
        return newMarkerName;
    }

    /**
     * 画一个标记
     */
    private void drawAMarkerOnMap(int currentMarkerTypeFlag, MarkerTaskt taskt) {
        MarkerOptions markerOption = new MarkerOptions();
        // Stored coordinates are converted to map coordinates for the position, while the snippet
        // shows the stored latitude and longitude unchanged.
        LatLng cameraStartPosition = new LatLng(taskt.getLatitude(), taskt.getLongitude());
        LatLng latLng = GpsUtil.convertToAmapPosition(cameraStartPosition);
        markerOption.position(latLng);
        String markerTypeByType = mMarkerPresenter.getMarkerTypeByType(currentMarkerTypeFlag);
        markerOption.title(getString(R.string.title_marker)).snippet(markerTypeByType + "：" + taskt.getLatitude() + "," + taskt.getLongitude());
        //设置Marker可拖拽
        markerOption.draggable(true);
        markerOption.icon(BitmapDescriptorFactory.fromResource(mMarkerPresenter.getMarkerIconByType(currentMarkerTypeFlag)));
        // Keeps the newest marker in mAmapMarker and shows its info window immediately.
        mAmapMarker = mAMap.addMarker(markerOption);
        mAmapMarker.showInfoWindow();
        mAmapMarker.setTitle(taskt.getName());
        // Both lists grow together here, which keeps their indexes aligned for onMarkerClick.
        markerList.add(mAmapMarker);
        mCurrentVisibleMarkers.add(taskt);
        Log.i(TAG, "drawAMarkerOnMap");
    }

    /**
     * 创建或者变更点名
     */
    private void createOrEditMarkerName() {
        // The popup starts with the currently shown name and calls back with the name the user
        // confirms.
        String trim = mTvMarkerName.getText().toString().trim();
        CreateOrEditPopup createOrEditPopupView = new CreateOrEditPopup(getContext(), trim, newName -> {
            //弹出面板 输入名称
            Log.d(TAG, "popEditOrCreateView:  onRightClick" + newName);
            MarkerTaskt currentMarker = mMarkerPresenter.getCurrentMarker();
            // A current record whose task status is false is renamed in place; otherwise a new
            // record is created under the new name.
            if (currentMarker != null && !currentMarker.isTaskStatus()) {
                //此时当前处于非编辑状态 则可以进行 名称或者标志位的改变
                editCurrentMarker(newName);
            } else {
                //标准编辑状态 此时需要新建maker 并进行保存
                saveCurrentMarker(newName);
            }
        });
        MarkerNameUtils.getMarkerType(mCurrentMarkerTypeFlag);
        DatabaseServiceManager.getInstance().getMarkerService().queryTasksByType(mCurrentMarkerTypeFlag);
        new XPopup.Builder(getContext())
                .autoOpenSoftInput(true)
                .dismissOnTouchOutside(false)
                .asCustom(createOrEditPopupView).show();
    }

    private boolean isExistMarker(String trim) {
        // A record counts as existing whenever the database finds one with exactly this name.
        return DatabaseServiceManager.getInstance().getMarkerService().getTaskByName(trim) != null;
    }

    /**
     * 当前处于非编辑状态可编辑状态
     */
    private void editCurrentMarker(String newName) {
        // Renaming is refused when another record already has the new name; on success the record,
        // the global work name and the displayed name are all updated.
        MarkerTaskt currentMarker = mMarkerPresenter.getCurrentMarker();
        if (currentMarker != null) {
            //当前是编辑状态 检查名称是否和已经的名称重复
            MarkerTaskt taskByName = DatabaseServiceManager.getInstance().getMarkerService().getTaskByName(newName);
            if (taskByName != null) {
                PopUtils.showTaskExist(this);
            } else {
                currentMarker.setName(newName);
                currentMarker.setType(mCurrentMarkerTypeFlag);
                updateTask(currentMarker);
                GlobalInfoWrapper.getInstance().setCurrentMarkerWorkName(newName);
                refreshMarkerName(newName);
            }
        } else {
            PopUtils.showTaskNotExist(this);
        }
    }

    private void updateTask(MarkerTaskt currentMarker) {
        DatabaseServiceManager.getInstance().getMarkerService().update(currentMarker);
    }

    private void saveCurrentMarker(String markerName) {
        // A duplicate name only shows a notice, and the current record is left as it was.
        if (isExistMarker(markerName)) {
            PopUtils.showConnectNotice(this, false, getString(R.string.marker_name_repeated), 2);
        } else {
            Log.d(TAG, "saveCurrentMarker:" + markerName);
            MarkerTaskt marker = new MarkerTaskt();
            // Each new record gets a snowflake id, is stored as the current task and becomes the
            // global work name.
            SnowflakeIdGenerator generator = new SnowflakeIdGenerator(1);
            long taskId = generator.nextId();
            marker.setTaskId(taskId);
            marker.setName(markerName);
            marker.setType(mCurrentMarkerTypeFlag);
            marker.setMarkTime(TimeUtil.getCurrentDataTime());
            DatabaseServiceManager.getInstance().getMarkerService().createCurTask(marker);
            GlobalInfoWrapper.getInstance().setCurrentMarkerWorkName(markerName);
            refreshMarkerName(markerName);
        }
    }

    /**
     * 保存之后更新底部布局点名称内容
     */
    private void refreshMarkerName(String newName) {
        mTvMarkerName.setText(newName);
    }

    private void openMarkerListActivity() {
        Intent intent = new Intent(this, MarkerListActivity.class);
        // Launching through the registered launcher means the result callback in initData reloads
        // the records when the list screen closes.
        intentActivityResultLauncher.launch(intent);
    }

    /**
     * 设置地图层级
     */
    private void setMapZoom(float zoom) {
        // Keeps the camera's current target and only changes the zoom.
        mCameraPosition = mAMap.getCameraPosition();
        mCurrentPosition = mCameraPosition.target;
        Log.d(TAG, "CheckZoomzoomOutMap:" + mMapZoom);
        scaleLargeMap(mCurrentPosition, zoom);
    }

    /**
     * 地图层级加1
     */
    private void zoomOutMap() {
        // Raises the zoom level by one from the camera's current value, for example 16.0 becomes
        // 17.0, which gives a closer view.
        mCameraPosition = mAMap.getCameraPosition();
        mMapZoom = mCameraPosition.zoom;
        mCurrentPosition = mCameraPosition.target;
        mMapZoom += 1;
        scaleLargeMap(mCurrentPosition, mMapZoom);
    }

    /**
     * 地图层级减1
     */
    private void zoomInMap() {
        // Lowers the zoom level by one, for example 17.0 becomes 16.0, which gives a wider view.
        mCameraPosition = mAMap.getCameraPosition();
        mMapZoom = mCameraPosition.zoom;
        mCurrentPosition = mCameraPosition.target;
        mMapZoom -= 1;
        scaleLargeMap(mCurrentPosition, mMapZoom);
    }

    /**
     * 放大和缩小地图层级
     */
    public void scaleLargeMap(LatLng pointF, float zoom) {
        // Animates the camera to the given point and zoom.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(pointF, zoom);
        mAMap.animateCamera(cameraUpdate);
    }

    /**
     * 移动地图到当前位置
     */
    private void moveMapToCurrentPosition() {
        // Does nothing until a fix has set mCurrentPosition; otherwise it jumps to that point
        // without animation and keeps the current zoom.
        if (mCurrentPosition == null) {
            return;
        }
        mCameraPosition = mAMap.getCameraPosition();
        mMapZoom = mCameraPosition.zoom;
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(mCurrentPosition, mMapZoom);
        mAMap.moveCamera(update);
    }

    @Override
    public void onStateChange(int position, boolean status) {
        // Positions 0 to 4 toggle items one to five on the cached config; the change is only saved
        // in onPause, but the map is cleared and redrawn right away.
        MarkerLayoutConfig markerLayoutConfig = getMarkerLayoutConfig();
        if (markerLayoutConfig != null) {
            switch (position) {
                case 0:
                    markerLayoutConfig.setItemOne(status);
                    break;
                case 1:
                    markerLayoutConfig.setItemTwo(status);
                    break;
                case 2:
                    markerLayoutConfig.setItemThree(status);
                    break;
                case 3:
                    markerLayoutConfig.setItemFour(status);
                    break;
                case 4:
                    markerLayoutConfig.setItemFive(status);
                    break;
            }
            clearAllMarker();
            drawExistMarker();
        }
    }

    //数据是在AMapLocationClient 监听之前发送 需要等AMapLocationClient监听到定位才去移动做标
    @Override
    public void onGgaData(GgaBean ggaBean) {
        // Fixes are ignored while the screen is not in front.
        if (!isFront) {
            return;
        }
        int rtkFlag = ggaBean.getRtkFlag();
        RtkFlagUtils.parseFlag(rtkFlag);
        Log.d(TAG, "onGgaData: " + ggaBean.getLongitude());
        // The first valid fix centers the map on the receiver at zoom 17; later fixes update the
        // position without moving the camera.
        if (mCurrentGgaBean == null) {
            if (GpsUtil.isGgaLocationOk(ggaBean)) {
                mCurrentPosition = GpsUtil.revertToAmapPosition(ggaBean);
                mCurrentPositionPoint = GpsUtil.converterToPoint(ggaBean.getLongitude(), ggaBean.getLatitude(), ggaBean.getUndulation());
                moveMapToCurrentPosition();
                scaleLargeMap(mCurrentPosition, 17);
            }
        }
        // Each valid fix replaces the stored fix and both forms of the current position; invalid
        // fixes leave the last good one in place.
        if (GpsUtil.isGgaLocationOk(ggaBean)) {
            mCurrentGgaBean = ggaBean;
            mCurrentPosition = GpsUtil.revertToAmapPosition(mCurrentGgaBean);
            mCurrentPositionPoint = GpsUtil.converterToPoint(ggaBean.getLongitude(), ggaBean.getLatitude(), ggaBean.getUndulation());
        }
        // UI work runs on the main thread; a valid fix replays the saved map location so the
        // location dot moves to the new receiver position.
        runOnUiThread(() -> {
            updateSatelliteInfo(ggaBean);
            if (mAMapLocation != null && GpsUtil.isGgaLocationOk(ggaBean)) {
                onLocationChanged(mAMapLocation);
            }
        });
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Called both by the location client and by the replay in onGgaData; nothing happens until
        // activate has supplied the listener.
        if (mListener != null && aMapLocation != null) {
            long currentTimeMillis = System.currentTimeMillis();
            if (lastTime == 0) {
                lastTime = currentTimeMillis;
            }
            if (aMapLocation.getErrorCode() == 0) {
                if (mAMapLocation == null) {
                    mAMapLocation = aMapLocation;
                }
                // Without a receiver fix the map's own location is not shown; instead a "data
                // sending" popup appears at most once every 3000 ms, for example at 3.0 s and 6.1
                // s but not at 4.5 s.
                if (mCurrentGgaBean == null) {
                    if ((currentTimeMillis - lastTime) >= 3000) {
                        lastTime = currentTimeMillis;
                        runOnMain(()-> PopUtils.showCommonFailedPop(MarkerActivity.this,getString(R.string.data_sending)));
                    }
                    return;
                }
                lastTime = currentTimeMillis;
                // The location object's coordinates are replaced with the receiver fix converted
                // to map coordinates, so the dot shows the receiver and not the phone's own
                // position.
                MyPointt pointt = GpsUtil.converter(mCurrentGgaBean.getLongitude(), mCurrentGgaBean.getLatitude());
                LatLng aPosition = new LatLng(pointt.getY(), pointt.getX());
                LatLng latLng = GpsUtil.convertToAmapPosition(aPosition);
                aMapLocation.setLongitude(latLng.longitude);
                aMapLocation.setLatitude(latLng.latitude);
                //显示蓝点
                mListener.onLocationChanged(aMapLocation);
            } else {
                // Location errors are only logged, with the error code and message.
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }


    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The location client is created and started only once; later activations only replace the
        // listener.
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
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view must save its own state along with the activity.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onMapLoaded() {
        // Loading records only after the map has loaded ensures there is a map to draw them on;
        // the presenter answers through onMarkerDataChanged.
        mMarkerPresenter.getExistMarker();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Finds the tapped marker by comparing positions with markerList, skipping the destination
        // marker by its title, and uses the same index in mCurrentVisibleMarkers to get the
        // record; if several markers share the position, the last match wins.
        if (mAMap != null) {
            //点击当前标记点 则显示这个标记点的tag 并开启导航
            LatLng position = marker.getPosition();
            mNameMsg = "";
            for (int i = 0; i < markerList.size(); i++) {
                Marker amarker = markerList.get(i);
                String titlee = marker.getOptions().getTitle();
                if ((amarker.getPosition().equals(position)) && !titlee.equals(mDestineMarkerTag)) {
                    mNameMsg = marker.getOptions().getTitle();
                    mNavSelectedMarker = mCurrentVisibleMarkers.get(i);
                    mCurrentSelectMarkerPoint = new MyPoint(mNavSelectedMarker.getLongitude(), mNavSelectedMarker.getLatitude());
                }
            }
            // A record marker was tapped: its name and position become the target. mCanNav is set
            // only long enough to switch to the navigation tab, then cleared so refreshDistance
            // can stop an earlier loop and start a new one.
            if (!TextUtils.isEmpty(mNameMsg) && mCurrentSelectMarkerPoint != null) {
                mCurrentNavMarkerName = mNameMsg;
                mSelectedLatLng = position;
                mDistanceCalculator = new DistanceCalculator(mCurrentSelectMarkerPoint);
                mCanNav = true;
                changeBottomTabStatus();
                Log.d(TAG, "你点击的是" + marker.getSnippet() + " lon:" + position.longitude + " lat:" + position.latitude);
                showSelectedMarkerTag(mSelectedLatLng);
                mCanNav = false;
                refreshDistance();
            }
            // No record matched, for example a tap on the destination marker, while a target is
            // still selected: the same selection is shown again and the distance loop restarts.
            if (TextUtils.isEmpty(mNameMsg) && mSelectedLatLng != null) {
                mDistanceCalculator = new DistanceCalculator(mCurrentSelectMarkerPoint);
                mCanNav = true;
                changeBottomTabStatus();
                Log.d(TAG, "你点击的是" + marker.getSnippet() + " lon:" + position.longitude + " lat:" + position.latitude);
                showSelectedMarkerTag(mSelectedLatLng);
                mCanNav = false;
                refreshDistance();
            }
        }
        // Returning false lets the map continue its default handling of the tap.
        return false;
    }

    private void showSelectedMarkerTag(LatLng selectedLatLng) {
        // Only one destination marker exists at a time; it uses hue 330, cannot be dragged and is
        // drawn above the record markers.
        if (mDestineMarker != null) {
            mDestineMarker.remove();
        }
        MarkerOptions markerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory.defaultMarker(330.0F))
                .position(selectedLatLng)
                .title(mDestineMarkerTag)
                .draggable(false);
        mDestineMarker = mAMap.addMarker(markerOptions);
        mDestineMarker.setToTop();
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onMarkerDataChanged(List<MarkerTaskt> markerTasks) {
        // When the cache exists it is refilled in place, and duplicate entries are skipped by
        // equals. The flag becomes true when any record's name equals mNameMsg.
        boolean hasDeleteSelect = false;
        if (mCurrentAllMarker != null) {
            mCurrentAllMarker.clear();
            for (MarkerTaskt marker : markerTasks) {
                String name = marker.getName();
                if (name.equals(mNameMsg)) {
                    hasDeleteSelect = true;
                }
                if (!mCurrentAllMarker.contains(marker)) {
                    mCurrentAllMarker.add(marker);
                }
            }
        } else {
            // On the first load the presenter's list is kept as the cache.
            mCurrentAllMarker = markerTasks;
        }
        clearAllMarker();
        drawExistMarker();
        //数据库内有效数据被删除 选中的marker为无效 则需要重置当前状态为无选中
        if (!hasDeleteSelect) {
            // If no record carries the selected name, for example because the selected record was
            // deleted in the list screen or nothing was selected, the selection is reset and
            // navigation stops.
            mNameMsg = "";
            mSelectedLatLng = null;
            stopNav();
        }
    }


    @Override
    public void showToast(String msg) {
        toast(msg);
    }

    @Override
    public void onNavFinished() {

    }

    private void clearAllMarker() {
        // Empties both marker lists together so their indexes stay aligned, then clears the map's
        // overlays, including the destination marker and the distance line; passing true keeps the
        // location dot.
        if (mAMap != null) {
            markerList.clear();
            mCurrentVisibleMarkers.clear();
            mAMap.clear(true);
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Saves layer toggles from this visit only if the config was ever loaded.
        if (config != null) {
            DatabaseServiceManager.getInstance().getMarkerConfigService().update(config);
        }
        mMapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        // Clearing the listener first means a late location callback does nothing; the location
        // client is then stopped and released before the map view is destroyed.
        mListener = null;
        // Stops the distance refresh loop started in refreshDistance.
        mDestroyed = true;
        mCanNav = false;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        mMapView.onDestroy();
        super.onDestroy();
        // Stops EventBus delivery of differential-data and connection events to this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

}
