/*
 * A DialogFragment form of the navigation map: an osmdroid MapView with one marker for the current
 * position and one for a selected destination. onCreateView sizes the window and inflates the
 * layout, and onViewCreated loads both marker icons before running initView and initEvent.
 * onResume centres the map on the destination and resizes the window to half the screen height.
 * Call setDestinationPosition before updateCurrentPosition, because refreshDisWithPosition reads
 * that point without a null check; if it is set before onResume, the map also opens centred on it.
 */
package com.cyroto.gather_model_marker.view.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;

import com.cyroto.gather_model_marker.R;
import com.cyroto.model_data_struct.MyPoint;
import com.cyroto.utils.ScreenUtils;

import java.math.BigDecimal;

import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.CustomZoomButtonsController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.ScaleBarOverlay;

public class FinalNavFragmentDialog extends DialogFragment {
    private static final String TAG = "FinalNavFragmentDialog";
    private MapView mBaseMap;
    private TextView mInfoDesc;
    private IMapController mImapController;
    private SensorManager mSensorManager;
    private SensorEventListener mSensorEventListener;
    private Marker currentPositionMarker, desPositionMarker;
    private GeoPoint mCurrentGeoPosition, mDestinationGeoPoint;
    /**
     * The zoom applied in initView and reused by every moveMapPosition animation.
     */
    private double defaultMapLevel = 28, currentMapZoomLevel = 24;
    /**
     * Loaded in onViewCreated; refreshDisWithPosition gives one of these to each marker it
     * creates.
     */
    private Drawable mCurrentNavIcon, mDestinationNavIconPoint;
    private MyPoint mCurrentPositionPoint, mCurrentSelectMarkerPoint;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment must be shown as a dialog, because getDialog() supplies the window that is
        // sized below.
        Window window = getDialog().getWindow();

        getActivity().getWindowManager();
        getResources().getDisplayMetrics();

        // Clearing the decor padding and asking for MATCH_PARENT in both directions lets the
        // content fill the window until onResume shrinks the height.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attr);
        window.getDecorView().setBackgroundColor(Color.GRAY);
        // The layout is inflated against container without attaching; the fragment attaches the
        // returned view itself.
        return inflater.inflate(R.layout.activity_new_nav_marker, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The icons are loaded before initView and initEvent, so they exist before any
        // refreshDisWithPosition call sets them on markers.
        mCurrentNavIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_sub_current_flat, null);
        mDestinationNavIconPoint = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_sub_destination, null);
        initView(view);
        initEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Centres on the destination each time the dialog resumes; if no destination has been set
        // yet, moveMapPosition returns without moving.
        moveMapPosition(mDestinationGeoPoint);
        int width = ScreenUtils.getScreenWidth(getContext());
        // The window ends up at full screen width and half the screen height, for example 1080 by
        // 1170 px on a 1080 by 2340 px screen, which overrides the MATCH_PARENT set in
        // onCreateView.
        int height = ScreenUtils.getScreenHeight(getContext())/2;
        getDialog().getWindow().setLayout(width, height);
    }

    @Override
