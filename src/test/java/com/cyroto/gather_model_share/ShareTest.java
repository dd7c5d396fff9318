/*
 * Shares a saved boundary task from the enclose task list and checks what the job server and a
 * bound device receive and what the screen shows. setUp starts the app server and the local
 * database and sets the policy flag. openTaskList then stores a signed-in user and one task and
 * chooses that task's row. waitFor runs the main looper while polling, and text reads toasts that
 * are drawn with their own view.
 */
package com.cyroto.gather_model_share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyroto.androidbase.base.BaseActivity;
import com.cyroto.db.manager.DatabaseManager;
import com.cyroto.db.table.BorderEncloseTaskt;
import com.cyroto.db.table.MyPointt;
import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_enclose.view.activity.EncloseBorderListActivity;
import com.cyroto.stubs.AppServer;
import com.cyroto.stubs.JobApi;
import com.cyroto.stubs.Screen;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** From a task list: share to the user's own navigation device, and to others by a share code. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Before
    public void setUp() throws Exception {
        // The app server runs before any config is saved, because openTaskList asks it for a
        // token.
        AppServer.start();
        DatabaseManager.getDatabaseManager().initLiteOrm();
        // Stored before any screen launches, so the app reads agreePolicy as true from the start.
        RuntimeEnvironment.getApplication().getSharedPreferences("HcAgGather", Context.MODE_PRIVATE)
                .edit().putBoolean("agreePolicy", true).apply();
    }

    /** Signs the user in, saves one finished local enclose task and opens the enclose task list. */
    private Screen openTaskList(String userId) {
        UserConfig config = new UserConfig();
        // Config id 1, with a token the app server issued for this user id.
        config.setId(1);
        config.setToken(AppServer.issueToken(userId));
        config.setUserId(userId);
        DatabaseServiceManager.getInstance().getUserConfigService().save(config);
        ArrayList<MyPointt> points = new ArrayList<>();
        points.add(new MyPointt(116.30, 39.90, 50));
        points.add(new MyPointt(116.31, 39.90, 50));
        points.add(new MyPointt(116.31, 39.91, 50));
        // Three points 0.01° apart at height 50; num is then set to match the three points.
        BorderEncloseTaskt task = new BorderEncloseTaskt("北地", 1, points, "2024-05-01 08:00:00", false);
        task.setProcess(4);
        task.setNum(3);
        DatabaseServiceManager.getInstance().getEncloseService().save(task);

        // Launches the app; the list is then reached by jumping from the top BaseActivity.
        Screen screen = Screen.launch();
        ((BaseActivity) screen.top()).jump(EncloseBorderListActivity.class);
        screen.settle();
        // Chooses the task's row, which each test then acts on.
        screen.click("北地");
        return screen;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 rounds of idling the main looper and sleeping 50 ms, about 5 s of real time.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The condition is checked once more after the loop, so a timeout fails here as an
        // assertion.
        assertTrue(condition.getAsBoolean());
    }

    /** The text of a toast drawn with its own view. */
    private static String text(View view) {
        // Depth first: the first TextView reached wins, and a view with none gives null.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        // The instanceof test is in the loop condition, so a plain View ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = text(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    @Test
    public void aTaskSharedToTheOwnDeviceIsUploadedAndTheDeviceResultShows() throws Exception {
        // An online device bound to user 32 that records the job ids it receives.
        JobApi.Device device = JobApi.bindDevice("32", "DDQ_3201", true);
        Screen screen = openTaskList("32");

        screen.click("分享");
        waitFor(() -> screen.texts().contains("分享成功"));

        List<JsonObject> jobs = JobApi.jobsOf("32");
        assertEquals(1, jobs.size());
        assertEquals("北地", jobs.get(0).get("name").getAsString());
        // Type 4 for an enclose task. Each point is uploaded as "lon,lat,height" with the height
        // as a double, so the third point is 116.31,39.91,50.0.
        assertEquals(4, jobs.get(0).get("type").getAsInt());
        assertEquals("116.31,39.91,50.0", jobs.get(0).getAsJsonObject("data").getAsJsonArray("point").get(2).getAsString());
        long jobId = jobs.get(0).get("id").getAsLong();
        assertEquals(List.of(jobId), device.received);
        // The local task stores the server job id and is marked as shared.
        BorderEncloseTaskt local = DatabaseServiceManager.getInstance().getEncloseService().getTaskByName("北地");
        assertEquals(jobId, local.getJobId());
        assertTrue(local.isShared());
    }

    @Test
    public void aShareNoDeviceReceivedShowsTheServersFailure() throws Exception {
        // The device is bound offline, so the server reports the share as failed.
        JobApi.bindDevice("33", "DDQ_3301", false);
        Screen screen = openTaskList("33");

        screen.click("分享");
        waitFor(() -> screen.texts().contains("分享失败，导航设备不在线"));

        assertTrue(screen.texts().toString(), !screen.texts().contains("分享成功"));
    }

    @Test
    public void aShareCodeIsShownCopiedAndHandedToWeChat() throws Exception {
        Screen screen = openTaskList("34");

        screen.click("分享给他人");
        // The code comes from the server, so the test waits for the copy button to appear.
        waitFor(() -> screen.texts().contains("复制分享码"));

        List<String> texts = screen.texts();
        int at = texts.indexOf("复制分享码");
        // The six texts just before the copy button are the code's characters, joined back into
        // one string.
        String shown = String.join("", texts.subList(at - 6, at));
        // The server maps the shown code back to the job it created for user 34.
        assertEquals(JobApi.jobsOf("34").get(0).get("id"), new com.google.gson.JsonPrimitive(JobApi.jobOfCode(shown)));

        screen.click("复制分享码");

        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shown, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The toast is drawn with its own view, so its text is found by walking that view.
        assertEquals("您还没有安装微信", text(ShadowToast.getLatestToast().getView()));
    }
}
