/*
 * Runs field measuring from the home tile against a receiver that replays a track of local
 * east/north points. It checks areas, speech, sharing to a bound tractor device and both task
 * lists. home() must run first in each test: it attaches the receiver, opens the home screen
 * linked to it and readies speech. tearDown then closes that screen and releases the receiver.
 * Jobs are looked up by name on the job server for user 7, and local tasks by name through the
 * enclose or measure service.
 */
package com.cyroto.gather_model_measure.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvidor.speaker.TtsSpeaker;
import com.cyroto.db.table.BorderEncloseTaskt;
import com.cyroto.db.table.MeasureTaskt;
import com.cyroto.db.table.MyPointt;
import com.cyroto.dbservice.GlobalInfoWrapper;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_measure.Field;
import com.cyroto.gather_model_measure.R;
import com.cyroto.homepage.view.activity.NewHomeActivity;
import com.cyroto.stubs.GnssReceiver;
import com.cyroto.stubs.JobApi;
import com.cyroto.stubs.Receivers;
import com.cyroto.stubs.Screen;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Field measuring from the home tile, with the receiver stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MeasureJobsTest {
    private GnssReceiver receiver;
    private Screen screen;

    @Before
    public void setUp() throws Exception {
        Receivers.freshPhone();
        Receivers.signIn();
        // Clears the instance left by an earlier test; each test then opens its own screen through
        // home().
        GlobalInfoWrapper.setInstance(null);
    }

    @After
    public void tearDown() {
        // A test may fail before home() opens a screen, so the screen is closed only when one
        // exists.
        if (screen != null) {
            screen.close();
        }
        Receivers.release(receiver);
    }

    @Test
    public void theTileAsksHowToMeasure() throws Exception {
        home(Field.track(new double[]{0, 0}));
        screen.click("田块测量");
        // The tile opens a chooser with the two measuring modes and a cancel.
        assertTrue(screen.texts().containsAll(List.of("选择测亩方式", "圈地测亩", "车载测亩", "取消")));
        screen.click("取消");
        assertTrue(screen.top() instanceof NewHomeActivity);

        screen.click("田块测量");
        screen.click("圈地测亩");
        assertTrue(screen.top() instanceof EncloseActivity);
        // Finishing the enclose screen and settling puts the home screen back on top for the next
        // tap on the tile.
        screen.top().finish();
        screen.settle();
        screen.click("田块测量");
        screen.click("车载测亩");
        assertTrue(screen.top() instanceof ByTractorMeasureActivity);
    }

    @Test
    public void walkingASquareGivesItsAreaInMuAndSharesIt() throws Exception {
        // a 45 m square: 2025 m² = 3.0375 mu, shown rounded up
        home(Field.track(new double[]{0, 0}, new double[]{45, 0}, new double[]{45, 45}, new double[]{0, 45}));
        screen.click("田块测量");
        screen.click("圈地测亩");
        screen.click("开始");
        type(R.id.et_input_task_name, "北地");
        screen.click("创建");
        // Moves the receiver to the first corner before start. Each later arrive in the loop moves
        // it on one track point, so it runs four times in all.
        Field.arrive(receiver);
        screen.click("开始");
        for (int corner = 0; corner < 4; corner++) {
            if (corner > 0) {
                Field.arrive(receiver);
            }
            screen.click("采集");
        }
        screen.click("完成");
        Receivers.await("the area", () -> screen.texts().contains("圈地面积为3.040亩，确定完成吗？"));
        // The area is also spoken, and the spoken lines are read back from the shadowed engine.
        assertTrue(spoken().toString(), spoken().contains("采集完成，面积为3.04亩"));
        screen.click("确定");
        // After confirming, the area is shown with two decimals and the unit.
        assertEquals("3.04亩", text(R.id.tv_area));

        // Binds an online device to user 7, the user whose jobs job() searches.
        JobApi.Device tractor = JobApi.bindDevice("7", "N001", true);
        screen.click("分享");
        Receivers.await("the share", () -> screen.texts().contains("分享成功"));
        // The uploaded job holds all four corners. The device received exactly this task's job id,
        // and the local process is then 4.
        assertEquals(4, job("北地").getAsJsonObject("data").get("len").getAsInt());
        assertEquals(List.of(task("北地").getJobId()), tractor.received);
        assertEquals(4, task("北地").getProcess());

        screen.click("确定");
        screen.click("作业列表");
        assertTrue(screen.texts().containsAll(List.of("北地", "已分享", "3.04")));
        screen.click("北地");
        screen.click("预览");
        assertTrue(screen.top() instanceof BorderEnclosePreviewActivity);
        assertTrue(screen.texts().containsAll(List.of("北地", "特征点法", "4", "3.04亩")));
    }

    @Test
    public void boundaryListSearchesSharesRenamesAndDeletes() throws Exception {
        // Twelve finished boundaries, saved in order from 地块1 to 地块12.
        for (int i = 1; i <= 12; i++) {
            savedBoundary("地块" + i);
        }
        home(Field.track(new double[]{0, 0}));
        screen.click("田块测量");
        screen.click("圈地测亩");
        screen.click("作业列表");
        assertTrue(screen.top() instanceof BorderListActivity);

        type(R.id.auto, "地块9");
        screen.click("搜索");
        RecyclerView list = screen.top().findViewById(R.id.rv_border_list);
        // Searching scrolls the list to the match: 地块9 is the ninth saved, so it is at index 8.
        assertEquals(8, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());

        JobApi.bindDevice("7", "N001", true);
        screen.click("地块9");
        screen.click("分享");
        Receivers.await("the share", () -> screen.texts().contains("分享成功"));
        // The server id is kept so the rename can be shown to change the same job.
        long id = job("地块9").get("id").getAsLong();
        screen.click("确定");

        // the list was read again after the share, so the row is chosen again
        screen.click("地块9");
        screen.click("编辑");
        type(R.id.et_simple_input_content, "河边地");
        screen.click("确定");
        Receivers.await("the rename", () -> screen.texts().contains("修改成功"));
        // Renaming keeps the job id and changes only the name on the server.
        assertEquals(id, job("河边地").get("id").getAsLong());
        screen.click("确定");

        screen.click("河边地");
        screen.click("删除");
        screen.click("确定");
        // Deleting removes the job on the server and the task locally, so 11 of the 12 remain.
        Receivers.await("the delete on the server", () -> job("河边地") == null);
        assertEquals(null, task("河边地"));
        assertEquals(11, DatabaseServiceManager.getInstance().getEncloseService().queryTasks().getTasks().size());
    }

    @Test
    public void byTractorThreeMetresWideAlongAHundredMetresIsThreeHundredSquareMetres() throws Exception {
        home(Field.track(new double[]{0, 0}, new double[]{0, 50}, new double[]{0, 100}));
        screen.click("田块测量");
        screen.click("车载测亩");
        screen.click("开始");
        type(R.id.et_input_task_name, "南地");
        type(R.id.et_input_tool_width, "3");
        screen.click("创建");
        Field.arrive(receiver);
        screen.click("开始");
        // A little over a second passes after start before the receiver moves on to 50 m.
        Thread.sleep(1300);
        Field.arrive(receiver);
        // Each 50 m leg adds one stored point: 1 at 50 m and 2 at 100 m.
        Receivers.await("50 m", () -> measured("南地").getNum() == 1);
        Field.arrive(receiver);
        Receivers.await("100 m", () -> measured("南地").getNum() == 2);
        screen.click("完成");

        // 100 m driven × 3 m wide = 300 m², which is 300 / 666.6667 ≈ 0.45 mu.
        assertEquals(300 / 666.6667, measured("南地").getArea(), 1e-5);
        assertTrue(screen.texts().contains("继续采集"));
        screen.click("分享");
        Receivers.await("the upload", () -> screen.texts().contains("分享成功"));
        // The upload holds the two stored points.
        assertEquals(2, job("南地").getAsJsonObject("data").get("len").getAsInt());
        assertTrue(measured("南地").isShared());
    }

    @Test
    public void tractorListSearchesSharesRenamesPreviewsAndDeletes() throws Exception {
        // Twelve finished tractor tasks, from 车测1 to 车测12.
        for (int i = 1; i <= 12; i++) {
            savedTractorTask("车测" + i);
        }
        home(Field.track(new double[]{0, 0}));
        screen.click("田块测量");
        screen.click("车载测亩");
        screen.click("作业列表");
        assertTrue(screen.top() instanceof MeasureListActivity);

        type(R.id.auto, "车测9");
        screen.click("搜索");
        RecyclerView list = screen.top().findViewById(R.id.rv_measure_list);
        // As in the boundary list, the ninth saved task is at index 8.
        assertEquals(8, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());

        // No device is bound in this test, yet the share still reports success.
        screen.click("车测9");
        screen.click("分享");
        Receivers.await("the upload", () -> screen.texts().contains("分享成功"));
        long id = job("车测9").get("id").getAsLong();
        screen.click("确定");

        // Here the row stays chosen after the share, so editing follows without choosing it again.
        screen.click("编辑");
        type(R.id.et_simple_input_content, "河边车测");
        screen.click("确定");
        Receivers.await("the rename", () -> screen.texts().contains("修改成功"));
        assertEquals(id, job("河边车测").get("id").getAsLong());
        screen.click("确定");

        screen.click("河边车测");
        screen.click("预览");
        assertTrue(screen.top() instanceof MeasurePreviewActivity);
        // The preview shows the new name, the 3 saved points and 0.09 mu.
        assertTrue(screen.texts().containsAll(List.of("河边车测", "3", "0.09亩")));
        // Finishing the preview returns to the list, where the row is still chosen for the delete.
        screen.top().finish();
        screen.settle();

        screen.click("删除");
        screen.click("确定");
        Receivers.await("the delete on the server", () -> job("河边车测") == null);
        assertEquals(null, measured("河边车测"));
    }

    /** A boundary as the walking screen leaves it once finished: 4 corners of a 20 m square, 0.6 mu. */
    private static void savedBoundary(String name) {
        BorderEncloseTaskt task = new BorderEncloseTaskt(name, 1);
        ArrayList<MyPointt> corners = new ArrayList<>();
        for (double[] p : new double[][]{{0, 0}, {20, 0}, {20, 20}, {0, 20}}) {
            // Field.lonLat turns east/north metres into longitude and latitude, and each corner
            // gets height 150.
            double[] ll = Field.lonLat(p[0], p[1]);
            corners.add(new MyPointt(ll[0], ll[1], 150));
        }
        task.setData(corners);
        task.setNum(4);
        // 20 × 20 = 400 m², and 400 / 666.6667 ≈ 0.6 mu.
        task.setArea(0.6);
        task.setProcess(3);
        DatabaseServiceManager.getInstance().getEncloseService().save(task);
    }

    /** A tractor task as the measuring screen leaves it once finished: 3 points along 20 m, 3 m wide, 0.09 mu. */
    private static void savedTractorTask(String name) {
        MeasureTaskt task = new MeasureTaskt(name, 2);
        ArrayList<MyPointt> track = new ArrayList<>();
        for (double north : new double[]{0, 10, 20}) {
            double[] ll = Field.lonLat(0, north);
            track.add(new MyPointt(ll[0], ll[1], 150));
        }
        task.setData(track);
        task.setNum(3);
        task.setToolWidth(3);
        task.setDis(20);
        // 20 m × 3 m = 60 m², and 60 / 666.6667 = 0.09 mu.
        task.setArea(0.09);
        task.setProcess(3);
        DatabaseServiceManager.getInstance().getMeasureService().save(task);
    }

    private void home(java.io.File track) throws Exception {
        // Kept in a field so tearDown can release it.
        receiver = GnssReceiver.attach(Receivers.SN, track, true);
        screen = Receivers.homeLinkedTo(receiver);
        // Reads the engine from the private mTts field and calls its init listener with SUCCESS by
        // hand before any measuring speaks.
        TextToSpeech tts = ReflectionHelpers.getField(TtsSpeaker.getInstance(), "mTts");
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    /** Types into the shown text field of that id (a dismissed popup may still hold one). */
    private void type(int id, String text) {
        List<View> found = new ArrayList<>();
        // Searches the top screen's window from its decor view. When several visible fields match,
        // the last one in traversal order is typed into.
        collect(screen.top().getWindow().getDecorView(), id, found);
        ((EditText) found.get(found.size() - 1)).setText(text);
    }

    private static void collect(View v, int id, List<View> found) {
        // An invisible view hides its whole subtree, so its children are not searched either.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only EditTexts count, so a view of another type with the same id is skipped.
        if (v.getId() == id && v instanceof EditText) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, found);
            }
        }
    }

    private String text(int id) {
        return ((TextView) screen.top().findViewById(id)).getText().toString();
    }

    private static List<String> spoken() {
        // Reads the shadowed engine's record of everything spoken so far.
        TextToSpeech tts = ReflectionHelpers.getField(TtsSpeaker.getInstance(), "mTts");
        return shadowOf(tts).getSpokenTextList();
    }

    /** The job of that name that the signed-in user has on the server, or null. */
    private static JsonObject job(String name) {
        // The first job with a matching name is returned.
        for (JsonObject job : JobApi.jobsOf("7")) {
            if (name.equals(job.get("name").getAsString())) {
                return job;
            }
        }
        return null;
    }

    private static MeasureTaskt measured(String name) {
        return DatabaseServiceManager.getInstance().getMeasureService().getTaskByName(name);
    }

    private static BorderEncloseTaskt task(String name) {
        return DatabaseServiceManager.getInstance().getEncloseService().getTaskByName(name);
    }
}
