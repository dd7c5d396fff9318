/*
 * Exercises the enclose task list and the preview it opens. The rows are saved straight through
 * the enclose service rather than gathered on a screen. saved() builds a task with a chosen
 * process, corner count and area, so each test can place rows in any state; the tests then click
 * labels and check both the screen texts and the rows read back by name. The sharing tests also
 * sign a user into the local app server and read that user's jobs there, so rename, delete and
 * share are checked on both sides.
 */
package com.cyroto.gather_model_enclose.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.cyroto.db.manager.DatabaseManager;
import com.cyroto.db.table.BorderEncloseTaskt;
import com.cyroto.db.table.MyPointt;
import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.GlobalInfoWrapper;
import com.cyroto.dbservice.service.api.EncloseService;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_enclose.R;
import com.cyroto.stubs.AppServer;
import com.cyroto.stubs.JobApi;
import com.cyroto.stubs.Screen;
import com.cyroto.utils.coordinate.GpsUtil;
import com.cyroto.utils.global.GlobalBuildConfig;
import com.kongzue.baseokhttp.util.BaseOkHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The enclose task list (finished tasks only), its search, rename, delete and share, and the preview. */
@RunWith(RobolectricTestRunner.class)
public class EncloseBorderListActivityTest {
    private Screen screen;
    /**
     * Enclose service handle, taken in setUp only after the database is initialised.
     */
    private EncloseService tasks;
    private String userId;

