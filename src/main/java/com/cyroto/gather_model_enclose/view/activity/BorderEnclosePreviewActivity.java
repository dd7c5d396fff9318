/*
 * Shows a read-only preview of the current border-enclosure task. The task comes from the database
 * service and fills the name, point-count, area and gather-type labels. Its stored points are
 * drawn as a white-outlined polygon with one marker per vertex on a satellite map. The activity is
 * also the map's location source, starting and stopping its own AMap location client and passing
 * good fixes to the map's blue dot. setEvents needs the map view from initAmap and mTask from
 * initViews to be ready, and the MapView must get every lifecycle call forwarded to it.
 */
package com.cyroto.gather_model_enclose.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.amap.api.maps.model.PolygonOptions;
import com.cyroto.androidbase.base.BaseActivity;
import com.cyroto.androidbase.bean.JumpParameter;
import com.cyroto.db.table.BorderEncloseTaskt;
import com.cyroto.db.table.MyPointt;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_enclose.R;
import com.cyroto.utils.MathUtils;
import com.cyroto.utils.coordinate.GpsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 圈边预览
 */
public class BorderEnclosePreviewActivity extends BaseActivity implements View.OnClickListener,
        LocationSource, AMapLocationListener {

    private static final String TAG = BorderEnclosePreviewActivity.class.getSimpleName();
    private TextView mTvMeasureTaskName, mTvTypeName, mTvBorderPointNum, mTvBorderArea;
    private ImageView mIvZoomOut, mIvZoomIn;
    private MapView mMapView;
    private AMap mAMap;
    private LatLng mCurrentPosition;

    // 其他变量
    private BorderEncloseTaskt mTask = new BorderEncloseTaskt();
    private Marker mMarker;// 地图任务标记位置的点
    /**
     * Semi-transparent white used to fill the polygon: alpha 0x5F over RGB FFFFFF.
     */
    private int COLOR_TRANSPARENT = 0x5FFFFFFF;// 多边形区域的颜色
    private MarkerOptions mMarkerOptionInfo;
    /**
     * Scratch value rewritten from the live camera on each zoom click, so it never carries a stale
     * zoom between clicks.
     */
    private float mMapZoom;
    private CameraPosition mCameraPosition;

    //声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption;
    /**
     * Map callback set in activate and cleared in deactivate; location results are only forwarded
     * while it is non-null.
     */
    private OnLocationChangedListener mListener;

    @Override
    protected void initData(JumpParameter parameter) {
    }

    @Override
    protected void initAmap(Bundle savedInstanceState) {
        super.initAmap(savedInstanceState);
        // 地图
        mMapView = findViewById(R.id.id_map_view_test);
        mMapView.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {

        // 初始化标题
        setLeftTitleText(R.string.border_preview);

        // 初始化控件
        mTvMeasureTaskName = (TextView) $(R.id.tv_real_enclose_name);
        mTvTypeName = (TextView) $(R.id.tv_enclose_type_name);
        mTvBorderPointNum = (TextView) $(R.id.tv_border_point_num);
        mTvBorderArea = (TextView) $(R.id.tv_border_area);

        // 初始化控件
        mIvZoomOut = (ImageView) $(R.id.iv_zoom_out);
        mIvZoomIn = (ImageView) $(R.id.iv_zoom_in);

        // 初始化界面信息
        if (getTaskData()) {
            String name = mTask.getName();
            String num = mTask.getNum() + "";
            double area2 = mTask.getArea();
            // Area is formatted to two decimals by MathUtils, then the area unit string is
            // appended.
            String str = MathUtils.getStrValueWithCeilFormatUp(area2, 2) + getString(R.string.unit_area);

            // 任务名称、点位数量，面积
            mTvMeasureTaskName.setText(name);
            mTvBorderPointNum.setText(num);
            mTvBorderArea.setText(str);

            // Only gather types 1 (feature) and 2 (time) have labels; any other value leaves the
            // layout's default text.
            int gatherType = mTask.getGatherType();
            if (gatherType == 1) {
                mTvTypeName.setText(getString(R.string.gather_type_feature));
            } else if (gatherType == 2) {
                mTvTypeName.setText(getString(R.string.gather_type_time));
            }
        }

    }

    /**
     * 获取当前正在执行的任务
     */
    private boolean getTaskData() {
        // The service may return null when no task is in progress; callers must check the boolean
        // result before using mTask.
        mTask = DatabaseServiceManager.getInstance().getEncloseService().getCurrentTask();
        Log.d(TAG, "getTaskData: " + mTask);
        if (mTask != null) {
            return true;
        }
        return false;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_border_enclose_preview;
    }

    @Override
    public void setEvents() {
        // 高德地图
        init();
        drawField();

        // 初始化控件功能
        mIvZoomOut.setOnClickListener(this);
        mIvZoomIn.setOnClickListener(this);
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // The AMap instance is taken from the MapView once and reused on later calls.
        if (mAMap == null) {
            mAMap = mMapView.getMap();
        }
        // 默认显示影像图
        mAMap.setMapType(AMap.MAP_TYPE_SATELLITE);

        // 自定义系统定位小蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_cur_loc));
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(0f);// 设置圆形的边框粗细
        myLocationStyle.strokeWidth(1f);// 设置圆形的边框粗细
        mAMap.setMyLocationStyle(myLocationStyle.myLocationType(5));// 设置定位蓝点的类型
        // 设置定位监听
        mAMap.setLocationSource(this);
        // 隐藏缩放按钮和默认定位按钮
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        // Built-in zoom and locate buttons are hidden because this screen supplies its own zoom
        // icons and handles location through this LocationSource.
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);
        // 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        mAMap.setMyLocationEnabled(true);
        // 设置地图不可旋转
        mAMap.getUiSettings().setRotateGesturesEnabled(false);
    }

    private void drawField() {
        // 绘制方法
        if (mTask != null) {
            List<LatLng> latlng = new ArrayList<>();
            // 获取地块坐标点
            List<MyPointt> data = mTask.getData();

            // A task without point data draws nothing but keeps the screen open, unlike the
            // short-list case below, which closes it.
            if (data == null) {
                return;
            }

            // 绘制多边形，最少三个点
            if (data.size() < 3) {
                toast(getString(R.string.task_no_finish));
                finish();
                return;
            }

            // Each point is read with getY as latitude and getX as longitude, then converted by
            // GpsUtil into AMap coordinates before drawing.
            for (int i = 0; i < data.size(); i++) {
                MyPointt pointt = data.get(i);
                latlng.add(GpsUtil.convertToAmapPosition(new LatLng(pointt.getY(), pointt.getX())));
            }

            // 添加地块
            Log.d(TAG, "drawField:latlng " + latlng);
            // The polygon vertices are passed in stored order, so the outline follows the order
            // the points were saved.
            drawFieldTask(latlng, mTask.getName());
        }
    }

    // 绘制测量任务
    private void drawFieldTask(List<LatLng> latlng, String name) {

        // 定位镜头到任务
        double lat = (latlng.get(0).latitude + latlng.get(2).latitude) / 2.0;
        // The camera centre is the midpoint of vertices 0 and 2, e.g. (30.0, 120.0) and (30.2,
        // 120.4) give (30.1, 120.2). Index 2 is in range only because drawField rejects lists
        // shorter than three.
        double lng = (latlng.get(0).longitude + latlng.get(2).longitude) / 2.0;
        LatLng centerLoc = new LatLng(lat, lng);
        // Jumps without animation to zoom 17 so the field is framed as soon as the map appears.
        mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerLoc, 17.0f));

        // 绘制多边形
        mAMap.addPolygon(new PolygonOptions()
                .addAll(latlng)
                .strokeColor(Color.WHITE)
                .fillColor(COLOR_TRANSPARENT)
                .strokeWidth(5));

        // 添加点图片
        for (int i = 0; i < latlng.size(); i++) {
            // Markers are centred on each vertex by the 0.5/0.5 anchor; the returned Marker
            // objects are not kept, so they cannot be updated later.
            mAMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_point_mark))
                    .anchor(0.5f, 0.5f)
                    .position(latlng.get(i))
                    .draggable(true)).showInfoWindow();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The zoom_out view calls zoomOutMap, which raises the zoom level by one, and zoom_in
        // lowers it; the ids and the visual effect run opposite.
        if (id == R.id.iv_zoom_out) {
            // 放大地图(1-20)
            zoomOutMap();
        } else if (id == R.id.iv_zoom_in) {
            // 缩小地图(1-20)
            zoomInMap();
        }
    }

    /**
     * 放大地图(1-20)
     */
    private void zoomOutMap() {
        // 对地图的比例尺放大
        mCameraPosition = mAMap.getCameraPosition();
        mMapZoom = mCameraPosition.zoom;
        mCurrentPosition = mCameraPosition.target;
        // Adds one level to the current camera zoom, e.g. 17.0 becomes 18.0, keeping the same
        // target so only the scale changes.
        mMapZoom += 1;
        scaleLargeMap(mCurrentPosition, mMapZoom);
    }

    /**
     * 缩小地图(1-20)
     */
    private void zoomInMap() {
        // 对地图的比例尺缩小
        mCameraPosition = mAMap.getCameraPosition();
        mMapZoom = mCameraPosition.zoom;
        mCurrentPosition = mCameraPosition.target;
        // Subtracts one level, e.g. 17.0 becomes 16.0, around the current camera target.
        mMapZoom -= 1;
        scaleLargeMap(mCurrentPosition, mMapZoom);
    }

    /**
     * 缩放地图
     *
     * @param mCurrentPosition
     * @param mMapZoom
     */
    public void scaleLargeMap(LatLng mCurrentPosition, float mMapZoom) {
        // Animates instead of jumping so each button press shows a smooth one-level step.
        mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mCurrentPosition, mMapZoom));
    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // With no listener attached, results are dropped entirely, failures included, so nothing
        // is logged after deactivate.
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation != null
                    && aMapLocation.getErrorCode() == 0) {
                // Error code 0 means a good fix; only those move the blue dot, and other codes are
                // logged with their message.
                mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
            } else {
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // The client is built and started only once; a repeat activate just swaps in the new
        // listener while the running client keeps reporting.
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
            //启动定位
            mlocationClient.startLocation();
        }
    }

    /*
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Stops and destroys the client, then nulls it so the next activate builds a fresh one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    protected void onResume() {
        // AMap requires MapView to receive the activity's resume and pause calls to keep rendering
        // and release resources.
        super.onResume();
        // 高德地图
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 高德地图
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // 高德地图
        mMapView.onDestroy();
        // Only destroys the client here if deactivate has not already done so and cleared it.
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }

        super.onDestroy();
    }

}
