/*
 * Drives the marker screen under Robolectric with a scripted receiver. Each test clicks the
 * screen's labels as a user would, then checks three things: the stored MarkerTaskt rows, the jobs
 * the stubbed server received, and the spoken prompts and shown texts. Screens are built through
 * MarkerSteps, the receiver is stepped with next, and MarkerSteps.await covers work that finishes
 * asynchronously. tearDown hands back whatever MarkerSteps holds, so the next test builds its own
 * screen.
 */
package com.cyroto.gather_model_marker.view.activity;

import static com.cyroto.gather_model_marker.MarkerSteps.HEIGHT;
import static com.cyroto.gather_model_marker.MarkerSteps.LAT;
import static com.cyroto.gather_model_marker.MarkerSteps.LON;
import static com.cyroto.gather_model_marker.MarkerSteps.epoch;
import static com.cyroto.gather_model_marker.MarkerSteps.marker;
import static com.cyroto.gather_model_marker.MarkerSteps.next;
import static com.cyroto.gather_model_marker.MarkerSteps.spoken;
import static com.cyroto.gather_model_marker.MarkerSteps.tapMapCentre;
import static com.cyroto.gather_model_marker.MarkerSteps.typeName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.cyroto.db.table.MarkerTaskt;
import com.cyroto.gather_model_marker.MarkerSteps;
import com.cyroto.gather_model_marker.R;
import com.cyroto.stubs.AppServer;
import com.cyroto.stubs.JobApi;
import com.cyroto.stubs.Screen;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Gather markers at the receiver's fixed position, name them, show them by type, and pick one to navigate to. */
@RunWith(RobolectricTestRunner.class)
public class MarkerActivityTest {

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so state kept by MarkerSteps between calls is
        // released before the next test starts.
        MarkerSteps.release();
    }

    /**
     * Counts the logged requests that are POSTs to the job path. The trailing space in the prefix
     * stops longer paths that merely begin with it from counting. Callers compare a count taken
     * before an action with one taken after, so earlier requests cancel out.
     */
    private static int uploads() {
        int n = 0;
        // Walks a snapshot array rather than the live collection, so the loop reads a fixed set of
        // requests.
        for (String r : AppServer.requests.toArray(new String[0])) {
            n += r.startsWith("POST /agri/job/job ") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void aMarkerIsGatheredSavedUploadedAndPickedForNavigation() throws Exception {
        Screen screen = MarkerSteps.home(false, epoch(LAT, LON, 4));
        screen.click("标记管理");
        screen.click("连接");
        // Connecting opens MarkerActivity asynchronously, so the test waits for it to be on top
        // before stepping the receiver.
        MarkerSteps.await(screen, "the marker screen", () -> screen.top() instanceof MarkerActivity);
        // Plays the receiver's epoch, so the screen has a position before the gather button is
        // pressed.
        next(screen);
        // With no name set, the first press opens the naming dialog; only the press after the name
        // is created gathers.
        screen.click("采集");
        typeName(screen, "P9");
        screen.click("创建");
        // Later checks look only at prompts spoken after this count, so speech from opening the
        // screen is ignored.
        int before = spoken().size();

        screen.click("采集");
        // The upload is asynchronous; a positive job id on the stored row shows the server
        // answered.
        MarkerSteps.await(screen, "the upload", () -> marker("P9").getJobId() > 0);

        MarkerTaskt p9 = marker("P9");
        assertTrue(p9.isTaskStatus());
        assertTrue(p9.isShared());
        assertEquals(LAT, p9.getLatitude(), 1e-8);
        assertEquals(LON, p9.getLongitude(), 1e-8);
        List<JsonObject> jobs = JobApi.jobsOf(MarkerSteps.USER);
        // The user's newest job is taken as the one this gather uploaded.
        JsonObject job = jobs.get(jobs.size() - 1);
        assertEquals("P9", job.get("name").getAsString());
        assertEquals(3, job.get("type").getAsInt());
        assertEquals(p9.getJobId(), job.get("id").getAsLong());
        // The job's first point is one comma-separated string in longitude, latitude, height
        // order, the reverse of the row's latitude/longitude pair.
        String[] point = job.getAsJsonObject("data").getAsJsonArray("point").get(0).getAsString().split(",");
        assertEquals(LON, Double.parseDouble(point[0]), 1e-8);
        assertEquals(LAT, Double.parseDouble(point[1]), 1e-8);
        assertEquals(HEIGHT, Double.parseDouble(point[2]), 1e-3);
        assertTrue(spoken().subList(before, spoken().size()).contains("标记点采集成功"));
        // After a successful gather, the suggested name counts up from the trailing number, so P9
        // becomes P10.
        assertTrue(screen.texts().contains("P10"));

        // The marker sits at the receiver's position, which is the map centre. Tapping there
        // selects it and shows its distance, 0.00 metres because the two points coincide.
        tapMapCentre(screen, R.id.id_map_view_test);
        MarkerSteps.await(screen, "the distance", () -> screen.texts().contains("距P9："));
        assertTrue(screen.texts().contains("0.00米"));
        screen.click("开始导航");
        assertEquals(MarkerNavigationActivity.class, screen.top().getClass());
        assertTrue(screen.texts().contains("P9"));
        // Ending navigation returns to the marker screen, where the gather button is shown again.
        screen.click("导航");
        screen.click("退出导航");
        assertTrue(screen.texts().contains("采集"));
    }

    @Test
    public void namesCountUpFromTheirTrailingNumber() throws Exception {
        // Here markerScreen is followed by no next, yet the gathers succeed, so the screen already
        // has the fixed position when the test starts.
        Screen screen = MarkerSteps.markerScreen(epoch(LAT, LON, 4));
        screen.click("采集");
        typeName(screen, "x");
        screen.click("创建");
        screen.click("采集");
        // A name with no trailing number gets _1 appended, then _2, and so on.
        assertTrue(screen.texts().contains("x_1"));
        screen.click("采集");
        assertTrue(screen.texts().contains("x_2"));

        // Clicking the name label reopens the dialog to replace the suggested x_2. Digits keep
        // their width, so A099 counts up to A100.
        screen.click("点名称：");
        typeName(screen, "A099");
        screen.click("创建");
        screen.click("采集");
        assertTrue(screen.texts().contains("A100"));
        // x_2 was only suggested, never gathered, so no row exists for it.
        assertNull(marker("x_2"));
        assertTrue(marker("x").isTaskStatus() && marker("x_1").isTaskStatus() && marker("A099").isTaskStatus());
    }

    @Test
    public void aFloatFixGathersNothing() throws Exception {
        // next moves the receiver on to the second epoch, which has quality 5, so the gather press
        // happens on a float position.
        Screen screen = MarkerSteps.markerScreen(epoch(LAT, LON, 4), epoch(LAT, LON, 5));
        screen.click("采集");
        typeName(screen, "F1");
        screen.click("创建");
        next(screen);
        int before = spoken().size();
        int uploads = uploads();

        screen.click("采集");

        // The dialog created the row, but the refused gather leaves it not done, with latitude
        // still zero.
        MarkerTaskt f1 = marker("F1");
        assertFalse(f1.isTaskStatus());
        assertEquals(0, f1.getLatitude(), 0);
        // The refused gather posts nothing to the server, so the upload count is unchanged.
        assertEquals(uploads, uploads());
        assertTrue(spoken().subList(before, spoken().size()).contains("采集失败，请在RTK固定解下采集"));
        assertTrue(screen.texts().contains("请在RTK固定解下操作"));
        assertTrue(screen.texts().contains("F1"));
    }

    @Test
    public void theLayerPopupHidesATypeFromTheMap() throws Exception {
        // Spinner position 1 is the type stored as 1; settle lets the screen handle the selection
        // before the gather.
        Screen screen = MarkerSteps.markerScreen(epoch(LAT, LON, 4));
        ((Spinner) screen.top().findViewById(R.id.sp_marker_type)).setSelection(1);
        screen.settle();
        screen.click("采集");
        typeName(screen, "T1");
        screen.click("创建");
        screen.click("采集");
        assertEquals(1, marker("T1").getType());

        // Hiding the tree type in the layer popup leaves nothing to select at the map centre, so
        // the navigate button never appears.
        screen.click("图层");
        screen.click("树木");
        tapMapCentre(screen, R.id.id_map_view_test);
        assertFalse(screen.texts().contains("开始导航"));

        // Reopening the marker screen still hides the type, so the layer choice outlives the
        // activity; toggling it again brings the marker back.
        screen.top().finish();
        screen.click("标记管理");
        next(screen);
        tapMapCentre(screen, R.id.id_map_view_test);
        assertFalse(screen.texts().contains("开始导航"));
        screen.click("图层");
        screen.click("树木");
        tapMapCentre(screen, R.id.id_map_view_test);
        assertTrue(screen.texts().contains("开始导航"));
        // Finishes the screen and settles, so the activity is torn down before tearDown runs.
        screen.top().finish();
        screen.settle();
    }
}
