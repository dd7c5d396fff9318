/*
 * Checks the marker list screen, which shows one marker type per tab. The list is filled in one of
 * two ways: gathering through the marker screen, which also uploads, or writing rows straight to
 * the local store, which stay on the phone. Helpers read the visible tab's item names and
 * RecyclerView, collect the server's job ids for the test user, and fake a pull-down gesture.
 * Tests drive selection, confirmation dialogs and toolbar actions by clicking labels, then compare
 * local rows with the server's jobs.
 */
package com.cyroto.gather_model_marker.view.activity;

import static com.cyroto.gather_model_marker.MarkerSteps.LAT;
import static com.cyroto.gather_model_marker.MarkerSteps.LON;
import static com.cyroto.gather_model_marker.MarkerSteps.epoch;
import static com.cyroto.gather_model_marker.MarkerSteps.marker;
import static com.cyroto.gather_model_marker.MarkerSteps.typeName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyroto.db.table.MarkerTaskt;
import com.cyroto.gather_model_marker.MarkerSteps;
import com.cyroto.gather_model_marker.R;
import com.cyroto.stubs.JobApi;
import com.cyroto.stubs.Screen;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The markers by type, with search, share, delete (here and on the server), download and navigation. */
@RunWith(RobolectricTestRunner.class)
public class MarkerListActivityTest {

    @After
    public void tearDown() {
        MarkerSteps.release();
    }

    /** The marker screen with markers gathered there (type by spinner position, then name), then its list. */
    private Screen listOfGathered(Object... typeAndName) throws Exception {
        Screen screen = MarkerSteps.markerScreen(epoch(LAT, LON, 4));
        for (int i = 0; i < typeAndName.length; i += 2) {
            ((Spinner) screen.top().findViewById(R.id.sp_marker_type)).setSelection((Integer) typeAndName[i]);
            // Each marker takes the type from the spinner selection made just before it is
            // gathered.
            screen.settle();
            // Each pass names its marker through the name label instead of taking the suggested
            // next name.
            screen.click("点名称：");
            typeName(screen, (String) typeAndName[i + 1]);
            screen.click("创建");
            screen.click("采集");
            // Copied into an effectively final local so the await lambda can capture it, since i
            // changes every pass.
            String name = (String) typeAndName[i + 1];
            // Waits for each upload, so every gathered marker has its server job id before the
            // list opens.
            MarkerSteps.await(screen, "the upload", () -> marker(name).getJobId() > 0);
        }
        screen.click("点列表");
        // Gives the list time to load its tabs before the caller reads them.
        MarkerSteps.pause(screen, 500);
        return screen;
    }

    /** A list of markers kept on the phone only (not uploaded), all of one type. */
    private Screen listOf(int type, String... names) throws Exception {
        Screen screen = MarkerSteps.home(false);
        for (String name : names) {
            MarkerTaskt task = new MarkerTaskt();
            task.setName(name);
            task.setType(type);
            task.setTaskStatus(true);
            task.setLatitude(LAT);
            task.setLongitude(LON);
            task.setMarkTime("2024-05-01 08:00:00");
            MarkerSteps.markers().createCurTask(task);
        }
        // Opens the list directly, without passing through the marker screen.
        MarkerSteps.open(screen, MarkerListActivity.class);
        MarkerSteps.pause(screen, 500);
        return screen;
    }

    /**
     * Returns the visible tab's names in display order. A null item list gives an empty list, so
     * assertions can compare against List.of().
     */
    private static List<String> shown(Screen screen) {
        List<String> names = new ArrayList<>();
        List<MarkerTaskt> items = ((MarkerListActivity) screen.top()).getVisibleFragment().getVisibleFragmentItem();
        for (MarkerTaskt t : items == null ? new ArrayList<MarkerTaskt>() : items) {
            names.add(t.getName());
        }
        return names;
    }

    @Test
    public void markersAreListedByTypeAndOneIsNavigatedTo() throws Exception {
        // Spinner positions 0 and 2: the list opens on the first type's tab, showing only P1. The
        // pole tab then holds E1 and E2 in gathering order.
        Screen screen = listOfGathered(0, "P1", 2, "E1", 2, "E2");
        assertEquals(MarkerListActivity.class, screen.top().getClass());
        assertEquals(List.of("P1"), shown(screen));

        screen.click("电线杆");
        assertEquals(List.of("E1", "E2"), shown(screen));
        screen.click("E2");
        // Navigating asks for confirmation first, and only the confirmed choice opens the
        // navigation screen for the selected marker.
        screen.click("导航");
        assertTrue(screen.texts().contains("确定导航到选中的标记点吗？"));
        screen.click("确定");

        assertEquals(MarkerNavigationActivity.class, screen.top().getClass());
        assertTrue(screen.texts().contains("E2"));
        assertTrue(screen.texts().contains("电线杆"));
        // Ending navigation goes back to the list, the screen it was opened from.
        screen.click("导航");
        assertEquals(MarkerListActivity.class, screen.top().getClass());
    }

