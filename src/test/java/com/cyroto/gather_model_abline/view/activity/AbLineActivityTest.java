/*
 * Tests the AB-line manager opened from home against the stub server. Each test signs in a fresh
 * user through AbLines, then seeds lines locally with saveLine, on the server with postJob, or
 * both. It opens the manager through Screen and checks the map overlays, which AbLines reads by
 * reflection. It also checks the list view's texts, and the server's job names or request log
 * after each action.
 */
package com.cyroto.gather_model_abline.view.activity;

import static com.cyroto.gather_model_ablineset.AbLines.overlays;
import static com.cyroto.gather_model_ablineset.AbLines.postJob;
import static com.cyroto.gather_model_ablineset.AbLines.pull;
import static com.cyroto.gather_model_ablineset.AbLines.saveLine;
import static com.cyroto.gather_model_ablineset.AbLines.serverNames;
import static com.cyroto.gather_model_ablineset.AbLines.signIn;
import static com.cyroto.gather_model_ablineset.AbLines.task;
import static com.cyroto.gather_model_ablineset.AbLines.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_abline.R;
import com.cyroto.stubs.AppServer;
import com.cyroto.stubs.Screen;
import com.cyroto.utils.coordinate.GpsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The AB-line manager from home's "AB线任务" tile: every line on the map or in the list, kept in step with the server. */
@RunWith(RobolectricTestRunner.class)
public class AbLineActivityTest {
    /**
     * Shared across the class, so each test gets its own user id, "19-1", "19-2" and so on, and
     * the jobs posted in one test sit under a user that no other test here uses.
     */
    private static int users;
    private String user;
    private String token;

    @Before
    public void setUp() throws Exception {
        user = "19-" + ++users;
        // signIn resets the phone and database, saves a config for this user and returns the token
        // that postJob needs.
        token = signIn(user);
    }

    @Test
    public void theManagerShowsEveryLineOnTheMapAndInTheList() throws Exception {
        // One line exists only locally (job id -1, state -1) and one only on the server, so the
        // manager must show both sources.
        saveLine("东地块", 121.5, 31.2, -1, -1);
        // Each point string reads "lon,lat,height"; type 1 marks an AB line.
        postJob(token, "西地块", 1, "121.6,31.3,10.0", "121.6,31.3009,10.0");
        Screen screen = Screen.launch();
        screen.click("AB线任务");
        AbLineActivity manager = (AbLineActivity) screen.top();
        // The server job counts as loaded once it has been written to the local database.
        waitFor(() -> task("西地块") != null);

        AMap map = ((MapView) manager.findViewById(R.id.id_map_view_ab_line_model)).getMap();
        List<Polyline> lines = overlays(map, Polyline.class);
        assertEquals(2, lines.size());
        // Drawn points are in the map's coordinates, so the expected A point goes through the same
        // conversion; LatLng takes latitude first, the reverse order of the point strings.
        LatLng a = GpsUtil.convertToAmapPosition(new LatLng(31.3, 121.6));
        assertEquals(a.latitude, lines.get(1).getPoints().get(0).latitude, 1e-9);
        assertEquals(a.longitude, lines.get(1).getPoints().get(0).longitude, 1e-9);
        assertEquals(6, overlays(map, Marker.class).size());

        ((AutoCompleteTextView) manager.findViewById(R.id.auto)).setText("西地块");
        screen.click("搜索");
        // 31.30045 is the midpoint of A at 31.3 and B at 31.3009, so the search centres the camera
        // on the line's middle; the 0.01 tolerance also covers the coordinate conversion.
        assertEquals(31.30045, map.getCameraPosition().target.latitude, 0.01);
        assertEquals(121.6, map.getCameraPosition().target.longitude, 0.01);

        manager.findViewById(R.id.iv_view_switch).performClick();
        // settle lets the switch finish before visibility and texts are read.
        screen.settle();
        assertEquals(View.GONE, manager.findViewById(R.id.id_map_view_ab_line_model).getVisibility());
        List<String> texts = screen.texts();
        assertTrue(texts.contains("东地块"));
        assertTrue(texts.contains("西地块"));
        // Both share labels show, one for each line, since only the server job is tied to a job
        // id.
        assertTrue(texts.contains("未分享"));
        assertTrue(texts.contains("已分享"));

        // This job is posted after the manager has loaded, so only a refresh can bring it in.
        postJob(token, "南地块", 1, "121.7,31.4,10.0", "121.7,31.4009,10.0");
        // pull sends down, a 300 dp drag and up to the refresh layout.
        pull(manager.findViewById(R.id.refreshLayout));
        waitFor(() -> task("南地块") != null);
        assertTrue(screen.texts().contains("南地块"));
        // The map gains the third line even though the list is showing, so one refresh feeds both
        // views.
        assertEquals(3, overlays(map, Polyline.class).size());
    }

    @Test
    public void renameAndDeleteInTheListReachTheServer() throws Exception {
        // postJob runs first, so the local line carries a real server job id, is marked shared and
        // has state 4.
        saveLine("东地块", 121.5, 31.2, postJob(token, "东地块", 1, "121.5,31.2,12.5", "121.5,31.20009,12.5"), 4);
        Screen screen = Screen.launch();
        screen.click("AB线任务");
        AbLineActivity manager = (AbLineActivity) screen.top();
        manager.findViewById(R.id.iv_view_switch).performClick();
        screen.settle();

        screen.click("东地块");
        screen.click("编辑");
        ((EditText) manager.findViewById(R.id.et_simple_input_content)).setText("东地块一号");
        screen.click("确定");
        // The success text appears only after the rename reached the server, which is checked
        // next.
        waitFor(() -> screen.texts().contains("修改成功"));
        assertTrue(serverNames(user).contains("东地块一号"));
        // This tap dismisses the success dialog.
        screen.click("确定");
        assertTrue(screen.texts().contains("东地块一号"));

        screen.click("东地块一号");
        screen.click("删除");
        screen.click("确定");
        // Deleting the only line also removes the job on the server, leaving the user with no jobs
        // at all.
        waitFor(() -> serverNames(user).isEmpty());
        assertNull(task("东地块一号"));
        assertFalse(screen.texts().contains("东地块一号"));
    }

    @Test
    public void withoutATokenItAsksToSignInAndAsksTheServerNothing() throws Exception {
        UserConfig config = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
        // Emptying the token in the saved config makes the app treat the user as signed out while
        // the row stays.
        config.setToken("");
        DatabaseServiceManager.getInstance().getUserConfigService().update(config);
        // Only requests made after this count are checked below.
        int before = AppServer.requests.size();

        Screen screen = Screen.launch();
        screen.click("AB线任务");

        assertTrue(screen.texts().contains(screen.top().getString(R.string.no_login)));
        // The list is copied and cut at the saved count; any path containing /agri/job/ means the
        // job API was called without a token.
        for (String request : new ArrayList<>(AppServer.requests).subList(before, AppServer.requests.size())) {
            assertFalse(request, request.contains("/agri/job/"));
        }
    }
}
