/*
 * Previews the current border-enclosure task on an AMap map. The task is loaded from the database
 * and fills the name, point-count, area and gathering-method labels, and its points are drawn as a
 * translucent polygon with a marker on each vertex. initViews loads the task into mTask before
 * setEvents runs init to configure the map and then drawField to draw it, so drawing depends on
 * both steps. The activity is also the map's LocationSource: it starts a high-accuracy
 * AMapLocationClient when the map activates location and stops it on pause. Two buttons step the
 * zoom level by one around the current camera target.
 */
package com.cyroto.gather_model_measure.view.activity;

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
import com.amap.api.maps.UiSettings;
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
import com.cyroto.gather_model_measure.R;
import com.cyroto.utils.MathUtils;
import com.cyroto.utils.coordinate.GpsUtil;

import java.util.ArrayList;
import java.util.List;

public class BorderEnclosePreviewActivity extends BaseActivity implements View.OnClickListener, LocationSource, AMapLocationListener {

    private final static String TAG = "BorderEnclosePreviewActivity";

    private MapView mMapView;
    private AMap mAMap;
    /**
     * ARGB polygon fill: white with alpha 0x5F, about 37% opaque, so the map stays visible
     * underneath.
     */
    private int COLOR_TRANSPARENT = 0x5FFFFFFF;

    private TextView mTvMeasureTaskName;
    private TextView mTvTypeName;
    private TextView mTvBorderPointNum;
    private TextView mTvBorderArea;
    private ImageView mIvZoomOut;
    private ImageView mIvZoomIn;
    /**
     * getTaskData replaces this with the database's current task, which may be null.
     */
    private BorderEncloseTaskt mTask = new BorderEncloseTaskt();

    private float mMapZoom;
    private CameraPosition mCameraPosition;
    private LatLng mCurrentPosition;

    @Override
    protected void initAmap(Bundle savedInstanceState) {
        super.initAmap(savedInstanceState);
        mMapView = (MapView) findViewById(R.id.id_map_view_test);
        // MapView has to receive onCreate with the saved state here, and onResume, onPause and
        // onDestroy below, to follow the activity lifecycle.
        mMapView.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        setLeftTitleText(R.string.border_preview);
        mTvMeasureTaskName = (TextView) $(R.id.tv_real_enclose_name);
        mTvTypeName = (TextView) $(R.id.tv_enclose_type_name);
        mTvBorderPointNum = (TextView) $(R.id.tv_border_point_num);
        mTvBorderArea = (TextView) $(R.id.tv_border_area);
        mIvZoomOut = (ImageView) $(R.id.iv_zoom_out);
        mIvZoomIn = (ImageView) $(R.id.iv_zoom_in);
        if (getTaskData()) {
            String taskName = mTask.getName();
            String pointNum = mTask.getNum()+"";
            // The area is formatted to two decimals through MathUtils' ceil-up formatting and gets
            // the mu unit appended.
            String area = MathUtils.getStrValueWithCeilFormatUp(mTask.getArea(), 2)+"亩";
            mTvMeasureTaskName.setText(taskName);
            mTvBorderPointNum.setText(pointNum);
            mTvBorderArea.setText(area);
            int taskType = mTask.getGatherType();
            // Gathering type 1 is shown as the feature-point method and 2 as timed point capture;
            // any other value leaves the label's layout text.
            if (taskType == 1) {
                mTvTypeName.setText("特征点法");
            } else if (taskType == 2) {
                mTvTypeName.setText("按时间打点");
            }
        }

    }

    /**
     * Returns false when there is no current task, in which case every label keeps its layout
     * text.
     */
    private boolean getTaskData() {
        mTask = DatabaseServiceManager.getInstance().getEncloseService().getCurrentTask();
        Log.d(TAG, "getTaskData: " + mTask);
        if (mTask == null)
            return false;
        return true;
    }