    @Test
    public void deleteRemovesTheMarkerFromTheServerTooUnlessUnticked() throws Exception {
        Screen screen = listOfGathered(0, "D1", 0, "D2");
        long d1 = marker("D1").getJobId();
        long d2 = marker("D2").getJobId();

        // By default, delete also removes the job on the server. That call is asynchronous, so the
        // test waits for D1's id to leave the server's list.
        screen.click("D1");
        screen.click("删除");
        screen.click("确定");
        assertEquals(List.of("D2"), shown(screen));
        assertNull(marker("D1"));
        MarkerSteps.await(screen, "the delete on the server", () -> !serverIds().contains(d1));

        screen.click("D2");
        screen.click("删除");
        // Unticking the server option deletes only the local row, so D2's job is still on the
        // server.
        screen.click("同时从服务器删除");
        screen.click("确定");
        assertEquals(List.of(), shown(screen));
        assertNull(marker("D2"));
        assertTrue(serverIds().contains(d2));

        // Pulling down downloads the user's server jobs. This brings D2 back with its old job id,
        // marked shared and at its position, while D1, deleted on both sides, stays gone.
        pullDown(screen);
        MarkerSteps.await(screen, "the download", () -> shown(screen).contains("D2"));
        assertEquals(d2, marker("D2").getJobId());
        assertTrue(marker("D2").isShared());
        assertEquals(LAT, marker("D2").getLatitude(), 1e-8);
        assertFalse(shown(screen).contains("D1"));
    }

    @Test
    public void shareUploadsTheSelectedMarkersAndKeepsTheirServerIds() throws Exception {
        Screen screen = listOf(1, "S1", "S2", "S3");
        // A phone-only row starts with job id -1.
        assertEquals(-1, marker("S1").getJobId());
        screen.click("树木");
        screen.click("S1");
        screen.click("S3");
        // With two markers selected, the navigate action is disabled.
        assertFalse(screen.top().findViewById(R.id.rl_ab_list_nav).isEnabled());

        screen.click("分享");
        assertTrue(screen.texts().contains("确定分享选中的多个标记点吗？"));
        screen.click("确定");
        MarkerSteps.await(screen, "the share result", () -> screen.texts().contains("分享成功"));

        List<String> names = new ArrayList<>();
        // Every server job named with S must carry the same id as its local row; S2 was not
        // selected, so it must be missing.
        for (JsonObject job : JobApi.jobsOf(MarkerSteps.USER)) {
            names.add(job.get("name").getAsString());
            if (job.get("name").getAsString().startsWith("S")) {
                assertEquals(job.get("id").getAsLong(), marker(job.get("name").getAsString()).getJobId());
            }
        }
        assertTrue(names.containsAll(List.of("S1", "S3")));
        assertFalse(names.contains("S2"));
        assertTrue(marker("S1").isShared());
        assertFalse(marker("S2").isShared());
    }

    @Test
    public void searchScrollsToTheFirstMatch() throws Exception {
        String[] names = new String[20];
        for (int i = 0; i < names.length; i++) {
            // %02d pads to M01..M20, so the search text M15 names exactly one marker.
            names[i] = String.format("M%02d", i + 1);
        }
        Screen screen = listOf(4, names);
        screen.click("障碍物");
        ((EditText) screen.top().findViewById(R.id.auto)).setText("M15");
        // Types straight into the field, then presses search on the obstacle tab, which holds all
        // twenty markers.
        screen.click("搜索");

        RecyclerView list = visibleList(screen);
        // M15 is the fifteenth item, index 14, and search scrolls it to the first visible
        // position.
        assertEquals(14, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());

        // The pit tab holds none of these type-4 markers, so the same search text finds nothing
        // and a toast says so.
        screen.click("坑洞");
        screen.click("搜索");
        assertEquals("未找到该标记点", ShadowToast.getTextOfLatestToast());
    }

    private static RecyclerView visibleList(Screen screen) {
        return ((MarkerListActivity) screen.top()).getVisibleFragment().getView().findViewById(R.id.rv_marker_list);
    }

    private static List<Long> serverIds() {
        List<Long> ids = new ArrayList<>();
        for (JsonObject job : JobApi.jobsOf(MarkerSteps.USER)) {
            ids.add(job.get("id").getAsLong());
        }
        return ids;
    }

    /** A finger pulls the list down from its top. */
    private static void pullDown(Screen screen) {
        View layout = screen.top().findViewById(R.id.refreshLayout);
        float drag = 120 * layout.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 10 + drag, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 10 + drag, 0));
        screen.settle();
    }
}
