/*
 * Tests the AB task list reached through home, "打AB线" and "任务列表". Each test signs in a new user,
 * binds a device that records the job ids shared to it, and attaches a receiver that is released
 * afterwards. The tests seed lines with saveLine and postJob, then drive the list through taps and
 * pulls. They check the local database, the server's job names, the device's received ids and the
 * ordered request paths read from AppServer.requests. The last test also follows the share code
 * into the WeChat stub.
 */
package com.cyroto.gather_model_ablineset.view.activity;

import static com.cyroto.gather_model_ablineset.AbLines.openAbLineSet;
import static com.cyroto.gather_model_ablineset.AbLines.postJob;
import static com.cyroto.gather_model_ablineset.AbLines.pull;
import static com.cyroto.gather_model_ablineset.AbLines.saveLine;
import static com.cyroto.gather_model_ablineset.AbLines.serverNames;
import static com.cyroto.gather_model_ablineset.AbLines.shareCode;
import static com.cyroto.gather_model_ablineset.AbLines.signIn;
import static com.cyroto.gather_model_ablineset.AbLines.task;
import static com.cyroto.gather_model_ablineset.AbLines.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.EditText;

import com.cyroto.db.table.AbTaskt;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_ablineset.R;
import com.cyroto.stubs.AppServer;
import com.cyroto.stubs.GnssReceiver;
import com.cyroto.stubs.Receivers;
import com.cyroto.stubs.JobApi;
import com.cyroto.stubs.Screen;
import com.cyroto.stubs.WeChat;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The AB task list under "打AB线": download, rename, delete and share, each reaching the server. */
@RunWith(RobolectricTestRunner.class)
public class AbLineListActivityTest {
    /**
     * Shared across the class, so users run "21-1", "21-2" and so on, keeping each test's server
     * jobs apart.
     */
    private static int users;
    private String user;
    private String token;
    private Screen screen;
    private JobApi.Device device;
    private GnssReceiver receiver;

    @Before
    public void setUp() throws Exception {
        user = "21-" + ++users;
        token = signIn(user);
        // The device's received list later shows which job ids a share delivered.
        device = JobApi.bindDevice(user, "NAV21", true);
        receiver = GnssReceiver.attach(Receivers.SN);
    }

    @After
    public void tearDown() {
        Receivers.release(receiver);
    }

    private AbLineListActivity openList() throws InterruptedException {
        // openAbLineSet links home to the receiver, taps "打AB线" and fails unless the AB set screen
        // opened.
        screen = openAbLineSet(receiver);
        screen.click("任务列表");
        return (AbLineListActivity) screen.top();
    }

