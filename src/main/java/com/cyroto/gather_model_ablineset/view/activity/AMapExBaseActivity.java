/*
 * Shows the same satellite map through BaseActivity's hooks: getLayout supplies the layout,
 * initAmap creates the MapView with the saved state, and setEvents fetches the map and sets the
 * satellite type. init reads mapView, so it relies on initAmap having already run.
 */
package com.cyroto.gather_model_ablineset.view.activity;

import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.cyroto.androidbase.base.BaseActivity;
import com.cyroto.androidbase.bean.JumpParameter;
import com.cyroto.gather_model_ablineset.R;

public class AMapExBaseActivity extends BaseActivity {

    private MapView mapView;
    private AMap aMap;

    @Override
    public int getLayout() {
        return R.layout.activity_amap_test;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData(JumpParameter jp) {

    }

    @Override
    protected void initAmap(Bundle savedInstanceState) {
        // The MapView is looked up and created only after the base class's own initAmap step.
        super.initAmap(savedInstanceState);
        mapView = this.findViewById(R.id.id_map_view_test);
        mapView.onCreate(savedInstanceState);
    }

    @Override
    public void setEvents() {
        init();
    }

    @Override
    protected void onDestroy() {
        // mapView is still null if initAmap never ran, so it is checked before the MapView's
        // onDestroy is called.
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Fetches the map only on the first call but sets the satellite type on every call.
     */
    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
    }
}
