/*
 * Shows the AMap MapView from the activity_amap_test layout in satellite mode. onCreate passes the
 * saved state to the MapView before init fetches the AMap, and onDestroy passes destruction on to
 * the MapView.
 */
package com.cyroto.gather_model_ablineset.view.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.cyroto.gather_model_ablineset.R;

public class AMapActivity extends AppCompatActivity {

    private MapView mapView;
    private AMap aMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amap_test);
        mapView = this.findViewById(R.id.id_map_view_test);
        mapView.onCreate(savedInstanceState);
        // aMap is null until init runs, so init must come before setMapType.
        init();
        aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Fetches the map only once; later calls keep the existing instance.
     */
    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
    }
}
