package com.cyroto.coordinate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyroto.model_data_struct.MyPoint;
import com.cyroto.utils.coordinate.DistanceCalculator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** libCoordinate: longitude/latitude/height to ECEF and to the local plane about an origin, and back. */
@RunWith(RobolectricTestRunner.class)
public class CoordinateTest {

    @Test
    public void conversionsRoundTrip() {
        double[] ecef = Coordinate.lngLatConvertGpsXYZ(126.6403, 45.7712, 152.3);
        assertArrayEquals(new double[]{126.6403, 45.7712, 152.3},
                Coordinate.gpsXYZConvertLngLat(ecef[0], ecef[1], ecef[2]), 1e-8);

        // 300 m east, 400 m north and 2 m up of the origin, and back onto the plane
        double[] p = Coordinate.mapConvertLngLat(300, 400, 2, ecef[0], ecef[1], ecef[2]);
        assertTrue(p[0] > 126.6403 && p[1] > 45.7712);
        assertArrayEquals(new double[]{300, 400, 2},
                new Coordinate(126.6403, 45.7712, 152.3).lngLatAlt2xyz(p[0], p[1], p[2]), 1e-6);
    }

    @Test
    public void distanceOfOneMinuteOfLatitudeAt45Degrees() {
        MyPoint a = new MyPoint(126.0, 45.0);
        MyPoint b = new MyPoint(126.0, 45.0 + 1 / 60.0);
        // the meridian arc of WGS84 from 45° to 45°01′ is 1852.199 m
        assertEquals(1852.199, new DistanceCalculator(a).calcDis(a, b), 0.01);
    }
}
