package com.cyroto.utils.coordinate;

import static org.junit.Assert.assertEquals;

import com.cyroto.model_data_struct.MyPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The plane distance from a marker (libCoordinate's local frame about it) to points at known WGS84 distances. */
@RunWith(RobolectricTestRunner.class)
public class DistanceCalculatorTest {

    @Test
    public void distanceToKnownPoints() {
        MyPoint marker = new MyPoint(126.0, 45.0, 150.0);
        DistanceCalculator calculator = new DistanceCalculator(marker);

        assertEquals(111.132, calculator.calcDis(new MyPoint(126.0, 45.001), marker), 0.002);
        assertEquals(78.847, calculator.calcDis(new MyPoint(126.001, 45.0), marker), 0.002);
        assertEquals(91.787, calculator.calcDis(new MyPoint(126.0008, 44.9994), marker), 0.002);
        assertEquals(111.132, calculator.calcDis(new MyPoint(126.0, 45.001), new MyPoint(126.0, 45.002)), 0.002);
        assertEquals(0, calculator.calcDis(null, marker), 0);
    }
}
