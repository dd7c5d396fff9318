/*
 * Drives BorderEncloseModel directly, with the test as its point listener. Tests feed GGA beans
 * built at known metres from the field corner and let real time pass, so the model's timed steps
 * run. setUp clears preferences and global info and opens the database; tearDown stops gathering.
 */
package com.cyroto.gather_model_measure.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.cyroto.db.manager.DatabaseManager;
import com.cyroto.db.table.BorderEncloseTaskt;
import com.cyroto.db.table.MyPointt;
import com.cyroto.dbservice.GlobalInfoWrapper;
import com.cyroto.gather_model_measure.Field;
import com.cyroto.gather_model_measure.interfaces.GatherType;
import com.cyroto.gather_model_measure.interfaces.PointGatheredListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Walking a boundary: the automatic mode's 0.4 m step, and the area in mu. */
@RunWith(RobolectricTestRunner.class)
public class BorderEncloseModelTest implements PointGatheredListener {
    private final BorderEncloseModel model = new BorderEncloseModel();
    /**
     * Written by listener callbacks and read by the test. The copy-on-write list and volatile
     * field keep writes visible if the callbacks come from another thread.
     */
    private final List<MyPointt> gathered = new CopyOnWriteArrayList<>();
    private volatile String area;

    @Before
    public void setUp() {
        SPUtils.getInstance().clear(true);
        DatabaseManager.getDatabaseManager().initLiteOrm();
        GlobalInfoWrapper.setInstance(null);
        model.setGatherPointListener(this, RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        model.exitGather();
    }

    @Test
    public void automaticModeTakesAPointOnceMovedMoreThanFortyCentimetres() throws Exception {
        // Timed mode, with task state 1 and gathering allowed; gatherPoint then starts the
        // automatic gathering.
        model.createOrSaveTask("B", GatherType.GATHER_TYPE_TIME, 1L);
        model.init();
        model.setCurrentTaskState(1);
        model.setCanGather(true);
        model.gatherPoint();
        // A 0.3 m move from the start is under 0.4 m, so no point is taken. At 0.45 m north, over
        // 0.4 m, one point is taken. A further 0.3 m east is under 0.4 m from that point, so
        // nothing more is taken.
        at(0, 0);
        at(0, 0.3);
        at(0, 0.45);
        at(0.3, 0.45);

        assertEquals(1, gathered.size());
        assertEquals(1, task().getNum());
        // A stored point's Y is its latitude, here the one for 0.45 m north.
        assertEquals(Field.lonLat(0, 0.45)[1], task().getData().get(0).getY(), 1e-9);
        assertEquals(2, model.getCurrentTaskState());
    }

    @Test
    public void aFeaturePointTappedBeforeTheFirstFixIsNotStored() throws Exception {
        // Feature mode takes a point only when tapped. The tap before any bean has arrived stores
        // nothing; once a fixed bean arrives, the same tap stores one.
        model.createOrSaveTask("F", GatherType.GATHER_TYPE_FEATURE, 1L);
        model.init();
        model.setCurrentTaskState(2);
        model.gatherPoint();
        assertEquals(0, task().getNum());

        model.onGgaData(Field.gga(0, 0, 4));
        model.gatherPoint();
        assertEquals(1, task().getNum());
    }

    @Test
    public void areaOfASquareInMu() throws Exception {
        model.createOrSaveTask("A", GatherType.GATHER_TYPE_FEATURE, 1L);
        // a 75 m square turned by 30°: 5625 m² = 8.4375 mu, shown rounded up
        BorderEncloseTaskt task = task();
        // c and s are the cosine and sine parts of a 75 m side turned by 30°. Adding the
        // perpendicular side gives the four corners, counter-clockwise from the field corner.
        ArrayList<MyPointt> corners = new ArrayList<>();
        double c = 75 * Math.cos(Math.PI / 6), s = 75 * Math.sin(Math.PI / 6);
        for (double[] p : new double[][]{{0, 0}, {c, s}, {c - s, s + c}, {-s, c}}) {
            double[] ll = Field.lonLat(p[0], p[1]);
            corners.add(new MyPointt(ll[0], ll[1]));
        }
        task.setData(corners);
        // The count is set to match the four corners before the task is saved, so finishedGather
        // works on the stored square.
        task.setNum(4);
        DatabaseManager.getDatabaseManager().save(task);

        model.finishedGather();
        // Polls every 100 ms for up to 5 s until setArea delivers the result.
        for (int i = 0; i < 50 && area == null; i++) {
            Thread.sleep(100);
        }

        assertEquals("8.44", area);
        assertEquals(8.44, task().getArea(), 1e-9);
    }

    private BorderEncloseTaskt task() {
        return model.getCurrentBorderEncloseTask();
    }

    /**
     * Sleeps past one second so the model's once-a-second step has run, then idles the main looper
     * so callbacks posted there are delivered.
     */
    private void at(double east, double north) throws InterruptedException {
        model.onGgaData(Field.gga(east, north, 4));
        Thread.sleep(1300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void onPointGathered(MyPointt pt) {
        gathered.add(pt);
    }

    @Override
    public void onGatheredPointNumChange(int num) {
    }

    @Override
    public void setArea(String area) {
        this.area = area;
    }
}