    /** The pull-to-refresh spinner is showing. */
    private static boolean spinning(View layout) {
        // The refresh layout is expected to hold its spinner as a direct ProgressBar child; a
        // visible one means a refresh is still running.
        ViewGroup group = (ViewGroup) layout;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ProgressBar && group.getChildAt(i).getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    private List<String> requests(int from) {
        List<String> paths = new ArrayList<>();
        // The log is copied, the first `from` entries are skipped and the second space-separated
        // word is kept, so "GET /agri/job/data" becomes "/agri/job/data".
        for (String r : new ArrayList<>(AppServer.requests).subList(from, AppServer.requests.size())) {
            paths.add(r.split(" ")[1]);
        }
        return paths;
    }

    @Test
    public void theListDownloadsAndItsRenameAndDeleteReachTheServer() throws Exception {
        // This is a local line tied to a real server job and marked shared with state 4.
        saveLine("东地块", 121.5, 31.2, postJob(token, "东地块", 1, "121.5,31.2,12.5", "121.5,31.20009,12.5"), 4);
        // This job exists only on the server, and its id is kept to match it after the download.
        long other = postJob(token, "西地块", 1, "121.6,31.3,10.0", "121.6,31.3009,10.0");
        AbLineListActivity list = openList();
        assertTrue(screen.texts().contains("东地块"));
        // The list opens from the local database alone; the server-only job needs a pull.
        assertFalse(screen.texts().contains("西地块"));

        pull(list.findViewById(R.id.refreshLayout));
        screen.settle();
        waitFor(() -> task("西地块") != null);
        screen.settle();
        assertTrue(screen.texts().contains("西地块"));
        AbTaskt downloaded = task("西地块");
        assertEquals(other, downloaded.getJobId());
        assertEquals(4, downloaded.getTaskState());
        // 31.3009 is B's latitude, taken from the second point string.
        assertEquals(31.3009, downloaded.getbY(), 1e-9);
        // 0.0009 degrees of latitude is about 100 m, so the downloaded length comes from the
        // points, not from saveLine's fixed 10 m.
        assertEquals(100.0, downloaded.getDis(), 0.5);

        screen.click("东地块");
        screen.click("编辑");
        ((EditText) list.findViewById(R.id.et_simple_input_content)).setText("东地块一号");
        screen.click("确定");
        waitFor(() -> screen.texts().contains("修改成功"));
        assertEquals("东地块一号", task("东地块一号").getName());
        assertTrue(serverNames(user).contains("东地块一号"));
        screen.click("确定");

        screen.click("东地块一号");
        screen.click("删除");
        // The confirmation warns that the server copy is deleted too.
        assertTrue(screen.texts().contains(list.getString(R.string.notice_delete_one)));
        assertTrue(screen.texts().contains(list.getString(R.string.delete_from_service)));
        screen.click("确定");
        // After the delete, only the downloaded job remains on the server.
        waitFor(() -> serverNames(user).size() == 1);
        assertNull(task("东地块一号"));
        assertEquals(List.of("西地块"), serverNames(user));
        assertFalse(screen.texts().contains("东地块一号"));
    }

    @Test
    public void aDownloadAddsOnlyAbLinesWhoseJobIdIsNew() throws Exception {
        long own = postJob(token, "东地块", 1, "121.5,31.2,12.5", "121.5,31.20009,12.5");
        // The local name differs from the server's, so only the job id can match this line to its
        // job.
        saveLine("东地块-改名", 121.5, 31.2, own, 4);
        postJob(token, "西地块", 1, "121.6,31.3,10.0", "121.6,31.3009,10.0");
        // Type 4 is an enclosed area, not an AB line, so a download must skip it.
        postJob(token, "南田", 4, "121.6,31.3,0.0", "121.7,31.3,0.0", "121.7,31.4,0.0");
        AbLineListActivity list = openList();
        int before = AppServer.requests.size();

        View layout = list.findViewById(R.id.refreshLayout);
        pull(layout);
        screen.settle();
        // Waiting for the spinner to stop keeps the two pulls from overlapping.
        waitFor(() -> !spinning(layout));
        pull(layout);
        screen.settle();
        waitFor(() -> !spinning(layout));

        // Each pull makes exactly one request, to /agri/job/data.
        assertEquals(List.of("/agri/job/data", "/agri/job/data"), requests(before));
        List<AbTaskt> all = DatabaseServiceManager.getInstance().getAbTaskService().queryTasks().getTasks();
        // Only the renamed local line and 西地块 remain, even after the second pull.
        assertEquals(2, all.size());
        // A job whose id is already stored is not added again under its server name.
        assertNull(task("东地块"));
        assertNull(task("南田"));
    }

    @Test
    public void sharingALocalLineUploadsItFirstThenSharesIt() throws Exception {
        // A local-only line with job id -1 has not been uploaded yet.
        saveLine("北地块", 121.5, 31.2, -1, -1);
        openList();
        assertTrue(screen.texts().contains("未分享"));
        int before = AppServer.requests.size();

        screen.click("北地块");
        screen.click("分享");
        waitFor(() -> screen.texts().contains("分享成功"));

        // The upload must come before the share, since the share needs the new job id.
        assertEquals(List.of("/agri/job/job", "/agri/job/share"), requests(before));
        AbTaskt shared = task("北地块");
        // The device received the new id, and that id was also written back to the local row.
        assertEquals((long) device.received.get(0), shared.getJobId());
        assertTrue(shared.isShared());
    }

    @Test
    public void sharingSeveralSharesTheUploadedAndUploadsTheRestWritingTheirIdsBack() throws Exception {
        long own = postJob(token, "东地块", 1, "121.5,31.2,12.5", "121.5,31.20009,12.5");
        saveLine("东地块", 121.5, 31.2, own, 4);
        saveLine("北地块", 121.5, 31.3, -1, -1);
        openList();
        int before = AppServer.requests.size();

        // Both rows are tapped before sharing, so one action covers an uploaded line and a local
        // one.
        screen.click("东地块");
        screen.click("北地块");
        screen.click("分享");
        // The job id written back to the local line marks the end of the batch.
        waitFor(() -> task("北地块").getJobId() > 0);

        // The uploaded line goes out by id through /agri/job/shares, and the local one is uploaded
        // and shared in one /agri/job/jobAndShare call.
        assertEquals(List.of("/agri/job/shares", "/agri/job/jobAndShare"), requests(before));
        assertTrue(device.received.contains(own));
        assertTrue(device.received.contains(task("北地块").getJobId()));
        assertTrue(task("北地块").isShared());
    }

    @Test
    public void sharingToOthersShowsTheServersCodeForTheLineAndHandsItToWeChat() throws Exception {
        saveLine("北地块", 121.5, 31.3, -1, -1);
        // Installing the stub lets the code be handed to WeChat and recorded in WeChat.shares.
        WeChat.install();
        openList();

        screen.click("北地块");
        screen.click("分享给他人");
        // The copy button appears only once the code dialog is open.
        waitFor(() -> screen.texts().contains("复制分享码"));

        // The code is fetched again for the same job; the test relies on the server returning the
        // code the screen shows.
        String code = shareCode(token, task("北地块").getJobId());
        assertEquals(6, code.length());
        List<String> texts = screen.texts();
        // Each character is checked as its own text on screen, not as the whole string.
        for (char c : code.toCharArray()) {
            assertTrue(texts.contains(String.valueOf(c)));
        }

        // Counting the shares first makes sure the copy tap adds exactly one.
        int shared = WeChat.shares.size();
        screen.click("复制分享码");
        assertEquals(shared + 1, WeChat.shares.size());
        SendMessageToWX.Req request = WeChat.shares.get(shared);
        assertEquals(code, ((WXTextObject) request.message.mediaObject).text);
        // WXSceneSession sends the text to a chat, not to the timeline.
        assertEquals(SendMessageToWX.Req.WXSceneSession, request.scene);
    }
}
