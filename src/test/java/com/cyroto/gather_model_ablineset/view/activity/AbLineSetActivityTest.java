/*
 * Drives the AB line screen end to end under Robolectric with a scripted receiver: each test signs
 * in a fresh user, plays the receiver's track one epoch at a time, clicks the screen's buttons and
 * checks the stored task, the map overlays, the spoken prompts and the job server. setUp must run
 * before open(), because open() shows the screen for the receiver that setUp attaches. Each walk()
 * call consumes the next line of TRACK, so the walks in a test follow its four lines in order. The
 * speech observer is added in setUp and removed in tearDown, so the static event bus does not keep
 * one test's observer alive.
 */
package com.cyroto.gather_model_ablineset.view.activity;

import static com.cyroto.gather_model_ablineset.AbLines.openAbLineSet;
import static com.cyroto.gather_model_ablineset.AbLines.overlays;
import static com.cyroto.gather_model_ablineset.AbLines.shareCode;
import static com.cyroto.gather_model_ablineset.AbLines.signIn;
import static com.cyroto.gather_model_ablineset.AbLines.task;
import static com.cyroto.gather_model_ablineset.AbLines.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.cyroto.db.table.AbTaskt;
import com.cyroto.gather_model_ablineset.R;
import com.cyroto.stubs.GnssReceiver;
import com.cyroto.stubs.JobApi;
import com.cyroto.stubs.Receivers;
import com.cyroto.stubs.Screen;
import com.cyroto.utils.coordinate.GpsUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** An AB line marked with the receiver, from naming the task to uploading and sharing it. */
@RunWith(RobolectricTestRunner.class)
public class AbLineSetActivityTest {
    /** Float at A, fixed at A, float 10 m north of A, fixed there. */
    private static final String TRACK = "31.2000000 121.5000000 12.500 5 16 0.210 0.180 0.350 86\n"
            + "31.2000000 121.5000000 12.500 4 21 0.012 0.016 0.030 85\n"
            + "31.2000900 121.5000000 12.500 5 17 0.150 0.120 0.250 85\n"
            + "31.2000900 121.5000000 12.500 4 22 0.012 0.016 0.030 85\n";
    /**
     * Counter shared by all tests, giving each a distinct user ("20-1", "20-2", ...), so
     * JobApi.jobsOf(user).get(0) sees only the job uploaded by the current test.
     */
    private static int users;

    private final List<String> spoken = new ArrayList<>();
    /**
     * Records every object posted on the TTS bus key as a string, so tests can check prompts by
     * comparing with the screen's resource strings.
     */
    private final androidx.lifecycle.Observer<Object> speech = o -> spoken.add(String.valueOf(o));
    private String user;
    private String token;
    private GnssReceiver receiver;
    private Screen screen;
    private AbLineSetActivity view;

    @Before
    public void setUp() throws Exception {
        // Pre-increment, so the first test's user is "20-1", not "20-0".
        user = "20-" + ++users;
        token = signIn(user);
        File track = File.createTempFile("abline", ".txt");
        track.deleteOnExit();
        Files.write(track.toPath(), TRACK.getBytes(StandardCharsets.UTF_8));
        // The receiver replays the temporary track file written just above, one line per play()
        // call.
        receiver = GnssReceiver.attach(Receivers.SN, track, true);
        // observeForever has no lifecycle owner, so this observer stays registered until tearDown
        // removes it.
        com.jeremyliao.liveeventbus.LiveEventBus.get("key_tts_voice_observe_forever").observeForever(speech);
    }

    @After
    public void tearDown() {
        com.jeremyliao.liveeventbus.LiveEventBus.get("key_tts_voice_observe_forever").removeObserver(speech);
        // Releases the receiver attached in setUp; every test attaches one with the same
        // Receivers.SN.
        Receivers.release(receiver);
    }

    private void open() throws InterruptedException {
        screen = openAbLineSet(receiver);
        // The activity is kept in a field because createTask, map and the assertions all look up
        // views through it, so open() must be called first.
        view = (AbLineSetActivity) screen.top();
    }

    /**
     * Here the mark-A button brings up the task name input; the name is set on the EditText
     * directly and 创建 confirms it.
     */
    private void createTask(String name) {
        screen.click(view.getString(R.string.mark_a));
        ((EditText) view.findViewById(R.id.et_input_task_name)).setText(name);
        screen.click("创建");
    }

    /** The receiver sends its next epoch; returns once the screen shows its fix and satellites. */
    private void walk(String status) throws InterruptedException {
        receiver.play();
        // Blocks until the status text, such as "固定/21" for the line with 4 and 21 in its fourth
        // and fifth fields, is on screen, so a click that follows acts on that epoch.
        Receivers.await(status, () -> screen.texts().contains(status));
    }

