/*
 * Walks the boundary screen through its enclose flow with positions set through Field, checking
 * the point count shown, the stored task and the buttons offered. In tap mode (0) each tap on 采集
 * adds a point, and a float solution adds none. In automatic mode (1) points are added as
 * positions arrive about a second apart. Closing and opening the screen brings back the current
 * task, and an automatic one comes back paused.
 */
package com.cyroto.gather_model_measure.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyroto.db.table.BorderEncloseTaskt;
import com.cyroto.dbservice.GlobalInfoWrapper;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_measure.Field;
import com.cyroto.gather_model_measure.R;
import com.cyroto.stubs.Receivers;
import com.cyroto.stubs.Screen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Walking a boundary: what finishing needs, the RTK fix, and a task that was left half done. */
@RunWith(RobolectricTestRunner.class)
public class EncloseActivityTest {
    private Screen screen;

    @Before
    public void setUp() throws Exception {
        Receivers.freshPhone();
        Receivers.signIn();
        GlobalInfoWrapper.setInstance(null);
        screen = open();
    }

    @After
    public void tearDown() {
        screen.close();
    }

    @Test
    public void fewerPointsThanNeededOfferOnlyExit() throws Exception {
        start("A", 0);
        gather(0, 0);
        gather(40, 0);
        // Two points are too few to close a boundary, so only exit is offered.
        assertTrue(screen.texts().contains("退出"));
        assertFalse(screen.texts().contains("完成"));

        // Exiting discards the gathered points but keeps the task: its data is empty and the shown
        // count is back to 0.
        screen.click("退出");
        assertEquals("0", pointNum());
        assertTrue(task().getData().isEmpty());

        screen.click("开始");
        gather(0, 0);
        gather(40, 0);
        // Three points are the fewest that let a tap-mode task finish.
        gather(40, 40);
        assertTrue(screen.texts().contains("完成"));

        // reopened, a task of 3 points needs a 4th before it can finish
        screen.close();
        screen = open();
        assertEquals("3", pointNum());
        assertTrue(screen.texts().contains("退出"));
        gather(0, 40);
        assertTrue(screen.texts().contains("完成"));
    }

    @Test
    public void aFloatFixAddsNoPoint() throws Exception {
        start("A", 0);
        gather(0, 0);

        // Quality 5 reports a float solution, where 4 elsewhere in these tests is a fixed one.
        Field.report(40, 0, 5);
        screen.click("采集");

        // The tap is refused: the shown and stored counts both stay 1, and the screen asks for a
        // fixed solution.
        assertEquals("1", pointNum());
        assertEquals(1, task().getNum());
        assertTrue(screen.texts().contains("请在RTK固定解下操作"));
    }

    @Test
    public void anInterruptedAutomaticTaskComesBackPaused() throws Exception {
        start("B", 1);
        walk(0, 0);
        // Ten metres east after a second: automatic mode records one point.
        walk(10, 0);
        assertEquals("1", pointNum());

        screen.close();
        screen = open();
        assertEquals("1", pointNum());
        assertTrue(screen.texts().contains("继续"));
        // The reopened task is paused, so these moves add no point.
        walk(20, 0);
        walk(30, 0);
        assertEquals(1, task().getNum());

        screen.click("继续");
        // After continuing, the move from 30 m to 40 m adds the second point, while the paused
        // moves counted for nothing.
        walk(30, 0);
        walk(40, 0);
        assertEquals(2, task().getNum());
    }

    @Test
    public void continuingAfterAFinishedTaskStartsANewOne() throws Exception {
        start("A", 0);
        gather(0, 0);
        gather(45, 0);
        // A right triangle with 45 m legs: 45 × 45 / 2 = 1012.5 m² ≈ 1.519 mu, which is stored as
        // 1.52.
        gather(45, 45);
        screen.click("完成");
        // The confirming dialog appears later, so the test waits for it instead of clicking at
        // once.
        Receivers.await("the area", () -> screen.texts().contains("确定"));
        screen.click("确定");

        // Continuing after a finished task gives a new, empty task rather than reopening A.
        screen.click("继续采集");
        assertEquals("0", pointNum());
        assertTrue(screen.texts().contains("开始"));
        start("B", 0);
        gather(0, 0);

        // B becomes the current task, while A keeps its 3 points and its area.
        assertEquals("B", GlobalInfoWrapper.getInstance().getCurrentMeasureWorkEncloseName());
        assertEquals(1, task().getNum());
        BorderEncloseTaskt first = DatabaseServiceManager.getInstance().getEncloseService().getTaskByName("A");
        assertEquals(3, first.getNum());
        assertEquals(1.52, first.getArea(), 1e-9);
    }

    private static Screen open() {
        Screen screen = Screen.open(MeasureActivity.class);
        screen.click("圈地测亩");
        return screen;
    }

    /** Names a new task, picks the mode (0 one point per tap, 1 automatic) and starts it with a fixed position. */
    private void start(String name, int mode) throws Exception {
        screen.click("开始");
        ((EditText) screen.top().findViewById(R.id.et_input_task_name)).setText(name);
        screen.click("创建");
        ((Spinner) screen.top().findViewById(R.id.sp_enclose_type)).setSelection(mode);
        // Settling lets the spinner selection reach the screen before start is tapped.
        screen.settle();
        Field.report(0, 0, 4);
        screen.click("开始");
    }

    private void gather(double east, double north) throws Exception {
        Field.report(east, north, 4);
        screen.click("采集");
    }

    /** Moves there, and a second passes. */
    private void walk(double east, double north) throws Exception {
        Field.report(east, north, 4);
        Thread.sleep(1300);
        screen.settle();
    }

    private String pointNum() {
        // Reads the shown count as text, so the assertions compare strings.
        return ((TextView) screen.top().findViewById(R.id.tv_border_point_num)).getText().toString();
    }

    private static BorderEncloseTaskt task() {
        String name = GlobalInfoWrapper.getInstance().getCurrentMeasureWorkEncloseName();
        return DatabaseServiceManager.getInstance().getEncloseService().getTaskByName(name);
    }
}