    private void drawField() {
        if (mTask!=null) {
            List<LatLng> latLngs = new ArrayList<>();
            // A null point list returns silently and draws no polygon. Fewer than three points
            // cannot enclose an area, so the screen shows a toast and closes.
            List<MyPointt> pointLists = mTask.getData();
            if (pointLists == null){
                return;
            }
            if (pointLists.size() < 3) {
                toast("该作业未完成！");
                finish();
                return;
            }
            for (int i = 0; i < pointLists.size(); i++) {
                MyPointt task = pointLists.get(i);
                // Stored points hold latitude in Y and longitude in X, and GpsUtil converts each
                // one before it is placed on the AMap map.
                LatLng target = new LatLng(task.getY(),task.getX());
                target = GpsUtil.convertToAmapPosition(target);
                latLngs.add(target);
            }
            Log.d(TAG, "drawField:latlng " + latLngs);
            drawFieldTask(latLngs,mTask.getName());
        }
    }
    /**
     * Moves the camera to the midpoint of the first and third vertices, then draws the polygon and
     * one draggable marker per vertex. For example, latitudes 30.0 and 30.2 give a camera latitude
     * of 30.1. Reading vertex index 2 needs at least three points, which drawField guarantees.
     */
    private void drawFieldTask(List<LatLng> latLngList,String taskName) {
        //计算中心点的经纬度
        double lat = (latLngList.get(0).latitude + latLngList.get(2).latitude) / 2;
        double lng = (latLngList.get(0).longitude + latLngList.get(2).longitude) / 2;
        LatLng startLatLng = new LatLng(lat, lng);

        // The first view uses a fixed zoom of 17; the zoom buttons then step from this level.
        mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startLatLng, 17));
        //画多边形
        mAMap.addPolygon(new PolygonOptions()
                //多边形的坐标
                .addAll(latLngList)
                .strokeColor(Color.WHITE)
                .fillColor(COLOR_TRANSPARENT)  //多边形的填充色
                .strokeWidth(5));
        //多边形添加点位信息
        for (int i = 0; i < latLngList.size(); i++) {

            // Markers use the same converted positions as the polygon and are anchored at their
            // centre, so each icon sits on its vertex.
            Marker marker = mAMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_point_mark))
                    .anchor(0.5f, 0.5f)
                    .position(latLngList.get(i))
                    .draggable(true)
            );
            marker.showInfoWindow();
        }
    }


    @Override
    protected void initData(final JumpParameter jumpParameter) {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_border_enclose_preview;
    }

    @Override
    public void setEvents() {
        // init must run before drawField, because drawField uses mAMap, which init obtains from
        // the MapView.
        init();
        drawField();
        mIvZoomOut.setOnClickListener(this);
        mIvZoomIn.setOnClickListener(this);
    }

    private void init() {
        if (mAMap == null) {
            mAMap = mMapView.getMap();
        }

        mAMap.setMapType(2);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        //初始化定位蓝点样式类
        // 连续定位，蓝点不会移动到地图中心点，定位点依照设备方向旋转，并且蓝点会跟随设备移动。
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_cur_loc));
        myLocationStyle.radiusFillColor(android.graphics.Color.TRANSPARENT);
        myLocationStyle.strokeWidth(0);
        myLocationStyle.strokeWidth(1);

        myLocationStyle = myLocationStyle.myLocationType(5);
        mAMap.setMyLocationStyle(myLocationStyle);
        // Registering this activity as the LocationSource lets the map call activate and
        // deactivate here to drive the location dot, which is enabled below.
        mAMap.setLocationSource(this);
        UiSettings uiSettings = mAMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        mAMap.setMyLocationEnabled(true);
        mAMap.getUiSettings().setRotateGesturesEnabled(false);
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
    /**
     * Raises the camera zoom by one around the current target and animates there, for example from
     * 17 to 18.
     */
    private void zoomOutMap() {
        mCameraPosition = mAMap.getCameraPosition();
        mMapZoom = mCameraPosition.zoom;
        mCurrentPosition = mCameraPosition.target;
        mMapZoom += 1;
        scaleLargeMap(mCurrentPosition,mMapZoom);
    }
    /**
     * Lowers the camera zoom by one around the current target, for example from 17 to 16.
     */
    private void zoomInMap() {
        mCameraPosition = mAMap.getCameraPosition();
        mMapZoom = mCameraPosition.zoom;
        mCurrentPosition = mCameraPosition.target;
        mMapZoom -= 1;
        scaleLargeMap(mCurrentPosition,mMapZoom);
    }

    /**
     * 放大缩小地图
     */
    public void scaleLargeMap(LatLng target, float zoom) {
        mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoom));
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only error code 0 is forwarded to the map's listener to move the location dot; any other
        // code is logged with its code and message.
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation != null
                    && aMapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
            } else {
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private Marker mMarker;
    private MarkerOptions mMarkerOptionInfo;

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
        // The client is created and started only while none exists; deactivate clears it, so the
        // next activation builds a fresh one.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this); //初始化定位
            mLocationOption = new AMapLocationClientOption(); //初始化定位参数
            mlocationClient.setLocationListener(this);//设置定位监听
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            // Stopping and destroying the client, then clearing the field, releases location
            // updates while the activity is paused.
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        // onPause normally clears the client through deactivate, so this check only acts on a
        // client still held at destruction.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        super.onDestroy();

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
        // Location updates stop whenever the activity leaves the foreground.
        deactivate();
    }
}