    /**
     * Uses all four track lines, marking A at the fixed epoch at A and B at the fixed epoch north
     * of it, which leaves the task in state 2; no further walk() is possible after it.
     */
    private void markAAndB() throws InterruptedException {
        walk("浮点/16");
        walk("固定/21");
        screen.click("标A");
        walk("浮点/17");
        walk("固定/22");
        screen.click("标B");
    }

    private AMap map() {
        return ((MapView) view.findViewById(R.id.id_map_view_test)).getMap();
    }

    @Test
    public void marksAAndBWithAFixAndUploadsAndSharesTheLine() throws Exception {
        // The bound device's received list is checked at the end to hold the uploaded job's id.
        JobApi.Device device = JobApi.bindDevice(user, "NAV20", true);
        open();
        createTask("东地块");
        assertTrue(screen.texts().contains("东地块"));

        // On the float epoch, marking A is refused: the screen shows the rtk_diff_fixed text, the
        // failure prompt is spoken and the task stays in state 0.
        walk("浮点/16");
        screen.click("标A");
        assertTrue(screen.texts().contains(view.getString(R.string.rtk_diff_fixed)));
        assertTrue(spoken.contains(view.getString(R.string.speak_mark_a_failed)));
        assertEquals(0, task("东地块").getTaskState());

        walk("固定/21");
        screen.click("标A");
        // State 1 means A is stored.
        assertEquals(1, task("东地块").getTaskState());
        assertTrue(spoken.contains(view.getString(R.string.speak_mark_a_success)));

        // B is still at A's position, so the line is too short and the state stays 1.
        screen.click("标B");
        assertTrue(screen.texts().contains(view.getString(R.string.ab_line_dis_short)));
        assertEquals(1, task("东地块").getTaskState());

        walk("浮点/17");
        screen.click("标B");
        assertTrue(spoken.contains(view.getString(R.string.speak_mark_b_failed)));
        assertEquals(1, task("东地块").getTaskState());

        walk("固定/22");
        assertTrue(screen.texts().contains("0.02"));
        screen.click("标B");
        AbTaskt line = task("东地块");
        // State 2 once B is stored; B is 0.00009° of latitude north of A, about 0.00009 × 111 km ≈
        // 10 m, hence the 10.0 ± 0.1 m distance.
        assertEquals(2, line.getTaskState());
        assertEquals(31.2, line.getaY(), 1e-8);
        assertEquals(31.20009, line.getbY(), 1e-8);
        assertEquals(121.5, line.getbX(), 1e-8);
        assertEquals(10.0, line.getDis(), 0.1);
        // The distance is shown rounded to two decimals.
        assertTrue(screen.texts().contains(String.format("%.2f", line.getDis())));

        // 退出 starts the upload and share in the background, so the test polls until the task
        // reaches state 4 before reading it again.
        screen.click("退出");
        waitFor(() -> task("东地块").getTaskState() == 4);
        line = task("东地块");
        assertTrue(line.isShared());
        JsonObject job = JobApi.jobsOf(user).get(0);
        assertEquals(line.getJobId(), job.get("id").getAsLong());
        assertEquals("东地块", job.get("name").getAsString());
        JsonArray points = job.getAsJsonObject("data").getAsJsonArray("point");
        assertEquals(2, points.size());
        // Each uploaded point is a comma-separated string whose second field is the latitude: 31.2
        // for A and 31.20009 for B.
        assertEquals(31.2, Double.parseDouble(points.get(0).getAsString().split(",")[1]), 1e-8);
        assertEquals(31.20009, Double.parseDouble(points.get(1).getAsString().split(",")[1]), 1e-8);
        // The device has been sent exactly one job, and it is this line.
        assertEquals(List.of(line.getJobId()), device.received);
        waitFor(() -> screen.texts().contains("分享成功"));
    }

    @Test
    public void stepBackUndoesBThenA() throws Exception {
        open();
        createTask("东地块");
        markAAndB();
        // After A and B the map holds one polyline for the line.
        assertEquals(1, overlays(map(), Polyline.class).size());

        // The first step back returns to state 1: the button reads 标B again, the polyline goes and
        // A's marker stays.
        screen.click("上一步");
        assertEquals(1, task("东地块").getTaskState());
        assertTrue(screen.texts().contains("标B"));
        assertEquals(0, overlays(map(), Polyline.class).size());
        assertEquals(1, overlays(map(), Marker.class).size());

        // The second step back returns to state 0 and removes the last marker.
        screen.click("上一步");
        assertEquals(0, task("东地块").getTaskState());
        assertTrue(screen.texts().contains("标A"));
        assertEquals(0, overlays(map(), Marker.class).size());
    }

