/*
 * Drives ByTractorMeasureModel directly with GGA beans built at known metres from the field
 * corner, sleeping past each second so the measuring step runs. A fresh model is made per test on
 * cleared preferences and an open database, and measuring by car is stopped afterwards.
 */
package com.cyroto.gather_model_measure.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.cyroto.db.manager.DatabaseManager;
import com.cyroto.db.table.MeasureTaskt;
import com.cyroto.dbservice.GlobalInfoWrapper;
import com.cyroto.gather_model_measure.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Measuring by tractor: each second, a move of more than 0.4 m adds width × distance to the area. */
@RunWith(RobolectricTestRunner.class)
public class ByTractorMeasureModelTest {
    private ByTractorMeasureModel model;

    @Before
    public void setUp() {
        SPUtils.getInstance().clear(true);
        DatabaseManager.getDatabaseManager().initLiteOrm();
        GlobalInfoWrapper.setInstance(null);
        model = new ByTractorMeasureModel();
    }

    @After
    public void tearDown() {
        model.exitGatherByCar();
    }

    @Test
    public void onlyMovesOverFortyCentimetresWhileMeasuringAddArea() throws Exception {
        // Implement width 3.0 m, so each counted move adds 3 × distance square metres.
        model.createOrSaveTask("T", 3.0, 1L);
        model.setCurrentTaskByCarState(1);
        model.setCanGather(true);
        model.measurePointByCar();
        // The 0.3 m move is under 0.4 m and adds nothing. The 0.6 m move from the start adds one
        // step, 0.6 × 3 = 1.8 m².
        at(0, 0);
        at(0, 0.3);
        at(0, 0.6);
        assertEquals(1, task().getNum());

        // A second passes with gathering off, so the 9.4 m jump to 10 m north is not counted. A
        // repeat at 10 m then gives a zero move.
        model.setCanGather(false);
        second();
        at(0, 10);
        model.setCanGather(true);
        at(0, 10);
        // The 2 m move adds 6 m², for a total of (0.6 + 2) × 3 = 7.8 m², or 7.8/666.6667 mu.
        at(0, 12);

        assertEquals(2, task().getNum());
        assertEquals((0.6 + 2) * 3 / 666.6667, task().getArea(), 1e-6);
        assertEquals(2, model.getCurrentByCarTaskState());
    }

    private MeasureTaskt task() {
        return model.getCurrentByCarMeasureTask();
    }

    /** The receiver reports the position, and the measuring thread's next second passes. */
    private void at(double east, double north) throws InterruptedException {
        model.onGgaData(Field.gga(east, north, 4));
        second();
    }

    /**
     * Sleeps past one second so the measuring thread's step has run, then idles the main looper so
     * callbacks posted there are delivered.
     */
    private static void second() throws InterruptedException {
        Thread.sleep(1300);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
