/*
 * Drives the boundary-enclose activity through whole jobs in Robolectric. Each test opens the
 * screen, pushes GGA fixes into the app's message decoder (the first test plays a receiver
 * recording instead), clicks buttons by their labels, then checks the screen texts and the task
 * row that the enclose service keeps under the task's name. A GGA listener on the global
 * dispatcher counts fixes so the helpers can wait until the app has handled each sentence. An
 * observer on the speech bus records every announcement. setUp must start the decoder and reset
 * the global info before a screen opens; tearDown detaches both listeners because the dispatcher
 * and the bus live for the whole process.
 */
package com.cyroto.gather_model_enclose.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.lifecycle.Observer;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;

import com.cyroto.db.manager.DatabaseManager;
import com.cyroto.db.table.BorderEncloseTaskt;
import com.cyroto.dbservice.GlobalInfoWrapper;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.device.message.MessageDecoderHandler;
import com.cyroto.gather_model_enclose.R;
import com.cyroto.gather_msg_dispacher.GlobalGgaDataDispacher;
import com.cyroto.stubs.GnssReceiver;
import com.cyroto.stubs.JobApi;
import com.cyroto.stubs.Receivers;
import com.cyroto.stubs.Screen;
import com.cyroto.utils.coordinate.GpsUtil;
import com.cyroto.utils.global.GgaDataListener;
import com.google.gson.JsonObject;
import com.jeremyliao.liveeventbus.LiveEventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The enclose tile's boundary job. The first test walks a field with the receiver stand-in from the home tile;
 * the rules after it feed GGA sentences straight to the app's decoder.
 */
@RunWith(RobolectricTestRunner.class)
public class BorderEncloseActivityTest {
    /**
     * Origin of the north/east metre grid used for every position in these tests; the list test
     * builds its squares from the same constants.
     */
    static final double LAT = 45.77, LON = 126.64;
    /** Metres per degree of latitude and of longitude here (WGS84). */
    static final double MLAT = 111146.8, MLON = 77783.6;
    /**
     * Event-bus key on which the app posts the text it speaks; the tests read these messages
     * rather than sound.
     */
    private static final String TTS = "key_tts_voice_observe_forever";

    /**
     * A copy-on-write list can take appends while an assertion iterates over it.
     */
    private final List<String> spoken = new CopyOnWriteArrayList<>();
    private final Observer<String> speech = spoken::add;
    /**
     * Incremented once for each GGA bean the dispatcher hands out; the helpers compare it with its
     * earlier value to know the app has processed a sentence.
     */
    private final AtomicInteger fixes = new AtomicInteger();
    private final GgaDataListener counter = bean -> fixes.incrementAndGet();
    private Screen screen;
    private GnssReceiver receiver;

