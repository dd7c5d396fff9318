/*
 * Shows a plain Dialog with an osmdroid MapView that draws one marker for the current position and
 * one for a chosen destination. onCreate inflates the layout, then calls initView to set the tiles
 * and starting zoom, then initEvent to add a scale bar and hook an orientation sensor listener;
 * onStart and onStop register and unregister that listener. Call setDestinationPosition before
 * updateCurrentPosition, because each accepted position update runs refreshDisWithPosition, which
 * reads both stored GeoPoints without null checks. Both points are truncated in place to seven
 * decimal places, and the old markers are removed before new ones are added.
 */
package com.cyroto.gather_model_marker.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.TextView;

import com.cyroto.gather_model_marker.R;
import com.cyroto.model_data_struct.MyPoint;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.CustomZoomButtonsController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.ScaleBarOverlay;

public class SubNavDialog extends Dialog {
    private static final String TAG = "FinalNavFragmentDialog";
    private MapView mBaseMap;
    private TextView mInfoDesc;
    private IMapController mImapController;
    private SensorManager mSensorManager;
    private SensorEventListener mSensorEventListener;
    private Marker currentPositionMarker, desPositionMarker;
    private GeoPoint mCurrentGeoPosition, mDestinationGeoPoint;
    /**
     * defaultMapLevel is the zoom used when the view is built and again whenever moveMapPosition
     * animates to a point.
     */
    private double defaultMapLevel = 28, currentMapZoomLevel = 24;
    private Drawable mCurrentNavIcon, mDestinationNavIconPoint;
    private List<GeoPoint> mNavLinePoints;
    private MyPoint mCurrentPositionPoint, mCurrentSelectMarkerPoint;
    private Context mContext;
    /**
     * The context is kept for the sensor service and display metrics looked up in initEvent.
     */
    public SubNavDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_nav_marker);
        // Touches outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);
        // initView has to run first, because it assigns mBaseMap, which initEvent needs for the
        // scale bar and zoom controller.
        initView();
        initEvent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The listener is registered each time the dialog becomes visible, to match the unregister
        // in onStop.
        if (mSensorManager != null && mSensorEventListener != null) {
            mSensorManager.registerListener(mSensorEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                    SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onStop() {
        if (mSensorManager != null && mSensorEventListener != null) {
            // Unregistering before super.onStop ends sensor callbacks while the dialog is not
            // visible.
            mSensorManager.unregisterListener(mSensorEventListener);
        }
        super.onStop();
    }

    private void initView() {
        mBaseMap = (MapView) findViewById(R.id.nav_os_mapview);
        mInfoDesc = (TextView) findViewById(R.id.tv_final_nav_desc);

        // MAPNIK is osmdroid's standard OpenStreetMap tile source, and multi-touch turns on pinch
        // zoom.
        mBaseMap.setTileSource(TileSourceFactory.MAPNIK);
        mBaseMap.setMultiTouchControls(true);
        mImapController = mBaseMap.getController();
        // This runs after mImapController is assigned, because scaleMap returns early without a
        // controller and the starting zoom would not be applied.
        scaleMap(defaultMapLevel);
    }

    private void initEvent() {
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        mNavLinePoints = new ArrayList<>();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        ScaleBarOverlay myScaleBarOverlay = new ScaleBarOverlay(mBaseMap);
        myScaleBarOverlay.setCentred(true);
//play around with these values to get the location on screen in the right place for your application
        myScaleBarOverlay.setAlignBottom(true);
        // The horizontal offset is a fifth of the screen width, for example 216 px on a 1080 px
        // wide display, with 80 px as the vertical offset from the bottom.
        myScaleBarOverlay.setScaleBarOffset(dm.widthPixels / 5, 80);
        mBaseMap.getOverlays().add(myScaleBarOverlay);

        // The built-in zoom buttons are hidden, which leaves zooming to the pinch gestures enabled
        // in initView.
        mBaseMap.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.NEVER);

        mSensorEventListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                float x = event.values[SensorManager.DATA_X];
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int i) {

            }
        };
        mSensorManager.registerListener(mSensorEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * Centres the map on geoPoint at defaultMapLevel: animateTo is given a speed of 15, then
     * setCenter places the centre directly. It does nothing before initView has run or when
     * geoPoint is null.
     */
    public void moveMapPosition(GeoPoint geoPoint) {
        if (mImapController == null || mBaseMap == null) {
            return;
        }
        if (geoPoint == null)
            return;
        mImapController.animateTo(geoPoint, defaultMapLevel, 15l);
        mImapController.setCenter(geoPoint);
        mBaseMap.invalidate();
    }

    /**
     * Sets the zoom at once, with no animation, and redraws. It returns without effect before
     * initView has created the controller.
     */
    private void scaleMap(double scale) {
        if (mImapController == null || mBaseMap == null) {
            return;
        }
        mImapController.setZoom(scale);
        mBaseMap.invalidate();
    }

    /**
     * Turns a MyPoint into the current GeoPoint, with getY as latitude and getX as longitude, then
     * redraws both markers.
     */
    public void updateCurrentPosition(MyPoint myPoint) {
        if (myPoint == null || mBaseMap == null) {
            return;
        }
        String tempStr = myPoint.getX() + "";
        // Updates whose X value prints as fewer than five characters are dropped: text such as 0.0
        // has three characters and is ignored, while 116.39 has six and passes.
        if (tempStr.length() < 5) {
            return;
        }
        mCurrentGeoPosition = new GeoPoint(myPoint.getY(), myPoint.getX());
        refreshDisWithPosition();
    }

    /**
     * Only stores the destination; nothing is redrawn until the next accepted
     * updateCurrentPosition call triggers refreshDisWithPosition.
     */
    public void setDestinationPosition(MyPoint myPoint) {
        if (myPoint == null) {
            return;
        }
        mCurrentSelectMarkerPoint = myPoint;
        mDestinationGeoPoint = new GeoPoint(myPoint.getY(), myPoint.getX());
    }

    public void updateAbDistance(double distance) {
    }

    /**
     * Rebuilds both markers from the stored points. mCurrentGeoPosition and mDestinationGeoPoint
     * must both be set, because they are read below without null checks.
     */
    public void refreshDisWithPosition() {
        if (mBaseMap == null) {
            return;
        }
        // Removing the previous markers first keeps exactly one current marker and one destination
        // marker on the map across repeated refreshes.
        if (currentPositionMarker != null) {
            mBaseMap.getOverlayManager().remove(currentPositionMarker);
        }
        if (desPositionMarker != null) {
            mBaseMap.getOverlayManager().remove(desPositionMarker);
        }

        // The list is emptied and refilled, so after each refresh it holds only the current point
        // followed by the destination.
        if (mNavLinePoints != null) {
            mNavLinePoints.clear();
        }

        double rawCurrentGeoPositionLongitude = mCurrentGeoPosition.getLongitude();
        double rawCurrentGeoPositionLatude = mCurrentGeoPosition.getLatitude();
        double rawDestinationGeoPointLongitude = mDestinationGeoPoint.getLongitude();
        double rawDestinationGeoPointLatude = mDestinationGeoPoint.getLatitude();

        // new BigDecimal(double) keeps the exact binary value of the double, so the truncation
        // below works on that exact expansion.
        BigDecimal bigRawCurrentGeoPositionLongitude = new BigDecimal(rawCurrentGeoPositionLongitude);
        BigDecimal bigRawCurrentGeoPositionLatude = new BigDecimal(rawCurrentGeoPositionLatude);
        BigDecimal bigRawDestinationGeoPointLongitude = new BigDecimal(rawDestinationGeoPointLongitude);
        BigDecimal bigRawDestinationGeoPointLatude = new BigDecimal(rawDestinationGeoPointLatude);

        // Truncate both points to 7 decimal places
        rawCurrentGeoPositionLongitude = bigRawCurrentGeoPositionLongitude.setScale(7, BigDecimal.ROUND_DOWN).doubleValue();
        // ROUND_DOWN cuts toward zero, so 116.39876543 becomes 116.3987654 and -33.12345679
        // becomes -33.1234567. The stored GeoPoints are changed in place, so every later read sees
        // the cut values.
        mCurrentGeoPosition.setLongitude(rawCurrentGeoPositionLongitude);
        rawCurrentGeoPositionLatude = bigRawCurrentGeoPositionLatude.setScale(7, BigDecimal.ROUND_DOWN).doubleValue();
        mCurrentGeoPosition.setLatitude(rawCurrentGeoPositionLatude);
        rawDestinationGeoPointLongitude = bigRawDestinationGeoPointLongitude.setScale(7, BigDecimal.ROUND_DOWN).doubleValue();
        mDestinationGeoPoint.setLongitude(rawDestinationGeoPointLongitude);
        rawDestinationGeoPointLatude = bigRawDestinationGeoPointLatude.setScale(7, BigDecimal.ROUND_DOWN).doubleValue();
        mDestinationGeoPoint.setLatitude(rawDestinationGeoPointLatude);

        mNavLinePoints.add(mCurrentGeoPosition);
        mNavLinePoints.add(mDestinationGeoPoint);
        currentPositionMarker = new Marker(mBaseMap);
        currentPositionMarker.setPosition(mCurrentGeoPosition);

        Log.d(TAG, "CheckSourceData:currentPositionMarker: lon:" + mCurrentGeoPosition.getLongitude() + " lat:" +
                mCurrentGeoPosition.getLatitude());
        currentPositionMarker.setIcon(mCurrentNavIcon);
        mBaseMap.getOverlays().add(currentPositionMarker);

        desPositionMarker = new Marker(mBaseMap);
        desPositionMarker.setPosition(mDestinationGeoPoint);

        Log.d(TAG, "CheckSourceData:desPositionMarker: lon:" + mDestinationGeoPoint.getLongitude() + " lat:" +
                mDestinationGeoPoint.getLatitude());
        desPositionMarker.setIcon(mDestinationNavIconPoint);
        mBaseMap.getOverlays().add(desPositionMarker);
        // A single invalidate after both markers are added redraws the map once.
        mBaseMap.invalidate();
    }
}