public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
}

    @Override
    public void onDestroyView() {
        // This pairs with the registration in initEvent, which runs from onViewCreated, so sensor
        // callbacks stop when the view is torn down.
        if (mSensorManager != null && mSensorEventListener != null) {
            mSensorManager.unregisterListener(mSensorEventListener);
        }
        super.onDestroyView();
    }

    private void initView(View view) {
        mBaseMap = (MapView) view.findViewById(R.id.nav_os_mapview);
        mInfoDesc = (TextView) view.findViewById(R.id.tv_final_nav_desc);

        mBaseMap.setTileSource(TileSourceFactory.MAPNIK);
        mBaseMap.setMultiTouchControls(true);
        mImapController = mBaseMap.getController();
        // Runs after mImapController is assigned, because scaleMap returns early without it.
        scaleMap(defaultMapLevel);
    }

    /**
     * Centres on geoPoint at defaultMapLevel, using animateTo with speed 15 and then setCenter. It
     * does nothing for a null point or before initView has run.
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

    private void scaleMap(double scale) {
        if (mImapController == null || mBaseMap == null) {
            return;
        }
        mImapController.setZoom(scale);
        mBaseMap.invalidate();
    }

    /**
     * Builds the current GeoPoint with getY as latitude and getX as longitude, then redraws both
     * markers.
     */
    public void updateCurrentPosition(MyPoint myPoint) {
        if (myPoint == null || mBaseMap == null) {
            return;
        }
        String tempStr = myPoint.getX() + "";
        // An X value whose text is under five characters is ignored: 0.0 has three and is dropped,
        // while 116.39 has six and is kept.
        if (tempStr.length() < 5) {
            return;
        }
        mCurrentGeoPosition = new GeoPoint(myPoint.getY(), myPoint.getX());
        refreshDisWithPosition();
    }

    private void initEvent() {
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        ScaleBarOverlay myScaleBarOverlay = new ScaleBarOverlay(mBaseMap);
        myScaleBarOverlay.setCentred(true);
//play around with these values to get the location on screen in the right place for your application
        myScaleBarOverlay.setAlignBottom(true);
        // The horizontal offset is a fifth of the screen width, for example 216 px on 1080 px,
        // with 80 px as the vertical offset; the bar is centred and bottom-aligned.
        myScaleBarOverlay.setScaleBarOffset(dm.widthPixels / 5, 80);
        mBaseMap.getOverlays().add(myScaleBarOverlay);

        // The built-in zoom buttons are hidden, so zooming relies on the pinch gestures enabled in
        // initView.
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
     * Stores the destination without redrawing; markers change only on the next accepted
     * updateCurrentPosition.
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
     * Replaces both markers from the stored points; mCurrentGeoPosition and mDestinationGeoPoint
     * must both be non-null at this point.
     */
    public void refreshDisWithPosition() {
        if (mBaseMap == null) {
            return;
        }
        // Removing the old markers first keeps one marker of each kind on the map however often
        // this runs.
        if (currentPositionMarker != null) {
            mBaseMap.getOverlayManager().remove(currentPositionMarker);
        }
        if (desPositionMarker != null) {
            mBaseMap.getOverlayManager().remove(desPositionMarker);
        }

        double rawCurrentGeoPositionLongitude = mCurrentGeoPosition.getLongitude();
        double rawCurrentGeoPositionLatude = mCurrentGeoPosition.getLatitude();
        double rawDestinationGeoPointLongitude = mDestinationGeoPoint.getLongitude();
        double rawDestinationGeoPointLatude = mDestinationGeoPoint.getLatitude();

        BigDecimal bigRawCurrentGeoPositionLongitude = new BigDecimal(rawCurrentGeoPositionLongitude);
        BigDecimal bigRawCurrentGeoPositionLatude = new BigDecimal(rawCurrentGeoPositionLatude);
        BigDecimal bigRawDestinationGeoPointLongitude = new BigDecimal(rawDestinationGeoPointLongitude);
        BigDecimal bigRawDestinationGeoPointLatude = new BigDecimal(rawDestinationGeoPointLatude);

        // Truncate both points to 7 decimal places
        rawCurrentGeoPositionLongitude = bigRawCurrentGeoPositionLongitude.setScale(7, BigDecimal.ROUND_DOWN).doubleValue();
        // ROUND_DOWN cuts toward zero, so 116.39876543 becomes 116.3987654. Each GeoPoint is
        // changed in place, so the markers and any later reads use the cut value.
        mCurrentGeoPosition.setLongitude(rawCurrentGeoPositionLongitude);
        rawCurrentGeoPositionLatude = bigRawCurrentGeoPositionLatude.setScale(7, BigDecimal.ROUND_DOWN).doubleValue();
        mCurrentGeoPosition.setLatitude(rawCurrentGeoPositionLatude);
        rawDestinationGeoPointLongitude = bigRawDestinationGeoPointLongitude.setScale(7, BigDecimal.ROUND_DOWN).doubleValue();
        mDestinationGeoPoint.setLongitude(rawDestinationGeoPointLongitude);
        rawDestinationGeoPointLatude = bigRawDestinationGeoPointLatude.setScale(7, BigDecimal.ROUND_DOWN).doubleValue();
        mDestinationGeoPoint.setLatitude(rawDestinationGeoPointLatude);

        // Despite the raw_ label, these logs print the values after truncation.
        Log.d(TAG, "CheckSourceData:raw_mCurrentGeoPosition: lon:" + mCurrentGeoPosition.getLongitude() + " lat:" +
                mCurrentGeoPosition.getLatitude());
        Log.d(TAG, "CheckSourceData:raw_mDestinationGeoPoint: lon:" + mDestinationGeoPoint.getLongitude() + " lat:" +
                mDestinationGeoPoint.getLatitude());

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
