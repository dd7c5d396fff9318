/*
 * Shows one stored measurement task on a satellite map: its name, point count, area and gathering
 * method in text views, and its boundary as markers joined by line segments. The task is loaded
 * from the measure service's current task during initViews, and setEvents prepares the map before
 * drawField draws on it. The activity also serves as the map's location source, starting a
 * high-accuracy location client when the map activates it and stopping it on deactivate or pause.
 * Each activity lifecycle call is forwarded to the MapView, and two image buttons step the zoom by
 * one level around the camera target.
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
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.cyroto.androidbase.base.BaseActivity;
import com.cyroto.androidbase.bean.JumpParameter;
import com.cyroto.db.table.MeasureTaskt;
import com.cyroto.db.table.MyPointt;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_measure.R;
import com.cyroto.utils.MathUtils;
import com.cyroto.utils.coordinate.GpsUtil;

import java.util.List;

public class MeasurePreviewActivity extends BaseActivity implements View.OnClickListener,
        LocationSource, AMapLocationListener {

    private static final String TAG = MeasurePreviewActivity.class.getSimpleName();

    private AMap mAMap;

    /**
     * MapView
     */
    private MapView mMapView;

    /**
     * 地图定位监听
     */
    private OnLocationChangedListener mListener;

    /**
     * 定位请求类
     */
    private AMapLocationClient mlocationClient;

    /**
     * 地图位置
     */
    private CameraPosition mCameraPosition;

    /**
     * 当前位置
     */
    private LatLng mCurrentPosition;

    private MarkerOptions mMarkerOptionInfo;
    private AMapLocationClientOption mLocationOption;
    private Marker mMarker;
    /**
     * Refreshed from the camera on every zoom click rather than tracked between clicks.
     */
    private float mMapZoom;


    private TextView mTvMeasureTaskName;
    private TextView mTvTypeName;
    private TextView mTvBorderPointNum;
    private TextView mTvBorderArea;
    private ImageView mIvZoomOut;
    private ImageView mIvZoomIn;
    private int COLOR_TRANSPARENT = 0x5FFFFFFF;




    private MeasureTaskt mTask = null;


    @Override
    protected void initAmap(Bundle paramBundle) {
        super.initAmap(paramBundle);
        mMapView = (MapView) findViewById(R.id.id_map_view_test);
        mMapView.onCreate(paramBundle);
    }

    @Override
    protected void initData(JumpParameter jumpParameter) {

    }

    @Override
    protected void initViews() {
        setLeftTitleText(R.string.measure_preview);

        mTvMeasureTaskName = (TextView) $(R.id.tv_real_enclose_name);
        mTvTypeName = (TextView) $(R.id.tv_enclose_type_name);
        mTvBorderPointNum = (TextView) $(R.id.tv_border_point_num);
        mTvBorderArea = (TextView) $(R.id.tv_border_area);

        mIvZoomOut = (ImageView) $(R.id.iv_zoom_out);
        mIvZoomIn = (ImageView) $(R.id.iv_zoom_in);
        // With no current task, the text views keep their layout defaults.
        if (getTaskData()){
            String measureTaskName = mTask.getName();
            String borderPointNum = mTask.getNum() + "";
            // The area is formatted to two decimal places by MathUtils and given a unit suffix.
            String borderArea = MathUtils.getStrValueWithCeilFormatUp(mTask.getArea(), 2) + "亩";
            mTvMeasureTaskName.setText(measureTaskName);
            mTvBorderPointNum.setText(borderPointNum);
            mTvBorderArea.setText(borderArea);

            int gatherType = mTask.getGatherType();
            // Gather types other than 1 and 2 leave the type label unchanged.
            if (gatherType == 1){
                mTvTypeName.setText("特征点法");
            }else if (gatherType == 2){
                mTvTypeName.setText("按时间打点");
            }

        }
    }

    /**
     * Stores the current task in mTask, which drawField reads later, and reports whether one
     * exists.
     */
    private boolean getTaskData() {
        mTask =  DatabaseServiceManager.getInstance().getMeasureService().getCurrentTask();
        boolean hasData = false;
        Log.d(TAG, "getTaskData: "+mTask);
        if (mTask != null){
            hasData = true;
        }else{
            hasData = false;
        }
        return hasData;

    }

    private void drawField() {
        if (mTask != null) {
            List<MyPointt> data = mTask.getData();
            if (data == null) {
                return;
            }

            // Each pass joins point i-1 to point i, so fewer than two points draws nothing, and no
            // segment joins the last point back to the first.
            for (int i = 1; i < data.size(); i++) {

                // Y is used as latitude and X as longitude, and both ends are converted by GpsUtil
                // before drawing.
                LatLng startPoint = new LatLng(data.get(i).getY(), data.get(i).getX());
                LatLng endPoint = new LatLng(data.get(i - 1).getY(), data.get(i - 1).getX());

                LatLng startPosition = GpsUtil.convertToAmapPosition(startPoint);
                LatLng endPosition = GpsUtil.convertToAmapPosition(endPoint);

                // Point 0 is marked here; drawLine marks each point i, so every point gets exactly
                // one marker.
                if (i == 1) {
                    drawMarker(endPosition);
                }
                // 将地图视角移到边界中部
                if (i == data.size()/2){
                    // The zoom level is fixed at 17. With 6 points this runs at i = 3 and centres
                    // on point 2; with 2 points it centres on point 0; with fewer than 2 the
                    // camera does not move.
                    mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(endPosition, 17));
                }
                drawLine(startPosition, endPosition);

            }
        }
    }

    private void drawMarker(LatLng point) {
        MarkerOptions markerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_point_mark))
                .anchor(0.5F,0.5F)
                .position(point)
                .draggable(true);
        // Each marker is added draggable, and its info window is opened immediately.
        mAMap.addMarker(markerOptions).showInfoWindow();
    }

    private void drawLine(LatLng startPosition, LatLng endPosition) {
        drawMarker(startPosition);

        // A colour of -1 is 0xFFFFFFFF as ARGB, so the segment is opaque white.
        mAMap.addPolyline(new PolylineOptions()
                .add(endPosition, startPosition)
                .color(-1));

    }


    @Override
    public int getLayout() {
        return R.layout.activity_measure_preview;
    }

    @Override
    public void setEvents() {
        // init must run first because drawField calls mAMap, which init assigns.
        init();
        drawField();
        mIvZoomOut.setOnClickListener(this);
        mIvZoomIn.setOnClickListener(this);
    }

    private void init() {
        if (mAMap == null) {
            mAMap = mMapView.getMap();
        }
        mAMap.setMapType(AMap.MAP_TYPE_SATELLITE);

        MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_cur_loc));//设置定位蓝点图标
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        myLocationStyle.strokeWidth(0.0F);
        myLocationStyle.strokeWidth(1);
        myLocationStyle.myLocationType(5);
        mAMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        mAMap.setLocationSource(this);// 设置定位监听
        mAMap.getUiSettings().setZoomControlsEnabled(false);//关闭地图默认缩放控件
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);//去掉默认的定位按钮

        mAMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        mAMap.getUiSettings().setRotateGesturesEnabled(false);//禁用旋转手势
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
     * Raises the zoom level by one, which gives a closer view (for example 15 to 16), and keeps
     * the current camera target.
     */
    private void zoomOutMap() {
        mCameraPosition = mAMap.getCameraPosition();
        mMapZoom = mCameraPosition.zoom;
        mCurrentPosition = mCameraPosition.target;
        mMapZoom++;
        scaleLargeMap(mCurrentPosition, mMapZoom);
    }

    /**
     * Lowers the zoom level by one (for example 15 to 14) around the same target.
     */
    private void zoomInMap() {
        mCameraPosition = mAMap.getCameraPosition();
        mMapZoom = mCameraPosition.zoom;
        mCurrentPosition = mCameraPosition.target;
        mMapZoom--;
        scaleLargeMap(mCurrentPosition, mMapZoom);
    }

    public void scaleLargeMap(LatLng Tager, float rate) {
        mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(Tager, rate));
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only fixes with error code 0 are passed to the map's listener to move the location dot;
        // failed fixes are logged with their code and info.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode()
                        + ": " + amapLocation.getErrorInfo();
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
        // A client is created only if none exists; deactivate clears it, so the next activate
        // builds a fresh one.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);//设置定位监听
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式，高精度混合模式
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
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        // Releases a client that was not already cleared by deactivate.
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle paramBundle) {
        super.onSaveInstanceState(paramBundle);
        mMapView.onSaveInstanceState(paramBundle);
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
        // Every pause stops and releases the location client through deactivate.
        deactivate();
    }
}
