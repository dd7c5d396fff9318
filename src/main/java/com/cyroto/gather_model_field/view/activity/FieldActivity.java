/*
 * Shows stored field tasks as outlined polygons on an AMap satellite map, and lets the user search
 * for a task by name, zoom, and jump to the current location. setEvents first sets up the map in
 * init. It then runs drawField, which reads the tasks from the enclose database, converts each
 * vertex with GpsUtil, and draws one polygon and one name marker per task. Last, it calls
 * FieldPresenter.getListData. When the presenter reports back through onDataGetFinished, the map
 * is cleared and the tasks are redrawn from the database. The activity is also the map's
 * LocationSource: activate and deactivate start and stop an AMapLocationClient, whose fixes drive
 * the location dot and mCurrentPosition.
 */
package com.cyroto.gather_model_field.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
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
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolygonOptions;
import com.autonavi.amap.mapcore.VirtualEarthProjection;
import com.cyroto.androidbase.adapter.FilterAdapter;
import com.cyroto.androidbase.base.BaseActivity;
import com.cyroto.androidbase.bean.JumpParameter;
import com.cyroto.androidbase.inject.InjectPresenter;
import com.cyroto.db.EncloseTaskList;
import com.cyroto.db.table.BorderEncloseTaskt;
import com.cyroto.db.table.MyPointt;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_field.R;
import com.cyroto.gather_model_field.contract.FieldContract;
import com.cyroto.gather_model_field.listener.DataGetFinishedListener;
import com.cyroto.gather_model_field.presenter.FieldPresenter;
import com.cyroto.utils.FileWritter;
import com.cyroto.utils.coordinate.GpsUtil;
import com.lxj.xpopup.XPopup;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class FieldActivity extends BaseActivity implements LocationSource, AMapLocationListener, View.OnClickListener,  FieldContract.IFieldView, DataGetFinishedListener {

    private static final String TAG = FieldActivity.class.getSimpleName();

    private MapView mMapView;
    private AMap mAMap;
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * ARGB fill for task polygons: white with alpha 0x5F out of 0xFF, so the satellite image shows
     * through.
     */
    private int COLOR_TRANSPARENT = 0x5FFFFFFF;
    private ImageView mIvZoomOut;
    private ImageView mIvZoomIn;
    private ImageView mIvToCurrentPosition;
    private AutoCompleteTextView mTvSearchText;
    private Button mBtSearch;

    @InjectPresenter
    private FieldPresenter mPresenter;

    private CameraPosition mCameraPosition;
    private LatLng mCurrentPosition;
    private float mMapZoom;
    /**
     * Zoom used when search centers on a task.
     */
    private final float mMaxMapZoom = 18f;
    private Marker mMarker;

    // 丈量列表
    List<String> mTaskNameList = new ArrayList<>();
    /**
     * Suggestion adapter for the search box, seeded with mTaskNameList; getTaskData swaps its data
     * via resetData rather than creating a new adapter.
     */
    FilterAdapter<String> mFilterAdapter;
    /**
     * Tasks from the last successful database query; stays null until getTaskData gets a non-null
     * result, and drawField returns early in that case.
     */
    private List<BorderEncloseTaskt> dataList;
    private MarkerOptions mMarkerOptionInfo;

    @Override
    public int getLayout() {
        return R.layout.activity_field;
    }

    @Override
    protected void initViews() {
        setLeftTitleText(R.string.title_field);
        mTvSearchText = (AutoCompleteTextView) $(R.id.auto);
        mBtSearch = (Button) $(R.id.bt_search);
        mIvZoomOut = (ImageView) $(R.id.iv_ab_zoom_out);
        mIvZoomIn = (ImageView) $(R.id.iv_ab_zoom_in);
        mIvToCurrentPosition = (ImageView) $(R.id.iv_to_current_position);
    }

    @Override
    protected void initData(JumpParameter jumpParameter) {
        mFilterAdapter = new FilterAdapter<>(this, R.layout.spinner_item_dropdown, mTaskNameList);
        mTvSearchText.setAdapter(mFilterAdapter);
        // A threshold of 1 shows name suggestions as soon as one character is typed.
        mTvSearchText.setThreshold(1);
    }

    @Override
    protected void initAmap(Bundle savedInstanceState) {
        // The MapView must receive onCreate with the saved state before getMap is used in init, or
        // the map lifecycle is not started.
        super.initAmap(savedInstanceState);
        //获取地图控件引用
        mMapView = (MapView) findViewById(R.id.id_map_view_test);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mMapView.onCreate(savedInstanceState);
    }

    /**
     * Reloads tasks from the database and refreshes the search suggestions. It needs
     * mFilterAdapter from initData to exist. A null query result leaves both dataList and the
     * suggestions unchanged.
     */
    private void getTaskData() {
        EncloseTaskList list = DatabaseServiceManager.getInstance().getEncloseService().queryTasks();
        Log.d(TAG, "getTaskData: "+list);
        if (list == null) return;
        dataList = list.getTasks();
        // A new list is built each time so names are not appended twice when drawField runs again
        // after onDataGetFinished.
        mTaskNameList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            mTaskNameList.add(dataList.get(i).getName());
        }
        mFilterAdapter.resetData(mTaskNameList);
    }

    @Override
    public void setEvents() {
        // init must run first because drawField adds overlays to mAMap, which init obtains.
        init();
        drawField();
        mBtSearch.setOnClickListener(this);
        mPresenter.setDataGetFinishedListener(this);
        mIvZoomOut.setOnClickListener(this);
        mIvZoomIn.setOnClickListener(this);
        mIvToCurrentPosition.setOnClickListener(this);
        // Starts the presenter load only after the listener is registered on the line above, so
        // its completion callback reaches onDataGetFinished.
        getTaskFromServer();
    }

    private void init() {
        if (mAMap == null) {
            mAMap = mMapView.getMap();
        }
        mAMap.setMapType(AMap.MAP_TYPE_SATELLITE);// 卫星图

        //造一个定位样式
        MyLocationStyle locationStyle = new MyLocationStyle();
        locationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_cur_loc));
        // Zero fill and stroke hide the accuracy circle, leaving only the custom icon.
        locationStyle.radiusFillColor(0);
        locationStyle.strokeWidth(0);
        // LOCATE mode positions the dot on the fix without making the camera keep following it, so
        // the user can pan freely.
        locationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        mAMap.setMyLocationStyle(locationStyle);

        //用这个定位样式
        mAMap.setLocationSource(this);
        //控件隐藏地图放大缩小图标
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);
        //设置显示定位蓝点
        mAMap.setMyLocationEnabled(true);
        //禁止旋转地图
        mAMap.getUiSettings().setRotateGesturesEnabled(false);

        // 初始化地图缩放等级
        setMapZoom(17f);

        // 改变地图最大缩放等级
        try {
            // Uses reflection to clear the final modifier on the SDK's MAXZOOMLEVEL constant and
            // set it to 28. Any failure is written to the developer log and ignored, so the map
            // still works with its default limit.
            Field field = VirtualEarthProjection.class.getField("MAXZOOMLEVEL");
            field.setAccessible(true);
            Field field2 = Field.class.getDeclaredField("modifiers");
            field2.setAccessible(true);
            int modifiers = field.getModifiers();
            //去掉字段的final修饰
            field2.setInt(field, modifiers & ~Modifier.FINAL);
            field.set(null, 28);
            FileWritter.getInstance().writeDeveloperLog("高德地图最大级别: 20");
        } catch (Exception e) {
            FileWritter.getInstance().writeDeveloperLog("高德地图最大级别: " + "错误");
            e.printStackTrace();
        }

    }

    // 绘制丈量区域
    private void drawField() {
        //多边形的点
        getTaskData();
        // No successful query yet means nothing to draw.
        if (dataList == null) return;
        if (!dataList.isEmpty()) {
            Log.d(TAG, "drawField: name: "+dataList.get(0).getName()+"  pointA: "+dataList.get(0).getData());
        }
        for (int j = 0; j < dataList.size(); j++) {
            List<LatLng> latlng = new ArrayList<>();
            List<MyPointt> data = dataList.get(j).getData();
            // Tasks with fewer than three points are skipped, since a polygon needs three vertices
            // and drawFieldTask reads index 2.
            if (data == null || data.size() < 3) continue;
            for (int i = 0; i < data.size(); i++) {
                MyPointt myPoint = data.get(i);
                // Stored points keep longitude in X and latitude in Y, so they are swapped into
                // LatLng order before conversion to the map's coordinates.
                LatLng ll = new LatLng(myPoint.getY(), myPoint.getX());
                LatLng aMapLatLng = GpsUtil.convertToAmapPosition(ll);
                latlng.add(aMapLatLng);
            }

            Log.d(TAG, "drawField:latlng " + latlng);
            drawFieldTask(latlng, dataList.get(j).getName());
        }
    }


    /**
     * 绘制田地任务
     *
     * @param latlng 区域顶点
     * @param name   任务名称
     */
    private void drawFieldTask(List<LatLng> latlng, String name) {
        double centerX;
        double centerY;
        // The label position is the midpoint of vertices 0 and 2, which is the center for a
        // quadrilateral. For example, (30.0, 120.0) and (30.2, 120.4) give (30.1, 120.2).
        centerX = (latlng.get(0).latitude + latlng.get(2).latitude) / 2;
        centerY = (latlng.get(0).longitude + latlng.get(2).longitude) / 2;
        LatLng centerLatLng = new LatLng(centerX, centerY);
        mAMap.addPolygon(new PolygonOptions()
                .addAll(latlng)
                .fillColor(COLOR_TRANSPARENT)
                .strokeColor(Color.WHITE)
                .strokeWidth(5));
        // The marker icon is a rendered layout view showing the task name, so the label itself is
        // drawn on the map.
        mMarkerOptionInfo = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromView(getBitmapView(name)))
                .position(centerLatLng)
                .draggable(true);
        // Only the most recently drawn task's marker is kept in mMarker; the earlier ones stay on
        // the map but are no longer referenced.
        mMarker = mAMap.addMarker(mMarkerOptionInfo);
        mMarker.showInfoWindow();
    }

    /**
     * Inflates the info layout without a parent, so the view exists only to be turned into a
     * bitmap.
     */
    private View getBitmapView(final String name) {
        //将文字转为图
        View view = LayoutInflater.from(this).
                inflate(R.layout.map_field_info, null);
        final TextView titleUi = view.findViewById(R.id.tv_map_ab_info_title);
        titleUi.setText(name);
        return view;
    }

    private void getTaskFromServer() {
        mPresenter.getListData(getContext());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_search) {
            searchTask();
        } else if (id == R.id.iv_ab_zoom_out) {
            zoomOutMap();
        } else if (id == R.id.iv_ab_zoom_in) {
            zoomInMap();
        } else if (id == R.id.iv_to_current_position) {
            moveMapToCurrentPosition();
        }
    }

    private void searchTask() {
        String text = mTvSearchText.getText().toString();
        // An empty query, an unknown name or a task without points leaves the camera where it is.
        if (text.isEmpty()) return;
        BorderEncloseTaskt task = DatabaseServiceManager.getInstance().getEncloseService().getTaskByName(text);

        if (task == null) return;
        List<LatLng> latLng = new ArrayList<>();
        List<MyPointt> data = task.getData();
        if (data == null || data.isEmpty()) return;
        for (int i = 0; i < data.size(); i++) {
            MyPointt myPoint = data.get(i);
            LatLng ll = new LatLng(myPoint.getY(), myPoint.getX());
            latLng.add(GpsUtil.convertToAmapPosition(ll));
        }
        LatLng center;
        // With three or more points the view centers like drawFieldTask, on the midpoint of
        // vertices 0 and 2. With one or two points it centers on the first point.
        if (data.size() >= 3) {
            double centerX = (latLng.get(0).latitude + latLng.get(2).latitude) / 2;
            double centerY = (latLng.get(0).longitude + latLng.get(2).longitude) / 2;
            center = new LatLng(centerX, centerY);
        } else {
            center = new LatLng(latLng.get(0).latitude, latLng.get(0).longitude);
        }

        // Jumps without animation to zoom 18, with 30° tilt and 30° bearing.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(
                new CameraPosition(center, mMaxMapZoom, 30,30));
        changeCamera(cameraUpdate);
    }

    // 地图放大
    private void zoomOutMap() {
        // Reads the live camera each time, so pinch gestures are taken into account before
        // stepping the zoom.
        mCameraPosition = mAMap.getCameraPosition();
        mMapZoom = mCameraPosition.zoom;
        mCurrentPosition = mCameraPosition.target;
        Log.d(TAG, "CheckZoomzoomOutMap:" + mMapZoom);
        // Adds one zoom level, e.g. 17 becomes 18, and animates toward it around the current
        // camera target.
        mMapZoom += 1;
        scaleLargeMap(mCurrentPosition, mMapZoom);
    }

    /**
     * Animates to an absolute zoom level around the current camera target; init uses it to start
     * at 17.
     */
    private void setMapZoom(float zoom) {
        mCameraPosition = mAMap.getCameraPosition();
        // mCurrentPosition is shared: this line and the zoom methods set it to the camera target,
        // while onLocationChanged sets it to the latest fix. The locate button uses whichever was
        // written last.
        mCurrentPosition = mCameraPosition.target;
        Log.d(TAG, "CheckZoomzoomOutMap:" + mMapZoom);
        scaleLargeMap(mCurrentPosition, zoom);
    }

    // 地图缩小
    private void zoomInMap() {
        mCameraPosition = mAMap.getCameraPosition();
        mMapZoom = mCameraPosition.zoom;
        mCurrentPosition = mCameraPosition.target;
        Log.d(TAG, "CheckZoomzoomInMap:" + mMapZoom);
        // Subtracts one zoom level, e.g. 17 becomes 16.
        mMapZoom -= 1;
        scaleLargeMap(mCurrentPosition, mMapZoom);
    }

    // 地图移动到当前定位
    private void moveMapToCurrentPosition() {
        mCameraPosition = mAMap.getCameraPosition();
        mMapZoom = mCameraPosition.zoom;
        // Keeps the current zoom and only moves the center, without animation.
        mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mCurrentPosition, mMapZoom));
    }


    /**
     * 以动画方式将地图移动到指定位置和缩放等级
     */
    public void scaleLargeMap(LatLng latLng, float zoom) {
        // Animated, unlike changeCamera, which moves the camera instantly.
        mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
    }

    private void changeCamera(CameraUpdate update) {
        mAMap.moveCamera(update);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (mListener != null && amapLocation != null) {
            // Error code 0 is AMap's success value. Failed fixes are only logged and leave
            // mCurrentPosition unchanged.
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);
                // Stores the raw fix as the target for the locate button.
                mCurrentPosition = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
            } else {
                Log.e("AmapErr", "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
        // The client is created only once per activation; repeated activate calls just replace the
        // listener.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，注意设置合适的定位时间的间隔（最小interval为1000ms），并且在合适时间调用stopLocation()方法来取消定位请求
            // 在定位结束后，在合适的生命周期调用onDestroy()方法
            // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
            mlocationClient.startLocation();//启动定位
        }
    }

    @Override
    public void deactivate() {
        // Nulling the client lets a later activate build a fresh one, because this one has been
        // destroyed.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;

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
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        // The client may still exist if deactivate was never called, so it is released here along
        // with the map.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void showLoginNotice() {
        // A modal confirm dialog: OK finishes this activity, cancel only dismisses it, and the
        // popup is discarded once dismissed.
        new XPopup.Builder(getContext())
                .isDestroyOnDismiss(true)
                .asConfirm(null, (getString(R.string.no_login)), getString(R.string.dlg_cancel), getString(R.string.dlg_ok), this::finish, null, false)
                .show();
    }

    @Override
    public void onDataGetFinished() {
        // 绘制列表
        if (mAMap != null) {
            // clear removes every overlay, including the polygons and markers from earlier draws,
            // before drawField reloads tasks from the database. A null mAMap means init has not
            // run yet, so the callback draws nothing.
            mAMap.clear();
            drawField();
        }
    }
}