    @Test
    public void backWhileGatheringAsksBeforeLeaving() throws Exception {
        open();
        createTask("东地块");
        walk("浮点/16");
        walk("固定/21");
        screen.click("标A");

        // With A marked, back shows the notice_abline_working warning instead of leaving; only 确定
        // finishes the activity.
        view.onBackPressed();
        screen.settle();
        assertTrue(screen.texts().contains(view.getString(R.string.notice_abline_working)));
        assertFalse(view.isFinishing());
        screen.click("确定");
        assertTrue(view.isFinishing());
    }

    @Test
    public void aNewTaskHasANewNameAndIdAndIsTheOnlyAppliedOne() throws Exception {
        JobApi.bindDevice(user, "NAV20", true);
        open();
        createTask("甲");
        markAAndB();
        screen.click("退出");
        waitFor(() -> task("甲").getTaskState() == 4);

        // Reusing the name of the finished task is refused with task_is_exist and creates nothing.
        createTask("甲");
        assertTrue(screen.texts().contains(view.getString(R.string.task_is_exist)));
        // The new task is the only applied one, starts in state 0 and gets its own task id.
        createTask("乙");
        AbTaskt first = task("甲");
        AbTaskt second = task("乙");
        assertFalse(first.isApply());
        assertTrue(second.isApply());
        assertEquals(0, second.getTaskState());
        assertNotEquals(first.getTaskId(), second.getTaskId());
        assertTrue(screen.texts().contains("乙"));
    }

    @Test
    public void theMapShowsTheReceiversPositionAndZoomsAndReturnsToIt() throws Exception {
        open();
        // The phone's fix comes first, before the receiver epochs are played.
        phoneGpsFix();
        walk("浮点/16");
        walk("固定/21");
        // The expected dot is the receiver's position converted by GpsUtil into the map's
        // coordinates, compared to within 1e-7 degrees.
        LatLng receiverAt = GpsUtil.convertToAmapPosition(new LatLng(31.2, 121.5));
        Receivers.await("the location dot", () -> {
            // Reads the AMap's private myLocation field through reflection, polling until its
            // latitude matches.
            Location dot = ReflectionHelpers.getField(map(), "myLocation");
            return dot != null && Math.abs(dot.getLatitude() - receiverAt.latitude) < 1e-7;
        });
        Location dot = ReflectionHelpers.getField(map(), "myLocation");
        assertEquals(receiverAt.longitude, dot.getLongitude(), 1e-7);

        float zoom = map().getCameraPosition().zoom;
        // A click on iv_ab_zoom_out raises the zoom by one level; the two clicks on iv_ab_zoom_in
        // then end one level below the starting zoom.
        view.findViewById(R.id.iv_ab_zoom_out).performClick();
        assertEquals(zoom + 1, map().getCameraPosition().zoom, 1e-3);
        view.findViewById(R.id.iv_ab_zoom_in).performClick();
        view.findViewById(R.id.iv_ab_zoom_in).performClick();
        assertEquals(zoom - 1, map().getCameraPosition().zoom, 1e-3);

        // The camera is moved away first, so that the return to the receiver's position can be
        // seen.
        map().moveCamera(com.amap.api.maps.CameraUpdateFactory.newLatLng(new LatLng(31.3, 121.6)));
        view.findViewById(R.id.iv_to_current_position).performClick();
        assertEquals(receiverAt.latitude, map().getCameraPosition().target.latitude, 1e-7);
        assertEquals(receiverAt.longitude, map().getCameraPosition().target.longitude, 1e-7);
    }

    @Test
    public void sharingToOthersUploadsTheLineAndShowsItsCode() throws Exception {
        open();
        createTask("东地块");
        markAAndB();

        screen.click("分享给他人");
        waitFor(() -> screen.texts().contains("复制分享码"));
        assertEquals(4, task("东地块").getTaskState());
        String code = shareCode(token, task("东地块").getJobId());
        List<String> texts = screen.texts();
        // Each character of the code must be on screen as a text of its own.
        for (char c : code.toCharArray()) {
            assertTrue(texts.contains(String.valueOf(c)));
        }
        screen.click("复制分享码");
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                view.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the whole code on the clipboard.
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The phone's own GPS, which the AMap location client needs before the map shows a location. */
    private void phoneGpsFix() throws InterruptedException {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The AMap location client only registers once the GPS provider is enabled, so the test
        // waits for a listener before sending fixes.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Receivers.await("the AMap location client", () -> !shadowOf(lm).getLocationUpdateListeners().isEmpty());
        // Retried until the activity's mAMapLocation field is set; each attempt sends a fix
        // stamped with the current wall and elapsed time and idles the main looper for 500 ms so
        // it is delivered.
        Receivers.await("a phone fix", () -> {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(31.2);
            fix.setLongitude(121.5);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            Bundle extras = new Bundle();
            extras.putInt("satellites", 9);
            fix.setExtras(extras);
            shadowOf(lm).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return ReflectionHelpers.getField(view, "mAMapLocation") != null;
        });
    }
}