    @Before
    public void setUp() {
        // The database must be ready before any screen or the enclose service is touched.
        DatabaseManager.getDatabaseManager().initLiteOrm();
        // Drops the global info instance so each test rebuilds it instead of reusing the one left
        // by the previous test.
        GlobalInfoWrapper.setInstance(null);
        // The decoder has to be running for written bytes to reach the GGA dispatcher.
        MessageDecoderHandler.getInstance().start();
        LiveEventBus.get(TTS, String.class).observeForever(speech);
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.close();
        }
        if (receiver != null) {
            Receivers.release(receiver);
        }
        // The dispatcher and the bus are process-wide, so listeners left attached would count the
        // fixes and speech of later tests.
        GlobalGgaDataDispacher.getInstance().unRegisterGgaDataListener(counter);
        LiveEventBus.get(TTS, String.class).removeObserver(speech);
    }

    /**
     * Opens the activity directly, without the home tile, and registers the fix counter only after
     * that.
     */
    private Screen open() {
        screen = Screen.open(BorderEncloseActivity.class);
        GlobalGgaDataDispacher.getInstance().registerGgaDataListener(counter);
        return screen;
    }

    /** The receiver reports a fix of this quality (4 RTK fixed, 5 float, 1 single) at north/east metres from the origin. */
    private void at(double north, double east, int quality) throws InterruptedException {
        // Converts metres to degrees with the constants above; 10 m north adds 10 / 111146.8 ≈
        // 0.00009° of latitude.
        double lat = LAT + north / MLAT, lon = LON + east / MLON;
        // The position is written as whole degrees followed by the fraction times 60 as minutes,
        // so 45.77 becomes 45 and 46.2 minutes, giving 4546.20000000. The 18 after the quality is
        // the satellite count shown on the map test's status line, and 150.0 is the height.
        String body = String.format(Locale.US, "GPGGA,010203.00,%02d%011.8f,N,%03d%011.8f,E,%d,18,0.8,150.0,M,0.0,M,1,0001",
                (int) lat, (lat - (int) lat) * 60, (int) lon, (lon - (int) lon) * 60, quality);
        byte[] bytes = GnssReceiver.nmea(body);
        int before = fixes.get();
        MessageDecoderHandler.getInstance().write(bytes, bytes.length);
        // Polls for up to 2 s (200 × 10 ms). If no fix arrives it returns without failing, and the
        // caller's assertions catch it.
        for (int i = 0; i < 200 && fixes.get() == before; i++) {
            Thread.sleep(10);
        }
        screen.settle();
    }

    /**
     * Types into the visible EditText that findEdit finds under the top activity's decor view; the
     * list test reuses this helper.
     */
    static void type(Screen screen, String text) {
        findEdit(screen.top().getWindow().getDecorView()).setText(text);
    }

    /**
     * Depth-first search that walks each group's children from last to first, so among siblings
     * the one added last wins. isShown also checks every ancestor, so hidden fields are skipped.
     * Returns null when none is shown, and type() then throws.
     */
    static EditText findEdit(View v) {
        if (v instanceof EditText && v.isShown()) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                EditText e = findEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    /** Waits (up to a few seconds) for background work, running the main looper meanwhile. */
    private void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Waits up to 4 s (400 × 10 ms), idling the main looper each round so posted results get
        // delivered. On timeout it returns quietly and leaves the check to the caller's assertion.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        screen.settle();
    }

    /**
     * Reads the task row back by name; the continuing test shows that names are kept unique.
     */
    private static BorderEncloseTaskt task(String name) {
        return DatabaseServiceManager.getInstance().getEncloseService().getTaskByName(name);
    }

    /**
     * Opens the create form with 开始, types the name and confirms with 创建; the new task starts at
     * process 0.
     */
    private void newTask(String name) {
        screen.click("开始");
        type(screen, name);
        screen.click("创建");
    }

    @Test
    public void walkingAFieldSavesTheTaskWithItsAreaAndUploadsIt() throws Exception {
        // Follows the full path: a signed-in phone bound to device 7, a receiver replaying the
        // enclose-field recording, and a home screen linked to that receiver before the 围边 tile
        // opens the activity.
        Receivers.freshPhone();
        Receivers.signIn();
        JobApi.bindDevice("7", "NAV-1", true);
        receiver = GnssReceiver.attach(Receivers.SN, new File("src/test/resources/enclose-field.txt"), true);
        screen = Receivers.homeLinkedTo(receiver);
        screen.click("围边");
        assertTrue(screen.top() instanceof BorderEncloseActivity);
        GlobalGgaDataDispacher.getInstance().registerGgaDataListener(counter);

        // Each play sends one recorded epoch. The first supplies the fix needed to create and
        // start the task, and each later one moves to the next corner before 采集 takes it.
        play();
        newTask("田1");
        screen.click("开始");
        for (int corner = 0; corner < 4; corner++) {
            if (corner > 0) {
                play();
            }
            screen.click("采集");
        }
        assertTrue(screen.texts().contains("4"));
        screen.click("完成");
        // Finishing opens a confirmation that states the area to three decimals; the stored and
        // displayed area uses two.
        await(() -> screen.texts().contains("确定"));
        assertTrue(screen.texts().contains("圈地面积为11.670亩，确定完成吗？"));
        screen.click("确定");

        BorderEncloseTaskt saved = task("田1");
        // Process 3 marks a confirmed, finished task; sharing later raises it to 4.
        assertEquals(3, saved.getProcess());
        assertEquals(11.67, saved.getArea(), 1e-9);
        assertEquals(4, saved.getData().size());
        assertTrue(screen.texts().contains("11.67亩"));
        assertTrue(spoken.contains("采集完成，面积为11.67亩"));

        // Streaming lets the app's SN query be answered, so the upload can carry the receiver's
        // serial number.
        receiver.stream(200);
        Receivers.await("the SN query", () -> Receivers.SN.equals(GlobalInfoWrapper.getInstance().getSn()));
        screen.click("分享");
        await(() -> screen.texts().contains("分享成功"));
        List<JsonObject> jobs = JobApi.jobsOf("7");
        // The newest job of the bound account is the one just uploaded. Type 4 is also the type
        // the field test posts for enclose jobs.
        JsonObject job = jobs.get(jobs.size() - 1);
        assertEquals("田1", job.get("name").getAsString());
        assertEquals(4, job.get("type").getAsInt());
        assertEquals(Receivers.SN, job.get("sn").getAsString());
        // Each point travels as a lon,lat,height string; this is the third corner of the
        // recording, at height 150.
        String[] corner = job.getAsJsonObject("data").getAsJsonArray("point").get(2).getAsString().split(",");
        assertEquals(126.6412985, Double.parseDouble(corner[0]), 1e-9);
        assertEquals(45.7706928, Double.parseDouble(corner[1]), 1e-9);
        assertEquals(150.0, Double.parseDouble(corner[2]), 1e-9);
        BorderEncloseTaskt shared = task("田1");
        // The local row records the server's job id and the shared flag, linking it to that job.
        assertEquals(job.get("id").getAsLong(), shared.getJobId());
        assertTrue(shared.isShared());
        assertEquals(4, shared.getProcess());
    }

    /** The receiver sends its next epoch; returns once the app has handled its GGA. */
    private void play() throws InterruptedException {
        // Takes the count before playing, so the wait ends only on a fix newer than this call.
        int before = fixes.get();
        assertTrue(receiver.play());
        await(() -> fixes.get() > before);
    }

    @Test
    public void gatheringNeedsAnRtkFixedSolution() throws Exception {
        open();
        // A quality-5 fix is refused at start with an on-screen message and a spoken warning, and
        // the task stays at process 0.
        at(0, 0, 5);
        newTask("田1");
        screen.click("开始");
        assertTrue(screen.texts().contains("请在RTK固定解下操作"));
        assertTrue(spoken.contains("采点失败，请在RTK固定解下采集"));
        assertEquals(0, task("田1").getProcess());

        // With a fixed solution the start succeeds. The second gather, made on a single-point fix
        // 10 m east, is not stored, so the count stays 1 and the task stays in process 2, the
        // in-progress state.
        at(0, 0, 4);
        screen.click("开始");
        screen.click("采集");
        at(0, 10, 1);
        screen.click("采集");
        assertEquals(1, task("田1").getNum());
        assertEquals(2, task("田1").getProcess());
    }

    @Test
    public void exitWithTooFewPointsEmptiesTheTask() throws Exception {
        open();
        at(0, 0, 4);
        newTask("田1");
        screen.click("开始");
        screen.click("采集");
        at(0, 10, 4);
        screen.click("采集");

        // With only two corners, exiting keeps the row but clears its points and count, returns it
        // to process 0 and brings the screen back to its start buttons.
        screen.click("退出");

        BorderEncloseTaskt kept = task("田1");
        assertEquals(0, kept.getProcess());
        assertEquals(0, kept.getNum());
        assertTrue(kept.getData() == null || kept.getData().isEmpty());
        assertTrue(screen.texts().contains("开始"));
        assertFalse(screen.texts().contains("退出"));
    }

    @Test
    public void theTaskInProgressIsRestoredFromItsOwnNameField() throws Exception {
        open();
        at(0, 0, 4);
        newTask("田1");
        screen.click("开始");
        screen.click("采集");
        at(0, 10, 4);
        screen.click("采集");
        // Closing the screen and clearing the global info forces the reopened screen to rebuild
        // that info from storage. The name must then land in the border-enclose field, not the
        // measuring one.
        screen.close();
        GlobalInfoWrapper.setInstance(null);

        open();
        assertEquals("田1", GlobalInfoWrapper.getInstance().getCurrentBorderEncloseWorkName());
        assertTrue(GlobalInfoWrapper.getInstance().getCurrentMeasureWorkEncloseName().isEmpty());
        assertTrue(screen.texts().contains("田1"));
        // The count of 2 shows that both corners were restored, and a third gather appends to
        // them.
        assertTrue(screen.texts().contains("2"));
        at(10, 10, 4);
        screen.click("采集");
        assertEquals(3, task("田1").getData().size());
        assertTrue(screen.texts().contains("完成"));
    }

    @Test
    public void automaticModeTakesAPointEachStepOfTheWalk() throws Exception {
        open();
        at(0, 0, 4);
        // Selection 1 is the automatic mode, saved as gather type 2, in which the app takes points
        // itself instead of waiting for 采集.
        Spinner mode = screen.top().findViewById(R.id.sp_enclose_type);
        mode.setSelection(1);
        screen.settle();
        newTask("自动");
        screen.click("开始");
        assertEquals(2, task("自动").getGatherType());
        assertTrue(spoken.contains("开始采集"));

        // The 1.2 s sleeps give the app's timed check a chance to run. A 0.3 m move is not
        // recorded, while the next 10 m move is.
        Thread.sleep(1200);
        at(0, 0.3, 4);
        Thread.sleep(1200);
        assertEquals(0, task("自动").getNum());
        at(0, 10, 4);
        await(() -> task("自动").getNum() == 1);
        at(10, 10, 4);
        await(() -> task("自动").getNum() == 2);
        assertTrue(screen.texts().contains("完成"));
        // While paused, no point is added even after a 10 m move; 继续 then takes that waiting
        // position as the third point.
        screen.click("暂停");
        at(10, 0, 4);
        Thread.sleep(1200);
        assertEquals(2, task("自动").getNum());
        screen.click("继续");
        await(() -> task("自动").getNum() == 3);

        screen.click("完成");
        await(() -> screen.texts().contains("确定"));
        screen.click("确定");
        assertEquals(3, task("自动").getProcess());
        // The three automatic points (0,10), (10,10) and (10,0) enclose a 50 m² triangle. At
        // 2000/3 m² per mu that is 0.075, stored as 0.08.
        assertEquals(0.08, task("自动").getArea(), 1e-9);
    }

    @Test
    public void anAutomaticTaskReopensPaused() throws Exception {
        open();
        at(0, 0, 4);
        ((Spinner) screen.top().findViewById(R.id.sp_enclose_type)).setSelection(1);
        screen.settle();
        newTask("自动");
        screen.click("开始");
        // Process 2 is reached once automatic gathering runs. The reopened screen must show the
        // timed mode's label in a paused state.
        await(() -> task("自动").getProcess() == 2);
        screen.close();

        open();
        assertTrue(screen.texts().contains("按时间打点"));
        assertTrue(screen.texts().contains("继续"));
        // While the reopened task is paused, a 10 m move is ignored; after 继续 and the 1.2 s wait,
        // the next move is recorded.
        at(0, 10, 4);
        Thread.sleep(1200);
        assertEquals(0, task("自动").getNum());

        screen.click("继续");
        assertTrue(spoken.contains("继续圈地"));
        Thread.sleep(1200);
        at(10, 10, 4);
        await(() -> task("自动").getNum() == 1);
        assertEquals(1, task("自动").getNum());
    }

    @Test
    public void theMapButtonsZoomAndFollowTheReceiver() throws Exception {
        open();
        at(0, 0, 4);
        // The camera starts on the fix, converted to map coordinates, at zoom 17.
        AMap map = ((MapView) screen.top().findViewById(R.id.id_map_view_test)).getMap();
        LatLng here = GpsUtil.convertToAmapPosition(new LatLng(LAT, LON));
        assertEquals(here.latitude, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(17f, map.getCameraPosition().zoom, 0);

        screen.top().findViewById(R.id.iv_zoom_out).performClick();
        assertEquals(18f, map.getCameraPosition().zoom, 0);
        screen.top().findViewById(R.id.iv_zoom_in).performClick();
        screen.top().findViewById(R.id.iv_zoom_in).performClick();
        assertEquals(16f, map.getCameraPosition().zoom, 0);

        // Moves the camera away; the locate button must then bring it back to the newest fix, 100
        // m north, without changing the zoom.
        at(100, 0, 4);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(here, 16f));
        screen.top().findViewById(R.id.iv_to_current_position).performClick();
        LatLng north = GpsUtil.convertToAmapPosition(new LatLng(LAT + 100 / MLAT, LON));
        assertEquals(north.latitude, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(16f, map.getCameraPosition().zoom, 0);
        // The status text joins the fix quality and the satellite count of 18 from the sentence
        // built in at().
        assertTrue(screen.texts().contains("固定/18"));
    }

    @Test
    public void continuingStartsANewTaskUnderANewName() throws Exception {
        open();
        at(0, 0, 4);
        newTask("田1");
        screen.click("开始");
        // Corners as {north, east} in metres form a right triangle of 0.5 × 20 × 23 = 230 m². That
        // is 0.345 mu, stored as 0.35.
        double[][] corners = {{0, 0}, {0, 20}, {23, 20}};
        for (double[] c : corners) {
            at(c[0], c[1], 4);
            screen.click("采集");
        }
        screen.click("完成");
        await(() -> screen.texts().contains("确定"));
        screen.click("确定");

        // 继续采集 clears the screen for a new task. Reusing the old name is refused and leaves a
        // single row. A new name becomes the current task and moves the finished one to process
        // 1001.
        screen.click("继续采集");
        assertFalse(screen.texts().contains("田1"));
        newTask("田1");
        assertTrue(screen.texts().contains("任务名称已存在"));
        assertEquals(1, DatabaseServiceManager.getInstance().getEncloseService().queryTasks().getTasks().size());

        newTask("田2");
        assertEquals("田2", GlobalInfoWrapper.getInstance().getCurrentBorderEncloseWorkName());
        assertEquals(0, task("田2").getProcess());
        assertEquals(1001, task("田1").getProcess());
        assertEquals(0.35, task("田1").getArea(), 1e-9);
    }
}
