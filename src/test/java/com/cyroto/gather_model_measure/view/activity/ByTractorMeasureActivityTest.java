/*
 * Drives the by-tractor measuring screen with positions set through Field and checks the area
 * stored in the database. Each test opens the measure screen and picks the tractor mode. Closing
 * the screen and opening it again is how a task left mid-measure is brought back. Area is metres
 * driven times tool width over 666.6667 square metres per mu.
 */
package com.cyroto.gather_model_measure.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.cyroto.db.table.MeasureTaskt;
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

/** Measuring by tractor: a task that was left while measuring comes back paused. */
@RunWith(RobolectricTestRunner.class)
public class ByTractorMeasureActivityTest {
    private Screen screen;

    @Before
    public void setUp() throws Exception {
        Receivers.freshPhone();
        Receivers.signIn();
        // Clears the instance left by an earlier test before the screen opens, since task() reads
        // the current task name through it.
        GlobalInfoWrapper.setInstance(null);
        screen = open();
    }

    @After
    public void tearDown() {
        screen.close();
    }

    @Test
    public void anInterruptedTaskComesBackPaused() throws Exception {
        // Reports a fixed solution at the origin before the task is created, so measuring can
        // start from there.
        Field.report(0, 0, 4);
        screen.click("开始");
        ((EditText) screen.top().findViewById(R.id.et_input_task_name)).setText("T");
        ((EditText) screen.top().findViewById(R.id.et_input_tool_width)).setText("2");
        screen.click("创建");
        screen.click("开始");
        drive(0, 0);
        // Ten metres north while measuring: 10 m × 2 m = 20 m², which the checks after reopening
        // expect.
        drive(0, 10);

        screen.close();
        screen = open();
        assertTrue(screen.texts().contains("T"));
        assertTrue(screen.texts().contains("2.0米"));
        assertTrue(screen.texts().contains("继续"));
        // The reopened task is paused, so this 20 m move adds nothing and the area stays 10 × 2 /
        // 666.6667 ≈ 0.030 mu.
        drive(0, 30);
        assertEquals(10 * 2 / 666.6667, task().getArea(), 1e-6);

        // After continuing, the distance moved while paused (10 m to 30 m) is not counted; 30 m to
        // 35 m adds 5 m, so 10 + 5 = 15 m at 2 m wide.
        screen.click("继续");
        drive(0, 30);
        drive(0, 35);
        assertEquals(15 * 2 / 666.6667, task().getArea(), 1e-6);
    }

    @Test
    public void aWidthOfOnlyADecimalPointIsIgnored() throws Exception {
        Field.report(0, 0, 4);
        screen.click("开始");
        ((EditText) screen.top().findViewById(R.id.et_input_task_name)).setText("T");
        screen.click("创建");
        // With no width typed, creating asks for the width in an input popup instead of starting.
        assertTrue(screen.texts().contains("请输入农具宽度（米）"));

        ((EditText) screen.top().getWindow().getDecorView().findViewById(com.cyroto.utils.R.id.et_simple_input_content)).setText(".");
        // A bare "." is not taken as a width: the tractor screen stays on top and its width field
        // stays empty.
        screen.click("确定");

        assertTrue(screen.top() instanceof ByTractorMeasureActivity);
        assertEquals("", ((EditText) screen.top().findViewById(R.id.et_input_tool_width)).getText().toString());
    }

    private static Screen open() {
        Screen screen = Screen.open(MeasureActivity.class);
        screen.click("车载测亩");
        return screen;
    }

    /** Drives there, and a second passes. */
    private void drive(double east, double north) throws Exception {
        Field.report(east, north, 4);
        Thread.sleep(1300);
        screen.settle();
    }

    private static MeasureTaskt task() {
        // Follows whichever task the screen last made the current by-car work.
        return DatabaseServiceManager.getInstance().getMeasureService()
                .getTaskByName(GlobalInfoWrapper.getInstance().getCurrentMeasureWorkByCarName());
    }
}