    @Before
    public void setUp() {
        DatabaseManager.getDatabaseManager().initLiteOrm();
        // Clears global info left by other tests before any screen opens.
        GlobalInfoWrapper.setInstance(null);
        tasks = DatabaseServiceManager.getInstance().getEncloseService();
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.close();
        }
    }

    /** A task as the enclose screen leaves it: the first corners of a 10 m square, with the area (mu) it was given. */
    private BorderEncloseTaskt saved(String name, int process, int corners, double area) {
        // Created with gather type 1, which the preview shows as 特征点法.
        BorderEncloseTaskt task = new BorderEncloseTaskt(name, 1);
        ArrayList<MyPointt> points = new ArrayList<>();
        // Corner offsets as {north, east} in units of 10 m, in order round the square; only the
        // first corners entries are used.
        double[][] square = {{0, 0}, {0, 1}, {1, 1}, {1, 0}};
        for (int i = 0; i < corners; i++) {
            // MyPointt takes longitude, latitude and height. For corner {1, 1} that is 10 /
            // 77783.6 ≈ 0.000129° east and 10 / 111146.8 ≈ 0.00009° north.
            points.add(new MyPointt(BorderEncloseActivityTest.LON + square[i][1] * 10 / BorderEncloseActivityTest.MLON,
                    BorderEncloseActivityTest.LAT + square[i][0] * 10 / BorderEncloseActivityTest.MLAT, 150));
        }
        task.setData(points);
        // The count is set by hand and matches the points only because both come from corners.
        task.setNum(corners);
        // The area is stored as given rather than derived from the points, which is why a 10 m
        // square can list as 15.01.
        task.setArea(area);
        task.setProcess(process);
        task.setBeginTime("2024-05-01 08:00:00");
        task.setEndTime("2024-05-01 08:20:00");
        tasks.save(task);
        return task;
    }

    @Test
    public void finishedTasksAreListedAndPreviewed() {
        // Only processes 3, 4 and 1001 appear in the list; the rows at 0 and 2 stay off it.
        saved("未开始", 0, 0, 0);
        saved("采集中", 2, 2, 0);
        saved("已完成", 3, 4, 15.01);
        saved("已分享", 4, 4, 1.5);
        saved("继续后", 1001, 4, 2.5);

        screen = Screen.open(BorderEncloseActivity.class);
        screen.click("作业列表");
        assertTrue(screen.top() instanceof EncloseBorderListActivity);
        assertTrue(screen.texts().containsAll(java.util.Arrays.asList("已完成", "已分享", "继续后", "15.01")));
        assertFalse(screen.texts().contains("未开始"));
        assertFalse(screen.texts().contains("采集中"));

        screen.click("已完成");
        screen.click("预览");

        assertTrue(screen.top() instanceof BorderEnclosePreviewActivity);
        assertTrue(screen.texts().containsAll(java.util.Arrays.asList("已完成", "特征点法", "4", "15.01亩")));
        CameraPosition camera = ((MapView) screen.top().findViewById(R.id.id_map_view_test)).getMap().getCameraPosition();
        // The preview centres on the middle of the square, 5 m north and 5 m east of the origin,
        // converted to map coordinates, at zoom 17.
        LatLng centre = GpsUtil.convertToAmapPosition(new LatLng(BorderEncloseActivityTest.LAT + 5 / BorderEncloseActivityTest.MLAT,
                BorderEncloseActivityTest.LON + 5 / BorderEncloseActivityTest.MLON));
        assertEquals(centre.latitude, camera.target.latitude, 1e-7);
        assertEquals(centre.longitude, camera.target.longitude, 1e-7);
        assertEquals(17f, camera.zoom, 0);
    }

    @Test
    public void aTaskWithTooFewPointsIsNotPreviewed() {
        // Process 3 alone is not enough: with two points the preview is refused with a toast and
        // the list stays on top.
        saved("两点", 3, 2, 0);
        screen = Screen.open(EncloseBorderListActivity.class);
        screen.click("两点");
        screen.click("预览");

        assertEquals("作业未完成", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.top() instanceof EncloseBorderListActivity);
    }

    @Test
    public void renameKeepsNamesUnique() {
        saved("田1", 3, 4, 15.01);
        saved("田2", 3, 4, 15.01);
        screen = Screen.open(EncloseBorderListActivity.class);

        screen.click("田1");
        screen.click("编辑");
        // Renaming to a taken name is refused and the old row stays. The first 确定 submits the
        // name; the second dismisses the failure message.
        BorderEncloseActivityTest.type(screen, "田2");
        screen.click("确定");
        assertTrue(screen.texts().contains("修改失败，当前作业名已存在！"));
        assertNotNull(tasks.getTaskByName("田1"));
        screen.click("确定");

        screen.click("编辑");
        BorderEncloseActivityTest.type(screen, "东地");
        screen.click("确定");
        assertTrue(screen.texts().contains("修改成功"));
        // A successful rename moves the row to the new name with its points intact.
        assertNull(tasks.getTaskByName("田1"));
        assertEquals(4, tasks.getTaskByName("东地").getData().size());
        assertTrue(screen.texts().contains("东地"));
    }

    @Test
    public void deleteRemovesTheCheckedTasks() {
        saved("田1", 3, 4, 15.01);
        saved("田2", 4, 4, 15.01);
        saved("田3", 3, 4, 15.01);
        screen = Screen.open(EncloseBorderListActivity.class);

        // Clicking rows checks them; 删除 asks for confirmation and then removes only the checked
        // rows.
        screen.click("田1");
        screen.click("田3");
        screen.click("删除");
        screen.click("确定");

        assertNull(tasks.getTaskByName("田1"));
        assertNull(tasks.getTaskByName("田3"));
        assertNotNull(tasks.getTaskByName("田2"));
        assertEquals(1, tasks.queryTasks().getTasks().size());
        assertFalse(screen.texts().contains("田1"));
        assertTrue(screen.texts().contains("田2"));
    }

    @Test
    public void searchBringsTheFirstMatchToTheTop() {
        // Twelve rows, 地块1 to 地块12, are saved in order. 块9 matches only 地块9, the ninth row, so the
        // list scrolls until position 8 is the first one visible.
        for (int i = 1; i <= 12; i++) {
            saved("地块" + i, 3, 4, i);
        }
        screen = Screen.open(EncloseBorderListActivity.class);
        RecyclerView list = screen.top().findViewById(R.id.rv_border_list);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        assertEquals(0, layout.findFirstVisibleItemPosition());

        ((TextView) screen.top().findViewById(R.id.auto)).setText("块9");
        screen.click("搜索");
        assertEquals(8, layout.findFirstVisibleItemPosition());
    }

    /** Signs in a user of its own (the server stand-in keeps its jobs for the whole run) with a navigation device online. */
    private void signIn() throws Exception {
        AppServer.start();
        // A fresh id on each call keeps jobs from earlier tests out of jobsOf.
        userId = "enclose-" + System.nanoTime();
        JobApi.bindDevice(userId, "NAV-1", true);
        UserConfig user = new UserConfig();
        user.setId(1);
        user.setUserId(userId);
        user.setToken(AppServer.issueToken(userId));
        DatabaseServiceManager.getInstance().getUserConfigService().save(user);
        // as the splash screen sets it
        BaseOkHttp.serviceUrl = GlobalBuildConfig.SERVER_URL_API;
    }

    /**
     * Polls for up to 3 s (300 × 10 ms), settling the screen each round, then fails with the
     * current screen texts as the message.
     */
    private void await(String text) throws InterruptedException {
        for (int i = 0; i < 300 && !screen.texts().contains(text); i++) {
            Thread.sleep(10);
            screen.settle();
        }
        assertTrue(screen.texts().toString(), screen.texts().contains(text));
    }

    @Test
    public void shareUploadsALocalTaskThenSharesIt() throws Exception {
        signIn();
        saved("田1", 3, 4, 15.01);
        screen = Screen.open(EncloseBorderListActivity.class);
        // A task saved without a job lists as 未分享.
        assertTrue(screen.texts().contains("未分享"));

        screen.click("田1");
        screen.click("分享");
        // The first share uploads the task as a single job and marks the row shared with that
        // job's id.
        await("分享成功");

        long id = JobApi.jobsOf(userId).get(0).get("id").getAsLong();
        assertEquals(id, tasks.getTaskByName("田1").getJobId());
        assertTrue(tasks.getTaskByName("田1").isShared());
        assertEquals(1, JobApi.jobsOf(userId).size());
        screen.click("确定");
        assertTrue(screen.texts().contains("已分享"));

        screen.click("田1");
        screen.click("分享给他人");
        // Sharing with others shows a code spread over six cells. Read in order and joined, the
        // code must map on the server to the same job, and no second job may be created.
        await("复制分享码");
        StringBuilder code = new StringBuilder();
        int[] cells = {R.id.tv_code_one, R.id.tv_code_two, R.id.tv_code_three, R.id.tv_code_four, R.id.tv_code_five, R.id.tv_code_six};
        for (int cell : cells) {
            code.append(((TextView) screen.top().getWindow().getDecorView().findViewById(cell)).getText());
        }
        assertEquals(Long.valueOf(id), JobApi.jobOfCode(code.toString()));
        assertEquals(1, JobApi.jobsOf(userId).size());
    }

    @Test
    public void renameAndDeleteReachTheServerForUploadedTasks() throws Exception {
        signIn();
        saved("田1", 3, 4, 15.01);
        saved("田2", 3, 4, 15.01);
        screen = Screen.open(EncloseBorderListActivity.class);
        screen.click("田1");
        screen.click("分享");
        // Shares first so the row carries a job id; the rename and delete that follow are then
        // checked on the server.
        await("确定");
        screen.click("确定");

        screen.click("田1");
        screen.click("编辑");
        BorderEncloseActivityTest.type(screen, "东地");
        screen.click("确定");
        await("修改成功");
        assertEquals("东地", JobApi.jobsOf(userId).get(0).get("name").getAsString());
        screen.click("确定");

        screen.click("东地");
        screen.click("删除");
        screen.click("确定");
        // The server-side delete is polled for up to 3 s before checking. The unshared 田2 must
        // survive.
        for (int i = 0; i < 300 && !JobApi.jobsOf(userId).isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertTrue(JobApi.jobsOf(userId).isEmpty());
        assertNull(tasks.getTaskByName("东地"));
        assertNotNull(tasks.getTaskByName("田2"));
    }
}
