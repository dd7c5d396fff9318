/*
 * Follows navigation to a gathered marker while the scripted receiver moves the user and a fake
 * orientation sensor turns the heading. Checks cover the map's starting camera, the distance text,
 * the parsed guidance tip, and what is spoken. The WGS84 constants turn metres into degrees at
 * LAT, so epochs can be placed a known distance from the marker.
 */
package com.cyroto.gather_model_marker.view.activity;

import static com.cyroto.gather_model_marker.MarkerSteps.LAT;
import static com.cyroto.gather_model_marker.MarkerSteps.LON;
import static com.cyroto.gather_model_marker.MarkerSteps.epoch;
import static com.cyroto.gather_model_marker.MarkerSteps.next;
import static com.cyroto.gather_model_marker.MarkerSteps.spoken;
import static com.cyroto.gather_model_marker.MarkerSteps.typeName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.cyroto.gather_model_marker.MarkerSteps;
import com.cyroto.gather_model_marker.R;
import com.cyroto.stubs.Screen;
import com.cyroto.utils.coordinate.GpsUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The way to a marker: the map opens on it; distance from the live position, guidance by the compass heading, speech, arrival. */
@RunWith(RobolectricTestRunner.class)
public class MarkerNavigationActivityTest {
    /**
     * Group 1 and group 3 are one-character directions; group 2 and group 4 are distances in
     * metres with decimals.
     */
    private static final Pattern TIP = Pattern.compile("请向(.) (\\d+\\.\\d+)米,再向(.) (\\d+\\.\\d+)米");

    /** WGS84 degrees per metre north and east at LAT. */
    private static final double A = 6378137.0;
    /**
     * First eccentricity squared of the WGS84 ellipsoid; A is its semi-major axis in metres.
     */
    private static final double E2 = 0.00669437999014;
    private static final double SIN2 = Math.pow(Math.sin(Math.toRadians(LAT)), 2);
    /**
     * The meridian radius of curvature is M = A(1 − E2·sin²φ)/(1 − E2·sin²φ)^1.5; its reciprocal
     * is radians of latitude per metre north, converted to degrees.
     */
    private static final double NORTH = Math.toDegrees((1 - E2 * SIN2) * Math.sqrt(1 - E2 * SIN2) / (A * (1 - E2)));
    /**
     * The prime-vertical radius is N = A/√(1 − E2·sin²φ), and a parallel has radius N·cos φ, so
     * 1/(N·cos φ) radians of longitude per metre east, converted to degrees.
     */
    private static final double EAST = Math.toDegrees(Math.sqrt(1 - E2 * SIN2) / (A * Math.cos(Math.toRadians(LAT))));

    @After
    public void tearDown() {
        MarkerSteps.release();
    }

    @Test
    public void distanceAndGuidanceFollowThePositionAndTheHeading() throws Exception {
        // Registers an orientation sensor with the shadow SensorManager before the screen exists,
        // so the activity can find one when it asks.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        // The epochs are at the marker, then 20 m south and 10 m west of it, then back at the
        // marker.
        Screen screen = MarkerSteps.markerScreen(epoch(LAT, LON, 4), epoch(LAT - 20 * NORTH, LON - 10 * EAST, 4),
                epoch(LAT, LON, 4));
        screen.click("采集");
        typeName(screen, "N1");
        screen.click("创建");
        screen.click("采集");
        MarkerSteps.tapMapCentre(screen, R.id.id_map_view_test);
        screen.click("开始导航");
        assertEquals(MarkerNavigationActivity.class, screen.top().getClass());
        // The navigation map opens centred on the marker, after converting to the map's own
        // coordinates with GpsUtil.
        LatLng centre = ((MapView) screen.top().findViewById(R.id.id_map_view_nav_marker)).getMap().getCameraPosition().target;
        LatLng onMap = GpsUtil.convertToAmapPosition(new LatLng(LAT, LON));
        assertEquals(onMap.latitude, centre.latitude, 1e-9);
        assertEquals(onMap.longitude, centre.longitude, 1e-9);
        int before = spoken().size();

        next(screen);
        // At 20 m south and 10 m west, the distance is √(20² + 10²) = 22.36 m. With no heading
        // sent yet, the marker reads as 20 m ahead and 10 m to the right, as when facing north.
        MarkerSteps.await(screen, "the distance", () -> screen.texts().contains("22.36米"));
        assertTip(screen, "前", 20, "右", 10);
        List<String> said = spoken().subList(before, spoken().size());
        // Speech writes the decimal point as 点, and rounding may give either 19.99/9.99 or
        // 20.0/10.0.
        assertTrue(said.toString(), said.stream().anyMatch(t -> t.matches("请向前(19点99|20点0)米,再向右(9点99|10点0)米")));
        int spokenOnce = spoken().size();

        SensorManager screenSensors = (SensorManager) screen.top().getSystemService(Context.SENSOR_SERVICE);
        // Heading 90° faces east, so the marker, 10 m east and 20 m north, becomes 10 m ahead and
        // 20 m to the left.
        shadowOf(screenSensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(orientation).setValues(new float[]{90f, 0f, 0f}).setTimestamp(1L).build());
        MarkerSteps.await(screen, "the turn", () -> screen.texts().toString().contains("再向左"));
        assertTip(screen, "前", 10, "左", 20);
        // The turn updates the tip without speaking again.
        assertEquals(spokenOnce, spoken().size());

        // The third epoch is back on the marker, so the distance drops to 0.00 m.
        next(screen);
        MarkerSteps.await(screen, "the arrival", () -> screen.texts().contains("0.00米"));

        screen.click("导航");
        assertEquals(MarkerActivity.class, screen.top().getClass());
        screen.click("退出导航");
    }

    /**
     * Checks the first shown text that matches TIP, allowing ±0.02 m on each distance, and fails
     * with every shown text if none matches.
     */
    private static void assertTip(Screen screen, String ahead, double forward, String side, double sideways) {
        for (String text : screen.texts()) {
            Matcher m = TIP.matcher(text);
            if (m.matches()) {
                assertEquals(text, ahead, m.group(1));
                assertEquals(text, forward, Double.parseDouble(m.group(2)), 0.02);
                assertEquals(text, side, m.group(3));
                assertEquals(text, sideways, Double.parseDouble(m.group(4)), 0.02);
                return;
            }
        }
        throw new AssertionError("no guidance in " + screen.texts());
    }
}
